/*
 * Starts from a basket prepared through VoucherCheckoutTest, selects payment by invoice and opens
 * the recipient form three ways. The first is a manual form whose new-customer checkbox must keep
 * its state across pause and resume. The second is opened with an unknown customer id and must
 * stay empty. The third is prefilled from a CRM pick. Finishing that last form yields a
 * confirmation whose transaction is checked for invoice payment, customer id and signature, and
 * the invoice linked to it is fetched from the backend by id.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.customer.CustomerBasketTest;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.invoice.CheckoutInvoiceCustomerActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/** A sale on invoice to the CRM customer, its invoice stored and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class InvoiceCheckoutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void invoiceToTheCrmCustomer() throws Exception {
        Activity home = VoucherCheckoutTest.home();
        TransactionPaymentCheckoutActivity checkout = VoucherCheckoutTest.checkoutOf(home);
        SaleFlow.selectPayment(checkout, CheckoutTransactionPayment.PAY_BY_INVOICE);

        // the new-customer box the cashier unticks on the recipient form stays unticked when the form comes back to the front
        checkout.findViewById(R.id.CheckoutPayByInvoiceRecipient).performClick();
        // The form is built with a Robolectric ActivityController from the intent the checkout
        // issued, so the test can step it through pause, resume and destroy itself.
        ActivityController<CheckoutInvoiceCustomerActivity> recipient = Robolectric.buildActivity(
                CheckoutInvoiceCustomerActivity.class, AppHarness.awaitNextScreen(checkout, 10000)).setup();
        CheckBox newCustomer = recipient.get().findViewById(R.id.checkoutInvoiceNewCustomer);
        // The box starts ticked, so one performClick leaves it unticked before the lifecycle round
        // trip.
        assertTrue(newCustomer.isChecked());
        newCustomer.performClick();
        recipient.pause().resume();
        assertFalse(newCustomer.isChecked());
        // Each controller is torn down through pause, stop and destroy before the next form is
        // built, so the two forms never run at the same time.
        recipient.pause().stop().destroy();
        // asked for with a customer id the register doesn't hold, the form opens unfilled
        recipient = Robolectric.buildActivity(CheckoutInvoiceCustomerActivity.class, new Intent(checkout, CheckoutInvoiceCustomerActivity.class)
                .putExtra(CheckoutInvoiceCustomerActivity.CUSTOMER_ID_KEY, "cust-9999")).setup();
        // An empty last-name field counts as the unfilled form; setup() returning at all shows
        // that the unknown id did not stop the launch.
        assertEquals("", ((TextView) recipient.get().findViewById(R.id.checkoutInvoiceLastNameTextInputEditText)).getText().toString());
        recipient.pause().stop().destroy();

        // the customer is picked in the CRM; the invoice form opens filled with them
        checkout.findViewById(R.id.CheckoutPayByInvoiceFromCustomerDb).performClick();
        // The CRM pick is driven from the checkout, and the filled invoice form is the next screen
        // the checkout starts.
        CustomerBasketTest.pickInCrm(checkout, "muster");
        Intent next = AppHarness.awaitNextScreen(checkout, 10000);
        Activity form = AppHarness.start(next);
        TextView lastName = form.findViewById(R.id.checkoutInvoiceLastNameTextInputEditText);
        // The test polls for up to 5 seconds, so the name may arrive after the form is created.
        assertTrue(AppHarness.waitFor(() -> "Musterfrau".contentEquals(lastName.getText()), 5000));
        AppHarness.show(form, "invoice-form");
        form.findViewById(R.id.checkoutInvoiceFinishTransaction).performClick();

        // The confirmation is awaited on the checkout, not on the form, with up to 30 seconds
        // allowed for finishing the sale.
        next = AppHarness.awaitNextScreen(checkout, 30000);
        assertNotNull(next);
        ActivityConfirmation confirmation = (ActivityConfirmation) AppHarness.start(next);
        AppHarness.show(confirmation, "invoice-confirmation");
        String id = SaleFlow.transactionId(confirmation);
        Transaction sale = TransactionRepository.getById(id);
        // The first payment must be of type INVOICE, and the customer id must be the one the CRM
        // pick resolved to.
        assertEquals(PaymentType.INVOICE, VoucherCheckoutTest.payments(sale).get(0).getPaymentType());
        assertEquals("cust-0001", sale.getCustomerId());
        VoucherCheckoutTest.assertSigned(sale);

        // the invoice of the sale, for the buyer, stored and uploaded
        String invoiceId = new InvoiceRepository().getByTransactionId(id).getInvoiceId();
        // The invoice is found locally by the sale's id, then fetched from the backend by its
        // invoice id. The returned JSON must mention the sale id and the picked customer's last
        // name.
        String json = VoucherCheckoutTest.uploaded("InvoiceManagement/" + AppHarness.backend.tenantId() + "/invoices?invoice_id=" + invoiceId).toString();
        assertTrue(json, json.contains(id) && json.contains("Musterfrau"));
    }

}
