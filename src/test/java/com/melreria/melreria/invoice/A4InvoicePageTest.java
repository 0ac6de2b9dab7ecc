package com.melreria.melreria.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.customer.CustomerBasketTest;
import com.melreria.melreria.transaction.ReturnFromReceiptTest;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.transaction.VoucherCheckoutTest;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.history.TransactionHistoryActivity;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The A4 invoice printed from the sale's confirmation and from the receipt's detail, each page a whole A4 sheet in an invoice's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class A4InvoicePageTest {

    /** What the page's and its item rows' views held before the code filled them; none may print. */
    private static final List<String> PLACEHOLDERS = Arrays.asList("Company name", "Name", "Postcode and city", "Address line 2",
            "Address", "VAT ID", "Company", "Owner", "Country", "Tax number", "Bank name", "Account holder", "IBAN",
            "Account number", "Bank code", "BIC", "Cash register name", "Store name", "Invoice number", "VAT", "Unit price");

    @BeforeClass
    public static void startServers() throws Exception {
        // the seed's customer is a company with an address addition and a VAT id
        AppHarness.startServers(seed -> {
            JsonObject customer = seed.getAsJsonArray("customers").get(0).getAsJsonObject();
            customer.addProperty("salesTaxId", "DE987654321");
            customer.getAsJsonObject("address").addProperty("company", "Musterfrau Consulting GmbH");
            customer.getAsJsonObject("address").addProperty("additionalInfo", "Hinterhaus");
        });
    }

    /** Taps the confirmation's Print A4 invoice and returns the texts of each page, each drawn to a PNG. */
    private static List<List<String>> printA4(ActivityConfirmation confirmation, String name) throws Exception {
        return printA4(confirmation, R.id.CustomerInvoicePagesHolder, name, R.id.SuccessFabPrintA4);
    }

    /**
     * Taps the buttons (the last prints the A4 invoice) and returns the texts of each page PrintManager gets, each
     * drawn to a PNG at the size the screen laid it out, as onWrite draws it.
     */
    private static List<List<String>> printA4(Activity screen, int holderId, String name, int... buttons) throws Exception {
        for (int button : buttons) {
            screen.findViewById(button).performClick();
            AppHarness.idle();
        }
        ViewGroup holder = screen.findViewById(holderId);
        assertTrue(AppHarness.waitFor(() -> !holder.isLayoutRequested(), 5000));
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            View page = holder.getChildAt(i);
            ViewGroup sheet = (ViewGroup) ((ViewGroup) page).getChildAt(0);
            assertEquals(name + " page " + (i + 1) + " width", sheet.getWidth(), page.getWidth());
            assertEquals(name + " page " + (i + 1) + " height", sheet.getHeight(), page.getHeight());
            List<String> texts = AppHarness.show(page, "a4-invoice-" + name + "-" + (i + 1));
            int content = sheet.getChildAt(0).getHeight();
            assertTrue(name + " page " + (i + 1) + ": content " + content + " higher than the sheet " + sheet.getHeight(),
                    content <= sheet.getHeight());
            for (String placeholder : PLACEHOLDERS) {
                assertFalse(name + " prints '" + placeholder + "': " + texts, texts.contains(placeholder));
            }
            pages.add(texts);
        }
        return pages;
    }

    /** Each part is found in the page's texts after the one before it. */
    private static void assertInOrder(List<String> page, String... parts) {
        int at = -1;
        for (String part : parts) {
            int found = -1;
            for (int i = at + 1; i < page.size() && found < 0; i++) {
                if (page.get(i).contains(part)) {
                    found = i;
                }
            }
            assertTrue("'" + part + "' not after index " + at + " in " + page, found >= 0);
            at = found;
        }
    }

    private static ActivityConfirmation sell(FragmentActivity home, String... products) {
        for (String product : products) {
            SaleFlow.addProduct(home, product.startsWith("B") ? "Backwaren" : "Getränke", product);
        }
        return SaleFlow.payCash(VoucherCheckoutTest.checkout(home), "100.00");
    }

    @Test
    public void a4InvoicePagesKeepTheirPartsInOrderInsideTheSheet() throws Exception {
        FragmentActivity home = VoucherCheckoutTest.home();

        // without a customer: no customer block
        List<List<String>> cash = printA4(sell(home, "Kaffee", "Mineralwasser 0,5 l", "Brötchen", "Butter-Croissant", "Butter-Croissant"), "no-customer");
        assertEquals(1, cash.size());
        assertInOrder(cash.get(0), "Feinkost Beispiel GmbH", "Berlin", "Invoice", "Invoice number:", "Invoice date:", "Payment date:",
                "Kaffee", "Mineralwasser 0,5 l", "Deposit", "Brötchen", "Butter-Croissant", "Butter-Croissant", "19 %", "Total",
                "Thank you", "Bank: Beispielbank", "BIC: PBNKDEFF", "Cash register:", "Store:", "Filiale Mitte", "1");
        assertFalse(cash.get(0).toString(), cash.get(0).contains("Lindenweg 3"));

        // a company customer and items filling the page's 8 slots (two bottles with their deposits)
        home.findViewById(R.id.CartMoreOptions).performClick();
        AppHarness.idle();
        shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ShoppingCartAddCustomer).performClick();
        CustomerBasketTest.pickInCrm(home, "muster");
        List<List<String>> company = printA4(sell(home, "Mineralwasser 0,5 l", "Mineralwasser 0,5 l", "Kaffee", "Brötchen",
                "Butter-Croissant", "Butter-Croissant"), "company-customer");
        assertEquals(1, company.size());
        assertInOrder(company.get(0), "Feinkost Beispiel GmbH", "Musterfrau Consulting GmbH", "Erika Musterfrau", "Lindenweg 3",
                "Hinterhaus", "10117 Berlin", "Invoice", "Mineralwasser 0,5 l", "Butter-Croissant", "Total", "Filiale Mitte", "1");

        // thirteen items: three whole pages, the total on the last, from the confirmation and again from the receipt's detail
        ActivityConfirmation thirteen = sell(home, "Kaffee", "Kaffee", "Kaffee", "Kaffee", "Kaffee", "Kaffee", "Kaffee",
                "Brötchen", "Brötchen", "Brötchen", "Brötchen", "Brötchen", "Brötchen");
        List<List<String>> fromConfirmation = printA4(thirteen, "thirteen-items");
        AppHarness.openMenuItem(home, R.string.menu_main_journal);
        Activity journal = ReturnFromReceiptTest.next(home, TransactionHistoryActivity.class);
        ReturnFromReceiptTest.tap(journal.findViewById(R.id.TransactionHistoryTransactions),
                String.valueOf(TransactionRepository.getById(SaleFlow.transactionId(thirteen)).getReceiptNumber()));
        Activity detail = ReturnFromReceiptTest.next(journal, TransactionDetailActivity.class);
        for (List<List<String>> pages : Arrays.asList(fromConfirmation, printA4(detail,
                R.id.TransactionDetailCustomerInvoicePagesHolder, "thirteen-items-detail", R.id.TransactionDetailFab, R.id.TransactionDetailFabPrintA4))) {
            assertEquals(3, pages.size());
            assertInOrder(pages.get(0), "Feinkost Beispiel GmbH", "Invoice", "Kaffee", "Filiale Mitte", "1");
            assertFalse(pages.get(1).toString(), pages.get(1).contains("Total"));
            assertInOrder(pages.get(2), "Feinkost Beispiel GmbH", "Invoice", "Brötchen", "Total", "Thank you", "Filiale Mitte", "3");
        }
    }
}
