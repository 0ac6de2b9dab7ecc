// Stand-in for the card-reader SDK's com.fenvevo.base.analytics.monitoring.PythiaLogEvent: one
// monitoring event (level, message, tags and metrics), as the in-tree PythiaLoggerHelper builds it.
package com.fenvevo.base.analytics.monitoring;

import com.fenvevo.pythia.kit.Metric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PythiaLogEvent {

    private final LogType logType;
    private final String message;
    private final Map<String, String> tags;
    private final List<Metric> metrics = new ArrayList<>();

    public PythiaLogEvent(LogType logType, String message, Map<String, String> tags, Metric... metrics) {
        this.logType = logType;
        this.message = message;
        this.tags = tags != null ? tags : new HashMap<>();
        for (Metric metric : metrics) {
            if (metric != null) {
                this.metrics.add(metric);
            }
        }
    }

    public LogType getLogType() {
        return logType;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public List<? extends Metric> getMetrics() {
        return metrics;
    }

    @Override
    public String toString() {
        return "PythiaLogEvent{" + logType + ", '" + message + "', tags=" + tags + ", metrics=" + metrics + '}';
    }
}
