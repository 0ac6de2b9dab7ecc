/*
 * Pulls categories from the backend into CategoryRepository. syncFromBackend asks for categories
 * changed since one day before the newest stored change date, oldest first, and hands the call to
 * the base task's handleCall. createNextCall builds a call for a next-page URL, and handleResponse
 * stores a received list. The static synchronizeCategory fetches a single category with its own
 * Retrofit instance and posts CategoryChanged afterwards. Both apply one rule: a category flagged
 * deleted is removed if stored, and any other is inserted or updated.
 */
package com.melreria.melreria.product.category.model.api;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.eventbus_event.CategoryChanged;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.model.api.ProductManagement;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategorySynchronization extends BaseSynchronizationTask<CategoryList> {

    /**
     * Built with CategoriesJsonConverter for CategoryList, so pages arrive with unparseable
     * entries already dropped.
     */
    private final ProductManagement service;

    private final ApplicationState applicationState;

    /**
     * Requires the application context to be an ApplicationState with a retailer. It returns
     * quietly when no HTTP client is available, and network errors surface as IOException.
     * modified replaces the parsed change date only when an existing row is updated.
     */
    public static void synchronizeCategory(final Context context, final String categoryId, final long modified) throws IOException {
        final OkHttpClient client = HttpServiceClient.getInstance().getOkHttpClient(context);
        if (client != null) {
            final Retailer retailer = ((ApplicationState) context.getApplicationContext()).getRetailer();
            Response<Category> r = new Retrofit.Builder()
                    .baseUrl(ServiceType.STANDARD.getHost())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().registerTypeAdapter(Category.class, new CategoryJsonConverter()).create())
                    )
                    .build()
                    .create(ProductManagement.class)
                    .getCategory(retailer.getRetailerId(), categoryId, true)
                    .execute();
            if (r != null && r.isSuccessful()) {
                Category category = r.body();
                if (category != null) {
                    final Category existingCategory = CategoryRepository.getById(category.getCategoryId());

                     // Only an explicit true deletes, and a null flag is treated as not deleted.
                     // Deleting a category that is not stored is skipped.
                     if (category.getDeleted() != null && category.getDeleted()) {
                        if (existingCategory != null) {
                            CategoryRepository.delete(category);
                        }
                    } else {
                        if (existingCategory == null) {
                            CategoryRepository.add(category);
                        } else {
                            category.setLastChange(modified);
                            CategoryRepository.update(category);
                        }
                     }
                    // Posted for every received category, whether or not anything was written,
                    // because repository results are ignored.
                    EventBus.getDefault().post(new CategoryChanged());
                }
            }
        }
    }

    public CategorySynchronization(final ApplicationState applicationState,
                                   final OkHttpClient client,
                                   final String deviceId) {
        super(deviceId);

        this.applicationState = applicationState;
        this.service = getServiceFor(ProductManagement.class, client, CategoryList.class, new CategoriesJsonConverter());
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
        final Retailer retailer = applicationState.getRetailer();
        // Example: a newest stored change of 1 000 000 000 ms minus one day (86 400 000 ms)
        // requests changes since 913 600 000 ms. An empty table gives a negative value, which is
        // clamped to 0 so everything is fetched. Overlapping records fetched again land as
        // updates.
        long dbLastSynchronizationTime = CategoryRepository.getLastSync();
        long timeGap = TimeUnit.DAYS.toMillis(1);
        dbLastSynchronizationTime = dbLastSynchronizationTime - timeGap;
        if(dbLastSynchronizationTime < 0) {
            dbLastSynchronizationTime = 0;
        }

        handleCall(
                service.getCategories(retailer.getRetailerId(), dbLastSynchronizationTime, true, "changeDate", "asc")
        );
    }

    @Override
    public void syncToBackend() throws IOException {
    }

    @Override
    protected Call<CategoryList> createNextCall(String nextUrl) {
        return service.getCategoriesNext(nextUrl);
    }

    @Override
    protected void handleResponse(CategoryList list) throws IOException, TransactionException {
        // Rows keep the parsed changeDate as lastChange, which getLastSync later reads as the next
        // starting point. A failed repository write does not stop the loop.
        if (!list.isEmpty()) {
            for (final Category category : list) {
                final Category existingCategory = CategoryRepository.getById(category.getCategoryId());

                if (category.getDeleted() != null && category.getDeleted()) {
                    if (existingCategory != null) {
                        CategoryRepository.delete(category);
                    }
                } else {
                    if (existingCategory == null) {
                        CategoryRepository.add(category);
                    } else {
                        CategoryRepository.update(category);
                    }

                }
            }
        }
    }
}
