// Stand-in for the Epson ePOS2 SDK's printer.PrinterStatusInfo (vendor SDK, not available).
// Values as impl/util/EpsonExtension.kt reads them: connection/online 1 = yes, coverOpen 1 = open,
// paper 0 ok / 1 nearly empty / 2 empty, errorStatus 0 = no error, batteryLevel 0 = empty.
package com.epson.epos2.printer;

/**
 * Carries nine fields, fewer than the ePOS2 class, which also reports drawer, buzzer and adapter
 * state.
 */
public class PrinterStatusInfo {
    private final int connection;
    private final int online;
    private final int coverOpen;
    private final int paper;
    private final int paperFeed;
    private final int panelSwitch;
    private final int errorStatus;
    private final int autoRecoverError;
    private final int batteryLevel;

    PrinterStatusInfo(int connection, int online, int coverOpen, int paper, int paperFeed,
                      int panelSwitch, int errorStatus, int autoRecoverError, int batteryLevel) {
        this.connection = connection;
        this.online = online;
        this.coverOpen = coverOpen;
        this.paper = paper;
        this.paperFeed = paperFeed;
        this.panelSwitch = panelSwitch;
        this.errorStatus = errorStatus;
        this.autoRecoverError = autoRecoverError;
        this.batteryLevel = batteryLevel;
    }

    public int getConnection() { return connection; }
    public int getOnline() { return online; }
    public int getCoverOpen() { return coverOpen; }
    public int getPaper() { return paper; }
    public int getPaperFeed() { return paperFeed; }
    public int getPanelSwitch() { return panelSwitch; }
    public int getErrorStatus() { return errorStatus; }
    public int getAutoRecoverError() { return autoRecoverError; }
    public int getBatteryLevel() { return batteryLevel; }
}
