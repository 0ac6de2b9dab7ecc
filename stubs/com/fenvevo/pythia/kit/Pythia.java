// Stand-in for the card-reader SDK's monitoring client com.fenvevo.pythia.kit.Pythia. The real one
// loads a native library and uploads to the SDK's monitoring cloud; this one needs no native code
// and writes what it is given to Android's log.
package com.fenvevo.pythia.kit;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Pythia {

    public enum Environment {
        DEVELOPMENT, STAGING, PRODUCTION
    }

    public interface DefaultTagsProvider {
        Map<String, String> getDefaultTags();
    }

    public final Logger debug = new Logger(this, "debug", Log.DEBUG);
    public final Logger info = new Logger(this, "info", Log.INFO);
    public final Logger notice = new Logger(this, "notice", Log.INFO);
    public final Logger warning = new Logger(this, "warning", Log.WARN);
    public final Logger error = new Logger(this, "error", Log.ERROR);
    public final Logger critical = new Logger(this, "critical", Log.ERROR);
    public final Logger alert = new Logger(this, "alert", Log.ERROR);
    public final Logger emergency = new Logger(this, "emergency", Log.ASSERT);

    private final Context context;
    private final Environment environment;
    private final String apiKey;
    private final DeviceIdDao deviceIdDao;
    private boolean debugMode;
    private boolean started;
    private DefaultTagsProvider defaultTagsProvider;

    public Pythia(Context context, Environment environment, String apiKey, DeviceIdDao deviceIdDao) {
        this.context = context;
        this.environment = environment;
        this.apiKey = apiKey;
        this.deviceIdDao = deviceIdDao;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public DefaultTagsProvider getDefaultTagsProvider() {
        return defaultTagsProvider;
    }

    public void setDefaultTagsProvider(DefaultTagsProvider defaultTagsProvider) {
        this.defaultTagsProvider = defaultTagsProvider;
    }

    /** Returns whether the client runs; this one has nothing to load, so it always does. */
    public boolean start() {
        started = true;
        return true;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    boolean isStarted() {
        return started;
    }
}
