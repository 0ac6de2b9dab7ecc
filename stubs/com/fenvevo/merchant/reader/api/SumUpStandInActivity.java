// Stand-in for the card-reader SDK's own screens (login, checkout, card reader settings): it has
// no UI and answers the request at once with the result SumUpAPI works out, then finishes. Being
// an activity of the SDK, it must be declared in the app manifest (no manifest merger here).
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SumUpStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String screen = request.getStringExtra(SumUpAPI.EXTRA_SCREEN);
        Bundle result;
        if (SumUpAPI.SCREEN_LOGIN.equals(screen)) {
            result = SumUpAPI.login((SumUpLogin) request.getSerializableExtra(SumUpAPI.EXTRA_LOGIN));
        } else if (SumUpAPI.SCREEN_CHECKOUT.equals(screen)) {
            result = SumUpAPI.checkout((SumUpPayment) request.getSerializableExtra(SumUpAPI.EXTRA_PAYMENT));
        } else {
            result = SumUpAPI.cardReaderPage();
        }
        boolean ok = result.getInt(SumUpAPI.RESULT_CODE) == 1;
        setResult(ok ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(result));
        finish();
    }
}
