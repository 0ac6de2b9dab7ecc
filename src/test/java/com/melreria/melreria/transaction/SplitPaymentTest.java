/*
 * Pays one 3,85 € sale in two parts, cash and voucher. The split tab plans both amounts on a
 * numpad, then SplitPaymentCheckoutActivity takes the parts one at a time, each but the last
 * ending on a success page. VoucherCheckoutTest supplies the home screen, the checkout, numpad
 * typing, voucher redemption and lookups of uploaded records, and CashSaleTest supplies the check
 * that captions sit beside their values. The asserts show the voucher part stored as a negative
 * redemption line, not as a payment. The stored total and the single payment therefore cover only
 * the cash part, while the voucher balance falls locally and on the backend.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.customer.CustomerJobsTest;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.payment.PaymentType;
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
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/** One sale paid 2,00 € cash + 1,85 € on the seeded voucher, stored and uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SplitPaymentTest {

    /**
     * Runs once for the class, before the test starts.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The option row with the caption, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Walks adapter positions rather than only the bound children. Each position is scrolled
        // to and the looper idled, so rows that were off screen get bound before the search.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppHarness.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matches a row only if one of its texts equals the caption exactly.
                if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // A missing option fails the test here instead of returning null to the caller.
        throw new AssertionError(text + " not offered");
    }

    @Test
    public void splitCashAndVoucher() throws Exception {
        Activity home = VoucherCheckoutTest.home();
        TransactionPaymentCheckoutActivity checkout = VoucherCheckoutTest.checkoutOf(home);
        SaleFlow.selectPayment(checkout, CheckoutTransactionPayment.SPLIT_PAYMENT);

        // plan 2,00 € cash and 1,85 € on the seeded voucher no. 1 (25,00 €)
        RecyclerView options = checkout.findViewById(R.id.SplitPaymentOptions);
        View numpad = checkout.findViewById(R.id.SplitPaymentNumpad);
        // Tapping the cash row's caption makes it the numpad's target. The digits "200" then enter
        // 2,00 €, and later "185" enters 1,85 € for the voucher.
        row(options, checkout.getString(PaymentType.CASH.getDisplayNameId())).findViewById(R.id.SplitPaymentOptionCaption).performClick();
        AppHarness.idle();
        VoucherCheckoutTest.type(numpad, "200");
        row(options, checkout.getString(PaymentType.VOUCHER.getDisplayNameId())).findViewById(R.id.SplitPaymentOptionCaption).performClick();
        AppHarness.idle();
        VoucherCheckoutTest.type(numpad, "185");
        // Continue is enabled with both parts planned: 2,00 + 1,85 = 3,85 €.
        assertTrue(SaleFlow.continueButton(checkout).isEnabled());
        SaleFlow.continueButton(checkout).performClick();

        // the parts are paid in turn, each but the last ending on its success page
        Activity split = AppHarness.start(AppHarness.awaitNextScreen(checkout, 10000));
        // Continue opens the split checkout, which takes the planned parts in turn.
        assertTrue(split instanceof SplitPaymentCheckoutActivity);
        // its basket, opened, shows both rows without plus and minus
        View expand = split.findViewById(R.id.checkoutBasketExpandView);
        // Scrolls the expand control onto the screen so the tap lands on it.
        expand.requestRectangleOnScreen(new Rect(0, 0, expand.getWidth(), expand.getHeight()), true);
        AppHarness.tap(expand);
        // Advances the main looper's clock by one second, so work posted with a delay runs before
        // the basket is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView basket = split.findViewById(R.id.checkoutTransactionItemsRecyclerView);
        // Waits until both sale lines are bound in the basket list.
        assertTrue(AppHarness.waitFor(() -> basket.getChildCount() == 2, 5000));
        for (int i = 0; i < basket.getChildCount(); i++) {
            View line = basket.getChildAt(i);
            assertTrue(line.findViewById(R.id.cartEntryName).isShown() && line.findViewById(R.id.cartEntryName).getWidth() > 0);
            // Neither plus nor minus is shown, so the quantities cannot be changed during the
            // split payment.
            assertFalse(line.findViewById(R.id.cartEntryPlus).isShown() || line.findViewById(R.id.cartEntryMinus).isShown());
        }
        // the voucher part comes first
        assertTrue(VoucherCheckoutTest.redeem(split, "1"));
        // Continue enables only after the redemption is accepted; waits up to 5 seconds.
        assertTrue(AppHarness.waitFor(() -> split.findViewById(R.id.checkoutCloseButton).isEnabled(), 5000));
        split.findViewById(R.id.checkoutCloseButton).performClick();
        // The next-payment button exists only once the success page is inflated, so polling for a
        // non-null view waits for that page.
        assertTrue(AppHarness.waitFor(() -> split.findViewById(R.id.SPSuccessNextPayment) != null, 5000));
        // the part's confirmation: given (the voucher's amount), total and change (its balance) each beside their caption
        AppHarness.show(split, "split-part-confirmation");
        CashSaleTest.assertBeside(split.findViewById(R.id.SPSuccessGivenAmountCaption), split.findViewById(R.id.SPSuccessGivenAmount));
        // The Total caption has no id here, so it is found by its text under the sum view's
        // grandparent.
        CashSaleTest.assertBeside(AppHarness.viewWithText((View) split.findViewById(R.id.SPSuccessSum).getParent().getParent(), "Total"), split.findViewById(R.id.SPSuccessSum));
        CashSaleTest.assertBeside(split.findViewById(R.id.SPSuccessGiveBackCaption), split.findViewById(R.id.SPSuccessGiveBack));
        split.findViewById(R.id.SPSuccessNextPayment).performClick();
        // The next part opens on the cash numpad, where "200" enters the remaining 2,00 €.
        assertTrue(AppHarness.waitFor(() -> split.findViewById(R.id.checkoutPaymentCashCashNumpad) != null, 5000));
        VoucherCheckoutTest.type(split.findViewById(R.id.checkoutPaymentCashCashNumpad), "200");
        // the last part closes the sale
        split.findViewById(R.id.checkoutCloseButton).performClick();

        // Closing the last part saves and signs the sale, so it gets a longer wait of 30 seconds.
        Intent next = AppHarness.awaitNextScreen(split, 30000);
        assertNotNull(next);
        ActivityConfirmation confirmation = (ActivityConfirmation) AppHarness.start(next);
        AppHarness.show(confirmation, "split-confirmation");

        // the 3,85 € sale is stored as the app books a voucher redemption: the
        // voucher part as a redemption line (-1,85 €), the rest paid in cash (2,00 €)
        String id = SaleFlow.transactionId(confirmation);
        Transaction sale = TransactionRepository.getById(id);
        // The 3,85 € basket minus the -1,85 € redemption line leaves a stored total of 2,00 €.
        assertEquals(0, new BigDecimal("2.00").compareTo(sale.getTotalGrossPrice()));
        VoucherCheckoutTest.assertSigned(sale);
        List<TransactionPayment> payments = VoucherCheckoutTest.payments(sale);
        // Exactly one payment is stored, and it is cash; the voucher part is not a payment.
        assertEquals(1, payments.size());
        assertEquals(PaymentType.CASH, payments.get(0).getPaymentType());
        TransactionItem redemption = sale.getTransactionItemsById().values().stream()
                .filter(TransactionItem::isVoucherRedemption).findFirst().get();
        assertEquals(0, new BigDecimal("-1.85").compareTo(redemption.getTotalGrossPrice()));
        // The local voucher falls from 25,00 € by 1,85 € to 23,15 €.
        assertEquals(0, new BigDecimal("23.15").compareTo(VoucherRepository.getVoucherByVoucherId("vch-0001").getCurrentAmount()));
        // uploaded with both parts; the voucher's balance follows on the backend
        String uploaded = VoucherCheckoutTest.uploaded("TransactionManagement/" + AppHarness.backend.tenantId() + "/transactions/" + id).toString();
        // The upload must name both the cash payment and the voucher redemption; the uploaded text
        // is the failure message.
        assertTrue(uploaded, uploaded.contains("CASH") && uploaded.contains("MPV_REDEMPTION"));
        // The backend's voucher record carries the same 23,15 € balance.
        assertEquals(0, new BigDecimal("23.15").compareTo(VoucherCheckoutTest.uploaded("TransactionManagement/" + AppHarness.backend.tenantId()
                + "/vouchers/vch-0001").getAsJsonObject().get("currentAmount").getAsBigDecimal()));
    }
}
