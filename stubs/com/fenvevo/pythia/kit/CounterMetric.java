// Stand-in for the card-reader SDK's com.fenvevo.pythia.kit.CounterMetric: a metric counted once
// each time it is logged.
package com.fenvevo.pythia.kit;

import java.util.Map;

public class CounterMetric extends Metric {

    public CounterMetric(String name, Map<String, String> labels) {
        super(name, labels);
    }

    @Override
    public String toString() {
        return "CounterMetric{" + getName() + ", " + getLabels() + '}';
    }
}
