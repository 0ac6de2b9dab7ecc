/*
 * Drives the till's money-in and money-out flow end to end under Robolectric on a landscape
 * tablet-sized screen. The test logs in, opens screens from the home menu, books amounts through
 * the numpad, and then checks the journal filters, the detail screen, a printed copy and a
 * cancellation. The helpers chain together: every tap is followed by AppHarness.idle so the main
 * looper settles. Each new screen is found by draining the intents the previous activity started
 * and is then run through AppHarness.start. Money checks compare the cash ledger's expected till
 * amount against a baseline read after login, so earlier state does not matter.
 */
package com.melreria.melreria.transaction.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.cashledger.CashLedgerRepository;
import com.melreria.melreria.cashperiod.special_transactions.SpecialTransactionsTypeAdapter;
import com.melreria.melreria.transaction.checkout.verification.TransactionVerificationActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.history.CancelTransactionDialog;
import com.melreria.melreria.transaction.history.TransactionHistoryActivity;
import com.melreria.melreria.transaction.history.filter.ReceiptHistoryTransactionTypeFilterType;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the home screen's menu: money into and out of the till (no amount, and more out than
 * the till holds, refused), the receipt journal over those receipts, filtered by type and
 * receipt number, one receipt's details, reprinted and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SpecialTransactionsJobsTest {

    /**
     * Runs once for the class, before any test logs in, so every test in it shares the same
     * servers.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @After
    public void androidSpinners() {
        // Clears the property the test sets, so tests that run later in the same JVM get
        // Robolectric's default spinner behaviour back even when an assertion failed.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Gathers every text under the window's decor view and turns each non-breaking space (U+00A0)
     * into a plain space. A formatted string holding one then compares equal to a literal written
     * with an ordinary space.
     */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (String text : AppHarness.texts(activity.getWindow().getDecorView())) {
            texts.add(text.replace('\u00a0', ' '));
        }
        return texts;
    }

    /**
     * Only the children the RecyclerView has laid out are returned, so rows scrolled out of view
     * are not searched.
     */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Clicks the first laid-out row whose texts contain the exact string, then idles. When no row
     * matches it throws an AssertionError listing the list's texts, so the failure shows what was
     * on screen.
     */
    static void tap(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (AppHarness.texts(row).contains(text)) {
                row.performClick();
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppHarness.texts(list));
    }

    /**
     * The next screen of the given kind the activity asked for, or null; others are passed over (the
     * TSE reminder, which the app starts over the current screen while no TSE is in use).
     */
    static Intent awaitScreen(Activity from, Class<? extends Activity> kind, long timeoutMillis) {
        // A one-element array lets the lambda below store its result, since Java lambdas only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            // Drains the started intents in order until one matches or none is left. Intents
            // passed over here are consumed and no later call sees them. Because waitFor repeats
            // the check, a screen started after the first pass is still found within the timeout.
            for (Intent next = AppHarness.nextScreen(from); next != null && found[0] == null; next = AppHarness.nextScreen(from)) {
                // Matching is by the target component's class name, so only explicit intents for
                // that activity count.
                if (next.getComponent().getClassName().equals(kind.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, timeoutMillis);
        // Null when no matching intent turned up within the timeout; with a timeout of 0 the
        // caller uses this as a check of what has been started so far.
        return found[0];
    }

    /** Opens the home screen's menu and taps the entry; returns the screen it starts. */
    static Activity openFromMenu(Activity home, int entry, Class<? extends Activity> kind) {
        // The menu is opened and the looper idled first, so its item list is laid out before tap
        // searches its rows.
        home.findViewById(R.id.RennetroMenuBtn).performClick();
        AppHarness.idle();
        // The entry is matched by the resolved text of its string resource, so the lookup follows
        // whatever locale the app runs in.
        tap(home.findViewById(R.id.menuItems), home.getString(entry));
        Intent next = awaitScreen(home, kind, 5000);
        assertNotNull("menu entry started nothing", next);
        // Fails with a message when the tap started no screen of the wanted kind; otherwise the
        // intent is turned into a running activity and home stays behind it.
        return AppHarness.start(next);
    }

    /** Chooses the type, types the amount in cents on the numpad and the note, then presses Accept. */
    static void book(Activity manual, TransactionType type, String cents, String note) {
        Spinner types = manual.findViewById(R.id.SpecialTransactionsTypeSpinner);
        // Asks the adapter for the type's position, so the test does not depend on the order in
        // which the spinner lists the types.
        types.setSelection(((SpecialTransactionsTypeAdapter) types.getAdapter()).getItemPosition(type));
        AppHarness.idle();
        // Indexed by digit value: keys[digit - '0'] maps '0'..'9' to the matching button. "5000"
        // presses 5, 0, 0, 0; any other character gives an index outside 0..9 and throws.
        int[] keys = {R.id.btnCashNumpad0, R.id.btnCashNumpad1, R.id.btnCashNumpad2, R.id.btnCashNumpad3, R.id.btnCashNumpad4,
                R.id.btnCashNumpad5, R.id.btnCashNumpad6, R.id.btnCashNumpad7, R.id.btnCashNumpad8, R.id.btnCashNumpad9};
        // An empty string presses nothing, which is how the no-amount case below is produced.
        for (char digit : cents.toCharArray()) {
            manual.findViewById(keys[digit - '0']).performClick();
        }
        // A null note leaves the note field as the screen set it.
        if (note != null) {
            ((EditText) manual.findViewById(R.id.SpecialTransactionsNoteEditText)).setText(note);
        }
        // Idles before Accept so the spinner selection, the digits and the note have all been
        // handled when the screen reads them.
        AppHarness.idle();
        // There is no idle after Accept; callers wait for either a message on the screen or the
        // next screen to appear.
        manual.findViewById(R.id.SpecialTransactionsAccept).performClick();
    }

    /** Books money in or out through the menu and the special transactions screen; returns the confirmation screen. */
    private static Activity bookFromMenu(Activity home, TransactionType type, String cents, String note) {
        // Every booking opens a fresh special-transactions screen from home rather than reusing an
        // earlier one.
        Activity manual = openFromMenu(home, R.string.activity_manual_transaction_caption, ManualTransactionActivity.class);
        book(manual, type, cents, note);
        Intent next = awaitScreen(manual, ActivityConfirmation.class, 10000);
        // The message carries the screen's texts, so a refusal shown instead of a confirmation
        // appears in the failure.
        assertNotNull(type + " not booked: " + texts(manual), next);
        return AppHarness.start(next);
    }

    private static BigDecimal tillBalance() {
        // Compared only with compareTo throughout, so a difference in scale between ledger values
        // and literals does not matter.
        return CashLedgerRepository.getExpectedAmount(AppHarness.app(), null);
    }

    @Test
    public void moneyInAndOutThenJournalDetailsReprintAndCancel() throws Exception {
        Activity home = AppHarness.loginToHome();
        // Robolectric's stand-in spinner reports every setSelection, also of the entry already
        // selected; the screens set their spinners from their own state, so spinners act as on Android here.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHarness.chooseEpsonWithBluetoothOn("TCP:127.0.0.1");
        // Baseline for every balance check below; all later sums are relative to it.
        BigDecimal opened = tillBalance();

        // no amount, and more taken out than the till holds, are refused on the screen
        Activity manual = openFromMenu(home, R.string.activity_manual_transaction_caption, ManualTransactionActivity.class);
        book(manual, TransactionType.CHANGE_DEPOSIT, "", "Wechselgeld");
        assertTrue(AppHarness.waitFor(() -> texts(manual).contains(manual.getString(R.string.ManualTransactionNoAmount)), 5000));
        // "500000" is 5000.00 taken out, which the test expects to be more than the till holds and
        // to be refused with its own message.
        book(manual, TransactionType.PRIVATE_EXPENSE, "500000", "zu viel");
        assertTrue(AppHarness.waitFor(() -> texts(manual).contains(manual.getString(R.string.BankDepositLargerThanBalance)), 5000));
        // Neither refused attempt may have started a confirmation, and the till balance must be
        // unchanged.
        assertNull(awaitScreen(manual, ActivityConfirmation.class, 0));
        assertEquals(0, opened.compareTo(tillBalance()));
        // only an invoice down payment asks for an invoice number
        assertFalse(texts(manual).contains("[" + manual.getString(R.string.DownPaymentSearchHint) + "]"));
        AppHarness.show(manual, "manual-refused");

        // money in, then out, each a receipt with its reason
        Activity confirmation = bookFromMenu(home, TransactionType.CHANGE_DEPOSIT, "5000", "Wechselgeld Bank");
        AppHarness.show(confirmation, "manual-confirmation");
        // Amounts are in cents: 50.00 went in, 20.00 goes out here and 10.00 comes back in on the
        // next line.
        bookFromMenu(home, TransactionType.PRIVATE_EXPENSE, "2000", "Privatentnahme");
        bookFromMenu(home, TransactionType.PRIVATE_DEPOSIT, "1000", "Einlage");
        // 50.00 − 20.00 + 10.00 = 40.00 above the baseline.
        assertEquals(0, opened.add(new BigDecimal("40")).compareTo(tillBalance()));
        // This test books only one private expense, so the first result is that receipt.
        Transaction out = TransactionRepository.find(null, null, TransactionType.PRIVATE_EXPENSE, null, null, null, true, 0, 10).get(0);
        assertEquals("Privatentnahme", out.getNote());
        // Money taken out is stored with a negative gross total: −20 for the 2000 cents booked.
        assertEquals(0, new BigDecimal("-20").compareTo(out.getTotalGrossPrice()));

        // the journal lists the three receipts; type and receipt number filter them
        Activity journal = openFromMenu(home, R.string.menu_main_journal, TransactionHistoryActivity.class);
        RecyclerView list = journal.findViewById(R.id.TransactionHistoryTransactions);
        // the first page holds all three; the list shows as many rows as fit
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0, 10000));
        AppHarness.show(journal, "journal");
        ((Spinner) journal.findViewById(R.id.TransactionHistoryFilterByTransactionTypeSpinner))
                .setSelection(ReceiptHistoryTransactionTypeFilterType.PRIVATE_EXPENSE.ordinal());
        // Filtering by type leaves just the one private expense, shown under its display name. The
        // spinner position is taken from the enum's ordinal, so the entries must be in enum order.
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 1
                && AppHarness.texts(list).contains(journal.getString(R.string.TransactionTypeDisplayNamePrivateExpense)), 10000));
        ((Spinner) journal.findViewById(R.id.TransactionHistoryFilterByTransactionTypeSpinner))
                .setSelection(ReceiptHistoryTransactionTypeFilterType.ALL.ordinal());
        ((EditText) journal.findViewById(R.id.TransactionHistoryFilterByReceiptNumberET)).setText(String.valueOf(out.getReceiptNumber()));
        // With the type filter back on ALL, the receipt number alone narrows the list to the
        // single expense.
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 1
                && AppHarness.texts(list).contains(String.valueOf(out.getReceiptNumber())), 10000));

        // the receipt's details, reprinted and cancelled
        tap(list, String.valueOf(out.getReceiptNumber()));
        // Tapping the remaining row starts the detail screen for that receipt.
        Activity detail = AppHarness.start(awaitScreen(journal, TransactionDetailActivity.class, 5000));
        // The detail screen shows a text ending in "#" followed by the receipt number once it has
        // loaded.
        assertTrue(AppHarness.waitFor(() -> texts(detail).stream().anyMatch(t -> t.endsWith("#" + out.getReceiptNumber())), 5000));
        AppHarness.show(detail, "receipt-detail");

        // reprint: a copy in the Epson stand-in's journal (ButterKnife takes the next tap only after
        // the main looper ran)
        File printed = new File(System.getProperty("melreria.printer.dir",
                new File(System.getProperty("java.io.tmpdir"), "melreria-printer").getPath()), "epson-printer.txt");
        // The output file's length is taken before printing, so only bytes written by the reprint
        // are searched. Its folder comes from melreria.printer.dir when set, else melreria-printer
        // under the temp dir.
        long before = printed.length();
        View fab = detail.findViewById(R.id.TransactionDetailFab);
        // The floating button first opens its sub-actions; print and cancel can only be tapped
        // after it and an idle.
        fab.performClick();
        AppHarness.idle();
        detail.findViewById(R.id.TransactionDetailFabReceiptPrint).performClick();
        // The new output must mark the print as a copy and show the expense formatted with a
        // decimal comma as −20,00.
        assertTrue(AppHarness.waitFor(() -> printedSince(printed, before).contains("COPY")
                && printedSince(printed, before).contains("-20,00"), 10000));

        AppHarness.idle();
        // Opens the floating button's sub-actions again, this time to reach cancel.
        fab.performClick();
        AppHarness.idle();
        detail.findViewById(R.id.TransactionDetailFabCancel).performClick();
        // Cancelling first starts a verification screen, which is driven separately here.
        Intent verify = awaitScreen(detail, TransactionVerificationActivity.class, 5000);
        assertNotNull("cancel started no verification: " + texts(detail), verify);
        Activity verification = AppHarness.start(verify);
        // The verification screen finishes on its own; the test waits for that before reading its
        // result.
        assertTrue(AppHarness.waitFor(verification::isFinishing, 5000));
        // Robolectric does not send a finished activity's result back by itself, so the result
        // code and data are handed to the detail screen explicitly.
        shadowOf(detail).receiveResult(verify, shadowOf(verification).getResultCode(), shadowOf(verification).getResultIntent());
        AppHarness.idle();
        // The cancel dialog is looked up by the detail activity's class name used as fragment tag.
        DialogFragment cancelDialog = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag(TransactionDetailActivity.class.getName());
        assertTrue(cancelDialog instanceof CancelTransactionDialog);
        ((TextView) cancelDialog.getDialog().findViewById(R.id.CancelDialogNote)).setText("falsch gebucht");
        cancelDialog.getDialog().findViewById(R.id.CancelDialogOkButton).performClick();
        // The cancellation is stored as a transaction derived from the original receipt; the test
        // waits until one exists.
        assertTrue(AppHarness.waitFor(() -> !TransactionRepository.getDerivedTransactionsByOriginalIds(
                Collections.singleton(out.getTransactionId())).isEmpty(), 10000));
        // Takes the first derived transaction of the first (and only) original id asked for.
        Transaction cancel = TransactionRepository.getDerivedTransactionsByOriginalIds(
                Collections.singleton(out.getTransactionId())).values().iterator().next().iterator().next();
        assertEquals(TransactionType.CANCEL, cancel.getTransactionType());
        // Cancelling the −20 expense puts 20 back: 40 + 20 = 60 above the baseline.
        assertEquals(0, opened.add(new BigDecimal("60")).compareTo(tillBalance()));
    }

    /**
     * Decodes as UTF-8 the bytes written after the given offset, which must not exceed the file's
     * length. A read error yields an empty string, so the surrounding waitFor simply checks again.
     */
    private static String printedSince(File journal, long offset) {
        try {
            byte[] bytes = Files.readAllBytes(journal.toPath());
            return new String(bytes, (int) offset, bytes.length - (int) offset, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
