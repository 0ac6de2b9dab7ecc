package com.melreria.melreria.store.model.data;

import java.util.regex.Pattern;

/**
 * Checks that a time is in the stored form "HH:mm" (24 hours, two-digit hour).
 */
public class OpenHoursValidator {

    private static final Pattern TIME_PATTERN = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");

    public boolean validate(String time) {
        return time != null && TIME_PATTERN.matcher(time).matches();
    }
}
