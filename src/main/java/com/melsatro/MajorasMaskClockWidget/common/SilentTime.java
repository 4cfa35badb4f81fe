/*
 * Models a weekly recurring silent period: a set of weekdays, a start and end clock time, and
 * whether vibration stays allowed. Instances round-trip through a small XML fragment: toXML writes
 * one silentTime element, ParseSilentTimes cuts a concatenation of such fragments apart and hands
 * each piece to the string constructor, which pulls the child values back out. OccursDuring and
 * OccursDuringAndCannotVibrate test a Calendar against the stored window, using SilentOnThisDay
 * for the weekday flags. HumanReadableString builds a display line from the same fields using
 * localized string resources.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.melsatro.MajorasMaskClockWidget.R;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SilentTime
{
    /**
     * Element names shared by toXML and the string parser; the parser compares them
     * case-insensitively, but ParseSilentTimes splits on the exact-case start tag.
     */
    public static final String SilentTimeTag = "silentTime";
    public static final String SundayTag = "sunday";
    public static final String MondayTag = "monday";
    public static final String TuesdayTag = "tuesday";
    public static final String WednesdayTag = "wednesday";
    public static final String ThursdayTag = "thursday";
    public static final String FridayTag = "friday";
    public static final String SaturdayTag = "saturday";
    public static final String EnabledTag = "enabled";
    public static final String StartHourTag = "startHour";
    public static final String StartMinuteTag = "startMinute";
    public static final String EndHourTag = "endHour";
    public static final String EndMinuteTag = "endMinute";
    public static final String VibrationEnabledTag = "vibrationEnabled";

    /**
     * One flag per weekday, looked up by SilentOnThisDay through the Calendar.SUNDAY to
     * Calendar.SATURDAY constants.
     */
    private boolean m_Sunday;
    private boolean m_Monday;
    private boolean m_Tuesday;
    private boolean m_Wednesday;
    private boolean m_Thursday;
    private boolean m_Friday;
    private boolean m_Saturday;
    /**
     * Clock times in 24-hour form, matched against Calendar.HOUR_OF_DAY and Calendar.MINUTE; no
     * constructor checks their range.
     */
    private int m_StartHour;
    private int m_StartMinute;
    private int m_EndHour;
    private int m_EndMinute;
    /**
     * When true, OccursDuringAndCannotVibrate always answers false.
     */
    private boolean m_VibrationEnabled;
    /**
     * Set only by the string constructor and written by toXML; OccursDuring does not read it.
     */
    private boolean m_Enabled;

    // Default constructor
    public SilentTime()
    {
        // Everything starts off, at midnight to midnight with vibration allowed; m_Enabled keeps
        // the Java default of false.
        m_Sunday = false;
        m_Monday = false;
        m_Tuesday = false;
        m_Wednesday = false;
        m_Thursday = false;
        m_Friday = false;
        m_Saturday = false;
        m_StartHour = 0;
        m_StartMinute = 0;
        m_EndHour = 0;
        m_EndMinute = 0;
        m_VibrationEnabled = true;
    }

    // Normal constructor
    public SilentTime(boolean sunday, boolean monday, boolean tuesday, boolean wednesday,
        boolean thursday, boolean friday, boolean saturday, int startHour, int startMinute, int endHour, int endMinute,
        boolean vibrationEnabled)
    {
        // Values are stored exactly as given, with no validation, and m_Enabled keeps its Java
        // default of false.
        m_Sunday = sunday;
        m_Monday = monday;
        m_Tuesday = tuesday;
        m_Wednesday = wednesday;
        m_Thursday = thursday;
        m_Friday = friday;
        m_Saturday = saturday;
        m_StartHour = startHour;
        m_StartMinute = startMinute;
        m_EndHour = endHour;
        m_EndMinute = endMinute;
        m_VibrationEnabled = vibrationEnabled;
    }

    // String-parsing constructor
    public SilentTime(String silentTimeString)
    {
        // Any tag missing from the input leaves its field at the Java default (false or 0), so an
        // absent vibrationEnabled reads as false here, which matches toXML writing that tag only
        // when it is true.
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput( new StringReader(silentTimeString));

            // Each pass handles one pull event; a value element yields START_TAG, TEXT, END_TAG,
            // and only START_TAG does work.
            for(int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next())
            {
                switch(eventType)
                {
                    case XmlResourceParser.START_DOCUMENT:
                        break;
                    case XmlResourceParser.END_DOCUMENT:
                        break;
                    case XmlResourceParser.START_TAG:
                        String name = xpp.getName();
                        // The wrapping silentTime element carries no value, so parsing simply
                        // moves on to its children.
                        if(name == null || name.equalsIgnoreCase(SilentTimeTag))
                        {
                            // This is the generic, initial tag
                        }
                        else
                        {
                            // The inner loop's first step always calls next(), because eventType
                            // is START_TAG on entry.
                            boolean skip = false;

                            // Advance to the tag's text, stopping early at an end tag or the end of the document
                            while(eventType != XmlResourceParser.TEXT)
                            {
                                switch(eventType)
                                {
                                    case XmlResourceParser.END_TAG:
                                    case XmlResourceParser.END_DOCUMENT:
                                        skip = true;
                                        break;
                                }

                                if(skip)
                                {
                                    break;
                                }

                                eventType = xpp.next();
                            }

                            // These breaks leave the switch only; the for loop then calls next()
                            // and carries on, so an empty element such as an empty sunday pair is
                            // ignored and the field keeps its default.
                            if(eventType == XmlResourceParser.END_TAG)
                            {
                                Log.d(MMCW.LogTag(), "Parsed an empty start/end tag pair (" + name + ")!");
                                break;
                            }
                            else if(eventType == XmlResourceParser.END_DOCUMENT)
                            {
                                Log.d(MMCW.LogTag(), "Reached end of XML in the middle of a tag (" + name + ")!");
                                break;
                            }

                            // Tag names not listed below are read and then dropped without error.
                            String text = xpp.getText();

                            if(name.equalsIgnoreCase(EnabledTag))
                            {
                                // Only the text true, in any case, sets a flag; any other text
                                // clears it.
                                m_Enabled = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(SundayTag))
                            {
                                m_Sunday = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(MondayTag))
                            {
                                m_Monday = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(TuesdayTag))
                            {
                                m_Tuesday = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(WednesdayTag))
                            {
                                m_Wednesday = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(ThursdayTag))
                            {
                                m_Thursday = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(FridayTag))
                            {
                                m_Friday = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(SaturdayTag))
                            {
                                m_Saturday = text.equalsIgnoreCase("true");
                            }
                            else if(name.equalsIgnoreCase(VibrationEnabledTag))
                            {
                                m_VibrationEnabled = text.equalsIgnoreCase("true");
                            }

                            // Non-numeric text makes Integer.parseInt throw NumberFormatException,
                            // which neither catch clause handles, so it propagates to the caller.
                            if(name.equalsIgnoreCase(StartHourTag))
                            {
                                m_StartHour = Integer.parseInt(text);
                            }
                            else if(name.equalsIgnoreCase(StartMinuteTag))
                            {
                                m_StartMinute = Integer.parseInt(text);
                            }
                            else if(name.equalsIgnoreCase(EndHourTag))
                            {
                                m_EndHour = Integer.parseInt(text);
                            }
                            else if(name.equalsIgnoreCase(EndMinuteTag))
                            {
                                m_EndMinute = Integer.parseInt(text);
                            }
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        break;
                    case XmlResourceParser.TEXT:
                        break;
                }
            }
        }
        catch(XmlPullParserException xppie)
        {
            // Parse and IO failures are logged and swallowed, leaving the object with whatever
            // fields were set before the failure.
            Log.e(MMCW.LogTag(), "XmlPullParserException when reading SilentTimes!");
            xppie.printStackTrace();
        }
        catch(IOException ioe)
        {
            Log.e(MMCW.LogTag(), "IOException when reading SilentTimes!");
            ioe.printStackTrace();
        }
    }

    /**
     * Null input throws NullPointerException from split; an empty string yields an empty list.
     */
    public static ArrayList<SilentTime> ParseSilentTimes(String unparsedSilentTimesString)
    {
        // NOTE:  The split can yield empty strings, so this code ignores empty strings
        String[] unparsedSilentTimes = unparsedSilentTimesString.split("(?=" + MakeStartTag(SilentTimeTag) + ")");
        ArrayList<SilentTime> silentTimes = new ArrayList<>();

        for(String unparsedSilentTime : unparsedSilentTimes)
        {
            if(unparsedSilentTime.length() > 0)
            {
                silentTimes.add(new SilentTime(unparsedSilentTime));
            }
        }

        return silentTimes;
    }

    public boolean OccursDuringAndCannotVibrate(Calendar calendar)
    {
        // True only when vibration is turned off and the Calendar falls inside the window; with
        // vibration allowed, the result is false whatever the time.
        if(!m_VibrationEnabled)
        {
            return OccursDuring(calendar);
        }
        else
        {
            return false;
        }
    }
    public boolean OccursDuring(Calendar calendar)
    {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Utils.TimeIsBefore chooses between a window within one day and one that crosses
        // midnight.
        if(Utils.TimeIsBefore(m_StartHour, m_StartMinute, m_EndHour, m_EndMinute))
        {
            // Example:  Start hour/minute is 10/00, and end hour/minute is 20:00.
            // Thus, we just need to check if the current time is on or before the end time, and
            // that it is on or after the start time, and that the day matches.
            return SilentOnThisDay(dayOfWeek) &&
                Utils.TimeIsBetween(hour, minute, m_StartHour, m_StartMinute, m_EndHour, m_EndMinute);
        }
        else
        {
            // Example:  Start hour/minute is 20:00, and end hour/minute is 10/00, so the silent time
            // wraps past midnight.
            // In this case, we can just check that the current time is on or after the start
            // time on a matching day OR that it is on or before the end time with the previous
            // day matching.
            return (SilentOnThisDay(dayOfWeek) &&
                Utils.TimeIsBetween(hour, minute, m_StartHour, m_StartMinute, 23, 59)) ||
                (SilentOnThisDay(dayOfWeek + 6) && Utils.TimeIsBetween(
                    hour, minute, 0, 0, m_EndHour, m_EndMinute));
        }
    }

    /**
     * Accepts Calendar day numbers 1 to 7 and the shifted values 7 to 13 used for the previous-day
     * check; a negative input stays negative after the modulo and falls through to the default
     * branch.
     */
    private boolean SilentOnThisDay(int dayOfWeek)
    {
        boolean silent;

        // Calendar.SUNDAY is a 1, dayOfWeek % 7 causes Saturday to be a 0.  Since m_Sunday is a day 1,
        // we need to fix Saturday to be 7, not 0
        dayOfWeek %= 7;
        if(dayOfWeek == 0)
        {
            // Only 7 and its multiples reach zero, so this maps Saturday, and Sunday plus 6, back
            // to Calendar.SATURDAY.
            dayOfWeek = 7;
        }

        switch(dayOfWeek)
        {
            case Calendar.SUNDAY:
                silent = m_Sunday;
                break;
            case Calendar.MONDAY:
                silent = m_Monday;
                break;
            case Calendar.TUESDAY:
                silent = m_Tuesday;
                break;
            case Calendar.WEDNESDAY:
                silent = m_Wednesday;
                break;
            case Calendar.THURSDAY:
                silent = m_Thursday;
                break;
            case Calendar.FRIDAY:
                silent = m_Friday;
                break;
            case Calendar.SATURDAY:
                silent = m_Saturday;
                break;
            // Logs and reports the day as not silent instead of throwing.
            default:
                Log.e(MMCW.LogTag(), "In SilentOnThisDay(): Invalid day of week (" + dayOfWeek + ")!");
                silent = false;
        }

        return silent;
    }

    public String toXML()
    {
        // Produces one unindented element, for example a silentTime wrapper around enabled,
        // monday, startHour 22, startMinute 0, endHour 7, endMinute 30 and vibrationEnabled
        // children; the values are only true or digits, so nothing needs escaping.
        String xml = "";

        xml += MakeStartTag(SilentTimeTag);
        {
            // Boolean tags are written only when true, and the parser's Java defaults supply false
            // for the ones left out.
            if(m_Enabled)
            {
                xml += MakeTagAndValue(EnabledTag, "true");
            }
            if(m_Sunday)
            {
                xml += MakeTagAndValue(SundayTag, "true");
            }
            if(m_Monday)
            {
                xml += MakeTagAndValue(MondayTag, "true");
            }
            if(m_Tuesday)
            {
                xml += MakeTagAndValue(TuesdayTag, "true");
            }
            if(m_Wednesday)
            {
                xml += MakeTagAndValue(WednesdayTag, "true");
            }
            if(m_Thursday)
            {
                xml += MakeTagAndValue(ThursdayTag, "true");
            }
            if(m_Friday)
            {
                xml += MakeTagAndValue(FridayTag, "true");
            }
            if(m_Saturday)
            {
                xml += MakeTagAndValue(SaturdayTag, "true");
            }

            // The four time values are always written, so a parsed copy never has to fall back to
            // 0 for them.
            xml += MakeTagAndValue(StartHourTag, String.valueOf(m_StartHour));
            xml += MakeTagAndValue(StartMinuteTag, String.valueOf(m_StartMinute));
            xml += MakeTagAndValue(EndHourTag, String.valueOf(m_EndHour));
            xml += MakeTagAndValue(EndMinuteTag, String.valueOf(m_EndMinute));

            if(m_VibrationEnabled)
            {
                xml += MakeTagAndValue(VibrationEnabledTag, "true");
            }
        }
        xml += MakeEndTag(SilentTimeTag);

        return xml;
    }

    public String HumanReadableString(Resources res)
    {
        // Uses a fixed 24-hour pattern, so 22:00-07:30 is shown the same way whatever the locale's
        // own clock format.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Starts from the current date and time and replaces only the hour and minute; the
        // leftover seconds and date do not appear in the HH:mm output.
        Calendar stCal = Calendar.getInstance();
        stCal.set(Calendar.HOUR_OF_DAY, m_StartHour);
        stCal.set(Calendar.MINUTE, m_StartMinute);
        Calendar etCal = Calendar.getInstance();
        etCal.set(Calendar.HOUR_OF_DAY, m_EndHour);
        etCal.set(Calendar.MINUTE, m_EndMinute);

        Date stTime = stCal.getTime();
        Date etTime = etCal.getTime();
        // When vibration is off, a tab and the no_vibration string follow the time range, and a
        // newline always ends the first line.
        String humanReadable = "" + df.format(stTime) + "-" + df.format(etTime) +
            (m_VibrationEnabled ? "" : "\t" + res.getString(R.string.no_vibration)) + "\n";

        // Day labels follow in Sunday to Saturday order, each followed by a space, so the result
        // ends with a trailing space whenever any day is set.
        if(m_Sunday)
        {
            humanReadable += res.getString(R.string.sunday_silent) + " ";
        }
        if(m_Monday)
        {
            humanReadable += res.getString(R.string.monday_silent) + " ";
        }
        if(m_Tuesday)
        {
            humanReadable += res.getString(R.string.tuesday_silent) + " ";
        }
        if(m_Wednesday)
        {
            humanReadable += res.getString(R.string.wednesday_silent) + " ";
        }
        if(m_Thursday)
        {
            humanReadable += res.getString(R.string.thursday_silent) + " ";
        }
        if(m_Friday)
        {
            humanReadable += res.getString(R.string.friday_silent) + " ";
        }
        if(m_Saturday)
        {
            humanReadable += res.getString(R.string.saturday_silent) + " ";
        }

        return humanReadable;
    }

    /**
     * Wraps a value in matching tags, such as startHour with 22 becoming a startHour element
     * containing 22.
     */
    private static String MakeTagAndValue(String tag, String value)
    {
        return MakeStartTag(tag) + value + MakeEndTag(tag);
    }

    private static String MakeStartTag(String tag)
    {
        return MakeTag(tag, false);
    }

    private static String MakeEndTag(String tag)
    {
        return MakeTag(tag, true);
    }

    /**
     * Builds a bare opening or closing tag with no attributes or whitespace, which is the exact
     * form ParseSilentTimes searches for when splitting.
     */
    private static String MakeTag(String tag, boolean isEndTag)
    {
        String returnTag = "";

        if(isEndTag)
        {
            returnTag = "</";
        }
        else
        {
            returnTag = "<";
        }

        returnTag += tag + ">";

        return returnTag;
    }

    /**
     * Read-only accessors for the persisted fields; none of them expose m_Enabled.
     */
    public boolean IsSunday()
    {
        return m_Sunday;
    }

    public boolean IsMonday()
    {
        return m_Monday;
    }

    public boolean IsTuesday()
    {
        return m_Tuesday;
    }

    public boolean IsWednesday()
    {
        return m_Wednesday;
    }

    public boolean IsThursday()
    {
        return m_Thursday;
    }

    public boolean IsFriday()
    {
        return m_Friday;
    }

    public boolean IsSaturday()
    {
        return m_Saturday;
    }

    public int StartHour()
    {
        return m_StartHour;
    }

    public int StartMinute()
    {
        return m_StartMinute;
    }

    public int EndHour()
    {
        return m_EndHour;
    }

    public int EndMinute()
    {
        return m_EndMinute;
    }

    public boolean IsVibration()
    {
        return m_VibrationEnabled;
    }
}
