/*
 * Provides the sound and vibration tab of the widget configuration screen, plus an editable list
 * of silent-time entries. onCreateView reads the stored preferences for the host's widget id,
 * fills the controls from them and then attaches listeners. Each listener writes its change into
 * the host activity's tempPrefs, not into the stored preferences, and the OK button hands control
 * to the host's mainOK. Silent times live in m_SilentTimes, and each entry is shown as a TextView
 * whose view id equals its list index. One AlertDialog is shared between adding and editing
 * entries, and every add, edit or remove re-serializes the whole list into tempPrefs.silentTimes.
 */
package com.melsatro.MajorasMaskClockWidget.tabswipe;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.MMCW;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;
import com.melsatro.MajorasMaskClockWidget.common.SilentTime;
import com.melsatro.MajorasMaskClockWidget.common.Utils;

import java.util.ArrayList;

/**
 * Must be hosted by MajorasMaskClockWidgetConfig, because onCreateView casts getActivity() to that
 * type and most handlers reach its tempPrefs.
 */
public class SoundAndVibrateConfigFragment extends Fragment
{
	/**
	 * Inflated in onCreateView; every lookup of the main controls goes through it, so nothing here
	 * that touches controls may run before onCreateView.
	 */
	View mRootView;
	Context mContext;
	/**
	 * Every control change lands in this activity's tempPrefs, and OK is forwarded to its mainOK.
	 */
	MajorasMaskClockWidgetConfig mHostActivity;
	/**
	 * Used only to read initial values; edits made on this tab never write through it.
	 */
	MMCWPreferences preferences;
	/**
	 * Stays INVALID_APPWIDGET_ID until onCreateView asks the host for the real id.
	 */
	int mAppWidgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * True when the shared dialog was opened from an existing entry, false when it was opened by
	 * the add button; the dialog's OK handler branches on it.
	 */
	private boolean m_Editing;
	/**
	 * Created once in SetupAddSilentTimeDialog and reused; SetAdding or SetEditing refills its
	 * views each time it is opened.
	 */
	AlertDialog m_AddSilentHoursDialog;
	/**
	 * The entry row opened for editing; its view id is the index of the entry being changed, and
	 * it is read only while m_Editing is true.
	 */
	private TextView m_CurrentSilentTimeTextView;
	/**
	 * Kept parallel to the entry rows in soundConfigLinearLayout: entry i is shown by the TextView
	 * whose id is i, and removal renumbers ids to keep this true.
	 */
	ArrayList<SilentTime> m_SilentTimes;

	public SoundAndVibrateConfigFragment()
	{
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the fragment is destroyed would outlive its host activity's
		// window. This relies on onCreateView having built the dialog.
		if (m_AddSilentHoursDialog.isShowing())
			m_AddSilentHoursDialog.dismiss();
		
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.sound_config, container, false);
		mContext = mRootView.getContext();
		// Throws ClassCastException if the fragment is hosted by any other activity type.
		mHostActivity = (MajorasMaskClockWidgetConfig) getActivity();
		mAppWidgetID = mHostActivity.GetAppWidgetID();
		// The toast only warns; setup continues and the preferences object below is built with the
		// invalid id.
		if (mAppWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			Toast.makeText(mContext, "Behavior Widget ID:" + "??", Toast.LENGTH_LONG)
			.show();
		}
		preferences = new MMCWPreferences(mHostActivity, mAppWidgetID);

		CheckBox playSoundsCheckBox = (CheckBox) mRootView.findViewById(R.id.playSoundsCheckBox);
		SeekBar volumeSeekbar = (SeekBar) mRootView.findViewById(R.id.volumeSeekbar);
		Spinner dawnSoundSpinner = (Spinner) mRootView.findViewById(R.id.dawnSoundSpinner);
		Spinner duskSoundSpinner = (Spinner) mRootView.findViewById(R.id.duskSoundSpinner);
		CheckBox playBellTollCheckBox = (CheckBox) mRootView.findViewById(R.id.playBellTollCheckBox);
		CheckBox playKerchunkCheckBox = (CheckBox) mRootView.findViewById(R.id.playKeychunkCheckBox);
		Spinner kerchunkFreqSpinner = (Spinner) mRootView.findViewById(R.id.kerchunkFreqSpinner);
		CheckBox enableKerchunkVibrationCheckBox = (CheckBox) mRootView.findViewById(R.id.enableVibrationCheckBox);
		Spinner kerchunkVibrationFreqSpinner = (Spinner) mRootView.findViewById(R.id.kerchunkVibrationFreqSpinner);
		SeekBar kerchunkVibrationStrengthSeekbar = (SeekBar) mRootView.findViewById(R.id.kerchunkVibrationSeekbar);
		Button okButton = (Button) mRootView.findViewById(R.id.okconfig);
		Button addSilentTimeButton = (Button) mRootView.findViewById(R.id.addSilentTimeButton);

		// For a widget not yet set up, defaults are stored first so the getters below read a full
		// set of values.
		if (!preferences.GetWidgetSetup()) 
		{
			MajorasMaskClockWidgetConfig.SetThisWidgetsDefaultPreferences(
				mContext, mAppWidgetID);
		}

		playSoundsCheckBox.setChecked(preferences.GetPlaySounds());
		// Stored volume is a float fraction and the seek bar works in hundredths: 0.75 becomes
		// progress 75. The cast truncates, so 0.755 also gives 75. The volume listener divides by
		// 100 on the way back.
		volumeSeekbar.setProgress( (int)(preferences.GetVolume()*100.0f) );
		// Spinner positions are stored as plain indexes, and the spinner listeners write the
		// selected position straight back.
		dawnSoundSpinner.setSelection(preferences.GetDawnSound());
		duskSoundSpinner.setSelection(preferences.GetDuskSound());
		playBellTollCheckBox.setChecked(preferences.GetPlayBellToll());
		playKerchunkCheckBox.setChecked(preferences.GetPlayKerchunkSound());
		kerchunkFreqSpinner.setSelection(preferences.GetKerchunkFrequencyIndex());
		enableKerchunkVibrationCheckBox.setChecked(preferences.GetEnableKerchunkVibration());
		kerchunkVibrationFreqSpinner.setSelection(preferences.GetKerchunkVibrationFrequencyIndex());
		kerchunkVibrationStrengthSeekbar.setProgress(preferences.GetKerchunkVibrationStrength());

		// Shows or hides the dependent controls to match the check states just restored.
		updateViewsVisibility();

		// Listeners are attached only after the stored values are applied, so those setChecked
		// calls do not fire the handlers that write into tempPrefs.
		playSoundsCheckBox.setOnCheckedChangeListener(playSoundsCheckBoxOnCheckedChangeListener);
		playSoundsCheckBox.setOnClickListener(playSoundsCheckBoxOnClickListener);
		volumeSeekbar.setOnSeekBarChangeListener(volumeSeekbarOnChangeListener);
		dawnSoundSpinner.setOnItemSelectedListener(dawnSoundSpinnerOnItemSelectedListener);
		duskSoundSpinner.setOnItemSelectedListener(duskSoundSpinnerOnItemSelectedListener);
		playBellTollCheckBox.setOnCheckedChangeListener(playBellTollCheckBoxOnCheckedChangeListener);
		playBellTollCheckBox.setOnClickListener(playBellTollCheckBoxOnClickListener);
		playKerchunkCheckBox.setOnCheckedChangeListener(playKerchunkCheckBoxOnCheckedChangeListener);
		playKerchunkCheckBox.setOnClickListener(playKerchunkCheckBoxOnClickListener);
		kerchunkFreqSpinner.setOnItemSelectedListener(kerchunkFreqSpinnerOnItemSelectedListener);
		enableKerchunkVibrationCheckBox.setOnCheckedChangeListener(
				enableKerchunkVibrationCheckBoxOnCheckedChangeListener);
		enableKerchunkVibrationCheckBox.setOnClickListener(
				enableKerchunkVibrationCheckBoxOnClickListener);
		kerchunkVibrationFreqSpinner.setOnItemSelectedListener(
				kerchunkVibrationFreqSpinnerOnItemSelectedListener);
		kerchunkVibrationStrengthSeekbar.setOnSeekBarChangeListener(
				kerchunkVibrationStrengthSeekbarOnSeekBarChangeListener);
		okButton.setOnClickListener(okButtonClickListener);
		addSilentTimeButton.setOnClickListener(addSilentTimeButtonClickListener);
		
		// The dialog must exist before the add button or any entry row is clicked, since those
		// handlers show it and then read its views.
		SetupAddSilentTimeDialog();
		AddInitialSilentTimesAndSilentTimeTextViews();
		
		return mRootView;
	}
	
	/**
	 * Concatenates each entry's toXML output in list order, so an empty list yields an empty
	 * string. The result goes only to tempPrefs, to be saved by the host.
	 */
	void WriteSilentTimesToPreferences()
	{
		String silentTimesXML = "";
		for (SilentTime silentTime : m_SilentTimes)
			silentTimesXML += silentTime.toXML();
		mHostActivity.tempPrefs.silentTimes = silentTimesXML;
	}
	
	/**
	 * Replaces m_SilentTimes with the parsed stored entries and adds one row per entry with ids 0,
	 * 1, 2 and so on, so each id matches its list index.
	 */
	void AddInitialSilentTimesAndSilentTimeTextViews()
	{
		m_SilentTimes = SilentTime.ParseSilentTimes(preferences.GetSilentTimes());
		boolean greyBackground = true;
		int index = 0;
		for (SilentTime silentTime : m_SilentTimes)
		{
			AddSilentTimeTextView(silentTime, index++, greyBackground);
			// Flipping the flag gives grey, clear, grey for entries 0, 1, 2, which is the same
			// pattern IsGrey gives by index.
			if (greyBackground)
				greyBackground = false;
			else
				greyBackground = true;
		}
	}
	
	void AddSilentTimeAndSilentTimeTextView(SilentTime silentTime)
	{
		// The stripe is chosen from the size before appending, which is the new entry's index:
		// with 3 entries the new one gets index 3 and IsGrey(3) is false, so it is clear.
		AddSilentTimeAndSilentTimeTextView(silentTime, IsGrey(m_SilentTimes.size()));
	}
	
	/**
	 * Even indexes are grey and odd ones clear; removal reapplies this rule after renumbering so
	 * stripes keep alternating.
	 */
	private boolean IsGrey(int index)
	{
		return (index % 2 == 0);
	}

	private void SetBackgroundColor(TextView view, boolean isGrey)
	{
		// Grey comes from the transparent_grey colour resource; otherwise the background is fully
		// transparent.
		if (isGrey)
			view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_grey));
		else
			view.setBackgroundColor(Color.TRANSPARENT);
	}
	
	void AddSilentTimeAndSilentTimeTextView(SilentTime silentTime, boolean grayBackground)
	{
		// Appending first makes size()-1 the new entry's index, and that index becomes the row's
		// view id.
		m_SilentTimes.add(silentTime);

		AddSilentTimeTextView(silentTime, m_SilentTimes.size()-1, grayBackground);
	}
	
	/**
	 * id must equal the entry's index in m_SilentTimes, because the click, edit and long-press
	 * handlers index the list with getId().
	 */
	void AddSilentTimeTextView(SilentTime silentTime, int id, boolean grayBackground)
	{
		TextView silentTimeTextView = new TextView(mContext);
		silentTimeTextView.setId(id);
		SetBackgroundColor(silentTimeTextView, grayBackground);
		// Two text lines in a row whose fixed height is 40 scaled through Utils.ScaledPixels.
		silentTimeTextView.setLines(2);
		silentTimeTextView.setText(
			silentTime.HumanReadableString(mContext.getResources()));
		silentTimeTextView.setHeight(Utils.ScaledPixels(mContext, 40));
		silentTimeTextView.setOnClickListener(silentTimeTextViewOnClickListener);
		silentTimeTextView.setOnLongClickListener(silentTimeTextViewOnLongClickListener);
		
		// Rows are appended at the end of the layout, so their order on screen follows list order.
		LinearLayout linearLayout = (LinearLayout)mRootView.findViewById(R.id.soundConfigLinearLayout);
		linearLayout.addView(silentTimeTextView);
		// Reports the new row to the layout as its focused child, and the layout passes the
		// request up to its parents.
		linearLayout.requestChildFocus(silentTimeTextView, silentTimeTextView);
	}
	
	/**
	 * The dialog has only a positive button; pressing it runs the add-or-edit handler, and
	 * AlertDialog closes the dialog afterwards.
	 */
	private void SetupAddSilentTimeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(mHostActivity.getLayoutInflater().inflate(R.layout.add_silent_time_dialog, null));
		builder.setPositiveButton("OK", editSilentTimeDialogOKButtonClickListener);
		m_AddSilentHoursDialog = builder.create();
	}

	public boolean IsEditing() {
		return m_Editing;
	}

	/**
	 * Clears m_Editing and blanks the dialog: no days ticked, start and end at 00:00, vibration
	 * off. It reads the dialog's views, so the dialog must already be shown.
	 */
	public void SetAdding() {
		m_Editing = false;
		
		CheckBox sundayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.sundaySilentCheckBox);
		CheckBox mondayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.mondaySilentCheckBox);
		CheckBox tuesdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.tuesdaySilentCheckBox);
		CheckBox wednesdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.wednesdaySilentCheckBox);
		CheckBox thursdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.thursdaySilentCheckBox);
		CheckBox fridayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.fridaySilentCheckBox);
		CheckBox saturdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.saturdaySilentCheckBox);
		TimePicker startTimePicker = (TimePicker)m_AddSilentHoursDialog.findViewById(R.id.startSilentTimePicker);
		TimePicker endTimePicker = (TimePicker)m_AddSilentHoursDialog.findViewById(R.id.endSilentTimePicker);
		CheckBox vibrationEnabledCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.vibrationEnabledSilentTimeCheckBox);

		sundayCheckBox.setChecked(false);
		mondayCheckBox.setChecked(false);
		tuesdayCheckBox.setChecked(false);
		wednesdayCheckBox.setChecked(false);
		thursdayCheckBox.setChecked(false);
		fridayCheckBox.setChecked(false);
		saturdayCheckBox.setChecked(false);
		startTimePicker.setCurrentHour(0);
		startTimePicker.setCurrentMinute(0);
		endTimePicker.setCurrentHour(0);
		endTimePicker.setCurrentMinute(0);
		vibrationEnabledCheckBox.setChecked(false);
	}
	
	/**
	 * Fills the dialog from the entry whose list index equals the row's view id, and remembers the
	 * row so OK can update it.
	 */
	public void SetEditing(TextView silentTimeView) {
		m_Editing = true;
		m_CurrentSilentTimeTextView = silentTimeView;
		
		SilentTime silentTime = m_SilentTimes.get(m_CurrentSilentTimeTextView.getId());
		
		CheckBox sundayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.sundaySilentCheckBox);
		CheckBox mondayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.mondaySilentCheckBox);
		CheckBox tuesdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.tuesdaySilentCheckBox);
		CheckBox wednesdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.wednesdaySilentCheckBox);
		CheckBox thursdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.thursdaySilentCheckBox);
		CheckBox fridayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.fridaySilentCheckBox);
		CheckBox saturdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.saturdaySilentCheckBox);
		TimePicker startTimePicker = (TimePicker)m_AddSilentHoursDialog.findViewById(R.id.startSilentTimePicker);
		TimePicker endTimePicker = (TimePicker)m_AddSilentHoursDialog.findViewById(R.id.endSilentTimePicker);
		CheckBox vibrationEnabledCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.vibrationEnabledSilentTimeCheckBox);
		
		sundayCheckBox.setChecked(silentTime.IsSunday());
		mondayCheckBox.setChecked(silentTime.IsMonday());
		tuesdayCheckBox.setChecked(silentTime.IsTuesday());
		wednesdayCheckBox.setChecked(silentTime.IsWednesday());
		thursdayCheckBox.setChecked(silentTime.IsThursday());
		fridayCheckBox.setChecked(silentTime.IsFriday());
		saturdayCheckBox.setChecked(silentTime.IsSaturday());
		startTimePicker.setCurrentHour(silentTime.StartHour());
		startTimePicker.setCurrentMinute(silentTime.StartMinute());
		endTimePicker.setCurrentHour(silentTime.EndHour());
		endTimePicker.setCurrentMinute(silentTime.EndMinute());
		vibrationEnabledCheckBox.setChecked(silentTime.IsVibration());
	}
	
	/**
	 * Builds a new SilentTime from the dialog's current state, in the constructor's order of seven
	 * day flags, start hour and minute, end hour and minute, then vibration. Both the add and edit
	 * paths call it.
	 */
	public SilentTime GetSilentTimeFromSilentTimeEditDialog()
	{
		CheckBox sundayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.sundaySilentCheckBox);
		CheckBox mondayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.mondaySilentCheckBox);
		CheckBox tuesdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.tuesdaySilentCheckBox);
		CheckBox wednesdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.wednesdaySilentCheckBox);
		CheckBox thursdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.thursdaySilentCheckBox);
		CheckBox fridayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.fridaySilentCheckBox);
		CheckBox saturdayCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.saturdaySilentCheckBox);
		TimePicker startTimePicker = (TimePicker)m_AddSilentHoursDialog.findViewById(R.id.startSilentTimePicker);
		TimePicker endTimePicker = (TimePicker)m_AddSilentHoursDialog.findViewById(R.id.endSilentTimePicker);
		CheckBox vibrationEnabledCheckBox = (CheckBox)m_AddSilentHoursDialog.findViewById(R.id.vibrationEnabledSilentTimeCheckBox);

		return new SilentTime(
				sundayCheckBox.isChecked(), 
				mondayCheckBox.isChecked(), 
				tuesdayCheckBox.isChecked(), 
				wednesdayCheckBox.isChecked(), 
				thursdayCheckBox.isChecked(), 
				fridayCheckBox.isChecked(), 
				saturdayCheckBox.isChecked(), 
				startTimePicker.getCurrentHour(), 
				startTimePicker.getCurrentMinute(),
				endTimePicker.getCurrentHour(),
				endTimePicker.getCurrentMinute(),
				vibrationEnabledCheckBox.isChecked());
	}
	
	/**
	 * Changing play-sounds also refreshes visibility, because the volume, dawn, dusk, bell and
	 * kerchunk controls are shown only while it is checked.
	 */
	CompoundButton.OnCheckedChangeListener playSoundsCheckBoxOnCheckedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mHostActivity.tempPrefs.playSounds = isChecked;
					updateViewsVisibility();
				}
			};
			
	View.OnClickListener playSoundsCheckBoxOnClickListener = new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
		}
	};
			
	SeekBar.OnSeekBarChangeListener volumeSeekbarOnChangeListener =
			new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Volume is applied only when the drag ends, so the test sound plays once per adjustment
		// rather than on every step.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress 40 gives a volume of 0.4, the same scale that onCreateView multiplies by
			// 100.
			float volume = seekBar.getProgress() / 100.0f;
			Log.d(MMCW.LogTag(), "Volume: " + volume);
			Utils.PlaySoundTest(mContext, volume);
			mHostActivity.tempPrefs.volume = volume;
		}

	};

	CompoundButton.OnCheckedChangeListener playDawnCheckBoxOnCheckedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mHostActivity.tempPrefs.playDawnSound = isChecked;
				}
			};
			
	View.OnClickListener playDawnCheckBoxOnClickListener = new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
		}
	};

	CompoundButton.OnCheckedChangeListener playDuskCheckBoxOnCheckedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mHostActivity.tempPrefs.playDuskSound = isChecked;
				}
			};
			
	View.OnClickListener playDuskCheckBoxOnClickListener = new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * The dawn flag is derived from the choice: any position other than the ordinal of
	 * DawnSound.NONE turns the dawn sound on.
	 */
	AdapterView.OnItemSelectedListener dawnSoundSpinnerOnItemSelectedListener 
			= new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, 
					View view, int position, long id) {
					mHostActivity.tempPrefs.dawnSound = position;
					mHostActivity.tempPrefs.playDawnSound = 
						(position != MMCW.DawnSound.NONE.ordinal());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
	};
	
	/**
	 * Works the same way as the dawn spinner, using DuskSound.NONE as the off choice.
	 */
	AdapterView.OnItemSelectedListener duskSoundSpinnerOnItemSelectedListener 
	= new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, 
			View view, int position, long id) {
			mHostActivity.tempPrefs.duskSound = position;
			mHostActivity.tempPrefs.playDuskSound = 
				(position != MMCW.DuskSound.NONE.ordinal());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Stores the flag only; no other control depends on it, so visibility is not refreshed.
	 */
	CompoundButton.OnCheckedChangeListener playBellTollCheckBoxOnCheckedChangeListener =
		new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			mHostActivity.tempPrefs.playBellToll = isChecked;
	}
	};
				
	View.OnClickListener playBellTollCheckBoxOnClickListener = new View.OnClickListener() {
					
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Visibility is refreshed because the kerchunk frequency prompt and spinner follow this
	 * checkbox.
	 */
	CompoundButton.OnCheckedChangeListener playKerchunkCheckBoxOnCheckedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) 
				{
					mHostActivity.tempPrefs.playKerchunkSound = isChecked;
					updateViewsVisibility();
				}
			};
			
	View.OnClickListener playKerchunkCheckBoxOnClickListener = new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Stores the selected position as the frequency index, the same form onCreateView reads back.
	 */
	AdapterView.OnItemSelectedListener kerchunkFreqSpinnerOnItemSelectedListener =
		new AdapterView.OnItemSelectedListener() 
	{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View v, int position,
				long id) {
			mHostActivity.tempPrefs.kerchunkFrequencyIndex = position;
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Visibility is refreshed because the vibration frequency and strength controls follow this
	 * checkbox.
	 */
	CompoundButton.OnCheckedChangeListener 
		enableKerchunkVibrationCheckBoxOnCheckedChangeListener =
		new CompoundButton.OnCheckedChangeListener() 
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) 
		{
			mHostActivity.tempPrefs.enableKerchunkVibration = isChecked;
			updateViewsVisibility();
		}
	};

	View.OnClickListener enableKerchunkVibrationCheckBoxOnClickListener 
		= new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) {
		}
	};	
	
	/**
	 * Stores the selected position as the vibration frequency index.
	 */
	AdapterView.OnItemSelectedListener kerchunkVibrationFreqSpinnerOnItemSelectedListener =
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, 
					View view, int position, long id) {
					mHostActivity.tempPrefs.kerchunkVibrationFrequencyIndex = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
	
	};
	
	SeekBar.OnSeekBarChangeListener kerchunkVibrationStrengthSeekbarOnSeekBarChangeListener =
			new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// As with volume, the strength is applied only when the drag ends, giving one test
		// vibration per adjustment.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Raw progress is stored with no scaling, matching the direct setProgress in
			// onCreateView.
			int vibrationStrength = seekBar.getProgress();
			Utils.KerchunkVibrate(getActivity(), vibrationStrength);
			mHostActivity.tempPrefs.kerchunkVibrationStrength = vibrationStrength;
		}

	};
	
	/**
	 * Saving and closing are handled entirely by the host activity's mainOK.
	 */
	View.OnClickListener okButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mHostActivity.mainOK(v);
		}
	};	

	View.OnClickListener addSilentTimeButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// show() comes before SetAdding because the dialog's views are looked up through
			// findViewById, which needs the dialog's content to be installed.
			m_AddSilentHoursDialog.show();
			SetAdding();
		}
	};
	
	View.OnClickListener silentTimeTextViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only TextView rows carry an entry index in their id; any other caller is logged and
			// ignored.
			if (view instanceof TextView)
			{
				// Shown before SetEditing for the same reason as in the add handler.
				m_AddSilentHoursDialog.show();
				SetEditing((TextView)view);
			}
			else
				Log.e(MMCW.LogTag(), "This listener should not be called by anything but a TextView!!");
		}
	};
	
	DialogInterface.OnClickListener editSilentTimeDialogOKButtonClickListener =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// In edit mode the entry is replaced at the row's index; in add mode a new
					// entry and row are appended.
					if (IsEditing())
					{
						// Replacing in place keeps the entry's index, so the row's id still
						// matches it and only its text needs refreshing.
						m_SilentTimes.set(m_CurrentSilentTimeTextView.getId(), 	GetSilentTimeFromSilentTimeEditDialog());
						SilentTime thisSilentTime = m_SilentTimes.get(m_CurrentSilentTimeTextView.getId());
						m_CurrentSilentTimeTextView.setText(thisSilentTime.HumanReadableString(mContext.getResources()));
					}
					else
					{
						AddSilentTimeAndSilentTimeTextView(GetSilentTimeFromSilentTimeEditDialog());
					}
					// Runs for both branches, so tempPrefs always holds the list as it is after
					// the change.
					WriteSilentTimesToPreferences();
				}
	};
	
	/**
	 * Long-pressing a row deletes its entry. Returning true marks the long press as handled.
	 */
	View.OnLongClickListener silentTimeTextViewOnLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View view) {
			
			LinearLayout linearLayout = (LinearLayout)view.getParent();
			if (linearLayout == null || !(linearLayout instanceof LinearLayout))
			{
				WriteSilentTimesToPreferences();
				return true;
			}
			
			// Logs the layout and each child's id, showing the index pairing before renumbering.
			Log.d(MMCW.LogTag(),"in parent <" + linearLayout.toString() + ">...");
			for (int index = 0; index < linearLayout.getChildCount(); index++)
				Log.d(MMCW.LogTag(),"        child " + index + " <" + linearLayout.getChildAt(index) + 
						"> has id: " + linearLayout.getChildAt(index).getId());
			
			// Shift the ids of the following entries down so they keep matching their list index
			for (int index = view.getId() +1; index < m_SilentTimes.size(); index++)
			{
				// Rows after the pressed one move down by one. With ids 0 to 4 and row 1 pressed,
				// rows 2, 3 and 4 become 1, 2 and 3 and are re-striped clear, grey and clear. The
				// loop goes in ascending order, so every id it looks up is still unique.
				TextView textView = (TextView)linearLayout.findViewById(index);
				if (textView == null)
					Log.d(MMCW.LogTag(), "textView is NULL!");
				
				textView.setId(index-1);
				SetBackgroundColor(textView, IsGrey(textView.getId()));
			}
			
			// getId() returns an int, so the remove(int index) overload is used and the entry is
			// removed by position. The pressed row's own id was left unchanged, so it is still the
			// right index.
			m_SilentTimes.remove(view.getId());

			// The row leaves the layout only after the list and ids are consistent again.
			linearLayout.removeView(view);
			
			WriteSilentTimesToPreferences();
			
			return true;
		}
	};
	
	/**
	 * Reads check states straight from the checkboxes rather than tempPrefs, so it reflects what
	 * is on screen.
	 */
	private void updateViewsVisibility()
	{
		CheckBox playSoundsCheckBox = (CheckBox) mRootView.findViewById(R.id.playSoundsCheckBox);
		TextView volumeSeekbarPrompt = 
			(TextView)mRootView.findViewById(R.id.volumeSeekbarPrompt);
		SeekBar volumeSeekbar = 
			(SeekBar)mRootView.findViewById(R.id.volumeSeekbar);
		TextView dawnSoundText = 
			(TextView)mRootView.findViewById(R.id.dawnSoundSpinnerPrompt);
		Spinner dawnSoundSpinner = 
			(Spinner)mRootView.findViewById(R.id.dawnSoundSpinner);
		TextView duskSoundText = 
			(TextView)mRootView.findViewById(R.id.duskSoundSpinnerPrompt);
		Spinner duskSoundSpinner = 
			(Spinner)mRootView.findViewById(R.id.duskSoundSpinner);
		CheckBox playBellTollCheckBox = 
			(CheckBox)mRootView.findViewById(R.id.playBellTollCheckBox);
		CheckBox playKerchunkCheckBox = 
			(CheckBox)mRootView.findViewById(R.id.playKeychunkCheckBox);
		CheckBox enableKerchunkVibrationCheckBox = 
			(CheckBox)mRootView.findViewById(R.id.enableVibrationCheckBox);
		TextView kerchunkFreqSpinnerPrompt = 
			(TextView)mRootView.findViewById(R.id.kerchunkFrequencySpinnerPrompt);
		Spinner kerchunkFreqSpinner = 
			(Spinner)mRootView.findViewById(R.id.kerchunkFreqSpinner);
		TextView kerchunkVibrationFreqSpinnerPrompt = 
			(TextView)mRootView.findViewById(R.id.kerchunkVibrationFrequencySpinnerPrompt);
		Spinner kerchunkVibrationFreqSpinner = 
			(Spinner)mRootView.findViewById(R.id.kerchunkVibrationFreqSpinner);
		TextView kerchunkVibrationStrengthSeekbarPrompt = 
			(TextView)mRootView.findViewById(R.id.kerchunkVibrationStrengthSeekbarPrompt);
		SeekBar kerchunkVibrationStrengthSeekbar = 
			(SeekBar)mRootView.findViewById(R.id.kerchunkVibrationSeekbar);
		
		// When play-sounds is off, every sound control is hidden, including the kerchunk frequency
		// controls whatever the kerchunk checkbox says.
		if (!playSoundsCheckBox.isChecked())
		{
			volumeSeekbar.setVisibility(View.GONE);
			volumeSeekbarPrompt.setVisibility(View.GONE);
			dawnSoundText.setVisibility(View.GONE);
			dawnSoundSpinner.setVisibility(View.GONE);
			duskSoundText.setVisibility(View.GONE);
			duskSoundSpinner.setVisibility(View.GONE);
			playBellTollCheckBox.setVisibility(View.GONE);
			playKerchunkCheckBox.setVisibility(View.GONE);
			kerchunkFreqSpinnerPrompt.setVisibility(View.GONE);
			kerchunkFreqSpinner.setVisibility(View.GONE);
		}
		else
		{
			volumeSeekbar.setVisibility(View.VISIBLE);
			volumeSeekbarPrompt.setVisibility(View.VISIBLE);
			dawnSoundText.setVisibility(View.VISIBLE);
			dawnSoundSpinner.setVisibility(View.VISIBLE);
			duskSoundText.setVisibility(View.VISIBLE);
			duskSoundSpinner.setVisibility(View.VISIBLE);
			playBellTollCheckBox.setVisibility(View.VISIBLE);
			playKerchunkCheckBox.setVisibility(View.VISIBLE);
			// The kerchunk frequency controls appear only when both play-sounds and kerchunk are
			// checked.
			if (playKerchunkCheckBox.isChecked())
			{
				kerchunkFreqSpinnerPrompt.setVisibility(View.VISIBLE);
				kerchunkFreqSpinner.setVisibility(View.VISIBLE);
			}
			else
			{
				kerchunkFreqSpinnerPrompt.setVisibility(View.GONE);
				kerchunkFreqSpinner.setVisibility(View.GONE);
			}
		}
		
		// The vibration controls depend only on their own checkbox and stay visible even when
		// play-sounds is off.
		if (enableKerchunkVibrationCheckBox.isChecked())
		{
			kerchunkVibrationFreqSpinnerPrompt.setVisibility(View.VISIBLE);
			kerchunkVibrationFreqSpinner.setVisibility(View.VISIBLE);
			kerchunkVibrationStrengthSeekbarPrompt.setVisibility(View.VISIBLE);
			kerchunkVibrationStrengthSeekbar.setVisibility(View.VISIBLE);
		}
		else
		{
			kerchunkVibrationFreqSpinnerPrompt.setVisibility(View.GONE);
			kerchunkVibrationFreqSpinner.setVisibility(View.GONE);
			kerchunkVibrationStrengthSeekbarPrompt.setVisibility(View.GONE);
			kerchunkVibrationStrengthSeekbar.setVisibility(View.GONE);
		}
	}

}
