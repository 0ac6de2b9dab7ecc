/*
 * Holds one check-in log entry, made of a row id, a cashier id, an IN or OUT type and a time, with
 * constants naming the checkin_log table and its columns.
 */
package com.melreria.melreria.db.entity;

public class CheckIn {

    public static final String TABLE_NAME = "checkin_log";
    public static final String COLUMN_ID = "ch_id";
    public static final String COLUMN_CHECKIN_TYPE = "ch_type";
    public static final String COLUMN_CASHIER_ID = "ch_cashier_id";
    public static final String COLUMN_TIME = "ch_time";

    /**
     * Stays 0 until it is set through setId.
     */
    private long id = 0;

    private String cashierId = null;

    /**
     * Null until a type is set, so readers must handle a missing type.
     */
    private CheckInType checkinType = null;

    private long time = 0;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public CheckInType getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(CheckInType checkinType) {
        this.checkinType = checkinType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
