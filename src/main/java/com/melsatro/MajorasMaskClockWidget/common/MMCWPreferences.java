/*
 * Wraps the widget's settings in up to three SharedPreferences files. A per-widget file is named
 * from the widget ID, a shared file with the "default" suffix holds volume and silent times, and a
 * file named without a suffix holds only the ads-hidden flag. Each getter falls back to a DEFAULT_
 * constant when its key is absent, and each setter writes through a long-lived editor and commits
 * at once. Opening a widget's file by ID runs a one-time upgrade to version 1, and the copy
 * constructor seeds a new widget's file from another instance.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Constructed with an outside Context. Extending Activity, a Context subclass, is what lets
 * MODE_PRIVATE be used unqualified below.
 */
public class MMCWPreferences extends Activity {
	/**
	 * Static because the static ads-hidden accessors use it without an instance.
	 */
	private static String m_adsHidden_key = "AdsHidden";
	public static int DEFAULT_DAWN_MINUTE = 0;
	public static int DEFAULT_DAWN_HOUR = 6;
	public static int DEFAULT_DUSK_HOUR = 18;
	public static int DEFAULT_DUSK_MINUTE = 0;
	public static boolean DEFAULT_PLAY_SOUNDS = false;
	/**
	 * Volume lives in the range 0..1, which SetVolume enforces by clamping.
	 */
	public static float DEFAULT_VOLUME = 1;
	public static boolean DEFAULT_PLAY_DAWN = true;
	public static boolean DEFAULT_PLAY_DUSK = true;
	public static boolean DEFAULT_PLAY_BELL_TOLL = false;
	public static int DEFAULT_DAWN_SOUND = MMCW.DawnSound.CUCCO_ONLY.ordinal();
	public static int DEFAULT_DUSK_SOUND = MMCW.DuskSound.WOLFOS_ONLY.ordinal();
	public static boolean DEFAULT_PLAY_KERCHUNK = true;
	/**
	 * Index 0 is _NEVER, so by default GetKerchunkFrequency returns a rate of -1.
	 */
	public static int DEFAULT_KERCHUNK_FREQ_INDEX = MMCW.KerchunkRate._NEVER.ordinal();
	public static boolean DEFAULT_USE_N64_GRAPHICS = false;
	public static int DEFAULT_CLOCK_STYLE_INDEX = MMCW.ClockStyle._CLOCK_TOWER.ordinal();
	public static int DEFAULT_DIAMOND_DATE_FONT_INDEX = 0;
	public static int DEFAULT_DIAMOND_COLOR_INDEX = MMCW.DiamondColor.GREEN_DIAMOND.ordinal();
	public static int DEFAULT_DIAMOND_CUSTOM_COLOR = 0xFFFB4747;
	public static boolean DEFAULT_ENABLE_KERCHUNK_VIBRATION = false;
	public static int DEFAULT_KERCHUNK_VIBRATION_STRENGTH = 0;
	public static int DEFAULT_KERCHUNK_VIBRATION_FREQ_INDEX = MMCW.KerchunkRate._NEVER.ordinal();
	public static String DEFAULT_SILENT_TIMES = "";
	public static int DEFAULT_WIDGET_TYPE_INDEX = MMCW.WidgetType.Normal.ordinal();
	public static boolean DEFAULT_WIDGET_SETUP = false;
	public static boolean DEFAULT_ADS_HIDDEN = false;
	public static boolean DEFAULT_BILLING_SETUP_OK = false;
	public static int DEFAULT_PREFERENCES_VERSION = 0;
	/**
	 * Appended to PrefsFileName() to name the shared file; per-widget files append the widget ID
	 * instead.
	 */
	public static String DEFAULT_PREFERENCES_SUFFIX = "default";
	private String m_widgetType_key = "WidgetType";
	private String m_useN64Graphics_key = "UseN64Graphics";
	private String m_clockStyle_key = "ClockStyle";
	private String m_diamondDateFont_key = "DiamondDateFont";
	private String m_diamondColor_key = "DiamondColor";
	private String m_diamondCustomColor_key = "DiamondCustomColor";
	private String m_dawnHour_key = "DawnHour";
	private String m_dawnMinute_key = "DawnMinute";
	private String m_duskHour_key = "DuskHour";
	private String m_duskMinute_key = "DuskMinute";
	private String m_playSounds_key = "PlaySounds";
	private String m_volume_key = "Volume";
	private String m_playDawnSound_key = "PlayDawnSound";
	private String m_playDuskSound_key = "PlayDuskSound";
	private String m_playBellToll_key = "PlayBellToll";
	private String m_dawnSound_key = "DawnSound";
	private String m_duskSound_key = "DuskSound";
	private String m_playKerchunkSound_key = "PlayKerchunkSound";
	private String m_kerchunkFrequency_key = "KerchunkFrequency";
	private String m_enableKerchunkVibration_key = "EnableKerchunkVibration";
	private String m_kerchunkVibrationStrength_key = "KerchunkVibrationStrength";
	private String m_kerchunkVibrationFrequency_key = "KerchunkVibrationFrequency";
	private String m_silentTimes_key = "SilentTimes";
	private String m_widgetSetup_key = "WidgetSetup";
	private String m_billingSetupOK = "BillingSetupOK";
	private String m_preferencesVersion_key = "PreferencesVersion";
	/**
	 * m_preferences holds per-widget settings and m_commonPreferences the settings shared by all
	 * widgets. Each editor is created once and reused, so a put left pending by one setter goes
	 * out with the next commit on the same editor.
	 */
	private SharedPreferences m_preferences;
	private SharedPreferences m_commonPreferences;
	private SharedPreferences.Editor m_editor;
	private SharedPreferences.Editor m_commonEditor;
	private Context m_context;
	private int mAppWidgetID;
    /**
     * Both handles open the shared default file here, so every per-widget getter and setter reads
     * and writes the shared file. No upgrade runs, and mAppWidgetID stays 0.
     */
    public MMCWPreferences(Context c) {
    	m_preferences = c.
    			getSharedPreferences(MMCW.PrefsFileName() + MMCWPreferences.DEFAULT_PREFERENCES_SUFFIX, 
    					MODE_PRIVATE);
    	m_commonPreferences = c.
    			getSharedPreferences(MMCW.PrefsFileName() + MMCWPreferences.DEFAULT_PREFERENCES_SUFFIX, 
    					MODE_PRIVATE);
    	m_editor = m_preferences.edit();
    	m_commonEditor = m_commonPreferences.edit();
    	m_context = c;
    }
    
    /**
     * Opens this widget's file and the shared file, then runs Normalize so settings stored in the
     * version-0 layout are converted before any getter is called.
     */
    public MMCWPreferences(Context c, int appWidgetID) {
    	m_preferences = c.
    			getSharedPreferences(MMCW.PrefsFileName() + appWidgetID, 
    					MODE_PRIVATE);
    	m_commonPreferences = c.
    			getSharedPreferences(MMCW.PrefsFileName() + MMCWPreferences.DEFAULT_PREFERENCES_SUFFIX, 
    					MODE_PRIVATE);
    	mAppWidgetID = appWidgetID;
    	m_editor = m_preferences.edit();
    	m_commonEditor = m_commonPreferences.edit();
    	m_context = c;
    	Normalize();
    }
    
    /**
     * Copies appearance, dawn/dusk, sound and kerchunk settings from source into the new widget's
     * file. Widget type, bell toll, setup, billing and version are not copied, and Normalize is
     * not called, so the version key stays unset until the file is next opened with the
     * two-argument constructor.
     */
    public MMCWPreferences(Context c, int appWidgetID, MMCWPreferences source) {
    	m_preferences = c.
    			getSharedPreferences(MMCW.PrefsFileName() + appWidgetID, 
    					MODE_PRIVATE);
    	m_commonPreferences = c.
    			getSharedPreferences(MMCW.PrefsFileName() + MMCWPreferences.DEFAULT_PREFERENCES_SUFFIX, 
    					MODE_PRIVATE);
    	mAppWidgetID = appWidgetID;
    	m_editor = m_preferences.edit();
    	m_commonEditor = m_commonPreferences.edit();
    	m_context = c;
    	
    	SetUseN64Graphics(source.GetUseN64Graphics());
    	SetClockStyle(source.GetClockStyle());
    	SetDiamondDateFont(source.GetDiamondDateFont());
    	SetDiamondColor(source.GetDiamondColor());
    	SetDiamondCustomColor(source.GetDiamondCustomColor());
    	SetDawnHour(source.GetDawnHour());
    	SetDawnMinute(source.GetDawnMinute());
    	SetDuskHour(source.GetDuskHour());
    	SetDuskMinute(source.GetDuskMinute());
    	SetPlaySounds(source.GetPlaySounds());
    	// SetDawnSound and SetDuskSound, two lines below, overwrite these flags with values
    	// derived from the copied sound. A source with the flag false but sound CUCCO_ONLY
    	// therefore ends with the flag true.
    	SetPlayDawnSound(source.GetPlayDawnSound());
    	SetPlayDuskSound(source.GetPlayDuskSound());
    	SetDawnSound(source.GetDawnSound());
    	SetDuskSound(source.GetDuskSound());
    	SetPlayKerchunkSound(source.GetPlayKerchunkSound());
    	SetKerchunkFrequencyIndex(source.GetKerchunkFrequencyIndex());
    	SetEnableKerchunkVibration(source.GetEnableKerchunkVibration());
    	SetKerchunkVibrationFrequencyIndex(source.GetKerchunkVibrationFrequencyIndex());
    	SetKerchunkVibrationStrength(source.GetKerchunkVibrationStrength());
    }
    
    /**
     * Runs the format migration. UpgradePreferences0to1 checks the stored version itself, so
     * calling this on an upgraded file changes nothing.
     */
    private void Normalize(){
    	UpgradePreferences0to1();
    }
    
    public int GetWidgetType() {
    	return m_preferences.getInt(m_widgetType_key, DEFAULT_WIDGET_TYPE_INDEX);
    }
    
    public boolean GetUseN64Graphics() {
    	return m_preferences.getBoolean(m_useN64Graphics_key, DEFAULT_USE_N64_GRAPHICS);
    }
    
    public int GetClockStyle() {
    	return m_preferences.getInt(m_clockStyle_key, DEFAULT_CLOCK_STYLE_INDEX);
    }
    
    public int GetDiamondDateFont() {
    	return m_preferences.getInt(m_diamondDateFont_key, DEFAULT_DIAMOND_DATE_FONT_INDEX);
    }
    
    public int GetDiamondColor() {
    	return m_preferences.getInt(m_diamondColor_key, DEFAULT_DIAMOND_COLOR_INDEX);
    }
    
    public int GetDiamondCustomColor() {
    	return m_preferences.getInt(m_diamondCustomColor_key, DEFAULT_DIAMOND_CUSTOM_COLOR);
    }
    
    public int GetDawnHour() {
    	return m_preferences.getInt(m_dawnHour_key, DEFAULT_DAWN_HOUR);
    }
    
    public int GetDawnMinute() {
    	return m_preferences.getInt(m_dawnMinute_key, DEFAULT_DAWN_MINUTE);
    }
    
    public int GetDuskHour() {
    	return m_preferences.getInt(m_duskHour_key, DEFAULT_DUSK_HOUR);
    }
    
    public int GetDuskMinute() {
    	return m_preferences.getInt(m_duskMinute_key, DEFAULT_DUSK_MINUTE);
    }
    
    public boolean GetPlaySounds() {
    	return m_preferences.getBoolean(m_playSounds_key, DEFAULT_PLAY_SOUNDS);
    }
    
    /**
     * Read from the shared file, so one volume applies to every widget.
     */
    public float GetVolume() {
    	return m_commonPreferences.getFloat(m_volume_key, DEFAULT_VOLUME);
    }
    
    public int GetDawnSound() {
    	return m_preferences.getInt(m_dawnSound_key, DEFAULT_DAWN_SOUND);
    }
    
    public int GetDuskSound() {
    	return m_preferences.getInt(m_duskSound_key, DEFAULT_DUSK_SOUND);
    }
    
    public boolean GetPlayDawnSound() {
    	return m_preferences.getBoolean(m_playDawnSound_key, DEFAULT_PLAY_DAWN);
    }
    
    public boolean GetPlayDuskSound() {
    	return m_preferences.getBoolean(m_playDuskSound_key, DEFAULT_PLAY_DUSK);
    }
    
    public boolean GetPlayBellToll() {
    	return m_preferences.getBoolean(m_playBellToll_key, DEFAULT_PLAY_BELL_TOLL);
    }
    
    public boolean GetPlayKerchunkSound() {
    	return m_preferences.getBoolean(m_playKerchunkSound_key, DEFAULT_PLAY_KERCHUNK);
    }
    
    /**
     * Maps the stored index to minutes through KerchunkRate: index 0 gives -1 (_NEVER), index 5
     * gives 5, and index 10 gives 0 (_60_MINUTES).
     */
    public int GetKerchunkFrequency() {
    	int index = GetKerchunkFrequencyIndex();
    	return MMCW.KerchunkRate.values()[index].getRate();
    }
    
    public int GetKerchunkFrequencyIndex() {
    	int kerchunkFrequency = m_preferences.getInt(m_kerchunkFrequency_key, DEFAULT_KERCHUNK_FREQ_INDEX);
    	// Clamps only from above: with 11 rates, a stored 14 becomes 10, which is _60_MINUTES.
    	// Values below the count pass through unchanged.
    	if(kerchunkFrequency>=MMCW.KerchunkRate.values().length) {
    		kerchunkFrequency = MMCW.KerchunkRate.values().length-1;
    	}
    	return kerchunkFrequency;
    }
    
    public boolean GetEnableKerchunkVibration() {
    	return m_preferences.getBoolean(m_enableKerchunkVibration_key, DEFAULT_ENABLE_KERCHUNK_VIBRATION);
    }
    
    public int GetKerchunkVibrationStrength() {
    	return m_preferences.getInt(m_kerchunkVibrationStrength_key, DEFAULT_KERCHUNK_VIBRATION_STRENGTH);
    }
    
    /**
     * Same mapping and clamping as the sound rate but on its own key, so sound and vibration can
     * use different rates.
     */
    public int GetKerchunkVibrationFrequency() {
    	int index = GetKerchunkVibrationFrequencyIndex();
    	return MMCW.KerchunkRate.values()[index].getRate();
    }
    
    public int GetKerchunkVibrationFrequencyIndex() {
    	int kerchunkVibrationFrequency = m_preferences.getInt(m_kerchunkVibrationFrequency_key, DEFAULT_KERCHUNK_VIBRATION_FREQ_INDEX);
    	if(kerchunkVibrationFrequency>=MMCW.KerchunkRate.values().length) {
    		kerchunkVibrationFrequency = MMCW.KerchunkRate.values().length-1;
    	}
    	return kerchunkVibrationFrequency;
    }
    
    
    /**
     * One string in the shared file, in whatever format callers of SetSilentTimes write.
     */
    public String GetSilentTimes() {
    	return m_commonPreferences.getString(m_silentTimes_key, DEFAULT_SILENT_TIMES);  	
    }
    
    public boolean GetWidgetSetup( ) {
    	return m_preferences.getBoolean(m_widgetSetup_key, DEFAULT_WIDGET_SETUP);
    }
    
    boolean GetAdsHidden( ) {
    	return GetAdsHidden(m_context);
    }
    
    /**
     * Opens the file named by PrefsFileName() alone, not the default-suffixed shared file, so the
     * flag can be read from any Context without building an instance. An absent key gives false.
     */
    static boolean GetAdsHidden(Context c ) {
    	SharedPreferences commonPreferences = 
    			c.getSharedPreferences(MMCW.PrefsFileName(), 
    					MODE_PRIVATE);
    	return commonPreferences.getBoolean(m_adsHidden_key, DEFAULT_ADS_HIDDEN);
    }
    
    boolean GetBillingSetupOK( ) {
    	return m_preferences.getBoolean(m_billingSetupOK, DEFAULT_BILLING_SETUP_OK);
    }
    
    /**
     * A missing key reads as 0, so both brand-new files and files lacking the key count as version
     * 0 and get upgraded.
     */
    private int GetPreferencesVersion() {
    	return m_preferences.getInt(m_preferencesVersion_key, DEFAULT_PREFERENCES_VERSION);
    }
    
    public int SetWidgetType(int type) {
    	m_editor.putInt(m_widgetType_key, type);
    	// Every setter follows this pattern. commit() writes synchronously, its success result is
    	// ignored, and the method returns its argument rather than what was stored.
    	m_editor.commit();
    	return type;
    }
    
    public boolean SetUseN64Graphics(boolean useN64Graphics) {
    	m_editor.putBoolean(m_useN64Graphics_key, useN64Graphics);
    	m_editor.commit();
    	return useN64Graphics;
    }
    
    public int SetClockStyle(int style) {
    	m_editor.putInt(m_clockStyle_key, style);
    	m_editor.commit();
    	return style;
    }
    
    public int SetDiamondDateFont(int font) {
    	m_editor.putInt(m_diamondDateFont_key, font);
    	m_editor.commit();
    	return font;
    }
    
    public int SetDiamondColor(int color) {
    	m_editor.putInt(m_diamondColor_key, color);
    	m_editor.commit();
    	return color;
    }
    
    public int SetDiamondCustomColor(int color) {
    	m_editor.putInt(m_diamondCustomColor_key, color);
    	m_editor.commit();
    	return color;
    }
    
    public int SetDawnHour(int dawnHour) {
    	m_editor.putInt(m_dawnHour_key, dawnHour);
    	m_editor.commit();
    	return dawnHour;
    }
    
    public int SetDawnMinute(int dawnMinute) {
    	m_editor.putInt(m_dawnMinute_key, dawnMinute);
    	m_editor.commit();
    	return dawnMinute;
    }
    
    public int SetDuskHour(int duskHour) {
    	m_editor.putInt(m_duskHour_key, duskHour);
    	m_editor.commit();
    	return duskHour;
    }
    
    public int SetDuskMinute(int duskMinute) {
    	m_editor.putInt(m_duskMinute_key, duskMinute);
    	m_editor.commit();
    	return duskMinute;
    }
    
    public boolean SetPlaySounds(boolean playSounds) {
    	m_editor.putBoolean(m_playSounds_key, playSounds);
    	m_editor.commit();
    	return playSounds;
    }
    
    /**
     * Clamps before storing and returns the clamped value: 1.3 is stored and returned as 1, and
     * -0.2 as 0.
     */
    public float SetVolume(float volume) {
    	if(volume<0) volume = 0;
    	if(volume>1) volume = 1;
    	m_commonEditor.putFloat(m_volume_key, volume);
    	m_commonEditor.commit();
    	return volume;
    }
    
    public int SetDawnSound(int dawnSound) {
    	m_editor.putInt(m_dawnSound_key, dawnSound);
    	// Keeps the play flag in step with the chosen sound: NONE (ordinal 0) sets it false,
    	// anything else true. Because the editor is shared, that call's commit already writes the
    	// sound, leaving nothing pending for the commit below.
    	SetPlayDawnSound(dawnSound!=MMCW.DawnSound.NONE.ordinal());
    	m_editor.commit();
    	return dawnSound;
    }
    
    public int SetDuskSound(int duskSound) {
    	m_editor.putInt(m_duskSound_key, duskSound);
    	// Same coupling for dusk: choosing NONE turns the dusk play flag off.
    	SetPlayDuskSound(duskSound!=MMCW.DuskSound.NONE.ordinal());
    	m_editor.commit();
    	return duskSound;
    }
        
    public boolean SetPlayDawnSound(boolean playDawnSound) {
    	m_editor.putBoolean(m_playDawnSound_key, playDawnSound);
    	m_editor.commit();
    	return playDawnSound;
    }
    
    public boolean SetPlayDuskSound(boolean playDuskSound) {
    	m_editor.putBoolean(m_playDuskSound_key, playDuskSound);
    	m_editor.commit();
    	return playDuskSound;
    }
     
    public boolean SetPlayBellToll(boolean playBellToll) {
    	m_editor.putBoolean(m_playBellToll_key, playBellToll);
    	m_editor.commit();
    	return playBellToll;
    }
    
    public boolean SetPlayKerchunkSound(boolean playKerchunkSound) {
    	m_editor.putBoolean(m_playKerchunkSound_key, playKerchunkSound);
    	m_editor.commit();
    	return playKerchunkSound;
    }       
    
    public int SetKerchunkFrequencyIndex(int kerchunkFrequency) {
    	m_editor.putInt(m_kerchunkFrequency_key, kerchunkFrequency);
    	m_editor.commit();
    	return kerchunkFrequency;
    } 
    
    public boolean SetEnableKerchunkVibration(boolean enableVibration) {
    	m_editor.putBoolean(m_enableKerchunkVibration_key, enableVibration);
    	m_editor.commit();
    	return enableVibration;
    }      
    
    public int SetKerchunkVibrationStrength(int vibrationStrength) {
    	m_editor.putInt(m_kerchunkVibrationStrength_key, vibrationStrength);
    	m_editor.commit();
    	return vibrationStrength;
    } 
    
    public int SetKerchunkVibrationFrequencyIndex(int vibrationFrequency) {
    	m_editor.putInt(m_kerchunkVibrationFrequency_key, vibrationFrequency);
    	m_editor.commit();
    	return vibrationFrequency;
    } 
    
    public void SetSilentTimes(String silentTimes) {
    	m_commonEditor.putString(m_silentTimes_key, silentTimes);
    	m_commonEditor.commit();
    }

    public boolean SetWidgetSetup(boolean widgetSetup ) {
    	m_editor.putBoolean(m_widgetSetup_key, widgetSetup);
    	m_editor.commit();
    	return widgetSetup;
    }
    
    boolean SetAdsHidden(boolean adsHidden ) {    	
    	return SetAdsHidden(m_context, adsHidden);
    }
    
    /**
     * Uses its own editor on the ads-hidden file, separate from m_editor and m_commonEditor.
     */
    static boolean SetAdsHidden(Context c, boolean adsHidden ) {
    	SharedPreferences commonPreferences = 
    			c.getSharedPreferences(MMCW.PrefsFileName(), 
    					MODE_PRIVATE);    	
    	SharedPreferences.Editor editor = commonPreferences.edit();
    	editor.putBoolean(m_adsHidden_key, adsHidden);
    	editor.commit();
    	return adsHidden;
    }
    
    /**
     * Stored in the per-widget file, unlike the ads-hidden flag.
     */
    boolean SetBillingSetupOK(boolean billingSetupOK ) {
    	m_editor.putBoolean(m_billingSetupOK, billingSetupOK);
    	m_editor.commit();
    	return billingSetupOK;
    }
    
    private void SetPreferencesVersion(int preferencesVersion) {
    	m_editor.putInt(m_preferencesVersion_key, preferencesVersion);
    	m_editor.commit();
    }
    
    /**
     * Converts a version-0 file once, then stamps version 1 so later constructions skip it. A
     * false play flag becomes the NONE sound so the sound choice and the flag agree, and
     * SetDawnSound/SetDuskSound rewrite the flag as false.
     */
    void UpgradePreferences0to1() {
    	if(GetPreferencesVersion() == 0) {
    		if(!GetPlayDawnSound()) {
    			SetDawnSound(MMCW.DawnSound.NONE.ordinal());
    		}
    		if(!GetPlayDuskSound()) {
    			SetDuskSound(MMCW.DuskSound.NONE.ordinal());
    		}
    		// Folds the separate N64 flag into the clock style: _CLOCK_TOWER (0) becomes
    		// _CLOCK_TOWER_N64 (2), and _TIME_TRAVEL (1) becomes _TIME_TRAVEL_N64 (3). Other
    		// styles keep their index, and the flag is cleared either way.
    		if(GetUseN64Graphics()) {
    			if(GetClockStyle() == MMCW.ClockStyle._CLOCK_TOWER.ordinal()) {
    				SetClockStyle(MMCW.ClockStyle._CLOCK_TOWER_N64.ordinal());
    			}
    			// Re-reads the style after the first step. A style just changed to 2 no longer
    			// equals 1, so at most one of the two replacements applies.
    			if(GetClockStyle() == MMCW.ClockStyle._TIME_TRAVEL.ordinal()) {
    				SetClockStyle(MMCW.ClockStyle._TIME_TRAVEL_N64.ordinal());
    			}
    			SetUseN64Graphics(false);
    		}
    		// Written last, after every change has been committed. On a fresh file the defaults
    		// pass every check unchanged, so this stamp is the only write.
    		SetPreferencesVersion(1);
    	}
    }
}
