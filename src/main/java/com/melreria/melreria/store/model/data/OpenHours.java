package com.melreria.melreria.store.model.data;

import java.util.Calendar;

/**
 * This class is responsible for assigning the opening hours to the stores. The stores have one or two opening times per day.
 */
public class OpenHours {

    public static final String TABLE_NAME = "open_hours";
    public static final String COLUMN_ID = "oh_id";
    public static final String COLUMN_DAY = "oh_day";
    public static final String COLUMN_OPEN1 = "oh_open1";
    public static final String COLUMN_CLOSE1 = "oh_close1";
    public static final String COLUMN_OPEN2 = "oh_open2";
    public static final String COLUMN_CLOSE2 = "oh_close2";

    /**
     * the id of this open-hours entry.
     */
    private long id = 0;

    /**
     * The day of the week.
     */
    private WeekDay day = null;

    /**
     * First shift start.
     */
    private String open1 = null;

    /**
     * First shift end.
     */
    private String close1 = null;

    /**
     * Second shift start.
     */
    private String open2 = null;

    /**
     * Second shift end.
     */
    private String close2 = null;

    /**
     * @return The id of this open-hours entry.
     */
    public long getId() {
        return id;
    }

    /**
     * Set the open hours entry id.
     *
     * @param id The id we want to set.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return The weekday.
     */
    public WeekDay getDay() {
        return day;
    }

    /**
     * Set the day.
     *
     * @param day The weekday we want to set.
     */
    public void setDay(WeekDay day) {
        this.day = day;
    }

    /**
     * @return The value of the first open hour.
     */
    public String getOpen1() {
        return open1;
    }

    /**
     * @param open1 The first open hours value.
     */
    public void setOpen1(String open1) {
        this.open1 = open1;
    }

    /**
     * @return The value of the first close hour.
     */
    public String getClose1() {
        return close1;
    }

    /**
     * @param close1 The first close hours value.
     */
    public void setClose1(String close1) {
        this.close1 = close1;
    }

    /**
     * @return The value of the second open hour.
     */
    public String getOpen2() {
        return open2;
    }

    /**
     * @param open2 The second open hours value.
     */
    public void setOpen2(String open2) {
        this.open2 = open2;
    }

    /**
     * @return The value of the second close hour.
     */
    public String getClose2() {
        return close2;
    }

    /**
     * @param close2 The second close hours value.
     */
    public void setClose2(String close2) {
        this.close2 = close2;
    }

    /**
     * Calculate the first closing hour on this entry's week day in Millis.
     *
     * @return The closing hour in Millis.
     */
    public long getFirstClosingHourInMillis() {
        return closingHour(getDay(), getClose1()).getTimeInMillis();
    }

    /**
     * Calculate today's closing hour of the current operating window in Millis.
     *
     * @return The closing hour in Millis, or null if there is no first closing hour.
     */
    public Long getCurrentOperatingWindowClosingHourInMillis() {
        // Both closing times are expected as "HH:mm".
        String close1 = getClose1();
        String close2 = getClose2();
        // With no first shift there is no window to report.
        if (close1 == null) {
            return null;
        }
        Calendar first = closingHour(close1);
        if (close2 == null) {
            return first.getTimeInMillis();
        }
        else if (first.after(Calendar.getInstance())) {
            return first.getTimeInMillis();
        }
        Calendar second = closingHour(close2);
        return second.getTimeInMillis();
    }

    /**
     * Uses today's date. Expects zero-padded "HH:mm": "18:30" gives hour "18" and minute "30",
     * while "9:30" yields "9:" and fails to parse.
     */
    private Calendar closingHour(String closingTime) {
        Calendar calendar = Calendar.getInstance();
        String hour = closingTime.substring(0, 2);
        String minute = closingTime.substring(3);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Calculate the closing hour. The same week day as today resolves to next week.
     *
     * @param day The week day
     * @return The closing hour.
     */
    private Calendar closingHour(WeekDay day, String close1) {
        // Moves to the next date that falls on the given weekday, from 1 to 7 days ahead; a null
        // day leaves days at 0, meaning today.
        Calendar calendar = Calendar.getInstance();
        int days = 0;
        // The offset is (day - today + 7) % 7, with 0 replaced by 7, e.g. Friday to Monday is 3
        // days and Friday to Friday is 7.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                if (day == WeekDay.MONDAY) {
                    days = 7;
                } else if (day == WeekDay.TUESDAY) {
                    days = 1;
                } else if (day == WeekDay.WEDNESDAY) {
                    days = 2;
                } else if (day == WeekDay.THURSDAY) {
                    days = 3;
                } else if (day == WeekDay.FRIDAY) {
                    days = 4;
                } else if (day == WeekDay.SATURDAY) {
                    days = 5;
                } else if (day == WeekDay.SUNDAY) {
                    days = 6;
                }
                break;
            case Calendar.TUESDAY:
                if (day == WeekDay.MONDAY) {
                    days = 6;
                } else if (day == WeekDay.TUESDAY) {
                    days = 7;
                } else if (day == WeekDay.WEDNESDAY) {
                    days = 1;
                } else if (day == WeekDay.THURSDAY) {
                    days = 2;
                } else if (day == WeekDay.FRIDAY) {
                    days = 3;
                } else if (day == WeekDay.SATURDAY) {
                    days = 4;
                } else if (day == WeekDay.SUNDAY) {
                    days = 5;
                }
                break;
            case Calendar.WEDNESDAY:
                if (day == WeekDay.MONDAY) {
                    days = 5;
                } else if (day == WeekDay.TUESDAY) {
                    days = 6;
                } else if (day == WeekDay.WEDNESDAY) {
                    days = 7;
                } else if (day == WeekDay.THURSDAY) {
                    days = 1;
                } else if (day == WeekDay.FRIDAY) {
                    days = 2;
                } else if (day == WeekDay.SATURDAY) {
                    days = 3;
                } else if (day == WeekDay.SUNDAY) {
                    days = 4;
                }
                break;
            case Calendar.THURSDAY:
                if (day == WeekDay.MONDAY) {
                    days = 4;
                } else if (day == WeekDay.TUESDAY) {
                    days = 5;
                } else if (day == WeekDay.WEDNESDAY) {
                    days = 6;
                } else if (day == WeekDay.THURSDAY) {
                    days = 7;
                } else if (day == WeekDay.FRIDAY) {
                    days = 1;
                } else if (day == WeekDay.SATURDAY) {
                    days = 2;
                } else if (day == WeekDay.SUNDAY) {
                    days = 3;
                }
                break;
            case Calendar.FRIDAY:
                if (day == WeekDay.MONDAY) {
                    days = 3;
                } else if (day == WeekDay.TUESDAY) {
                    days = 4;
                } else if (day == WeekDay.WEDNESDAY) {
                    days = 5;
                } else if (day == WeekDay.THURSDAY) {
                    days = 6;
                } else if (day == WeekDay.FRIDAY) {
                    days = 7;
                } else if (day == WeekDay.SATURDAY) {
                    days = 1;
                } else if (day == WeekDay.SUNDAY) {
                    days = 2;
                }
                break;
            case Calendar.SATURDAY:
                if (day == WeekDay.MONDAY) {
                    days = 2;
                } else if (day == WeekDay.TUESDAY) {
                    days = 3;
                } else if (day == WeekDay.WEDNESDAY) {
                    days = 4;
                } else if (day == WeekDay.THURSDAY) {
                    days = 5;
                } else if (day == WeekDay.FRIDAY) {
                    days = 6;
                } else if (day == WeekDay.SATURDAY) {
                    days = 7;
                } else if (day == WeekDay.SUNDAY) {
                    days = 1;
                }
                break;
            case Calendar.SUNDAY:
                if (day == WeekDay.MONDAY) {
                    days = 1;
                } else if (day == WeekDay.TUESDAY) {
                    days = 2;
                } else if (day == WeekDay.WEDNESDAY) {
                    days = 3;
                } else if (day == WeekDay.THURSDAY) {
                    days = 4;
                } else if (day == WeekDay.FRIDAY) {
                    days = 5;
                } else if (day == WeekDay.SATURDAY) {
                    days = 6;
                } else if (day == WeekDay.SUNDAY) {
                    days = 7;
                }
                break;
        }
        String hour = close1.substring(0, 2);
        String minute = close1.substring(3);
        // Days are added before the time is set, so adding 7 days from Monday 20:00 with "18:00"
        // gives next Monday at 18:00.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }
}
