/*
 * Supplies the four config tabs for the swipe pager and picks the graphics tab that matches the
 * widget type given at construction. The tab constants fix the page order, getCount reports four
 * pages, and getItem builds a new fragment for the page asked for.
 */
package com.melsatro.MajorasMaskClockWidget.tabswipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.melsatro.MajorasMaskClockWidget.common.MMCW;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Compared with MMCW.WidgetType ordinals; set once by the public constructor.
	 */
	protected int widgetType;
	/**
	 * Page indices 0 to 3; the 4 returned by getCount has to match the number of these.
	 */
	public static final int BehaviorTab = 0;
	public static final int SoundAndVibrateTab = 1;
	public static final int GraphicsTab = 2;
	public static final int DonationsTab = 3;

	// Not used; the adapter needs a widget type.
	@SuppressWarnings("unused")
	private TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public TabsPagerAdapter(FragmentManager fm, int widgetTypeToUse) {
		super(fm);
		widgetType = widgetTypeToUse;
	}

	@Override
	public Fragment getItem(int index) {
		// Example: a widgetType equal to HUD's ordinal at index 2 gives a
		// HUDWidgetGraphicsConfigFragment, while Normal's ordinal at index 2 gives a
		// NormalWidgetGraphicsConfigFragment; the other three pages are the same for both types.
		if (widgetType == MMCW.WidgetType.Normal.ordinal()) {
			switch (index) {
			case BehaviorTab:
				return new BehaviorConfigFragment();
			case SoundAndVibrateTab:
				return new SoundAndVibrateConfigFragment();
			case GraphicsTab:
				return new NormalWidgetGraphicsConfigFragment();
			case DonationsTab:
				return new DonateConfigFragment();
			}
		} else if (widgetType == MMCW.WidgetType.HUD.ordinal()) {
			switch (index) {
			case BehaviorTab:
				return new BehaviorConfigFragment();
			case SoundAndVibrateTab:
				return new SoundAndVibrateConfigFragment();
			case GraphicsTab:
				return new HUDWidgetGraphicsConfigFragment();
			case DonationsTab:
				return new DonateConfigFragment();
			}
		} else {
			// Any other type, or an index outside 0 to 3 for a known type, ends in the log below
			// and a null return.
			Log.e(MMCW.LogTag(), "Config Fragment Adapter Got a bad widget type (" + widgetType + ")!");
		}

		Log.e(MMCW.LogTag(), "Config Fragment Adapter returning null!");
		return null;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
