// Stand-in for the Seiko (SII) thermal printer SDK's CallbackFunctionListener (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): printer status bit mask callback.
package com.brilavik.sdk.thermalprinter;

public interface CallbackFunctionListener {
    void onStatusChanged(int status);
}
