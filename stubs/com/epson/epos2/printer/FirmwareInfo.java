// Stand-in for the Epson ePOS2 SDK's printer.FirmwareInfo (vendor SDK, not available).
package com.epson.epos2.printer;

public class FirmwareInfo {
    private final String model;
    private final String version;
    private final String requestModel;

    FirmwareInfo(String model, String version, String requestModel) {
        this.model = model;
        this.version = version;
        this.requestModel = requestModel;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getRequestModel() {
        return requestModel;
    }

    @Override
    public String toString() {
        return model + " " + version;
    }
}
