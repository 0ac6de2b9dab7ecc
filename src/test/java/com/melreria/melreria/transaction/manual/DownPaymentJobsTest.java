package com.melreria.melreria.transaction.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.special_transactions.SpecialTransactionsTypeAdapter;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.invoice.model.repository.InvoiceDbFields;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.VoucherCheckoutTest;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.invoice.model.Buyer;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the home screen's menu: a down payment in cash on an invoice (more than is left to pay
 * refused), the invoice found by its number with its down payments from the backend, its
 * status after the down payment; one the backend booked is kept when the invoice can't be read
 * here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DownPaymentJobsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @After
    public void androidSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * A coffee tapped into the cart and sold on invoice, saved the way checkout saves it, and
     * uploaded with the backend sync; returns the invoice.
     */
    private static Invoice coffeeOnInvoice(Activity home) throws Exception {
        SpecialTransactionsJobsTest.tap(home.findViewById(R.id.categoriesRecyclerView), "Getränke");
        assertTrue(AppHarness.waitFor(() -> SpecialTransactionsJobsTest.texts(home).contains("Kaffee"), 10000));
        AppHarness.pause(1000);
        SpecialTransactionsJobsTest.tap(home.findViewById(R.id.productsRecyclerView), "Kaffee");
        assertTrue(AppHarness.waitFor(() -> SpecialTransactionsJobsTest.texts(home).contains("2,50 €"), 5000));

        // as the home screen's checkout button marks the basket
        TransactionModel.getInstance().getTransaction().setTransactionType(TransactionType.SELL);
        CheckoutViewModel checkout = CheckoutViewModel.getInstance();
        TransactionPayment payment = checkout.createInvoiceTransactionPayment();
        checkout.setGivenAmount(payment, payment.getAmount());
        TransactionModel.getInstance().setTransactionPayment(payment);
        checkout.setBuyer(new Buyer.Builder().name("Erika").lastName("Musterfrau").street("Hauptstraße")
                .houseNumber("1").zipCode("10115").city("Berlin").country("DE").dueDate(new Date()).build());
        ApplicationState app = AppHarness.app();
        TransactionToFile backup = new TransactionToFile(app.getExternalCacheDir(),
                Long.parseLong(ConfigRepository.getInstance().getString("tenant")), app.getCurrentCashPeriod(), ExceptionReporter.INSTANCE);
        String[] saved = new String[1];
        Throwable[] failed = new Throwable[1];
        TransactionModel.getInstance().saveTransaction(backup, app, app.getLoggedInUser())
                .subscribe(id -> saved[0] = id, e -> failed[0] = e);
        AppHarness.waitFor(() -> saved[0] != null || failed[0] != null, 10000);
        if (failed[0] != null) {
            throw new AssertionError("sale on invoice not saved", failed[0]);
        }
        assertNotNull(saved[0]);
        // the backend sync the save queued, run off the main thread as its job runs (it waits for callbacks on the main thread)
        AppHarness.runWorkOffMainThread(SyncToBackendService.class, new Intent());
        return new InvoiceRepository().getByTransactionId(saved[0]);
    }

    /** The manual transactions screen from the menu, with the invoice of this number found and opened. */
    private static Activity invoiceFoundByNumber(Activity home, String number) throws Exception {
        Activity manual = SpecialTransactionsJobsTest.openFromMenu(home, R.string.activity_manual_transaction_caption, ManualTransactionActivity.class);
        Spinner types = manual.findViewById(R.id.SpecialTransactionsTypeSpinner);
        types.setSelection(((SpecialTransactionsTypeAdapter) types.getAdapter()).getItemPosition(TransactionType.INVOICE_DOWN_PAYMENT));
        AppHarness.idle();
        ((EditText) manual.findViewById(R.id.DownPaymentSearch)).setText(number);
        RecyclerView found = manual.findViewById(R.id.DownPaymentSearchResults);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(found).contains(number), 5000));
        SpecialTransactionsJobsTest.tap(found, number);
        assertTrue(AppHarness.waitFor(() -> manual.findViewById(R.id.DownPaymentInvoiceDetail).getVisibility() == View.VISIBLE, 10000));
        return manual;
    }

    /** The home screen, with spinners acting as on Android and a new checkout model (screens of a test before still listen on the shared one; a new process has none). */
    private static Activity homeWithNewCheckoutModel() throws Exception {
        ReflectionHelpers.setStaticField(CheckoutViewModel.class, "instance", null);
        Activity home = VoucherCheckoutTest.homeOnceSetUp();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        return home;
    }

    /** A down payment of 1,00 € booked on the invoice opened, with 1,00 € typed as given in cash. */
    private static void oneEuroBookedAndGiven(Activity manual) throws Exception {
        SpecialTransactionsJobsTest.book(manual, TransactionType.INVOICE_DOWN_PAYMENT, "100", null);
        assertTrue(AppHarness.waitFor(() -> manual.findViewById(R.id.DownPaymentCheckoutCloseButton) != null, 5000));
        for (int key : new int[] {R.id.btnCashNumpad1, R.id.btnCashNumpad0, R.id.btnCashNumpad0}) {
            manual.findViewById(key).performClick();
        }
        AppHarness.idle();
    }

    @Test
    public void downPaymentOnAnInvoice() throws Exception {
        Activity home = AppHarness.loginToHome();
        // as in SpecialTransactionsJobsTest: spinners act as on Android
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Invoice invoice = coffeeOnInvoice(home);
        assertEquals(InvoiceStatus.OPEN, invoice.getInvoiceStatus());
        String number = String.valueOf(invoice.getInvoiceNumber());

        // the invoice found by its number, with its down payments from the backend
        Activity manual = invoiceFoundByNumber(home, number);
        AppHarness.show(manual, "down-payment-invoice");

        // more than is left to pay is refused; 1,00 € is taken in cash
        SpecialTransactionsJobsTest.book(manual, TransactionType.INVOICE_DOWN_PAYMENT, "500", null);
        assertTrue(AppHarness.waitFor(() -> manual.getString(R.string.InvoiceDownPaymentOverPaid).equals(ShadowToast.getTextOfLatestToast()), 5000));
        manual.findViewById(R.id.SpecialTransactionsClearAmount).performClick();
        SpecialTransactionsJobsTest.book(manual, TransactionType.INVOICE_DOWN_PAYMENT, "100", null);
        assertTrue(AppHarness.waitFor(() -> manual.findViewById(R.id.DownPaymentCheckoutCloseButton) != null, 5000));
        AppHarness.show(manual, "down-payment-checkout");
        int[] keys = {R.id.btnCashNumpad1, R.id.btnCashNumpad0, R.id.btnCashNumpad0};
        for (int key : keys) {
            manual.findViewById(key).performClick();
        }
        AppHarness.idle();
        manual.findViewById(R.id.DownPaymentCheckoutCloseButton).performClick();
        assertNotNull(SpecialTransactionsJobsTest.awaitScreen(manual, ActivityConfirmation.class, 10000));

        // partly paid here and at the backend, which lists the down payment
        assertEquals(InvoiceStatus.PARTIALLY_PAID, new InvoiceRepository().getByTransactionId(invoice.getTransactionId()).getInvoiceStatus());
        try (okhttp3.Response response = AppHarness.authorizedClient(AppHarness.backend).newCall(new okhttp3.Request.Builder()
                .url(AppHarness.backend.baseUrl() + "InvoiceManagement/" + AppHarness.backend.tenantId()
                        + "/invoices/" + invoice.getInvoiceId() + "/payments").build()).execute()) {
            JsonArray payments = JsonParser.parseString(response.body().string()).getAsJsonArray();
            assertEquals(1, payments.size());
            assertEquals(0, BigDecimal.ONE.compareTo(payments.get(0).getAsJsonObject().get("amount").getAsBigDecimal()));
        }
    }

    /** The checkout left while the down payment syncs: the down payment still ends, and nothing crashes. */
    @Test
    public void downPaymentEndsWhenTheCheckoutIsLeftWhileItSyncs() throws Exception {
        Activity home = homeWithNewCheckoutModel();
        Invoice invoice = coffeeOnInvoice(home);
        String number = String.valueOf(invoice.getInvoiceNumber());
        Activity manual = invoiceFoundByNumber(home, number);
        oneEuroBookedAndGiven(manual);

        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            manual.findViewById(R.id.DownPaymentCheckoutCloseButton).performClick();
            // the checkout goes away at once, while the down payment syncs
            ((FragmentActivity) manual).getSupportFragmentManager().popBackStackImmediate();
            AppHarness.waitFor(() -> new InvoiceRepository().getByTransactionId(invoice.getTransactionId()).getInvoiceStatus()
                    == InvoiceStatus.PARTIALLY_PAID, 10000);
            AppHarness.pause(1000);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertEquals(InvoiceStatus.PARTIALLY_PAID, new InvoiceRepository().getByTransactionId(invoice.getTransactionId()).getInvoiceStatus());
    }

    /** The backend books the down payment, but the invoice can't be read here any more: the down payment is kept and confirmed. */
    @Test
    public void downPaymentBookedByTheBackendIsKeptWithoutTheLocalInvoice() throws Exception {
        Activity home = homeWithNewCheckoutModel();
        Invoice invoice = coffeeOnInvoice(home);
        Activity manual = invoiceFoundByNumber(home, String.valueOf(invoice.getInvoiceNumber()));
        oneEuroBookedAndGiven(manual);
        DbPool.getWritableDatabase().delete(InvoiceDbFields.TABLE_NAME, InvoiceDbFields.COLUMN_INVOICE_ID + "=?", new String[] {invoice.getInvoiceId()});

        manual.findViewById(R.id.DownPaymentCheckoutCloseButton).performClick();
        Intent confirmation = SpecialTransactionsJobsTest.awaitScreen(manual, ActivityConfirmation.class, 10000);
        assertNotNull(confirmation);
        assertNotNull(TransactionRepository.getById(confirmation.getStringExtra(ActivityConfirmation.PARAM_TRANSACTION_ID)));
    }
}
