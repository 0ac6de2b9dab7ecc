package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvevo.merchant.reader.api.SumUpState;
import com.melreria.melreria.R;
import com.melreria.melreria.home.category.CategoryView;
import com.melreria.melreria.product.SeedCatalog;
import com.melreria.melreria.product.model.data.Product;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** H-1 category browse and H-2 search over the seed catalogue (H-5 favourites: LabelsAndFavouritesTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductHomeModelTest {

    private final ProductHomeModel model = new ProductHomeModel();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SumUpState.init(app);
        SeedCatalog.load(app);
    }

    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products) {
            names.add(product.getName());
        }
        return names;
    }

    @Test
    public void topLevelOffersFavouritesThenCategoriesByPosition() {
        List<CategoryView> categories = model.getAllCategoriesForView(ProductHomeModel.PARENT_NONE);

        assertEquals(3, categories.size());
        assertEquals(ProductHomeModel.CATEGORY_FAVORITE, categories.get(0).getCategoryId());
        assertEquals(app.getString(R.string.FavoriteCategoryName), categories.get(0).getName());
        assertEquals("Backwaren", categories.get(1).getName());
        assertEquals("Getränke", categories.get(2).getName());
    }

    @Test
    public void categoryShowsItsProducts() {
        List<String> drinks = names(model.getProductsByCategory("cat-getraenke", "", 0, 50));

        assertEquals(2, drinks.size());
        assertTrue(drinks.contains("Mineralwasser 0,5 l"));
        assertTrue(drinks.contains("Kaffee"));
    }

    @Test
    public void searchFindsByKeyword() {
        assertEquals(List.of("Brötchen"), names(model.getProductsByCategory("cat-backwaren", "Semmel", 0, 50)));
        assertTrue(model.getProductsByCategory("cat-backwaren", "Pizza", 0, 50).isEmpty());
    }
}
