// Stand-in for the card-reader SDK's com.fenvevo.pythia.kit.DeviceIdDao: where the monitoring
// client keeps the device's id between runs.
package com.fenvevo.pythia.kit;

public interface DeviceIdDao {

    String getDeviceId();

    void setDeviceId(String deviceId);
}
