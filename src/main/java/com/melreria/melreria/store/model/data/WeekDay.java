package com.melreria.melreria.store.model.data;

import com.melreria.melreria.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The WeekDay Enum holds all days of the week used for the transmission of opening times.
 */
public enum WeekDay {

    /**
     * The monday that corresponds to the international standard.
     */
    MONDAY(1, R.string.WeekDayMonday),

    /**
     * The tuesday that corresponds to the international standard.
     */
    TUESDAY(2, R.string.WeekDayTuesday),

    /**
     * The wednesday that corresponds to the international standard.
     */
    WEDNESDAY(3, R.string.WeekDayWednesday),

    /**
     * The thursday that corresponds to the international standard.
     */
    THURSDAY(4, R.string.WeekDayThursday),

    /**
     * The friday that corresponds to the international standard.
     */
    FRIDAY(5, R.string.WeekDayFriday),

    /**
     * The saturday that corresponds to the international standard.
     */
    SATURDAY(6, R.string.WeekDaySaturday),

    /**
     * The sunday that corresponds to the international standard.
     */
    SUNDAY(7, R.string.WeekDaySunday);

    /**
     * Monday is 1 through Sunday 7, unlike Calendar, where Sunday is 1.
     */
    private int value;
    private int nameResourceId;
    private static Map<Integer, WeekDay> map = new HashMap<>();

    static {
        // Built once when the enum class loads; values are unique, so no entry is overwritten.
        for (WeekDay day : values()) {
            map.put(day.value, day);
        }
    }

    /**
     * Overloads the generated valueOf(String); it returns null for numbers outside 1 to 7.
     */
    public static WeekDay valueOf(int day) {
        return map.get(day);
    }

    WeekDay(int value, int nameResourceId) {
        this.value = value;
        this.nameResourceId = nameResourceId;
    }

    public int getIntValue() { return value; }
    public int getNameResourceId() {return nameResourceId; }
}
