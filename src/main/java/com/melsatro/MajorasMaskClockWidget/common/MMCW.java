/*
 * Holds the widget's shared constants: a log tag, bundle and extra keys, timing intervals and
 * per-step rotation angles for the HUD face, in-app product IDs with their payload strings, and
 * the enums that preference code stores as ordinals. VerifyPayload checks a Purchase against the
 * ads-hidden payload.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import com.melsatro.MajorasMaskClockWidget.util.Purchase;

public class MMCW {
	public final static int RC_REQUEST = 10001;
	public static String LogTag() {
        return "MMCW";
    }
    public static String APP_WIDGET_ID_KEY = "AppWidgetIDKeyForBundle";
    public static String EXTRA_WIDGET_TYPE = "MMCWExtraWidgetType";
    public static int ONE_MINUTE_INTERVAL = (60 * 1000);
    /**
     * 15 degrees per hour makes 24 hours fill 360 degrees. A quarter degree per minute adds up to
     * 15 over 60 minutes, one hour's step. 6 degrees per minute makes 60 minutes fill 360.
     */
    public static int HUD_DEGREES_FOR_HOUR = 15;
    public static float HUD_DEGREES_FOR_MINUTE = (1.0f / 4);
    public static int HUD_DEGREES_FOR_SUN_MINUTE = 6;
    /**
     * Each ten-second value is its one-minute counterpart divided by 6, the number of ten-second
     * intervals in a minute: 15/6 = 2.5, (1/4)/6 = 1/24 and 6/6 = 1.
     */
    public static int TEN_SECOND_INTERVAL = (10 * 1000);
    public static float HUD_DEGREES_FOR_HOUR_TEN_SECOND_INTERVAL = 2.5f;
    public static float HUD_DEGREES_FOR_MINUTE_TEN_SECOND_INTERVAL = (1.0f / 24);
    public static int HUD_DEGREES_FOR_SUN_MINUTE_TEN_SECOND_INTERVAL = 1;
    
    static String PrefsFileName() {
        return "MajorasMaskClockWidgetPreferences";
    } 
	
	public enum WidgetType {
		Normal,
		HUD
	};

	public static String GetHideAdsAppID() {
    	return "majoras_mask_hide_ads";
    }
    
    public static String GetDonateOneAppID() {
    	return "majoras_mask_donate_one";
    }
    
    public static String GetDonateThreeAppID() {
    	return "majoras_mask_donate_three";
    }
    
    public static String GetDonateFiveAppID() {
    	return "majoras_mask_donate_five";
    }
    
    public static String GetAdsHiddenPayload() {
    	return "YOUR_ADS_HIDDEN_PAYLOAD";
    }
    
    public static String GetDonateOnePayload() {
    	return "donated one rupee!";
    }
    
    public static String GetDonateThreePayload() {
    	return "donated three green rupees!";
    }
    
    public static String GetDonateFivePayload() {
    	return "donated one blue rupee (five rupees)!";
    }
    
    /**
     * True only for a non-null purchase whose developer payload equals the ads-hidden payload; the
     * donation payloads never match here.
     */
    public static boolean VerifyPayload(Purchase p) {
    	return p != null && p.getDeveloperPayload().equals(MMCW.GetAdsHiddenPayload());	
    }
    
	/**
	 * Preferences store these enums by ordinal, so reordering or inserting constants changes what
	 * saved values mean. The setters test NONE at ordinal 0 to clear the matching play flag.
	 */
	public enum DuskSound {
		NONE,
		WOLFOS_ONLY,
		THREE_BELLS_AND_WOLFOS,
		FULL_DUSK
	};
	
	public enum DawnSound {
		NONE,
		CUCCO_ONLY,
		EXTENDED_CUCCO,
		THREE_BELLS_AND_EXTENDED_CUCCO,
		FULL_DAWN
	};
	
	public enum DiamondColor {
		GREEN_DIAMOND,
		BLUE_DIAMOND,
		SWITCH_DIAMOND_WITH_DATE,
		CUSTOM,
		DEBUG_DIAMOND
	};
	
	public enum SpinnerClockStyle {
		_CLOCK_TOWER,
		_CLOCK_TOWER_N64,
		_TIME_TRAVEL,
		_TIME_TRAVEL_N64,
		_TWILI,
		_SPENCER,
		_CLOCK_TOWN_INDOORS,
		_CLOCK_TOWN_INDOORS_N64
	};
	
	/**
	 * Ordinals differ from SpinnerClockStyle: _CLOCK_TOWER_N64 is 2 here and 1 there. An index
	 * from one enum therefore does not name the same style in the other.
	 */
	public enum ClockStyle {
		_CLOCK_TOWER,		
		_TIME_TRAVEL,
		_CLOCK_TOWER_N64,
		_TIME_TRAVEL_N64,
		_TWILI,
		_CLOCK_TOWN_INDOORS,
		_CLOCK_TOWN_INDOORS_N64,
		_SPENCER
	};
	
	/**
	 * Preferences store the ordinal and turn it into getRate(). Rates are minutes, except _NEVER,
	 * which is -1, and _60_MINUTES, which is 0 rather than 60.
	 */
	public enum KerchunkRate {
		_NEVER(-1),
		_1_MINUTE(1),
		_2_MINUTES(2),
		_3_MINUTES(3),
		_4_MINUTES(4),
		_5_MINUTES(5),
		_10_MINUTES(10),
		_15_MINUTES(15),
		_20_MINUTES(20),
		_30_MINUTES(30),
		_60_MINUTES(0);
		private int rate;
		private KerchunkRate(int thatRate) {
			rate = thatRate;
		};
		public int getRate() {
			return rate;
		}
	};
}
