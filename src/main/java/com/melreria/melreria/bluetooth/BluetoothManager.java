/*
 * Tracks the Bluetooth adapter state in one static field and reloads the app's printer settings
 * when Bluetooth turns on. The constructor seeds that field from the default adapter. After
 * listenForChanges registers the receiver, each adapter state broadcast is compared with the
 * stored state, triggers a reload on a change to on, and then replaces and logs the stored state.
 * isBluetoothAvailable reads the same field, so it reflects the last construction or broadcast in
 * the whole process.
 */
package com.melreria.melreria.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLoggerContextFree;

import javax.inject.Inject;

public class BluetoothManager {

    /**
     * Static, so it is shared by every instance. It stays STATE_OFF when the device has no default
     * adapter, and isBluetoothAvailable then returns false.
     */
    private static int previousState = BluetoothAdapter.STATE_OFF; // default

    private final Context context;
    private final LogglyLoggerContextFree logger;

    @Inject
    public BluetoothManager(Context context, LogglyLoggerContextFree logglyLogger) {
        this.context = context;
        this.logger = logglyLogger;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            // Seeding from the live state means a later STATE_ON broadcast while Bluetooth was
            // already on does not reload printer settings.
            previousState = defaultAdapter.getState();
        }
    }

    public static Boolean isBluetoothAvailable() {
        return previousState == BluetoothAdapter.STATE_ON;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields ERROR. That is logged as "UNKNOWN" and stored,
            // so the next STATE_ON counts as a change to on.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            // if BT was not on before and it is on now --> reload printer settings
            if (state == BluetoothAdapter.STATE_ON && previousState != BluetoothAdapter.STATE_ON) {
                logger.write(LogTag.BluetoothConnectivity, "Bluetooth change, reloading printer settings", null);
                ((ApplicationState) context.getApplicationContext()).reloadPrinterSettings();
            }

            // Stored only after the comparison above; updating it first would make the
            // change-to-on check always false.
            previousState = state;

            logBluetoothState(state);
        }

        private void logBluetoothState(int state) {
            String stateText;
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    stateText = "STATE_OFF";
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    stateText = "STATE_TURNING_ON";
                    break;
                case BluetoothAdapter.STATE_ON:
                    stateText = "STATE_ON";
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    stateText = "STATE_TURNING_OFF";
                    break;
                default:
                    stateText = "UNKNOWN";
                    break;
            }
            logger.write(LogTag.BluetoothConnectivity, stateText, state);
        }
    };

    public void listenForChanges() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver gets no broadcasts until this is called.
        context.registerReceiver(receiver, filter);
    }

}
