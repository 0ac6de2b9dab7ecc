/*
 * Holds the settings of a date/time element of a smart label and computes the dates it can print.
 * These are the time stored in the calendar given at construction, the current time, or the
 * current time moved forward by a day-and-hour offset.
 */
package com.brilavik.sdk.thermalprinter.label;

import java.util.Calendar;
import java.util.Date;

/**
 * Smart Label Date Time Control
 */
public class SmartLabelDateTime {

    private SmartLabelEnum.SmartLabelDateTimeSetting mDateTimeSetting;

    private SmartLabelEnum.SmartLabelDateTimeFormat mDateTimeFormat;

    private SmartLabelEnum.SmartLabelDisplayDateFormat mDisplayDateFormat;

    // Offset added to the current time: [0] = days, [1] = hours
    private int[] mPrintAddDateTime;
    /**
     * Source of getSlFileDateTime(); a null calendar makes that call throw NullPointerException.
     */
    private Calendar mCalendar;
    private SmartLabelFont mFont;

    public SmartLabelDateTime(SmartLabelEnum.SmartLabelDateTimeSetting nDateTimeSetting,
                                 SmartLabelEnum.SmartLabelDateTimeFormat nDateTimeFormat,
                                 SmartLabelEnum.SmartLabelDisplayDateFormat nDisplayDateFormat, int[] AddDate
        , Calendar calendar, SmartLabelFont nFont)
    {
        mDateTimeSetting = nDateTimeSetting;
        mDateTimeFormat = nDateTimeFormat;
        mDisplayDateFormat = nDisplayDateFormat;
        mPrintAddDateTime = AddDate;
        mCalendar = calendar;
        mFont = nFont;
    }

    public SmartLabelEnum.SmartLabelDateTimeSetting getDateTimeSetting(){
        return mDateTimeSetting;
    }

    public SmartLabelEnum.SmartLabelDateTimeFormat getDateTimeFormat(){
        return mDateTimeFormat;
    }

    public SmartLabelEnum.SmartLabelDisplayDateFormat getDisplayDateFormat(){
        return mDisplayDateFormat;
    }

    public Date getSlFileDateTime( ){
        // Returns the time stored in the calendar, which is independent of the current clock.
        return mCalendar.getTime();
    }

    public Date getCurrentDateTime(){
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    public Date  getAddTimeDateTime(){
        Calendar calendar = Calendar.getInstance();
        // The offset is folded into hours. For example, {2, 5} adds 2*24+5 = 53 hours. Negative
        // entries move the time earlier, and the array needs at least two elements.
        calendar.add(Calendar.HOUR, mPrintAddDateTime[0] * 24 + mPrintAddDateTime[1] );
        return calendar.getTime();
    }

    public SmartLabelFont getFont( ) {
        return mFont;
    }

}
