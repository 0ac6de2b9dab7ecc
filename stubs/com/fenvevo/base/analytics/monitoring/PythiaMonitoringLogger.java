// Stand-in for the card-reader SDK's com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger:
// the interface the in-tree PythiaLoggerHelper implements.
package com.fenvevo.base.analytics.monitoring;

import com.fenvevo.pythia.kit.Metric;
import com.fenvevo.pythia.kit.Pythia;

import java.util.Map;
import java.util.UUID;

public interface PythiaMonitoringLogger {

    Metric createBooleanMetric(String name, boolean success);

    Metric createMetricWithLabels(String eventName, Map<String, String> labels);

    String getFormattedServerEnvironment();

    void init(String pythiaEnv, UUID deviceUUID);

    boolean isSendingLogsEnabled();

    void logEvent(PythiaLogEvent pythiaLogEvent);

    void logReaderEvent(PythiaLogEvent pythiaLogEvent);

    void setEnvironment(Pythia.Environment environment);

    void setMerchantCode(String merchantCode);

    void setServerEnvironment(String serverEnvironment);

    void start();
}
