/*
 * Loads a JSON seed catalogue from the test classpath and writes it into the database through the
 * app's own converters and repositories. load first calls openDatabase, which installs the
 * database helper and sets up config, dates, the illicit-product permission and analytics
 * tracking. It then parses the seed and stores categories, products, prices and barcode flags in
 * that order, and finally recounts products per category. Categories and prices pass through
 * served, which adds a changeDate to each record before conversion. storeProducts is public, so a
 * test can add products on its own.
 */
package com.melreria.melreria.product;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.melreria.melreria.barcode.engine.BarcodeFlagListJsonConverter;
import com.melreria.melreria.barcode.repository.BarcodeFlagRepository;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.DbHelper;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.product.category.model.api.CategoriesJsonConverter;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.model.api.ProductsJsonConverter;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.product.model.repository.VariantRepository;
import com.melreria.melreria.product.price.Price;
import com.melreria.melreria.product.price.PricesJsonConverter;
import com.melreria.melreria.util.IllicitProductPermission;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Fills a fresh database with the backend stand-in's seed catalogue (stubs/.../seed.json), read by
 * the same JSON converters the product, price, category and barcode-flag syncs use and stored
 * through the repositories those syncs call.
 */
public final class SeedCatalog {

    /**
     * Only static members, so no instance is ever created.
     */
    private SeedCatalog() {
    }

    /**
     * Each call opens the resource through the class loader and parses it again, so every caller
     * gets its own tree, and the in-place edits made by served never carry over into a later call;
     * the try-with-resources closes the stream after parsing.
     */
    public static JsonObject seed() throws Exception {
        try (InputStreamReader reader = new InputStreamReader(
                SeedCatalog.class.getClassLoader().getResourceAsStream("com/melreria/stub/backend/seed.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A new database for the test's application, and the app-wide helpers the home screen reads. */
    public static void openDatabase(Context context) {
        // The helper is installed first because every repository call in load writes into the
        // database it opens.
        DbPool.initDbHelper(new DbHelper(context));
        // Config is loaded before the analytics factory, which is handed this same
        // ConfigRepository instance.
        ConfigRepository.getInstance().loadConfig(new java.util.HashMap<>());
        DateUtils.init(ExceptionReporter.INSTANCE);
        IllicitProductPermission.initialize(new LogglyLogger());
        AnalyticsTrackingFactory.init(context, ExceptionReporter.INSTANCE, ConfigRepository.getInstance());
    }

    public static void load(Context context) throws Exception {
        // Must precede all repository writes below.
        openDatabase(context);
        JsonObject seed = seed();
        // The Gson deserializer is called directly, with null for the type and the context;
        // categories are stored before products, and their counts are filled in only at the end.
        for (Category category : new CategoriesJsonConverter().deserialize(served(seed.getAsJsonArray("categories")), null, null)) {
            CategoryRepository.add(category);
        }
        storeProducts(seed.getAsJsonArray("products"));
        // Prices are read by the streaming converter, so the stamped array is turned back into a
        // string and wrapped in a JsonReader.
        for (Price price : new PricesJsonConverter().read(new JsonReader(new StringReader(served(seed.getAsJsonArray("prices")).toString())))) {
            VariantRepository.savePrice(price);
        }
        // barcodeFlags is not passed through served, so its records get no changeDate; the whole
        // converted list goes to one insert call.
        new BarcodeFlagRepository().insert(new BarcodeFlagListJsonConverter()
                .read(new JsonReader(new StringReader(seed.get("barcodeFlags").toString()))));
        // Runs after products are stored, so the counts include every seeded product.
        CategoryRepository.calculateProductCount();
    }

    /** The backend stamps each category and price it serves with its change date. */
    private static JsonArray served(JsonArray records) {
        // Edits the given array in place and returns that same instance; an empty array comes back
        // unchanged, and every element must be a JSON object or getAsJsonObject throws.
        for (int i = 0; i < records.size(); i++) {
            records.get(i).getAsJsonObject().addProperty("changeDate", "2026-01-01T00:00:00.000Z");
        }
        return records;
    }

    /**
     * The array is serialized and read back through the product converter, and each product is
     * added with null as the first argument.
     */
    public static void storeProducts(JsonArray products) throws Exception {
        for (Product product : new ProductsJsonConverter().read(new JsonReader(new StringReader(products.toString())))) {
            ProductRepository.add(null, product);
        }
    }
}
