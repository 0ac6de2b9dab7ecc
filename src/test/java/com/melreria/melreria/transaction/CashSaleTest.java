/*
 * Covers the fullest cash sale path plus a small check on the verification screen's step
 * numbering. The main test points the printer journal at a temporary folder, mounts external
 * storage, sets up the TSE and an Epson printer, logs in, and fills a four-item basket with a
 * note. It then tenders too little cash, then enough. From the confirmation it checks the layout,
 * the stored and TSE-signed transaction, the JSON backup file, the printed journal, the upload
 * read back over HTTP and two mails in the backend outbox. setUpTse is public because
 * CancelSaleTest calls it too.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.verification.TransactionVerificationActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.melreria.melreria.tse.exception.TseServiceSetupException;
import com.melreria.melreria.tse.listener.TseServiceSetupListener;
import com.melreria.melreria.tse.model.data.TseDeviceInformation;
import com.melreria.melreria.tse.tse_service.TseService;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** A basket of several products paid in cash from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CashSaleTest {

    /**
     * JUnit gives each test method a fresh folder, which receives the printer journal and is
     * deleted afterwards.
     */
    @Rule
    public TemporaryFolder printerDir = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The cloud TSE set up for the register, as the settings' TSE dialog does it. */
    public static void setUpTse() {
        // Both callbacks count the latch down, so a failure ends the wait at once instead of after
        // 20 seconds. The listener asserts nothing itself, so a failure is caught by the
        // tseNeedsSetUp check that follows.
        CountDownLatch done = new CountDownLatch(1);
        TseService.get().setup(new TseServiceSetupListener() {
            @Override
            public void success(TseDeviceInformation tseDeviceInformation) {
                done.countDown();
            }

            @Override
            public void failure(TseServiceSetupException exception) {
                exception.printStackTrace();
                done.countDown();
            }
        });
        assertTrue(AppHarness.waitFor(() -> done.getCount() == 0, 20000));
        assertFalse(TseService.get().tseNeedsSetUp());
    }

    /**
     * A missing or unreadable file reads as an empty string, so waitFor keeps polling instead of
     * the test throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Joins kind, recipient and transaction id with single spaces, so one assertEquals checks all
     * three fields of an outbox entry.
     */
    private static String line(JsonObject mail) {
        return mail.get("kind").getAsString() + " " + mail.get("to").getAsString() + " " + mail.get("transactionId").getAsString();
    }

    /** The upload the sale queued (SyncToBackendService) runs off the main thread, as its job does; the main looper answers meanwhile. */
    private static void uploadAsTheQueuedJobDoes() throws Exception {
        JobScheduler jobs = (JobScheduler) AppHarness.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Checking the pending job first proves the sale queued the upload; the service then runs
        // directly rather than through JobScheduler.
        assertNotNull(jobs.getPendingJob(SyncManager.JOB_ID_SYNC_TO_BACKEND));
        AppHarness.runWorkOffMainThread(SyncToBackendService.class, new Intent());
    }

    /** The caption and its amount are drawn on one line, the caption first. */
    public static void assertBeside(View caption, View amount) {
        assertNotNull("no caption for " + ((TextView) amount).getText(), caption);
        // getLocationInWindow fills index 0 with x and index 1 with y of each view's top-left
        // corner.
        int[] c = new int[2];
        int[] a = new int[2];
        caption.getLocationInWindow(c);
        amount.getLocationInWindow(a);
        String where = "'" + ((TextView) caption).getText() + "' at " + c[0] + "," + c[1] + ", '" + ((TextView) amount).getText() + "' at " + a[0] + "," + a[1];
        // The tops may differ by less than half the caption's height, and the caption's right edge
        // may not pass the amount's left edge. A caption at x 100 that is 80 wide ends at 180, so
        // the amount must start at 180 or later.
        assertTrue(where, caption.isShown() && amount.isShown() && ((TextView) caption).getText().length() > 0
                && Math.abs(c[1] - a[1]) < caption.getHeight() / 2 && c[0] + caption.getWidth() <= a[0]);
    }

    @Test
    public void cashWithChangeIsSignedSavedPrintedAndUploaded() throws Exception {
        File journal = new File(printerDir.getRoot(), "epson-printer.txt");
        // The property is set before setup and printer selection, so everything printed in this
        // test is read back from the temporary journal file.
        System.setProperty("melreria.printer.dir", printerDir.getRoot().getPath());
        // the device's storage is mounted (backups are written only then)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity login = AppHarness.completeSetup();
        setUpTse();
        AppHarness.chooseEpsonWithBluetoothOn("localhost");
        Activity home = AppHarness.loginToHome(login);

        SaleFlow.addProduct(home, "Backwaren", "Brötchen");
        SaleFlow.addProduct(home, "Backwaren", "Brötchen");
        SaleFlow.addProduct(home, "Backwaren", "Butter-Croissant");
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        // a basket note typed in the cart's more options
        home.findViewById(R.id.CartMoreOptions).performClick();
        AppHarness.idle();
        shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ShoppingCartAddNotice).performClick();
        AppHarness.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.transactionNoteDialogEditText)).setText("Bitte einpacken");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBaseSaveButton).performClick();
        AppHarness.idle();
        TransactionPaymentCheckoutActivity checkout = SaleFlow.checkout(home);
        // 4.00 is below the 4.60 total, so tender reports false; 10.00 covers it and leaves 5.40
        // change.
        assertFalse(SaleFlow.tender(checkout, "4.00"));
        assertTrue(SaleFlow.tender(checkout, "10.00"));
        ActivityConfirmation confirmation = SaleFlow.finish(checkout);
        List<String> shown = AppHarness.show(confirmation, "sale-confirmation");
        // Amounts are matched as displayed, with a comma as decimal separator and a no-break space
        // before the euro sign.
        assertTrue(shown.toString(), shown.contains("4,60\u00a0€") && shown.contains("5,40\u00a0€"));
        // given, total and change each read beside their caption
        assertBeside(confirmation.findViewById(R.id.SuccessReceiptGivenAmountCaption), confirmation.findViewById(R.id.SuccessReceiptGivenAmount));
        assertBeside(AppHarness.viewWithText(confirmation.getWindow().getDecorView(), "Total"), confirmation.findViewById(R.id.SuccessReceiptTotalPrice));
        assertBeside(confirmation.findViewById(R.id.SuccessReceiptGiveBackCaption), confirmation.findViewById(R.id.SuccessReceiptGiveBack));
        // nothing printed yet, so no receipt error
        assertFalse(shown.toString(), shown.contains(confirmation.getString(R.string.label_success_receipt_error_text)));

        // saved with the cloud TSE's signature and counters
        Transaction sale = TransactionRepository.getById(SaleFlow.transactionId(confirmation));
        // Four entries, one per addProduct call, so the two identical products count as separate
        // lines here.
        assertEquals(0, new BigDecimal("4.60").compareTo(sale.getTotalGrossPrice()));
        assertEquals(4, sale.getTransactionItemsById().size());
        assertEquals("Bitte einpacken", sale.getNote());
        TransactionPayment cash = sale.getTransactionPayments().getFirstPayment(PaymentType.CASH);
        assertEquals(0, new BigDecimal("5.40").compareTo(cash.getChangeAmount()));
        assertTrue(sale.getTssTransactionNumber() > 0 && sale.getTssFinishTransactionSignatureCounter() > 0);
        assertFalse(sale.getTssFinishTransactionSignature().isEmpty());
        assertTrue(sale.getTssQrCode().startsWith("V0;"));

        // the JSON backup
        File backups = new File(AppHarness.app().getExternalCacheDir(), "backups/transaction");
        // waitFor polls for up to 5 seconds, since the file may not exist yet when the
        // confirmation shows; the name must carry the sale's id after the prefix.
        assertTrue(AppHarness.waitFor(() -> backups.list() != null
                && Arrays.stream(backups.list()).anyMatch(name -> name.startsWith("transaction_" + sale.getTransactionId() + "_")), 5000));

        // the receipt printed from the confirmation's menu, opened and tapped (auto print is off by default)
        AppHarness.tap(confirmation.findViewById(R.id.SuccessFab));
        AppHarness.tap(confirmation.findViewById(R.id.SuccessFabReceiptPrint));
        assertTrue(AppHarness.waitFor(() -> journal.exists() && journal.length() > 0 && read(journal).contains("Kaffee"), 10000));
        // No-break spaces become plain spaces so the padded columns of the journal can be matched
        // as fixed strings.
        String printed = read(journal).replace('\u00a0', ' ');
        assertTrue(printed, printed.contains("drawer kick") && printed.contains("Butter-Croissant                  1,20 € A")
                && printed.contains("Sum                                 4,60 €") && printed.contains("Cash back                           5,40 €"));

        // the upload, read back from the backend stand-in
        uploadAsTheQueuedJobDoes();
        // The sale is fetched back by tenant and transaction id with the harness's authorized
        // client, and try-with-resources closes the response.
        try (Response response = AppHarness.authorizedClient(AppHarness.backend).newCall(new Request.Builder()
                .url(AppHarness.backend.baseUrl() + "TransactionManagement/" + AppHarness.backend.tenantId() + "/transactions/" + sale.getTransactionId())
                .build()).execute()) {
            String body = response.body().string();
            assertEquals(200, response.code());
            JsonObject uploaded = JsonParser.parseString(body).getAsJsonObject();
            assertEquals(0, new BigDecimal("4.60").compareTo(uploaded.get("totalGrossPrice").getAsBigDecimal()));
            // Matching the local signature ties the uploaded record to the TSE result saved on the
            // device.
            assertEquals(sale.getTssFinishTransactionSignature(), uploaded.get("tssFinishTransactionSignature").getAsString());
        }

        // the uploaded sale's receipt and A4 invoice e-mailed from the confirmation's menu to an address the cashier types
        for (int entry : new int[]{R.id.SuccessFabSendEmail, R.id.SuccessFabSendInvoicePdfEmail}) {
            // The outbox size is taken before each send and waitFor waits for it to grow, so each
            // pass waits for its own mail.
            int before = AppHarness.backend.outbox().size();
            confirmation.findViewById(entry).performClick();
            AppHarness.idle();
            Dialog mail = ShadowDialog.getLatestDialog();
            ((EditText) mail.findViewById(R.id.emailAddressText)).setText("kunde@example.org");
            mail.findViewById(R.id.sendEmailButton).performClick();
            assertTrue(AppHarness.waitFor(() -> AppHarness.backend.outbox().size() > before, 10000));
            mail.dismiss();
        }
        List<JsonObject> mails = AppHarness.backend.outbox();
        // The loop sends the receipt first and the invoice second, so the last two outbox entries
        // are read in that order.
        assertEquals("receipt kunde@example.org " + sale.getTransactionId(), line(mails.get(mails.size() - 2)));
        assertEquals("invoice kunde@example.org " + sale.getTransactionId(), line(mails.get(mails.size() - 1)));
    }

    /** The checks the pay bar opens before the checkout number their first step 1. */
    @Test
    public void checkoutChecksNumberTheirStepsFromOne() throws Exception {
        Activity home = VoucherCheckoutTest.homeOnceSetUp();
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        AppHarness.tap(home.findViewById(R.id.CartGoToPayment));
        // awaitScreen waits up to 10 seconds for an intent naming TransactionVerificationActivity,
        // which is then started by hand.
        Activity verification = AppHarness.start(AppHarness.awaitScreen(home, TransactionVerificationActivity.class, 10000));
        ViewGroup steps = verification.findViewById(R.id.progressStepsView);
        // Only the first step view is read, and its stepNumber label must read "1", not a
        // zero-based "0".
        assertEquals("1", ((TextView) steps.getChildAt(0).findViewById(R.id.stepNumber)).getText().toString());
    }
}
