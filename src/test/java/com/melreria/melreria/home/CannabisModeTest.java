package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.presentation.search.CustomerListActivity;
import com.melreria.melreria.required_customer.RequiredCustomerCartActivity;
import com.melreria.melreria.settings.SettingsActivity;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.transaction.checkout.verification.AgeVerificationInfo;
import com.melreria.melreria.transaction.checkout.verification.AgeVerificationRequirement;
import com.melreria.melreria.transaction.checkout.verification.TransactionAgeVerificationViewModel;
import com.melreria.melreria.transaction.checkout.verification.TransactionVerificationActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;

/**
 * The tenant's token grants the cannabis right, the settings switch turns
 * cannabis mode on; the home screen then asks for the customer's loyalty card, the card scanned
 * picks the customer (their CREDIT tab shows the club balance), the cannabis product goes into the
 * cart and any other product is refused. At checkout the age step decides from the customer's
 * birth date, the limit step refuses a quantity over the daily limit and passes one under it; the
 * sale is paid with the club credit and saved with the customer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CannabisModeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // The right comes only from the token's roles; a cannabis product is THC-typed and sold without VAT.
        AppHarness.startServers(seed -> {
            AppHarness.grantTenantRoles(seed, "Features", "CannabisAllowed_Read", "CannabisAllowed_Write");
            seed.getAsJsonArray("categories").add(JsonParser.parseString(
                    "{\"id\": \"cat-cannabis\", \"name\": {\"de_DE\": \"Cannabis\"}, \"hierarchy\": {\"position\": 3, \"path\": [{\"id\": \"cat-cannabis\"}]}, \"deleted\": false}"));
            cannabisProduct(seed, "thc", "Blüten 1 g", "4001234000055", "0.00");
            // sold from 18 only; a daily limit of 1.5 g lets one gram pass and refuses two
            JsonObject thcVariant = seed.getAsJsonArray("products").get(seed.getAsJsonArray("products").size() - 1)
                    .getAsJsonObject().getAsJsonArray("variants").get(0).getAsJsonObject();
            thcVariant.addProperty("minimumAge", 18);
            thcVariant.addProperty("verifyAge", true);
            seed.getAsJsonArray("illicitLimits").get(0).getAsJsonObject().addProperty("currentDateQuantityLimit", 1.5);
            // wrongly priced with VAT: refused even in cannabis mode
            cannabisProduct(seed, "thc-vat", "Blüten mit MwSt", "4001234000062", "19.00");
        });
    }

    /** A THC-typed product (a copy of the seed's roll) in the category Cannabis, with its store price. */
    private static void cannabisProduct(JsonObject seed, String id, String title, String gtin, String taxRate) {
        JsonObject product = seed.getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
        product.addProperty("id", "prod-" + id);
        product.add("title", JsonParser.parseString("{\"de_DE\": \"" + title + "\"}"));
        product.add("keywords", null);
        product.add("category", JsonParser.parseString("{\"id\": \"cat-cannabis\"}"));
        product.addProperty("illicitType", "THC");
        JsonObject variant = product.getAsJsonArray("variants").get(0).getAsJsonObject();
        variant.addProperty("variantId", "var-" + id);
        variant.add("title", product.get("title"));
        variant.addProperty("sku", gtin.substring(8));
        variant.addProperty("gtin", gtin);
        variant.addProperty("illicitAmount", "1");
        seed.getAsJsonArray("products").add(product);
        seed.getAsJsonArray("prices").add(JsonParser.parseString("{\"storeId\": 1, \"productId\": \"prod-" + id + "\", \"variantId\": \"var-" + id
                + "\", \"currency\": \"EUR\", \"taxRate\": " + taxRate + ", \"deposit\": 0.00, \"grossAmount\": 8.00, \"purchasePriceNet\": null,"
                + " \"deleted\": false, \"priceUnit\": \"PIECE\", \"author\": \"seed\"}"));
    }

    /** A keyboard-wedge scanner typing the code into the activity's window. */
    private static void scan(Activity activity, String code) {
        for (char c : (code + "\n").toCharArray()) {
            int keyCode = c == '\n' ? KeyEvent.KEYCODE_ENTER
                    : Character.isDigit(c) ? KeyEvent.KEYCODE_0 + (c - '0') : KeyEvent.KEYCODE_A + (c - 'A');
            int meta = Character.isUpperCase(c) ? KeyEvent.META_SHIFT_ON : 0;
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, 0, meta,
                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
            }
        }
        AppHarness.idle();
    }

    /** The activity steps back behind another screen, as the system pauses it (its fragments too). */
    private static void pause(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    }

    /** The activity comes to the front again, as the system (and ActivityController.resume) resumes it, fragments included. */
    private static void resume(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "resumed"));
        AppHarness.idle();
    }

    /** Opens the CRM the card scan asked for on the customer's CREDIT tab and waits for the balance shown. */
    private static Activity creditTab(Activity home, Intent crmRequest, String balance) {
        Activity crm = AppHarness.start(crmRequest);
        TabLayout tabs = ShadowDialog.getLatestDialog().findViewById(R.id.customerDetailsTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (home.getString(R.string.CustomerDetailDialogCredit).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.creditBalanceValue);
        assertTrue(AppHarness.waitFor(() -> shown != null && shown.isShown() && shown.getText().toString().replace('.', ',').startsWith(balance), 10000));
        return crm;
    }

    private static boolean shows(Activity activity, String text) {
        return AppHarness.texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void cannabisModeNeedsTheCustomerAndSellsOnlyCannabis() throws Exception {
        Activity home = AppHarness.loginToHome();
        ConfigRepository.getInstance().setString("Settings.SelectedBarcodeScanner", "Any");

        // the switch is offered because the token grants the right; switched on and saved
        home.findViewById(R.id.settings).performClick();
        Intent next = AppHarness.awaitNextScreen(home, 5000);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // home steps back behind the settings screen and comes to the front again when it closes
        pause(home);
        Activity settings = AppHarness.start(next);
        View modeSwitch = settings.findViewById(R.id.GeneralSettingsCannabisMode);
        assertEquals(View.VISIBLE, modeSwitch.getVisibility());
        modeSwitch.performClick();
        settings.findViewById(R.id.SettingsSave).performClick();
        assertTrue(AppHarness.waitFor(settings::isFinishing, 10000));

        // back on the home screen without a customer on the basket, the loyalty card is asked for
        resume(home);
        next = AppHarness.awaitScreen(home, RequiredCustomerCartActivity.class, 10000);
        pause(home);
        Activity required = AppHarness.start(next);
        AppHarness.show(required, "cannabis-required-customer");

        // the card scanned there opens the CRM on the customer
        scan(required, "LPL00001ZAB123");
        Intent crmRequest = AppHarness.awaitScreen(required, CustomerListActivity.class, 10000);
        // the CREDIT tab (cannabis mode only) shows the club balance from the backend
        Activity crm = creditTab(home, crmRequest, "15");
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, details.findViewById(R.id.retry).getVisibility());
        AppHarness.show(details, "cannabis-credit");

        // the customer goes on the basket: CRM -> required-customer screen -> home
        details.findViewById(R.id.customerDetailsAddToBasketButton).performClick();
        assertTrue(AppHarness.waitFor(crm::isFinishing, 5000));
        shadowOf(required).receiveResult(crmRequest, shadowOf(crm).getResultCode(), shadowOf(crm).getResultIntent());
        assertTrue(AppHarness.waitFor(required::isFinishing, 5000));
        // the result arrives before home is resumed, as on a device
        shadowOf(home).receiveResult(next, shadowOf(required).getResultCode(), shadowOf(required).getResultIntent());
        resume(home);
        assertTrue(AppHarness.waitFor(() -> "cust-0001".equals(TransactionModel.getInstance().getTransaction().getCustomerId())
                && shows(home, "Erika Musterfrau"), 5000));

        // now the cannabis product (VAT 0 %) goes into the cart
        SaleFlow.addProduct(home, "Cannabis", "Blüten 1 g");
        assertTrue(AppHarness.waitFor(() -> TransactionModel.getInstance().getTransaction().getTransactionItemsById().size() == 1, 5000));

        // any other product is refused with the app's message (the roll's barcode scanned)
        scan(home, "4001234000017");
        assertTrue(AppHarness.waitFor(() -> home.getString(R.string.illicit_product_error_only_cannabis_allowed)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        // and a cannabis product carrying VAT is refused too
        scan(home, "4001234000062");
        assertTrue(AppHarness.waitFor(() -> home.getString(R.string.illicit_product_error_invalid_tax_rate)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, TransactionModel.getInstance().getTransaction().getTransactionItemsById().size());
        AppHarness.show(home, "cannabis-cart");

        // two grams go to checkout; the age step decides from Erika's birth date, the cashier confirms
        home.findViewById(R.id.cartEntryPlus).performClick();
        assertTrue(AppHarness.waitFor(() -> new BigDecimal(2).compareTo(TransactionModel.getInstance().getTransaction()
                .getTransactionItemsById().values().iterator().next().getQuantity()) == 0, 5000));
        home.findViewById(R.id.CartGoToPayment).performClick();
        Intent verifyRequest = AppHarness.awaitScreen(home, TransactionVerificationActivity.class, 10000);
        Activity verify = AppHarness.start(verifyRequest);
        int age = Period.between(LocalDate.of(1980, 5, 17), LocalDate.now()).getYears();
        assertTrue(shows(verify, home.getString(R.string.age_verification_verify_customer_details, 18, age)));
        verify.findViewById(R.id.verifiedAgeButton).performClick();
        // the limit step: 0 g bought today, 2 g after this sale over the 1.5 g limit; only cancel is offered
        assertTrue(AppHarness.waitFor(() -> verify.findViewById(R.id.postDailyRedeemedValue) != null && verify.findViewById(R.id.postDailyRedeemedValue).isShown()
                && "2".equals(((TextView) verify.findViewById(R.id.postDailyRedeemedValue)).getText().toString()), 10000));
        assertTrue(verify.findViewById(R.id.cancelButton).isShown() && !verify.findViewById(R.id.statusText).isShown());
        assertEquals("0", ((TextView) verify.findViewById(R.id.currentDailyRedeemedValue)).getText().toString());
        assertEquals("1.5", ((TextView) verify.findViewById(R.id.postDailyLimitValue)).getText().toString());
        AppHarness.show(verify, "cannabis-limit-exceeded");
        // the screen turned while the limit step shows is rebuilt by the system
        ActivityController<TransactionVerificationActivity> turnedOnLimit = Robolectric.buildActivity(TransactionVerificationActivity.class, verifyRequest).setup();
        turnedOnLimit.get().findViewById(R.id.verifiedAgeButton).performClick();
        assertTrue(AppHarness.waitFor(() -> turnedOnLimit.get().findViewById(R.id.cancelButton) != null && turnedOnLimit.get().findViewById(R.id.cancelButton).isShown(), 10000));
        turnedOnLimit.recreate();
        AppHarness.idle();
        turnedOnLimit.pause().stop().destroy();
        verify.findViewById(R.id.cancelButton).performClick();
        assertTrue(AppHarness.waitFor(verify::isFinishing, 5000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(verify).getResultCode());
        shadowOf(home).receiveResult(verifyRequest, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        AppHarness.idle();
        // no payment screen is asked for (the TSE reminder home raised at login may be)
        for (Intent other; (other = AppHarness.nextScreen(home)) != null; ) {
            assertNotEquals(TransactionPaymentCheckoutActivity.class.getName(), other.getComponent().getClassName());
        }

        // one gram back off the cart: under the limit, the limit step passes by itself and payment opens
        home.findViewById(R.id.cartEntryMinus).performClick();
        assertTrue(AppHarness.waitFor(() -> BigDecimal.ONE.compareTo(TransactionModel.getInstance().getTransaction()
                .getTransactionItemsById().values().iterator().next().getQuantity()) == 0, 5000));
        home.findViewById(R.id.CartGoToPayment).performClick();
        verifyRequest = AppHarness.awaitScreen(home, TransactionVerificationActivity.class, 10000);
        // the screen turned while the age step shows: recreated by the system, it shows the age step again
        ActivityController<TransactionVerificationActivity> turned = Robolectric.buildActivity(TransactionVerificationActivity.class, verifyRequest).setup();
        turned.recreate();
        AppHarness.idle();
        Activity verifyAgain = turned.get();
        assertTrue(shows(verifyAgain, home.getString(R.string.age_verification_verify_customer_details, 18, age)));
        verifyAgain.findViewById(R.id.verifiedAgeButton).performClick();
        assertTrue(AppHarness.waitFor(verifyAgain::isFinishing, 10000));
        shadowOf(home).receiveResult(verifyRequest, shadowOf(verifyAgain).getResultCode(), shadowOf(verifyAgain).getResultIntent());
        Activity checkout = AppHarness.start(AppHarness.awaitScreen(home, TransactionPaymentCheckoutActivity.class, 10000));

        // in cannabis mode only the club credit pays (15,00 € covers it); the sale is saved with the customer
        SaleFlow.selectPayment((TransactionPaymentCheckoutActivity) checkout, CheckoutTransactionPayment.CREDIT);
        assertTrue(AppHarness.waitFor(() -> checkout.findViewById(R.id.credit_balance_value).isShown(), 10000));
        assertEquals(View.GONE, checkout.findViewById(R.id.retry).getVisibility());
        AppHarness.show(checkout, "cannabis-credit-payment");
        ActivityConfirmation confirmation = SaleFlow.finish((TransactionPaymentCheckoutActivity) checkout);
        Transaction sale = TransactionRepository.getById(SaleFlow.transactionId(confirmation));
        assertEquals("cust-0001", sale.getCustomerId());
        // the credit is booked as a redemption line on the customer's credit account, which balances the sale
        TransactionItem redemption = sale.getTransactionItemsById().values().stream().filter(TransactionItem::isCreditRedemption).findFirst().get();
        assertEquals(0, new BigDecimal("-7.76").compareTo(redemption.getTotalGrossPrice()));
        assertEquals("1", redemption.getVoucherId());
        assertEquals(0, BigDecimal.ZERO.compareTo(sale.getTotalGrossPrice()));
        // uploaded, the redemption lowers the club balance the CREDIT tab shows next: 15,00 - 7,76
        AppHarness.runWorkOffMainThread(SyncToBackendService.class, new Intent());
        creditTab(home, crmRequest, "7,24");

        // The age step counts whole years: a customer turning 18 tomorrow is too young, one turning 18 today passes.
        LocalDate eighteenYearsAgo = LocalDate.now().minusYears(18);
        sale.setCustomerId(customerBornOn(eighteenYearsAgo.plusDays(1)));
        AgeVerificationInfo tooYoung = new TransactionAgeVerificationViewModel(sale).requiresAgeVerificationCheck();
        assertEquals(AgeVerificationRequirement.REQUIRED_CUSTOMER_DETAILS_TOO_YOUNG, tooYoung.getAgeVerificationRequirement());
        assertEquals(Integer.valueOf(17), tooYoung.getCustomersAge());
        sale.setCustomerId(customerBornOn(eighteenYearsAgo));
        assertEquals(AgeVerificationRequirement.VERIFIED_VIA_CUSTOMER_DETAILS,
                new TransactionAgeVerificationViewModel(sale).requiresAgeVerificationCheck().getAgeVerificationRequirement());
    }

    private static String customerBornOn(LocalDate birthDate) {
        Customer customer = new Customer("cust-" + birthDate);
        customer.setName("Born " + birthDate);
        customer.setActive(true);
        customer.setBirthDate(birthDate.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        assertTrue(CustomerRepository.insert(customer));
        return customer.getCustomerId();
    }
}
