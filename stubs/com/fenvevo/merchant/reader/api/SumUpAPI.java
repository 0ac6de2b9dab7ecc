// Stand-in for the card-reader SDK's entry point com.fenvevo.merchant.reader.api.SumUpAPI. The real
// SDK drives a card reader and the provider's cloud; this one is a plain stand-in terminal that
// lets the app's flow run. Its screens are SumUpStandInActivity, which answers at once through
// onActivityResult with the SDK's extras ("smp-result-code", "smp-message", "tx-info"):
// - login: succeeds (1) with any access token, fails with 5 (no token) or 10 (no affiliate key);
// - checkout: 8 when not logged in, 4 for a missing or non-positive total, 9 for a foreign
//   transaction id already paid, otherwise by the total's cents: ,13 is declined (2,
//   "Transaction failed."), ,14 fails for no connectivity (6), anything else is paid (1,
//   "Transaction successful.") with a contactless test card ending in 1111;
// - card reader page: 1 when logged in, else 8.
// The login (merchant code) and the foreign ids paid are kept in the SDK's shared preferences; the
// payments taken are the vendor account's transactions (taken(), read by CardReaderAccount).
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fenvevo.merchant.reader.models.TransactionInfo;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SumUpAPI {

    static final String EXTRA_SCREEN = "com.fenvevo.standin.screen";
    static final String EXTRA_LOGIN = "com.fenvevo.standin.login";
    static final String EXTRA_PAYMENT = "com.fenvevo.standin.payment";
    static final String SCREEN_LOGIN = "login";
    static final String SCREEN_CHECKOUT = "checkout";
    static final String SCREEN_CARD_READER = "card_reader";

    static final String RESULT_CODE = "smp-result-code";
    static final String MESSAGE = "smp-message";
    static final String TX_INFO = "tx-info";
    private static final Map<String, TransactionInfo> TAKEN = new ConcurrentHashMap<>();

    private static final String PREFS = "com.fenvevo.merchant.reader";
    private static final String PREF_MERCHANT_CODE = "merchant_code";
    private static final String PREF_PAID_FOREIGN_IDS = "paid_foreign_ids";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SumUpAPI() {
    }

    public static boolean isLoggedIn() {
        return prefs().getString(PREF_MERCHANT_CODE, null) != null;
    }

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        activity.startActivityForResult(screen(activity, SCREEN_LOGIN).putExtra(EXTRA_LOGIN, login), requestCode);
    }

    public static void openCardReaderPage(Activity activity, int requestCode) {
        activity.startActivityForResult(screen(activity, SCREEN_CARD_READER), requestCode);
    }

    /** Wakes the reader ahead of a checkout; the stand-in reader is always awake. */
    public static void prepareForCheckout() {
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        activity.startActivityForResult(screen(activity, SCREEN_CHECKOUT).putExtra(EXTRA_PAYMENT, payment), requestCode);
    }

    /** The payment taken with the foreign transaction id, or null. */
    public static TransactionInfo taken(String foreignTransactionId) {
        return foreignTransactionId == null ? null : TAKEN.get(foreignTransactionId);
    }

    public static void logout() {
        prefs().edit().remove(PREF_MERCHANT_CODE).apply();
    }

    private static Intent screen(Context context, String screen) {
        return new Intent(context, SumUpStandInActivity.class).putExtra(EXTRA_SCREEN, screen);
    }

    private static SharedPreferences prefs() {
        return SumUpState.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static Bundle login(SumUpLogin login) {
        if (login == null || login.getAffiliateKey() == null || login.getAffiliateKey().trim().isEmpty()) {
            return result(10, "Invalid affiliate key.", null);
        }
        if (login.getAccessToken() == null || login.getAccessToken().trim().isEmpty()) {
            return result(5, "Invalid token.", null);
        }
        prefs().edit().putString(PREF_MERCHANT_CODE, merchantCodeOf(login.getAccessToken())).apply();
        return result(1, "Login successful.", null);
    }

    static Bundle cardReaderPage() {
        return isLoggedIn() ? result(1, "Card reader settings closed.", null) : result(8, "Not logged in.", null);
    }

    static Bundle checkout(SumUpPayment payment) {
        String merchantCode = prefs().getString(PREF_MERCHANT_CODE, null);
        if (merchantCode == null) {
            return result(8, "Not logged in.", null);
        }
        if (payment == null || payment.getTotal() == null || payment.getTotal().signum() <= 0) {
            return result(4, "Invalid parameter.", null);
        }
        Set<String> paid = new HashSet<>(prefs().getStringSet(PREF_PAID_FOREIGN_IDS, new HashSet<>()));
        String foreignId = payment.getForeignTransactionId();
        if (foreignId != null && paid.contains(foreignId)) {
            return result(9, "Duplicate foreign transaction id.", null);
        }
        int cents = payment.getTotal().movePointRight(2).abs().remainder(BigDecimal.valueOf(100)).intValue();
        if (cents == 13) {
            return result(2, "Transaction failed.", null);
        }
        if (cents == 14) {
            return result(6, "No connectivity.", null);
        }
        if (foreignId != null) {
            paid.add(foreignId);
            prefs().edit().putStringSet(PREF_PAID_FOREIGN_IDS, paid).apply();
        }
        TransactionInfo info = new TransactionInfo(
                "T" + randomCode(10),
                merchantCode,
                foreignId,
                payment.getTotal(),
                payment.getCurrency() != null ? payment.getCurrency().name() : null,
                "SUCCESSFUL",
                "CONTACTLESS",
                new TransactionInfo.Card("1111", "VISA"));
        if (foreignId != null) {
            TAKEN.put(foreignId, info);
        }
        return result(1, "Transaction successful.", info);
    }

    private static Bundle result(int code, String message, TransactionInfo info) {
        Bundle extras = new Bundle();
        extras.putInt(RESULT_CODE, code);
        extras.putString(MESSAGE, message);
        if (info != null) {
            extras.putSerializable(TX_INFO, info);
        }
        return extras;
    }

    private static String merchantCodeOf(String accessToken) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accessToken.getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder("M");
            for (int i = 0; i < 4; i++) {
                code.append(String.format(Locale.ROOT, "%02X", digest[i]));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return code.toString();
    }
}
