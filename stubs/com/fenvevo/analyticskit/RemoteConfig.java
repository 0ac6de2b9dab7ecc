// Stand-in for the card-reader SDK's com.fenvevo.analyticskit.RemoteConfig: feature switches that
// the real one fetches from its cloud. Here they are set locally; an unset switch is off.
package com.fenvevo.analyticskit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfig {

    private final Map<String, Boolean> switches = new ConcurrentHashMap<>();

    public boolean boolForIdentifier(String identifier) {
        Boolean value = switches.get(identifier);
        return value != null && value;
    }

    public void setBool(String identifier, boolean value) {
        switches.put(identifier, value);
    }
}
