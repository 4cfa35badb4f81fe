/*
 * Draws a hue-by-saturation field and turns touches into colours. onSizeChanged builds the two
 * gradient shaders for the current size, and onDraw paints them and places a ring from mColor.
 * onTouchEvent writes mColor and passes it to the listener, while setColor changes mColor from
 * code without the listener.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A field of colours picked by touch. The hues run from left to right at full saturation along the
 * top and fade to white towards the bottom, so the colour under (x, y) has hue x / width * 360 and
 * saturation 1 - y / height. A ring marks the current colour.
 */
public class ColorPickerView extends View {
	public interface OnColorChangedListener {
		void onColorChanged(int newColor);
	}

	/**
	 * Red comes again at the end so the right edge matches hue 360, which is hue 0. With no
	 * positions given, the seven colours are spread evenly, so each 60 degrees of hue takes a
	 * sixth of the width.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA, Color.RED };
	private final Paint mHuePaint = new Paint();
	private final Paint mWhitePaint = new Paint();
	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener mListener;
	int mColor = Color.RED;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkPaint.setStyle(Paint.Style.STROKE);
		mMarkPaint.setStrokeWidth(Utils.ScaledPixels(context, 2));
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// The shaders depend on the size, so they are rebuilt on every size change. Until the
		// first size change the paints have no shader.
		mHuePaint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
		// Fades from transparent white at the top to opaque white at the bottom. Laid over the hue
		// band, this lowers saturation as y grows.
		mWhitePaint.setShader(new LinearGradient(0, 0, 0, height, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), mHuePaint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mWhitePaint);

		float[] hsv = new float[3];
		Color.colorToHSV(mColor, hsv);
		// Reverses the touch mapping. Value is ignored, so a dark colour still sits at its hue and
		// saturation; for example, hue 120 at full saturation lands a third of the way across, on
		// the top edge.
		canvas.drawCircle(hsv[0] / 360 * getWidth(), (1 - hsv[1]) * getHeight(),
				Utils.ScaledPixels(getContext(), 6), mMarkPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped so that a drag outside the view stays on its edge; for example, y = -5 becomes
		// 0, which is saturation 1.
		float x = Math.max(0, Math.min(event.getX(), getWidth()));
		float y = Math.max(0, Math.min(event.getY(), getHeight()));
		mColor = Color.HSVToColor(new float[] { x / getWidth() * 360, 1 - y / getHeight(), 1 });
		invalidate();
		if (mListener != null)
			mListener.onColorChanged(mColor);
		// Returning true keeps the move events of the same gesture coming here.
		return true;
	}

	/**
	 * Moves the mark to the given colour without telling the listener.
	 */
	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}
}
