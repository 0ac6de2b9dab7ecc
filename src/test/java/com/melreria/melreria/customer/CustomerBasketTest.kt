/*
 * Drives the app through Robolectric on a landscape tablet-sized screen. The flow starts on the
 * home screen: a customer is picked in the CRM, a product is sold for cash, the sale is found in
 * the customer's purchase history and its receipt is reprinted, and then a phone number is edited.
 * The servers start once for the class. pickInCrm is shared with other tests and hands the CRM's
 * result back to the calling screen by hand. Printing goes to a file in a temp directory named by
 * a system property. Local storage and the backend are polled for each effect.
 */
package com.melreria.melreria.customer

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melreria.melreria.AppHarness
import com.melreria.melreria.R
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.customer.presentation.search.CustomerListActivity
import com.melreria.melreria.transaction.SaleFlow
import com.melreria.melreria.transaction.VoucherCheckoutTest
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import okhttp3.Request
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * From the home screen: the CRM customer put on the basket, the sale then in
 * their purchases with its receipt printed again on the Epson printer, and their details
 * edited, kept and uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class CustomerBasketTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServers() {
            AppHarness.startServers()
        }

        /**
         * From a screen that opened the CRM for a result: answers the one-time encryption notice,
         * searches, opens the customer found and adds them to the basket; the result goes back to
         * the screen.
         */
        @JvmStatic
        fun pickInCrm(from: FragmentActivity, search: String) {
            // Idling first lets the notice dialog appear; when no fragment with that tag is
            // present, the safe-call chain does nothing and the flow goes on.
            AppHarness.idle()
            (from.supportFragmentManager.findFragmentByTag("DialogError") as DialogFragment?)
                ?.dialog?.findViewById<View>(R.id.ErrorDialogButtonOK)?.performClick()
            // Waits up to 5000 ms for the Intent the screen started; the !! fails the test if none
            // came.
            val request = AppHarness.awaitNextScreen(from, 5000)!!
            val crm = AppHarness.start(request)
            crm.findViewById<EditText>(R.id.customerSearchEditText).setText(search)
            val list = crm.findViewById<RecyclerView>(R.id.customerSearchResultsRecyclerView)
            // A lambda so every poll rescans the rows, since the result list fills in after the
            // search text changes.
            val found = { (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { row -> AppHarness.texts(row).any { it.contains("Musterfrau") } } }
            assertTrue(AppHarness.waitFor({ found() != null }, 5000))
            found()!!.findViewById<View>(R.id.customerSearchItemClick).performClick()
            AppHarness.idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.customerDetailsAddToBasketButton).performClick()
            assertTrue(AppHarness.waitFor({ crm.isFinishing }, 5000))
            // Robolectric does not deliver results between activities by itself; this passes the
            // CRM's result code and Intent to the calling screen for the original request.
            shadowOf(from).receiveResult(request, shadowOf(crm).resultCode, shadowOf(crm).resultIntent)
            AppHarness.idle()
        }
    }

    /**
     * Returns the body, or null on any non-success status, so callers can poll until an upload
     * arrives; use closes the response either way.
     */
    private fun backendCustomer(id: String): String? {
        val response = AppHarness.authorizedClient(AppHarness.backend).newCall(Request.Builder()
            .url(AppHarness.backend.baseUrl() + "CustomerManagement/" + AppHarness.backend.tenantId() + "/customers/" + id).build()).execute()
        return response.use { if (it.isSuccessful) it.body!!.string() else null }
    }

    @Test
    fun customerOnTheBasketSeesTheSaleAndIsEdited() {
        val printed = File(Files.createTempDirectory("printer").toFile(), "epson-printer.txt")
        // Set before the printer is chosen, so the receipt is written as text into the temp
        // directory.
        System.setProperty("melreria.printer.dir", printed.parent)
        val home = VoucherCheckoutTest.home()
        AppHarness.chooseEpsonWithBluetoothOn("localhost")
        // the cart's more options -> add customer -> CRM -> add to basket
        home.findViewById<View>(R.id.CartMoreOptions).performClick()
        AppHarness.idle()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<View>(R.id.ShoppingCartAddCustomer).performClick()
        pickInCrm(home, "muster")
        // Polls up to 5000 ms for the customer's full name to appear in the home window.
        assertTrue(AppHarness.waitFor({ AppHarness.texts(home.window.decorView).contains("Erika Musterfrau") }, 5000))

        SaleFlow.addProduct(home, "Getränke", "Kaffee")
        // Pays cash with 5.00 tendered; the transaction id is taken from the payment's result.
        val id = SaleFlow.transactionId(SaleFlow.payCash(VoucherCheckoutTest.checkout(home), "5.00"))
        val sale = TransactionRepository.getById(id)
        assertEquals("cust-0001", sale.customerId)
        VoucherCheckoutTest.assertSigned(sale)
        // with the customer's 3 % loyalty-card discount
        val total = sale.totalGrossPrice.setScale(2).toPlainString().replace('.', ',')

        // the customer's purchases (the CRM opened on the customer, as a loyalty-card scan does)
        AppHarness.start(Intent(home, CustomerListActivity::class.java)
            .putExtra(CustomerListActivity.CUSTOMER_ID_KEY, "cust-0001"))
        // The dialog the CRM opens for the customer named in the CUSTOMER_ID_KEY extra.
        val details = ShadowDialog.getLatestDialog()
        val tabs = details.findViewById<TabLayout>(R.id.customerDetailsTabLayout)
        // Selects the tab whose label matches the string resource; first() throws if no tab
        // matches.
        fun tab(label: Int) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == home.getString(label) }.select()
        tab(R.string.CustomerDetailDialogTransactionHistory)
        // Polls up to 10000 ms for the history to list the sale's total.
        assertTrue(AppHarness.waitFor({ AppHarness.texts(details.window!!.decorView).any { it.contains(total) } }, 10000))
        AppHarness.show(details, "customer-purchases")
        // and the receipt printed again from the purchase's details
        val purchases = details.findViewById<RecyclerView>(R.id.customerTransactionsRecyclerView)
        (0 until purchases.childCount).map { purchases.getChildAt(it) }
            .first { AppHarness.texts(it).contains("#" + sale.receiptNumber) }.findViewById<View>(R.id.customerSearchItemClick).performClick()
        AppHarness.idle()
        // Before the print tap the file must not yet hold the product, so the next check proves
        // the reprint rather than an earlier receipt.
        assertFalse(printed.exists() && printed.readText().contains("Kaffee"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.transactionDetailsPrint).performClick()
        assertTrue(AppHarness.waitFor({ printed.exists() && printed.readText().contains("Kaffee") }, 10000))
        // Non-breaking spaces are turned into plain ones before the "total €" check, and the whole
        // printout is the failure message.
        assertTrue(printed.readText(), printed.readText().replace('\u00a0', ' ').contains("$total €"))

        // details edited and saved, kept and uploaded
        tab(R.string.CustomerDetailDialogCustomerInfo)
        AppHarness.idle()
        details.findViewById<View>(R.id.customerDetailsEditImageView).performClick()
        details.findViewById<EditText>(R.id.customerMobilTelephoneEditText).setText("+49 170 7654321")
        details.findViewById<View>(R.id.customerDetailsSaveButton).performClick()
        // the customer has an e-mail address: the data-protection consent is asked first
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dsvgoAcknowledgedButton).performClick()
        // The saved number is checked in local storage first, then polled on the backend for up to
        // 10000 ms.
        assertTrue(AppHarness.waitFor({ CustomerRepository.getById("cust-0001")!!.mobilePhone == "+49 170 7654321" }, 5000))
        assertTrue(AppHarness.waitFor({ backendCustomer("cust-0001")?.contains("7654321") == true }, 10000))
    }
}
