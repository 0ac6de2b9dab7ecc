// Stand-in for the card-reader SDK's monitoring log levels (com.fenvevo.base.analytics.monitoring),
// used by the in-tree PythiaLoggerHelper.
package com.fenvevo.base.analytics.monitoring;

public enum LogType {
    DEBUG, INFO, NOTICE, WARN, ERROR, CRITICAL, ALERT, EMERGENCY
}
