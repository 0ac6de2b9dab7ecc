/*
 * Checks the top level of the home screen's category list: once the seed catalogue is loaded into
 * a Robolectric application, the model's root listing must begin with the favourites entry,
 * followed by the seed's two categories in position order.
 */
package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenvevo.merchant.reader.api.SumUpState;
import com.melreria.melreria.R;
import com.melreria.melreria.home.category.CategoryView;
import com.melreria.melreria.product.SeedCatalog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The top level of the seed catalogue (browse and search: HomeScreenTest; favourites: LabelsAndFavouritesTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductHomeModelTest {

    private final ProductHomeModel model = new ProductHomeModel();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both calls run before each test, so the model reads a freshly loaded seed every time.
        SumUpState.init(app);
        SeedCatalog.load(app);
    }

    @Test
    public void topLevelOffersFavouritesThenCategoriesByPosition() {
        List<CategoryView> categories = model.getAllCategoriesForView(ProductHomeModel.PARENT_NONE);

        // There are three entries: one favourites entry plus the seed's two categories. The
        // favourites name comes from string resources, so it is compared through the app rather
        // than as a literal.
        assertEquals(3, categories.size());
        assertEquals(ProductHomeModel.CATEGORY_FAVORITE, categories.get(0).getCategoryId());
        assertEquals(app.getString(R.string.FavoriteCategoryName), categories.get(0).getName());
        assertEquals("Backwaren", categories.get(1).getName());
        assertEquals("Getränke", categories.get(2).getName());
    }
}
