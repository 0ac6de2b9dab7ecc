/*
 * Direction of a check-in log entry: either in or out.
 */
package com.melreria.melreria.db.entity;

public enum CheckInType {

    IN,
    OUT
}
