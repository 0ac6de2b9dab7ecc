package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.home.product.ProductsHomeAdapter;
import com.melreria.melreria.product.inventory.InventorySynchronization;
import com.melreria.melreria.transaction.cart.presentation.ShoppingBasketsFragment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home screen after setup and login: a second basket, the switch between the cart and
 * the basket overview and a basket deleted there, the order a drag leaves stored, the
 * grid refreshed by a sync (which also reads that stored order back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeBasketsAndOrderTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown in " + AppHarness.texts(list));
    }

    private static String stock(View tile) {
        return ((TextView) tile.findViewById(R.id.productItemInventoryAmountTextView)).getText().toString();
    }

    @Test
    public void basketsDragOrderAndLiveRefresh() throws Exception {
        Activity home = AppHarness.loginToHome();
        // The window manager shows the home window (Robolectric leaves it hidden); the grid reads the drag right then.
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        RecyclerView categories = home.findViewById(R.id.categoriesRecyclerView);
        RecyclerView products = home.findViewById(R.id.productsRecyclerView);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(categories).contains("Getränke"), 10000));

        // the single cart's "+" names a second basket; the header then pages between baskets
        View single = home.findViewById(R.id.topSingleBasketView);
        assertTrue(AppHarness.waitFor(single::isShown, 5000));
        single.findViewById(R.id.addNewBasketButton).performClick();
        AppHarness.idle();
        View named = ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("nameBasketDialog")).getView();
        ((EditText) named.findViewById(R.id.nameDialogEditText)).setText("Tisch 2");
        named.findViewById(R.id.dialogBaseSaveButton).performClick();
        AppHarness.idle();
        View multiple = home.findViewById(R.id.topMultipleBasketsView);
        assertTrue(AppHarness.waitFor(multiple::isShown, 5000));
        assertTrue(AppHarness.texts(multiple).contains("Tisch 2"));
        multiple.findViewById(R.id.multipleBasketsImageButton).performClick();
        AppHarness.idle();
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.basketView)
                instanceof ShoppingBasketsFragment);
        RecyclerView baskets = home.findViewById(R.id.basketsRecyclerView);
        assertTrue(AppHarness.waitFor(() -> baskets.getChildCount() == 2, 5000));
        row(baskets, "Tisch 2").performClick();
        assertTrue(AppHarness.waitFor(() -> home.findViewById(R.id.topMultipleBasketsView) != null
                && home.findViewById(R.id.topMultipleBasketsView).isShown(), 5000));

        // a long press picks a tile; only it may be dragged; the move ends in the stored order
        row(categories, "Getränke").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(products).contains("Kaffee")
                && AppHarness.texts(products).contains("Mineralwasser 0,5 l"), 10000));
        AppHarness.pause(1000);
        ProductsHomeAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(products.getAdapter(), ProductsHomeAdapter.class);
        String first = AppHarness.texts(products.getChildAt(0)).get(0);
        String second = AppHarness.texts(products.getChildAt(1)).get(0);
        products.getChildAt(0).findViewById(R.id.productItemHolderConstraintLayout).performLongClick();
        AppHarness.idle();
        ProductsHomeAdapter.ViewHolder held = (ProductsHomeAdapter.ViewHolder) products.getChildViewHolder(products.getChildAt(0));
        ProductsHomeAdapter.ViewHolder other = (ProductsHomeAdapter.ViewHolder) products.getChildViewHolder(products.getChildAt(1));
        assertTrue(AppHarness.waitFor(() -> adapter.onCheckCanStartDrag(held, 0, 0, 0), 5000));
        assertFalse(adapter.onCheckCanStartDrag(other, 1, 0, 0));
        adapter.onItemDragStarted(0);
        adapter.onMoveItem(0, 1);
        adapter.onItemDragFinished(0, 1, true);
        AppHarness.pause(1000);
        // the back office books 20 bottles out; the app's inventory sync posts ProductChanged
        // and the water's tile shows the new stock without any tap
        // (the stock badge is hidden while a tile is held, so its text is read)
        assertEquals("120", stock(row(products, "Mineralwasser 0,5 l")));
        try (Response response = AppHarness.authorizedClient(AppHarness.backend).newCall(new Request.Builder()
                .url(AppHarness.backend.baseUrl() + "InventoryManagement/" + AppHarness.backend.tenantId() + "/inventory_changes")
                .post(RequestBody.create("[{\"inventory\":{\"storeId\":1,\"productId\":\"prod-wasser\",\"variantId\":\"var-wasser\"},"
                        + "\"changeAmount\":-20}]", MediaType.get("application/json")))
                .build()).execute()) {
            assertTrue(response.isSuccessful());
        }
        AtomicReference<Exception> failed = new AtomicReference<>();
        Thread sync = new Thread(() -> {
            try {
                new InventorySynchronization(AppHarness.app(), AppHarness.authorizedClient(AppHarness.backend),
                        String.valueOf(AppHarness.backend.tenantId())).syncFromBackend();
            } catch (Exception e) {
                failed.set(e);
            }
        });
        sync.start();
        sync.join(20000);
        assertEquals(null, failed.get());
        assertTrue(AppHarness.waitFor(() -> "100".equals(stock(row(products, "Mineralwasser 0,5 l"))), 10000));
        // the reloaded grid comes from the database in the order the drag stored
        assertEquals(second, AppHarness.texts(products.getChildAt(0)).get(0));
        assertEquals(first, AppHarness.texts(products.getChildAt(1)).get(0));
        AppHarness.show(home, "home-baskets-order-refresh");

        // deleting a basket from the overview warns first; its delete button removes the basket
        home.findViewById(R.id.multipleBasketsImageButton).performClick();
        AppHarness.idle();
        RecyclerView overview = home.findViewById(R.id.basketsRecyclerView);
        assertTrue(AppHarness.waitFor(() -> overview.getChildCount() == 2, 5000));
        row(overview, "Tisch 2").findViewById(R.id.modifyButton).performClick();
        shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteTextView).performClick();
        AppHarness.idle();
        Dialog delete = ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(ShoppingBasketsFragment.class.getName() + ".showNextDialog")).getDialog();
        assertTrue(AppHarness.show(delete, "home-basket-delete").contains(home.getString(R.string.DeleteBasketWarning)));
        delete.findViewById(R.id.dialogSaveButton).performClick();
        assertTrue(AppHarness.waitFor(() -> overview.getChildCount() == 1, 5000));
    }
}
