/*
 * Normalises time strings to two-digit hours: a value the validator rejects is parsed with pattern
 * H:mm and reformatted as HH:mm, so "9:05" becomes "09:05".
 */
package com.melreria.melreria.store.model.data;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Call this wherever consolidating and/or validating time values coming from api and/or for the api.
 */
public class OpenHoursHelper {

    public String consolidateTime (String time, OpenHoursHelper helper, OpenHoursValidator validator) throws ParseException {
        // Null passes through unchanged, and a value the validator accepts is returned as given.
        if (time != null) {
            if (!validator.validate(time)) {
                // Reformatting runs through the passed helper, not this instance.
                time = helper.consolidateHour(time);
            }
        }
        return time;
    }

    private String consolidateHour(String time) throws ParseException {
        DateFormat f = new SimpleDateFormat("H:mm");
        Date input = f.parse(time);
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(input);
    }
}
