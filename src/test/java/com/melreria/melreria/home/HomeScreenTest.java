package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.menu.MenuBar;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.view_components.RennetroActionBar;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home screen after setup and login: browse a category, tap a product into the cart and
 * write its row's note, scan a weighed item (seed flag 28) and an unknown code, search
 * by text, open the menu over the search, log out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeScreenTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The screen's texts, amounts with a plain space before the currency sign. */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (String text : AppHarness.texts(activity.getWindow().getDecorView())) {
            texts.add(text.replace('\u00a0', ' '));
        }
        return texts;
    }

    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppHarness.texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** The cart's row at the position, as laid out now. */
    private static View row(RecyclerView cart, int position) {
        RecyclerView.ViewHolder holder = cart.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static boolean buttonsShown(RecyclerView cart, int position) {
        View row = row(cart, position);
        return row != null && row.findViewById(R.id.cartEntryDiscount).isShown() && row.findViewById(R.id.cartEntryPlus).isShown()
                && row.findViewById(R.id.cartEntryMinus).isShown();
    }

    private static boolean quantityIs(RecyclerView cart, int position, String quantity) {
        View row = row(cart, position);
        return row != null && quantity.contentEquals(((TextView) row.findViewById(R.id.cartEntryQuantity)).getText());
    }

    /** Taps the bar's menu button and runs the frames the drawer slides on, one per 16 ms. */
    private static void slideMenu(DrawerLayout drawer, View menuButton) {
        AppHarness.tap(menuButton);
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void browseTapAndScan() throws Exception {
        Activity home = AppHarness.loginToHome();
        assertTrue(AppHarness.waitFor(() -> texts(home).contains("Getränke"), 10000));
        AppHarness.show(home, "home");

        tap(home.findViewById(R.id.categoriesRecyclerView), "Getränke");
        assertTrue(AppHarness.waitFor(() -> texts(home).contains("Kaffee"), 10000));
        assertFalse(texts(home).contains("Brötchen"));
        // the grid settles (the category's page is loaded off the main thread) before a tile is tapped
        AppHarness.pause(1000);

        tap(home.findViewById(R.id.productsRecyclerView), "Kaffee");
        assertTrue(AppHarness.waitFor(() -> texts(home).contains("2,50 €"), 5000));

        // a cart row's name opens the line's note; the saved note stays on the line
        AppHarness.tap(((RecyclerView) home.findViewById(R.id.CartItems)).getChildAt(0).findViewById(R.id.cartEntryEdit));
        View note = ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialogNote")).getView();
        ((TextView) note.findViewById(R.id.transactionNoteDialogEditText)).setText("ohne Zucker");
        AppHarness.tap(note.findViewById(R.id.dialogBaseSaveButton));
        assertTrue(AppHarness.waitFor(() -> "ohne Zucker".equals(TransactionModel.getInstance().getTransaction()
                .getTransactionItemsById().values().iterator().next().getItemNote()), 5000));

        // 1.234 kg of the cheese (24,90 €/kg) from the scale's label
        EventBus.getDefault().post(new BluetoothScannerString("2812345012349"));
        assertTrue(AppHarness.waitFor(() -> texts(home).contains("Bergkäse (lose)") && texts(home).contains("33,23 €"), 5000));

        EventBus.getDefault().post(new BluetoothScannerString("4009999999999"));
        assertTrue(AppHarness.waitFor(() -> texts(home).contains(home.getString(R.string.productNotFound)), 5000));
        AppHarness.show(home, "home-cart");

        // four lines (Kaffee, the cheese, Brötchen, Butter-Croissant) show three whole rows at once; a tap on an
        // earlier row's price shows its discount, plus and minus (which step its quantity), another tap hides them
        SaleFlow.addProduct(home, "Backwaren", "Brötchen");
        SaleFlow.addProduct(home, "Backwaren", "Butter-Croissant");
        RecyclerView cart = home.findViewById(R.id.CartItems);
        assertTrue(AppHarness.waitFor(() -> cart.getAdapter().getItemCount() == 4, 5000));
        AppHarness.show(home, "home-four-lines");
        List<Integer> whole = new ArrayList<>();
        for (int position = 0; position < 4; position++) {
            View row = row(cart, position);
            if (row != null && row.getTop() >= 0 && row.getBottom() <= cart.getHeight()) {
                whole.add(position);
            }
        }
        assertTrue("whole rows " + whole, whole.size() >= 3);
        // only the last row shows its buttons; the row that was last before is drawn collapsed again
        int earlier = whole.get(whole.size() - 2);
        assertFalse(buttonsShown(cart, earlier));
        AppHarness.tap(row(cart, earlier).findViewById(R.id.cartEntryPrice));
        assertTrue(AppHarness.waitFor(() -> buttonsShown(cart, earlier), 5000));
        AppHarness.tap(row(cart, earlier).findViewById(R.id.cartEntryPlus));
        assertTrue(AppHarness.waitFor(() -> quantityIs(cart, earlier, "2"), 5000));
        AppHarness.tap(row(cart, earlier).findViewById(R.id.cartEntryMinus));
        assertTrue(AppHarness.waitFor(() -> quantityIs(cart, earlier, "1"), 5000));
        AppHarness.tap(row(cart, earlier).findViewById(R.id.cartEntryPrice));
        assertTrue(AppHarness.waitFor(() -> !buttonsShown(cart, earlier), 5000));

        // a product stored without an order quantity goes into the cart once, not zero times
        ContentValues unset = new ContentValues();
        unset.putNull("p_order_quantity");
        DbPool.getWritableDatabase().update("products", unset, "p_product_id = ?", new String[]{"prod-wasser"});
        SaleFlow.addProduct(home, "Getränke", "Mineralwasser 0,5 l");
        assertTrue(AppHarness.waitFor(() -> TransactionModel.getInstance().getTransaction().getTransactionItemsById().values()
                .stream().anyMatch(item -> "Mineralwasser 0,5 l".equals(item.getItemName())
                        && BigDecimal.ONE.compareTo(item.getQuantity()) == 0), 5000));

        // a text search finds by keyword; a search nothing matches leaves the grid empty
        RecyclerView products = home.findViewById(R.id.productsRecyclerView);
        home.findViewById(R.id.searchProductsImageView).performClick();
        ((EditText) home.findViewById(R.id.searchProductsEditText)).setText("Filterkaffee");
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(products).contains("Kaffee")
                && !AppHarness.texts(products).contains("Mineralwasser 0,5 l"), 5000));
        ((EditText) home.findViewById(R.id.searchProductsEditText)).setText("Zitronensorbet");
        assertTrue(AppHarness.waitFor(() -> products.getChildCount() == 0, 5000));

        // the menu button slides the menu open over the search: the keyboard goes
        InputMethodManager keyboard = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // back from three dialogs, the window's focus came back three times: the opening menu reads its items once
        for (int dialog = 0; dialog < 3; dialog++) {
            home.getWindow().getDecorView().dispatchWindowFocusChanged(false);
            home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        }
        int[] reads = new int[1];
        ((RecyclerView) home.findViewById(R.id.menuItems)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reads[0]++;
            }
        });
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        slideMenu(drawer, home.findViewById(R.id.RennetroMenuBtn));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(1, reads[0]);
        drawer.closeDrawer(GravityCompat.START, false);

        // a menu bar built in code lays its content out under the bar and down to its bottom edge
        MenuBar built = new MenuBar(home);
        View content = new View(home);
        built.addView(content);
        built.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        built.layout(0, 0, 1280, 800);
        assertEquals(RennetroActionBar.Companion.actionBarHeight(home), content.getTop());
        assertEquals(800, content.getBottom());

        // back logs the cashier out to the login screen
        home.onBackPressed();
        assertTrue(AppHarness.waitFor(() -> AppHarness.app().getLoggedInUser() == null, 5000));
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(AppHarness.app()).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(next.getComponent()));
        }
        assertTrue(started.toString(), started.toString().contains(ActivityLogin.class.getName()));
    }
}
