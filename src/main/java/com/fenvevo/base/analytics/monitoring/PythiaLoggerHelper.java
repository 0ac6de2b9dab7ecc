/*
 * Sends log events and counter metrics through a Pythia client, dropping them when log sending is
 * disabled. init maps an environment string to a Pythia environment, falling back to DEVELOPMENT,
 * and builds the client in updateCurrentClient, which attaches a MerchantDefaultTagsProvider
 * holding app, device and merchant tags. Each logged event goes through sendLog and safeLog, which
 * call start and then the logger for the event's level. start dereferences mCurrentPythia, so init
 * or setEnvironment must run before any log is sent. logReaderEvent attaches a metric to certain
 * events before handing them to logEvent.
 */
package com.fenvevo.base.analytics.monitoring;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenvevo.android.logging.Log;
import com.fenvevo.base.analytics.model.AppConfiguration;
import com.fenvevo.pythia.kit.CounterMetric;
import com.fenvevo.pythia.kit.DeviceIdDao;
import com.fenvevo.pythia.kit.Logger;
import com.fenvevo.pythia.kit.Metric;
import com.fenvevo.pythia.kit.Pythia;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PythiaLoggerHelper implements PythiaMonitoringLogger {

    private Context mContext;

    /**
     * Public flag read by logEvent; when false, every event is dropped before it reaches Pythia.
     */
    public boolean mIsSendingLogsEnabled;

    private String mEnvironment;

    private String mMerchantCode;

    private String mApiKey;

    /**
     * Set by init and captured by each tags provider when it is built, so it must be set before a
     * client is created.
     */
    private UUID mDeviceUUID;

    /**
     * Once any start has run, updateCurrentClient also starts each replacement client.
     */
    private boolean mStarted = false;

    /**
     * Null until init or setEnvironment builds a client.
     */
    private Pythia mCurrentPythia;

    private DeviceIdDao mDeviceIdDao;

    private AppConfiguration mAppConfiguration;

    /**
     * Comes from the constructor and is replaced by setServerEnvironment; it is read each time
     * metrics or a new client are built.
     */
    private String mServerEnvironment;


    public PythiaLoggerHelper(Context context, String apiKey, DeviceIdDao deviceIdDao,
                              Boolean isSendingLogsEnabled, AppConfiguration appConfiguration,
                              String environment) {
        mContext = context;
        mApiKey = apiKey;
        mDeviceIdDao = deviceIdDao;
        mIsSendingLogsEnabled = isSendingLogsEnabled;
        mAppConfiguration = appConfiguration;
        mServerEnvironment = environment;
    }

    private Pythia getCurrentPythia() {
        return mCurrentPythia;
    }

    /**
     * Picks the Logger field for the level; WARN maps to the warning field.
     */
    private Logger getPythiaLogger(LogType logType, Pythia pythia) {
        switch (logType) {
            case DEBUG:
                return pythia.debug;
            case INFO:
                return pythia.info;
            case WARN:
                return pythia.warning;
            case ALERT:
                return pythia.alert;
            case ERROR:
                return pythia.error;
            case CRITICAL:
                return pythia.critical;
            case NOTICE:
                return pythia.notice;
            case EMERGENCY:
                return pythia.emergency;
            default:
                throw new IllegalStateException("Pythia LogType not recognized: " + logType);
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Staging" or any other string returns null; init
     * turns that null into DEVELOPMENT.
     */
    public static Pythia.Environment pythiaEnvironmentForString(String value) {
        Log.v("Getting Pythia environment for " + value);

        switch (value) {
            case "staging":
                return Pythia.Environment.STAGING;

            case "development":
                return Pythia.Environment.DEVELOPMENT;

            case "production":
                return Pythia.Environment.PRODUCTION;

            default:
                return null;
        }
    }

    /**
     * start runs before every log, so the client is started lazily and restarted on each call.
     */
    private void safeLog(PythiaLogger pythiaLogger) {
        Log.v("safeLog() called with: pythiaLogger = [" + pythiaLogger + "]");

        start();

        pythiaLogger.run(getCurrentPythia());
    }

    private void sendLog(final LogType logType,
                         final String logText,
                         final Map<String, String> tags,
                         final List<? extends Metric> metrics) {
        Log.v("sendLog() called with: logType = [" + logType + "], logText = [" + logText + "], tags = [" + tags + "], metrics = [" + metrics + "]");

        // The logger is chosen from the client passed to run, which is the current client at the
        // time of the call.
        safeLog(pythia -> {
            Log.v("run() called with: pythia = [" + pythia + "]");
            getPythiaLogger(logType, pythia).log(logText, tags, metrics);
        });
    }

    private void updateCurrentClient(Pythia.Environment env) {
        Log.v("updateCurrentClient() called with: environment = [" + env + "]");

        // Replaces the client; this method does not stop the previous instance.
        mCurrentPythia = new Pythia(mContext, env, mApiKey, mDeviceIdDao);
        mCurrentPythia.setDebugMode(mAppConfiguration.isInternalBuild());
        // The provider copies the formatted server environment, UUID and merchant code now. A
        // later setServerEnvironment reaches only clients built afterwards.
        mCurrentPythia.setDefaultTagsProvider(new MerchantDefaultTagsProvider(mContext,
                mAppConfiguration.getApplicationId(),
                mAppConfiguration.getApplicationVersionCode(),
                mAppConfiguration.getApplicationVersionName(),
                getFormattedServerEnvironment(), mDeviceUUID, mMerchantCode));

        if (mStarted) {
            start();
        }
    }

    @Override
    public Metric createBooleanMetric(String name, boolean success) {
        // The instance initializer fills fresh tags on each call; for example, success=false gives
        // "false".
        class BooleanMetricTags extends HashMap<String, String> {
            {
                put("success", success ? "true" : "false");
                put("platform_name", "android");
                put("server_environment", getFormattedServerEnvironment());
                put("app_version", mAppConfiguration.getApplicationVersionName());
            }
        }

        return new CounterMetric(name, new BooleanMetricTags());
    }

    @Override
    public Metric createMetricWithLabels(String eventName, Map<String, String> labels) {
        // Writes into the caller's map rather than a copy, so the map must be mutable and the
        // caller sees the three added keys.
        labels.put("platform_name", "android");
        labels.put("server_environment", getFormattedServerEnvironment());
        labels.put("app_version", mAppConfiguration.getApplicationVersionName());

        return new CounterMetric(eventName, labels);
    }

    @Override
    public String getFormattedServerEnvironment() {
        // Only the first character is upper-cased, so "staging" becomes "Staging"; an empty string
        // is returned unchanged.
        String formattedServerEnvironment = mServerEnvironment;

        if (formattedServerEnvironment.length() > 0) {
            formattedServerEnvironment = formattedServerEnvironment.substring(0, 1).toUpperCase() + formattedServerEnvironment.substring(1);
        }

        return formattedServerEnvironment;
    }


    @Override
    public void init(String pythiaEnv, UUID deviceUUID) {
        Log.v("init() called with: pythiaEnv = [" + pythiaEnv + "], deviceUUID = [" + deviceUUID + "]");

        mDeviceUUID = deviceUUID;

        mEnvironment = pythiaEnv;

        Pythia.Environment env = pythiaEnvironmentForString(pythiaEnv);

        // Any unrecognised environment string is sent to DEVELOPMENT rather than leaving the
        // client unbuilt.
        if (env == null) {
            env = Pythia.Environment.DEVELOPMENT;
        }

        updateCurrentClient(env);
    }

    @Override
    public boolean isSendingLogsEnabled() {
        return mIsSendingLogsEnabled;
    }

    @Override
    public void logEvent(PythiaLogEvent pythiaLogEvent) {
        Log.v("logEvent() called with: event = [" + pythiaLogEvent + "]");
        // Also applies to events rebuilt by logReaderEvent, since it delegates here.
        if (!mIsSendingLogsEnabled) {
            Log.d("Sending logs disabled. Returning");
            return;
        }

        sendLog(pythiaLogEvent.getLogType(), pythiaLogEvent.getMessage(), pythiaLogEvent.getTags(), pythiaLogEvent.getMetrics());
    }

    @Override
    public void logReaderEvent(PythiaLogEvent pythiaLogEvent) {
        Log.v("logReaderEvent() called with: event = [" + pythiaLogEvent.getMessage() + "]");

        // The checks run in order and the first match wins. parseBoolean gives true only for
        // "true" in any case, so "yes" or a missing tag counts as a failed login.
        if (PythiaExtensionsKt.isReportingLoginResult(pythiaLogEvent)) {
            boolean creatingMobileLoginSuccess = Boolean.parseBoolean(pythiaLogEvent.getTags().get("login_result"));
            Metric metric = createBooleanMetric("mobile_login", creatingMobileLoginSuccess);
            // The rebuilt event keeps its type, message and tags, but its metrics become this
            // single metric.
            pythiaLogEvent = new PythiaLogEvent(
                    pythiaLogEvent.getLogType(),
                    pythiaLogEvent.getMessage(),
                    pythiaLogEvent.getTags(),
                    metric);
        } else if (PythiaExtensionsKt.isReportingCubeCallResult(pythiaLogEvent)) {
            Metric metric = createMetricWithLabels("cube_call_result", pythiaLogEvent.getTags());
            pythiaLogEvent = new PythiaLogEvent(
                    pythiaLogEvent.getLogType(),
                    pythiaLogEvent.getMessage(),
                    pythiaLogEvent.getTags(),
                    metric);
        } else if (PythiaExtensionsKt.isReportingIdentityFlow(pythiaLogEvent)) {
            // For identity-flow events, the message text becomes the metric name.
            Metric metric = createMetricWithLabels(pythiaLogEvent.getMessage(), pythiaLogEvent.getTags());
            pythiaLogEvent = new PythiaLogEvent(
                    pythiaLogEvent.getLogType(),
                    pythiaLogEvent.getMessage(),
                    pythiaLogEvent.getTags(),
                    metric);
        }

        // Events matching none of the checks pass through unchanged.
        logEvent(pythiaLogEvent);
    }

    @Override
    public void setEnvironment(Pythia.Environment environment) {
        // Only rebuilds the client; mEnvironment and the server environment are left as they are.
        updateCurrentClient(environment);
    }

    @Override
    public void setMerchantCode(String merchantCode) {
        Log.v("setMerchantCode() called with: merchantCode = [" + merchantCode + "]");

        mMerchantCode = merchantCode;
        // Before a client exists, only the field is stored, and the next provider built in
        // updateCurrentClient picks it up. The cast relies on the provider having been set there.
        if (mCurrentPythia != null) {
            Pythia.DefaultTagsProvider provider = mCurrentPythia.getDefaultTagsProvider();
            ((MerchantDefaultTagsProvider) provider).setMerchantCode(merchantCode);
            mCurrentPythia.setDefaultTagsProvider(provider);
        }
    }

    @Override
    public void setServerEnvironment(String serverEnvironment) {
        // Does not touch the current tags provider, which keeps the value it was built with.
        mServerEnvironment = serverEnvironment;
    }

    @Override
    public void start() {
        Log.v("start() called " + this);
        // Set before the start attempt, so it stays true even if the native library fails to load.
        mStarted = true;

        // A false result is only logged as a warning, and later logs still call start again.
        if (!mCurrentPythia.start()) {
            Log.w("Failed to load native Pythia library");
        }
    }

    public interface PythiaLogger {
        void run(Pythia pythia);
    }

    public static class MerchantDefaultTagsProvider implements Pythia.DefaultTagsProvider {

        private String mApplicationId;

        private int mVersionCode;

        private String mVersionName;

        private Context mContext;

        private String mMerchantCode;

        private String mServerEnvironment;

        private UUID mDeviceUUID;

        /**
         * Filled once per provider from Build fields and copied into each returned map.
         */
        private Map<String, String> mStaticTags = new HashMap<String, String>() {
            {
                put("platform_name", "android");
                put("system_version", Build.VERSION.RELEASE);
                put("android_manufacturer", Build.MANUFACTURER);
                put("android_model", Build.MODEL);
                put("android_cpu_abi_1", Build.CPU_ABI);
                put("android_cpu_abi_2", Build.CPU_ABI2);
            }
        };

        public MerchantDefaultTagsProvider(Context context, String applicationId,
                                           int versionCode,
                                           String versionName, String serverEnvironment, UUID deviceUUID, String merchantCode) {
            mContext = context;
            mApplicationId = applicationId;
            mVersionCode = versionCode;
            mVersionName = versionName;
            mServerEnvironment = serverEnvironment;
            mDeviceUUID = deviceUUID;
            mMerchantCode = merchantCode;
        }

        @Override
        public Map<String, String> getDefaultTags() {
            Log.v("getDefaultTags() called");

            // Looks up the service on every call, so a null manager gives the "n/a" carrier below.
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            String carrierId = telephonyManager == null ? "n/a" : telephonyManager.getNetworkOperatorName();

            // Works on a copy so the shared static map is never changed by per-call tags.
            Map<String, String> tags = new HashMap<>(mStaticTags);

            // For example, id "app.id", code 42 and name "1.2.0" give "app.id/42/1.2.0".
            tags.put("app_version",
                    String.format("%s/%s/%s", mApplicationId, mVersionCode, mVersionName));
            tags.put("country_code", Locale.getDefault().getCountry());
            tags.put("server_environment", mServerEnvironment);
            // Keeps the first eight characters plus '#', so "123e4567-e89b-..." becomes
            // "123e4567#".
            tags.put("shorted_device_uuid", mDeviceUUID.toString().substring(0, 8) + "#");
            tags.put("network_operator_name", carrierId);
            // A merchant code that has not been set is reported as "n/a".
            tags.put("merchant_code", mMerchantCode != null ? mMerchantCode : "n/a");

            return tags;
        }

        public void setMerchantCode(String merchantCode) {
            mMerchantCode = merchantCode;
        }
    }
}
