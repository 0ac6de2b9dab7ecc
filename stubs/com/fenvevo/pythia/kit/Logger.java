// Stand-in for the card-reader SDK's com.fenvevo.pythia.kit.Logger: one log level of the
// monitoring client. The real one sends to the SDK's monitoring cloud; this one writes to
// Android's log only, with the client's default tags merged in.
package com.fenvevo.pythia.kit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Logger {

    private final Pythia pythia;
    private final String level;
    private final int priority;

    Logger(Pythia pythia, String level, int priority) {
        this.pythia = pythia;
        this.level = level;
        this.priority = priority;
    }

    public void log(String message, Map<String, String> tags, List<? extends Metric> metrics) {
        // Nothing is logged before start(), and debug entries only in debug mode.
        if (!pythia.isStarted() || (priority == android.util.Log.DEBUG && !pythia.isDebugMode())) {
            return;
        }
        Map<String, String> allTags = new HashMap<>();
        Pythia.DefaultTagsProvider provider = pythia.getDefaultTagsProvider();
        if (provider != null) {
            allTags.putAll(provider.getDefaultTags());
        }
        if (tags != null) {
            allTags.putAll(tags);
        }
        android.util.Log.println(priority, "Pythia",
                "[" + pythia.getEnvironment() + "/" + level + "] " + message + " tags=" + allTags + " metrics=" + metrics);
    }
}
