/*
 * A plain view whose only state is its background, which setColor replaces with the given packed
 * colour.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A panel that shows one colour.
 */
public class ColorPanelView extends View {
	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		setBackgroundColor(color);
	}
}
