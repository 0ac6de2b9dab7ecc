package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * From the first start: a 20 % discount label synced at setup and linked to the coffee is taken
 * into the cart line when the coffee is tapped; the coffee marked as favourite from its tile's
 * star (long press) shows under "Favourites", and unmarked again leaves that category.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LabelsAndFavouritesTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers(seed -> {
            JsonObject label = new JsonObject();
            label.addProperty("id", "label-happy-hour");
            label.addProperty("label", "Happy Hour");
            label.addProperty("type", "PERCENTAGE_DISCOUNT");
            label.addProperty("amount", 20);
            seed.getAsJsonArray("productLabels").add(label);
            for (JsonElement product : seed.getAsJsonArray("products")) {
                if ("prod-kaffee".equals(product.getAsJsonObject().get("id").getAsString())) {
                    JsonArray labels = new JsonArray();
                    labels.add("Happy Hour");
                    product.getAsJsonObject().add("labels", labels);
                }
            }
        });
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (String text : AppHarness.texts(view)) {
            texts.add(text.replace('\u00a0', ' '));
        }
        return texts;
    }

    private static View tile(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** Long press on the tile shows its star; tapping the star flips the favourite. */
    private static void toggleFavourite(RecyclerView products, String name) {
        tile(products, name).findViewById(R.id.productItemHolderConstraintLayout).performLongClick();
        AppHarness.idle();
        View star = tile(products, name).findViewById(R.id.productFavoriteImage);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        AppHarness.idle();
    }

    @Test
    public void labelDiscountInCartAndFavouriteFromTheGrid() throws Exception {
        Activity home = AppHarness.loginToHome();
        View root = home.getWindow().getDecorView();
        RecyclerView categories = home.findViewById(R.id.categoriesRecyclerView);
        RecyclerView products = home.findViewById(R.id.productsRecyclerView);
        assertTrue(AppHarness.waitFor(() -> texts(root).contains("Getränke"), 10000));

        // the coffee (2,50 €) carries the synced 20 % label, so its line and the total cost 2,00 €
        tile(categories, "Getränke").performClick();
        assertTrue(AppHarness.waitFor(() -> texts(products).contains("Kaffee"), 10000));
        AppHarness.pause(1000);
        tile(products, "Kaffee").performClick();
        assertTrue(AppHarness.waitFor(() -> texts(root).contains("2,00 €  2,50 € (−20 %)") && texts(root).contains("2,00 €"), 5000));
        AppHarness.show(home, "labels-cart");

        // star the coffee from its tile; it is listed under Favourites, then unstarred it leaves
        AppHarness.pause(600);
        toggleFavourite(products, "Kaffee");
        assertEquals(home.getString(R.string.ItemEntryAdapterFavouriteSet), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.productGoBackDirectoryImageView).performClick();
        // the top level's page loads on its own thread
        assertTrue(AppHarness.waitFor(() -> texts(categories).contains(home.getString(R.string.FavoriteCategoryName)), 5000));
        tile(categories, home.getString(R.string.FavoriteCategoryName)).performClick();
        assertTrue(AppHarness.waitFor(() -> texts(products).contains("Kaffee") && !texts(products).contains("Mineralwasser 0,5 l"), 5000));
        AppHarness.show(home, "favourites");

        toggleFavourite(products, "Kaffee");
        assertEquals(home.getString(R.string.ItemEntryAdapterFavouriteRemoved), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.waitFor(() -> !texts(products).contains("Kaffee"), 5000));
    }
}
