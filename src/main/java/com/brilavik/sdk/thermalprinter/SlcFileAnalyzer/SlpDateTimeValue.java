/*
 * Reads a date and time as five Int16 values in the order year, month, day, hour, minute. Returns
 * null if any read throws.
 */
package com.brilavik.sdk.thermalprinter.SlcFileAnalyzer;

public class SlpDateTimeValue {

    /**
     * No range checks are made; each value is stored exactly as read.
     */
    public int Year;
    public int Month;
    public int Day;
    public int Hour;
    public int Minute;

    public static SlpDateTimeValue Deserialize(SlFileReader reader){
        try{
            SlpDateTimeValue dateTimeValue = new SlpDateTimeValue();
            dateTimeValue.Year = reader.readInt16();
            dateTimeValue.Month = reader.readInt16();
            dateTimeValue.Day = reader.readInt16();
            dateTimeValue.Hour = reader.readInt16();
            dateTimeValue.Minute = reader.readInt16();
            return dateTimeValue;
        }catch (Exception e){
            return null;
        }
    }
}
