// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning: gives out the scanner.
// offer(String) is the stand-in's hook: a run or a test hands it the barcode "in front of the
// camera", and the next processed frame decodes to it.
package com.google.mlkit.vision.barcode;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class BarcodeScanning {

    static final ConcurrentLinkedQueue<String> pending = new ConcurrentLinkedQueue<>();

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }

    public static void offer(String rawValue) {
        pending.add(rawValue);
    }
}
