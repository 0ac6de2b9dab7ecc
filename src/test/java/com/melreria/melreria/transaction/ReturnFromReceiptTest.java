/*
 * Returns one line of an earlier receipt. Three products are first sold in cash, and the journal
 * lists that sale by its receipt number. The detail screen's action button then switches the
 * positions list into selection, the coffee line is ticked, and the return checkout refunds it on
 * the cash tab. The public helpers next and tap are static and wait through AppHarness polling.
 * next drains the source activity's fired intents and starts one of the wanted class; tap clicks
 * the first list row whose text contains a string. The stored refund is tied back to the sale by
 * its original transaction id and its TSS transaction number.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.returns.normal.ReturnCheckoutActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.history.TransactionHistoryActivity;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

/** One line of an earlier receipt, found in the journal, returned and paid back in cash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReturnFromReceiptTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The next screen of the given kind the activity starts (others, e.g. reminders, passed over). */
    public static Activity next(Activity from, Class<? extends Activity> kind) {
        // The one-element array lets the lambda record the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            // Each poll consumes every pending intent. Intents of other classes are dropped for
            // good, and if several match, the last one is kept.
            for (Intent next = AppHarness.nextScreen(from); next != null; next = AppHarness.nextScreen(from)) {
                if (next.getComponent().getClassName().equals(kind.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 20000);
        // On failure the message lists the texts on the source screen, to show where the flow
        // stopped.
        assertNotNull(kind.getSimpleName() + " not started from " + AppHarness.texts(from.getWindow().getDecorView()), found[0]);
        return AppHarness.start(found[0]);
    }

    public static void tap(RecyclerView list, String text) {
        // Rows match by substring, so a receipt number inside a longer caption still counts. The
        // wait lasts up to 10 seconds for the row to be bound.
        assertTrue(text + " not in " + AppHarness.texts(list), AppHarness.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHarness.texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                    return true;
                }
            }
            return false;
        }, 10000));
        // A second pass clicks the first matching row only, then lets the main looper run so the
        // click takes effect.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                list.getChildAt(i).performClick();
                AppHarness.idle();
                return;
            }
        }
    }

    @Test
    public void returnsOneLineOfAnEarlierReceiptInCash() throws Exception {
        Activity login = AppHarness.completeSetup();
        CashSaleTest.setUpTse();
        Activity home = AppHarness.loginToHome(login);
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        SaleFlow.addProduct(home, "Backwaren", "Brötchen");
        SaleFlow.addProduct(home, "Backwaren", "Butter-Croissant");
        // Three products are paid with 10.00. The sale is read back from the repository for its
        // receipt number, id and TSS number.
        Transaction sale = TransactionRepository.getById(SaleFlow.transactionId(SaleFlow.payCash(SaleFlow.checkout(home), "10.00")));

        // the receipt from the journal
        AppHarness.openMenuItem(home, R.string.menu_main_journal);
        // Screens of other kinds that the menu may open are passed over.
        Activity journal = next(home, TransactionHistoryActivity.class);
        // The journal row is found by the sale's receipt number appearing in its text.
        tap(journal.findViewById(R.id.TransactionHistoryTransactions), String.valueOf(sale.getReceiptNumber()));
        Activity detail = next(journal, TransactionDetailActivity.class);
        AppHarness.show(detail, "return-receipt-detail");
        // its three item rows show whole in the positions list
        RecyclerView positions = detail.findViewById(R.id.TransactionDetailPositionsList);
        // Rows are bound asynchronously, so this waits until all three positions are present.
        assertTrue(AppHarness.waitFor(() -> positions.getChildCount() == 3, 5000));
        for (int i = 0; i < 3; i++) {
            // Each row's top and bottom lie within the list's height, so no row is cut off.
            assertTrue(positions.getChildAt(i).getTop() >= 0 && positions.getChildAt(i).getBottom() <= positions.getHeight());
        }
        // Brings the whole list onto the screen before the snapshot.
        positions.requestRectangleOnScreen(new Rect(0, 0, positions.getWidth(), positions.getHeight()), true);
        AppHarness.show(detail, "receipt-detail-positions");

        // return: tick the coffee line, then the return cart's pay bar
        detail.findViewById(R.id.TransactionDetailFab).performClick();
        AppHarness.idle();
        detail.findViewById(R.id.TransactionDetailFabReturns).performClick();
        AppHarness.idle();
        // Ticks the coffee line by tapping the row that contains its name.
        tap(detail.findViewById(R.id.TransactionDetailPositionsList), "Kaffee");
        AppHarness.show(detail, "return-selected");
        detail.findViewById(R.id.TransactionDetailCartGoToPayment).performClick();
        Activity checkout = next(detail, ReturnCheckoutActivity.class);
        TabLayout tabs = checkout.findViewById(R.id.returnCheckoutPaymentTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == CheckoutTransactionPayment.CASH) {
                tabs.getTabAt(i).select();
            }
        }
        AppHarness.idle();
        AppHarness.show(checkout, "return-from-receipt-checkout");
        checkout.findViewById(R.id.returnCheckoutCloseButton).performClick();

        ActivityConfirmation confirmation = (ActivityConfirmation) next(checkout, ActivityConfirmation.class);
        AppHarness.show(confirmation, "return-from-receipt-confirmation");
        Transaction refund = TransactionRepository.getById(SaleFlow.transactionId(confirmation));
        assertEquals(TransactionType.RETURN, refund.getTransactionType());
        // The refund points back to the sale it returns.
        assertEquals(sale.getTransactionId(), refund.getOriginalTransactionId());
        // Only the ticked line is in the refund.
        assertEquals(1, refund.getTransactionItemsById().size());
        assertEquals(0, new BigDecimal("-2.50").compareTo(refund.getTotalGrossPrice()));
        assertFalse(refund.getTssFinishTransactionSignature().isEmpty());
        // The refund's TSS transaction number is greater than the sale's.
        assertTrue(refund.getTssTransactionNumber() > sale.getTssTransactionNumber());
    }
}
