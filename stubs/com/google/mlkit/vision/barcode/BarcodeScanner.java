// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (the real decoder is native
// code for Android ABIs). There is no camera picture to decode here, so each processed frame yields
// the next barcode handed to BarcodeScanning.offer, or none.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public class BarcodeScanner {

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        String value = BarcodeScanning.pending.poll();
        List<Barcode> barcodes = value == null
                ? Collections.<Barcode>emptyList()
                : Collections.singletonList(new Barcode(value));
        return Tasks.forResult(barcodes);
    }

    public void close() {
    }
}
