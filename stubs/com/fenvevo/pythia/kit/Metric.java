// Stand-in for the card-reader SDK's monitoring metric type com.fenvevo.pythia.kit.Metric.
package com.fenvevo.pythia.kit;

import java.util.HashMap;
import java.util.Map;

public abstract class Metric {

    private final String name;
    private final Map<String, String> labels;

    protected Metric(String name, Map<String, String> labels) {
        this.name = name;
        this.labels = labels != null ? labels : new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getLabels() {
        return labels;
    }
}
