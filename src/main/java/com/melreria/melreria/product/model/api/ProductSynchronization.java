/*
 * Pulls products changed on the backend since shortly before the last product sync and applies
 * them to the local database. syncFromBackend starts the request through the inherited handleCall,
 * and handleResponse and createNextCall are the overrides for a decoded ProductList page and for a
 * next-page URL. For each non-empty page, products are inserted, updated or deleted, missing image
 * files are downloaded, category product counts are recalculated, and a ProductChanged event is
 * posted. syncToBackend sends nothing.
 */
package com.melreria.melreria.product.model.api;

import android.content.Context;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.db.ImageRepository;
import com.melreria.melreria.db.entity.Image;
import com.melreria.melreria.eventbus_event.ProductChanged;
import com.melreria.melreria.image.ImageUtils;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ProductSynchronization extends BaseSynchronizationTask<ProductList> {
    private final ProductManagement service;
    private final ApplicationState applicationState;

    public ProductSynchronization(ApplicationState applicationState, OkHttpClient okHttpClient, String baseUrl) {
      super(baseUrl);
      this.applicationState = applicationState;
      // The service is built with ProductsJsonConverter for ProductList bodies.
      service = getServiceFor(ProductManagement.class, okHttpClient, ProductList.class, new ProductsJsonConverter());
    }

    @Override
    protected Call<ProductList> createNextCall(String nextUrl) {
        return service.getProductsNext(nextUrl);
    }

    @Override
    protected void handleResponse(ProductList response) throws IOException, TransactionException {
        // An empty page returns before the recount and the event, so it changes nothing.
        if (response.isEmpty()) {
            return;
        }

        // Persist response
        for (Product product : response) {
            insertUpdateOrDelete(product);
        }

        // Images are handled after all products in the page are persisted, since they are looked
        // up by this page's product ids.
        updateExistingImages(response);

        CategoryRepository.calculateProductCount();
        EventBus.getDefault().post(new ProductChanged());
    }

    /**
     * An existing product that is archived is deleted, and an existing one that is not archived is
     * updated. A new product is added unless it is archived, in which case it is ignored.
     */
    private void insertUpdateOrDelete(Product product) {
        if (ProductRepository.exists(product)) {
            if (product.isArchived()) {
                // Archived --> delete product and variants
                ProductRepository.deleteArchivedProduct(product);
            } else {
                // Exists --> update the product
                ProductRepository.update(applicationState, product);
            }
        } else if (!product.isArchived()) {
            // Does not exist --> insert as new
            ProductRepository.add(applicationState, product);
        }
    }

    private void updateExistingImages(ProductList response) {
        Set<String> productIds = new HashSet<>();
        for (Product product : response) {
            productIds.add(product.getProductId());
        }

        Map<String, List<Image>> productImages = ImageRepository.getImagesByProductIds(productIds);
        for (Map.Entry<String, List<Image>> productImagesEntry : productImages.entrySet()) {

            // Every image of every product goes into the same private app directory,
            // "melreria_images".
            File imageDir = applicationState.getDir("melreria_images", Context.MODE_PRIVATE);
            for (Image image : productImagesEntry.getValue()) {
                // A null or blank local path marks an image with no file yet. A download is tried
                // only for such images, with the current time in milliseconds as text as the third
                // argument, and the repository is updated only when the download returns true.
                if ((image.getLocalPath() == null || image.getLocalPath().trim().isEmpty()) &&
                    ImageUtils.downloadImage(image, imageDir, String.valueOf(System.currentTimeMillis()))) {
                    ImageRepository.update(image);
                }
            }
        }
    }

    private static String getProductOrVariantId(Image image) {
        if (image.getVariantId() != null) {
            return image.getVariantId();
        } else if (image.getProductId() != null) {
            return image.getProductId();
        } else {
            throw new IllegalStateException("Image has no product AND variant ids.");
        }
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " syncFromBackend Triggered");
        Retailer retailer = applicationState.getRetailer();

        // Sync products changed since one day before the last sync
        long lastSync = ProductRepository.getLastProductSync() - TimeUnit.DAYS.toMillis(1);
        // Avoid a negative start date
        if (lastSync < 0) {
            // A last sync value below one day, such as 0, gives a negative start, for example
            // -86400000, which is clamped to 0 so that all products are requested.
            lastSync = 0;
        }

        // The retailer id serves as the tenant id in the request path.
        handleCall(this.service.syncProducts(retailer.getRetailerId(), lastSync, "change_timestamp", "asc"));
    }

    @Override
    public void syncToBackend() throws IOException {
    }

}
