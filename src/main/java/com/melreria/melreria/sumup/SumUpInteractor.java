/*
 * Wraps the static SumUpAPI calls that the payment screen uses. Checkout and the card-reader page
 * first check the login state and otherwise open the login activity, which carries the access
 * token read from SumUpConfigRepository. Login results return to the caller's onActivityResult
 * under SUMUP_REQUEST_CODE.
 */
package com.melreria.melreria.sumup;

import android.app.Activity;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.fenvevo.merchant.reader.api.SumUpPayment;

public class SumUpInteractor {

    public static final int SUMUP_REQUEST_CODE = 1;
    public static final int SUMUP_SETTINGS_CODE = 2;

    private final SumUpConfigRepository configRepository;

    public SumUpInteractor(SumUpConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    public void goToSettings(Activity activity) {
        if (SumUpAPI.isLoggedIn()) {
            SumUpAPI.openCardReaderPage(activity, SUMUP_SETTINGS_CODE);
        } else {
            login(activity);
        }
    }

    public void login(Activity activity) {
        SumUpLogin sumuplogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").accessToken(configRepository.token()).build();
            SumUpAPI.openLoginActivity(activity, sumuplogin, SUMUP_REQUEST_CODE);
    }

    /**
     * prepareForCheckout runs right before checkout. When the user is not logged in, only login
     * starts and this payment is not sent, so the caller must start checkout again after a login
     * result.
     */
    public void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        if (SumUpAPI.isLoggedIn()) {
            SumUpAPI.prepareForCheckout();
            SumUpAPI.checkout(activity, payment, requestCode);
        } else {
            login(activity);
        }
    }

    public void logout() {
        SumUpAPI.logout();
    }
}
