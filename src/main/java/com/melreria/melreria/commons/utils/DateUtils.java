/*
 * Process-wide date helper. init creates the single instance with the Logger that receives parse
 * failures, and getInstance returns it or throws if init has not run. Its methods convert between
 * epoch milliseconds, Calendar values, ISO-8601 strings parsed with Joda-Time, the current weekday
 * and yyyy-MM-dd birth dates.
 */
package com.melreria.melreria.commons.utils;

import android.util.Log;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.store.model.data.WeekDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateUtils {

    private static final String TAG = DateUtils.class.getName();

    /**
     * Set by the first init and never replaced; a later init with another Logger keeps the first
     * instance.
     */
    private static DateUtils instance;

    private final Logger logger;

    /**
     * Milliseconds in 24 hours: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public final static Long ONE_DAY = 24 * 60 * 60 * 1000L;
    /**
     * Uses the default locale and time zone, so a parsed birth date lands at local midnight of
     * that day.
     */
    private final SimpleDateFormat birthdateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private DateUtils(Logger logger) {
        this.logger = logger;
    }

    public static DateUtils init(Logger logger) {
        if (instance == null) {
            instance = new DateUtils(logger);
        }
        return instance;
    }

    public static DateUtils getInstance() {
        if (instance == null) {
            throw new RuntimeException(
                    "Default DateUtils is not initialized in this process null"
                            + ". Make sure to call DateUtils.init(Logger) first.");
        }
        return instance;
    }

    public WeekDay getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Maps Calendar's day constants onto WeekDay using the device's default time zone. The
        // default label sits before SUNDAY, so any unmatched value also yields SUNDAY.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return WeekDay.MONDAY;
            case Calendar.TUESDAY:
                return WeekDay.TUESDAY;
            case Calendar.WEDNESDAY:
                return WeekDay.WEDNESDAY;
            case Calendar.THURSDAY:
                return WeekDay.THURSDAY;
            case Calendar.FRIDAY:
                return WeekDay.FRIDAY;
            case Calendar.SATURDAY:
                return WeekDay.SATURDAY;
            default:
            case Calendar.SUNDAY:
                return WeekDay.SUNDAY;
        }
    }

    /**
     * A parse failure gives millis of -1, so the calendar lands one millisecond before the epoch.
     */
    public Calendar getCalendarFromJsonApiIsoDate(final String dateStr) {
        final long millis = parseJsonApiIsoDateToMillis(dateStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }


    /**
     * ISODateTimeFormat.dateTimeParser accepts either date-only or full date-time text. Any
     * exception during parsing is reported to the logger and turns into -1 instead of being
     * thrown.
     */
    public long parseJsonApiIsoDateToMillis(final String dateStr) {
        try {
            final DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTimeParser();
            final DateTime dateTime = dateTimeFormatter.parseDateTime(dateStr);
            return dateTime.getMillis();
        } catch (final Exception e) {
            logger.report(e);
            return -1;
        }
    }

    public String formatMillisToJsonApiIsoDate( Long millis){
        DateTime dateTime = new DateTime(millis,DateTimeZone.getDefault());
        DateTimeFormatter dtf = ISODateTimeFormat.dateTime();
        // Round-trips the DateTime's ISO text through the full ISO formatter. The result is the
        // same instant printed with milliseconds and the default zone's offset; for example, 0
        // millis with a +01:00 default zone gives 1970-01-01T01:00:00.000+01:00.
        DateTime dt = dtf.parseDateTime(dateTime.toString());
        return dt.toString();
    }

    /**
     * The pattern uses the default locale and time zone, so the same millis can print differently
     * on devices with other settings.
     */
    public String formatMillis(final String format, long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        calendar.setTimeInMillis(timeInMillis);
        return dateFormat.format(calendar.getTime());
    }


    public Calendar getMinimumBirthday() {
        Calendar minBirthdayCalendar = Calendar.getInstance();
        // Hour, minute and second keep the current time of day, because set(y, m, d) leaves them
        // alone.
        minBirthdayCalendar.set(1880, Calendar.JANUARY, 1);
        return minBirthdayCalendar;
    }

    /**
     * Returns null for null input or for text that does not parse; parse failures are logged and
     * reported, never thrown. The format is lenient, so 1990-13-01 rolls over to 1991-01-01.
     */
    public Calendar parseBirthDate(String birthDateString) {
        Date birthDate = null;

        if (birthDateString != null) {
            try {
                birthDate = birthdateFormat.parse(birthDateString);
            } catch (ParseException e) {
                Log.e(TAG, "Failed to parse birthdate: " + birthDateString, e);
                logger.report(e);
            }
        }

        Calendar birthDateCalendar = null;

        if (birthDate != null) {
            birthDateCalendar = Calendar.getInstance();
            birthDateCalendar.setTimeInMillis(birthDate.getTime());
        }

        return birthDateCalendar;
    }
}
