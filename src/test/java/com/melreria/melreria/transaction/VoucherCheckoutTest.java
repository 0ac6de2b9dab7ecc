package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.customer.CustomerJobsTest;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentCheckoutActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A voucher sold from the cart's voucher icon, stored and uploaded, then redeemed
 * on the next sale (an unknown number refused first); the balance follows here and on the backend.
 * The checkout steps the other non-cash tests share are here too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class VoucherCheckoutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    private static final int[] DIGITS = {R.id.btnCashNumpad0, R.id.btnCashNumpad1, R.id.btnCashNumpad2, R.id.btnCashNumpad3,
            R.id.btnCashNumpad4, R.id.btnCashNumpad5, R.id.btnCashNumpad6, R.id.btnCashNumpad7, R.id.btnCashNumpad8,
            R.id.btnCashNumpad9};

    /** Presses the digits on a numpad (amounts in cents, numbers as typed). */
    static void type(View numpad, String digits) {
        for (char digit : digits.toCharArray()) {
            numpad.findViewById(DIGITS[digit - '0']).performClick();
        }
        AppHarness.idle();
    }

    /**
     * Runs the upload the save queued (job 1001) on a worker thread, as its job does (it waits for
     * answers the main looper delivers), then reads back what the backend stand-in holds.
     */
    static JsonElement uploaded(String path) throws Exception {
        AppHarness.runWorkOffMainThread(SyncToBackendService.class, new Intent());
        try (Response response = AppHarness.authorizedClient(AppHarness.backend).newCall(new Request.Builder()
                .url(AppHarness.backend.baseUrl() + path).build()).execute()) {
            assertTrue(path + " -> " + response.code(), response.isSuccessful());
            return JsonParser.parseString(response.body().string());
        }
    }

    static List<TransactionPayment> payments(Transaction sale) {
        return new ArrayList<>(sale.getTransactionPayments().getAllPayments());
    }

    /** The home screen after login, the register's cloud TSE set up after setup (so no TSE reminder comes). */
    public static FragmentActivity home() throws Exception {
        Activity login = AppHarness.completeSetup();
        CashSaleTest.setUpTse();
        return (FragmentActivity) AppHarness.loginToHome(login);
    }

    /** Like home(), also when an earlier case of the same class (one process) has set the register up already. */
    public static FragmentActivity homeOnceSetUp() throws Exception {
        Activity shown = AppHarness.settle(AppHarness.launch());
        Activity login = shown instanceof SetupActivity ? AppHarness.completeSetup(shown) : shown;
        CashSaleTest.setUpTse();
        return (FragmentActivity) AppHarness.loginToHome(login);
    }

    /** The saved sale carries the cloud TSE's signature and transaction number. */
    public static void assertSigned(Transaction sale) {
        assertTrue(sale.getTssTransactionNumber() > 0);
        assertFalse(sale.getTssFinishTransactionSignature().isEmpty());
    }

    /** Opens the checkout from the cart; requests the system answers itself (no component) are passed over first. */
    public static TransactionPaymentCheckoutActivity checkout(Activity home) {
        for (Intent queued; (queued = shadowOf(home).peekNextStartedActivity()) != null && queued.getComponent() == null; ) {
            shadowOf(home).getNextStartedActivity();
        }
        return SaleFlow.checkout(home);
    }

    /** Kaffee and Mineralwasser (Getränke) tapped onto the basket, then the checkout opened: 3,85 € with the bottle deposit. */
    static TransactionPaymentCheckoutActivity checkoutOf(Activity home) {
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        SaleFlow.addProduct(home, "Getränke", "Mineralwasser 0,5 l");
        return checkout(home);
    }

    /** Types the voucher number on the redemption numpad and waits until its balance is read. */
    static boolean redeem(Activity screen, String voucherNumber) {
        View numpad = screen.findViewById(R.id.checkoutPaymentVoucherNumpad);
        type(numpad, voucherNumber);
        TextView amount = screen.findViewById(R.id.checkoutVoucherAmountTextView);
        return AppHarness.waitFor(() -> amount.getText().length() > 0
                && !amount.getText().toString().replaceAll("[^1-9]", "").isEmpty(), 10000);
    }

    @Test
    public void voucherSoldThenRedeemed() throws Exception {
        FragmentActivity home = home();

        // a voucher of 20,00 € from the cart's voucher icon, paid in cash
        home.findViewById(R.id.CartAddNewVoucher).performClick();
        AppHarness.idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogVoucher");
        type(dialog.getDialog().findViewById(R.id.voucherDialogNumPad), "2000");
        dialog.getDialog().findViewById(R.id.dialogBaseSaveButton).performClick();
        AppHarness.idle();
        ActivityConfirmation sold = SaleFlow.payCash(checkout(home), "20.00");
        Transaction voucherSale = TransactionRepository.getById(SaleFlow.transactionId(sold));
        assertSigned(voucherSale);
        TransactionItem voucherItem = voucherSale.getTransactionItemsById().values().iterator().next();
        assertTrue(voucherItem.isVoucherSaleType());
        // the voucher (with its CREATE change) is stored with the sale, waiting for upload
        List<Voucher> created = VoucherRepository.getAllVouchersForSync();
        assertEquals(1, created.size());
        Voucher voucher = created.get(0);
        assertEquals(0, new BigDecimal("20.00").compareTo(voucher.getCurrentAmount()));
        // uploaded
        assertEquals(0, new BigDecimal("20.00").compareTo(uploaded("TransactionManagement/" + AppHarness.backend.tenantId()
                + "/vouchers/" + voucher.getVoucherId()).getAsJsonObject().get("currentAmount").getAsBigDecimal()));

        // the next sale (Kaffee 2,50 + Mineralwasser 1,10 + deposit 0,25) paid with the
        // seeded voucher no. 1 (25,00 €); the backend numbers new vouchers, the stand-in does not
        sold.findViewById(R.id.SuccessNewTransaction).performClick();
        AppHarness.idle();
        TransactionPaymentCheckoutActivity checkout = checkoutOf(home);
        SaleFlow.selectPayment(checkout, CheckoutTransactionPayment.VOUCHER_REDEMPTION);
        // an unknown number is refused: no balance, Continue stays off
        type(checkout.findViewById(R.id.checkoutPaymentVoucherNumpad), "99");
        AppHarness.pause(1500);
        assertFalse(SaleFlow.continueButton(checkout).isEnabled());
        checkout.findViewById(R.id.checkoutRemoveVoucherImageView).performClick();
        View numpad = checkout.findViewById(R.id.checkoutPaymentVoucherNumpad);
        numpad.findViewById(R.id.btnCashNumpadDel).performClick();
        numpad.findViewById(R.id.btnCashNumpadDel).performClick();
        assertTrue(redeem(checkout, "1"));
        assertTrue(AppHarness.waitFor(() -> SaleFlow.continueButton(checkout).isEnabled(), 5000));
        ActivityConfirmation redeemed = SaleFlow.finish(checkout);
        AppHarness.show(redeemed, "voucher-redeemed");
        Transaction redemptionSale = TransactionRepository.getById(SaleFlow.transactionId(redeemed));
        assertSigned(redemptionSale);
        assertTrue(redemptionSale.getTssTransactionNumber() > voucherSale.getTssTransactionNumber());

        // the balance is reduced by the sale, here and on the backend
        assertEquals(0, new BigDecimal("21.15").compareTo(VoucherRepository.getVoucherByVoucherId("vch-0001").getCurrentAmount()));
        // and its used amount rises by the same 3,85 € (the USAGE change's amount is negative)
        assertEquals(0, new BigDecimal("3.85").compareTo(VoucherRepository.getVoucherByVoucherId("vch-0001").getUsedAmount()));
        assertEquals(0, new BigDecimal("21.15").compareTo(uploaded("TransactionManagement/" + AppHarness.backend.tenantId()
                + "/vouchers/vch-0001").getAsJsonObject().get("currentAmount").getAsBigDecimal()));
    }

}
