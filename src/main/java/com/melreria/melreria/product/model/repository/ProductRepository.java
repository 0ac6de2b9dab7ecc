package com.melreria.melreria.product.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.ImageRepository;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.product.barcodeFlag.ProductToBarcodeFlagRepository;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.product.label.database.ProductToProductLabelRepository;
import com.melreria.melreria.product.model.data.IllicitType;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.IllicitProductPermission;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Datenbank-Klasse für Produkte
 */
public class ProductRepository {

    private static final String LOG_TAG = "PRODUCT_REPOSITORY";

    /// Spaltennamen für Produkt-Suchbegriff
    static List<String> productFindColumns = new ArrayList<>(Arrays.asList(
            "p_name",
            "p_manufacturer",
            "p_brand",
            "p_keywords"
    ));

    /// Spaltennamen für Variant-Suchbegriff
    static List<String> variantFindColumns = new ArrayList<>(Arrays.asList(
            "v_name",
            "v_gtin",
            "v_sku",
            "v_keywords",
            "v_mnu"
    ));

    // Tabellennamen-Abkürzung für Abfragen in der products-Tabelle
    static String findProductTableShorthand = "pr.";

    // Tabellennamen-Abkürzung für Abfragen in der variants-Tabelle
    static String findVariantTableShorthand = "v.";

    /**
     * Holt ein Produkt anhand der ID aus der Datenbank
     *
     * @param productId Datenbankindex des Produkts
     * @return Produkt
     */
    public static Product getById(String productId) {
        // A null or blank id returns null without querying the database.
        if (productId == null || productId.trim().isEmpty()) {
            return null;
        }

        // A result counts only if exactly one product comes back. Otherwise, including after a
        // query error, null is returned.
        final Map<String, Product> products = getById(Collections.singletonList(productId));

        if (products != null && products.size() == 1) {
            return products.values().iterator().next();
        }

        return null;
    }

    /**
     * Holt eine Liste von Produkten anhand ihrer IDs aus der Datenbank
     *
     * @param productIds Collection von Datenbankindexen der Produkte
     * @return Map Datenbankindexes und Produkte (leer falls ein Fehler auftritt)
     */
    public static Map<String, Product> getById(Collection<String> productIds) {
        final Map<String, Product> products = new LinkedHashMap<>();

        if (productIds == null || productIds.isEmpty()) {
            return products;
        }

        final SQLiteDatabase db = DbPool.getReadableDatabase();

        try {
            final Db.QueryBuilder whereQuery = new Db.QueryBuilder()
                .select("*", "products pr")
                .leftJoin("categories cats", "pr.p_category", "cats.c_category_id")
                .where("pr.p_product_id", productIds);

            whereQuery.execute(db, cursor -> {
                while (cursor.moveToNext()) {
                    final Product product = buildProduct(cursor, true);
                    // Keyed by product id. The LinkedHashMap keeps the cursor order, and a
                    // repeated id replaces the earlier entry.
                    products.put(product.getProductId(), product);

                    // appendVariants receives every product collected so far, not just the one
                    // read in this pass.
                    VariantRepository.appendVariants(db, products.values());
                }

                return null;
            });
        } catch (Exception ex) {
            // Errors are logged and reported only. The caller gets whatever was read before the
            // failure, possibly an empty map.
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        }

        return products;
    }

    /**
     * Durchsucht die Produkte
     *
     * @param offset   Pagination-Offset (Es werden ab der Offset-ten (0-basiert) Zeile zurückgegeben. Wird kein Offset übergeben, wird dieser auf 0 gesetzt)
     * @param limit    Pagination-Limit (Aus den gefundenen Datensätze werden max. Anzahl an Zeilen angegeben durch Limit. Wird kein Limit übergeben, wird das Limit auf (n-Offset) gesetzt)
     * @param category Kategorie der gesuchten Produkte (null oder leer, wird nicht nach Kategorie gefiltert)
     * @param search   Suchstring nach dem ein Produkt gesucht wird (null oder ein leerer String, wird der Suchstring ignoriert)
     * @param favorite Nur Favoriten suchen und nach Favoriten-Position sortieren?
     * @return Liste der gefundenen Produkte mit Varianten
     */
    public static List<Product> find(Integer offset,
                                     Integer limit,
                                     String category,
                                     String search,
                                     boolean favorite) {
        final List<Product> products = new ArrayList<>();
        final List<Product> productsWithVariants = new ArrayList<>();

        final SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            db.beginTransaction();

            final List<String> searchStrings = getSearchStrings(search);
            String filter = null;
            List<String> filterParams = new ArrayList<>();
            String joinStatement = "";
            String whereStatement = "";

            if (searchStrings != null && !searchStrings.isEmpty()) {
                filter = buildFilter(searchStrings);
            }

            // Only one filter applies, in this order: a search term first, then a category, then
            // favourites. A category or the favourite flag is ignored whenever search terms are
            // given. The favourite flag still picks the ORDER BY below in every case.
            if (filter != null && !filter.isEmpty()) {
                whereStatement = "WHERE ( " + filter;

                // In den Paramteter werden mehrfach die Suchbegriffe übergeben,
                // da sie für die Produkt- UND Variabntenfilterung verwendet werden
                // Daher muss die Suchbegriffsliste mehrfach kombiniert werden
                List<String> wildcardSearchString = getWildcardSearchString(searchStrings);

                if (wildcardSearchString != null && !wildcardSearchString.isEmpty()) {
                    filterParams.addAll(wildcardSearchString);

                }
            } else if (category != null && !category.isEmpty()) {
                joinStatement = " INNER JOIN category_path path ON pr.p_category = path.path_category_to ";
                filterParams.add(category);
                whereStatement = "WHERE ( path.path_category_from=?";
            } else if (favorite) {
                whereStatement = "WHERE ( pr.p_favorite=?";
                filterParams.add("1");
            }

            // DISTINCT is needed because the LEFT JOIN on variants yields one row per variant.
            // Only the product and category columns are selected, so these rows collapse back to
            // one row per product.
            String findProductQuery = "SELECT DISTINCT pr.*, cat.* FROM products pr" + joinStatement
                + " LEFT JOIN variants v ON pr.p_product_id = v.v_product_id  LEFT JOIN categories cat ON pr.p_category = cat.c_category_id ";

            // Explizites Hinzufügen für die schließende Klammer
            if (!whereStatement.isEmpty()) {
                findProductQuery += whereStatement + " ) AND";
            } else {
                findProductQuery += " WHERE";
            }

            // Varianten aktiviert?
            findProductQuery += " v.v_active=1";

            // illicit_type
            if (IllicitProductPermission.get().hasCannabisTokenPermission()) {
                if (IllicitProductPermission.get().canSellCannabis()) {
                    findProductQuery += " AND pr.p_illicit_type=\"" + IllicitType.THC + "\"";
                } else {
                    findProductQuery += " AND pr.p_illicit_type!=\"" + IllicitType.THC + "\"";
                }
            }

            // Favoriten hevorheben (sortieren)
            if (favorite) {
                findProductQuery += " ORDER BY p_favorite_sort_new";
            } else {
                findProductQuery += " ORDER BY p_category_sort_new";
            }

            // limit and offset are Integers, so concatenating them can only put digits into the
            // SQL.
            findProductQuery += (limit == null ? "" : " LIMIT " + limit);
            findProductQuery += (offset == null ? "" : " OFFSET " + offset);

            cursor = db.rawQuery(findProductQuery, filterParams.toArray(new String[0]));

            while (cursor.moveToNext()) {
                final Product product = buildProduct(cursor, true);
                products.add(product);
            }

            VariantRepository.appendVariants(db, products);

            // A product whose variants were all filtered out is dropped here. A page can therefore
            // hold fewer products than the limit.
            for (Product product : products) {
                // Nur Produkte zurückgeben, die Varianten besitzen
                if (!product.getVariants().isEmpty()) {
                    productsWithVariants.add(product);
                }
            }

            // Everything here only reads, so the transaction matters just for consistent reads. On
            // an exception it ends without being marked successful, and the list gathered so far
            // is returned.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.endTransaction();
            }
        }
        return productsWithVariants;
    }

    /**
     * Generiert die Wildcard-Elemente pro zu suchender Spalte
     *
     * @param searchStrings Liste von Suchbegriffen (User-Eingabe)
     * @return Liste von Wildcard-Elementen pro zu suchender Spalte
     */
    static List<String> getWildcardSearchString(List<String> searchStrings) {
        final List<String> searchParams = new ArrayList<>();

        if (searchStrings != null && searchStrings.size() > 0) {
            // Suchparameter zusammensetzen
            final StringBuilder wildcardSearchStringBuilder = new StringBuilder("%");

            for (String search : searchStrings) {
                wildcardSearchStringBuilder
                    .append(search)
                    .append("%");
            }

            // Für die Anzahl der Spalten, für die in der SQL-Anfrage nach Something gesucht wird
            // wird der Suchstring mehrfach mitgegeben
            Integer searchColumnCount = getNumberOfFindSearchTermParams();

            for (int i = 0; i < searchColumnCount; i++) {
                searchParams.add(wildcardSearchStringBuilder.toString());
            }
        }

        return searchParams;
    }

    /**
     * Ermittelt die Anzahl der Spalten, die um in der SQL-Anfrage mit einem Suchbegriff versehen zu werden
     *
     * @return Anzahl der zu suchenden Spalten
     */
    static Integer getNumberOfFindSearchTermParams() {
        Integer numOfSearchColumns = 0;

        if (hasValidProductFiltering()) {
            numOfSearchColumns += productFindColumns.size();
        }

        if (hasValidVariantFiltering()) {
            numOfSearchColumns += variantFindColumns.size();
        }

        return numOfSearchColumns;
    }

    /**
     * Bildet eine Liste mit Suchbegriffen aus der Benutzereingabe
     *
     * @param search "Such-String"
     * @return Liste von Suchbegriffen für '... AND xxx LIKE (suchbegriff) AND ...'
     */
    static List<String> getSearchStrings(String search) {
        List<String> searchStrings = new ArrayList<>();

        if (search != null && !search.trim().isEmpty()) {
            // The input is split on single spaces, so runs of spaces produce empty parts, which
            // are dropped. For example, "a  b" gives ["a", "b"].
            String[] terms = search.split(" ");

            for (String term : terms) {
                if (term != null && !term.isEmpty()) {
                    searchStrings.add(term);
                }
            }
        }

        return searchStrings;
    }

    /**
     * Prüft, ob die Produktsuch-Spalten und Tabellen korrekt gesetzt wurden
     *
     * @return true, wenn die Spalten und Tabellen korrekt sind, sonst false
     */
    static Boolean hasValidProductFiltering() {
        return (findProductTableShorthand != null
            && !findProductTableShorthand.trim().isEmpty()
            && productFindColumns != null
            && !productFindColumns.isEmpty());
    }

    /**
     * Prüft, ob die Varianten-Suche-Spalten und Tabellen korrekt gesetzt wurden
     *
     * @return true, wenn die Spalten und Tabellen korrekt sind, sonst false
     */
    static Boolean hasValidVariantFiltering() {
        return (findVariantTableShorthand != null
            && !findVariantTableShorthand.trim().isEmpty()
            && variantFindColumns != null
            && !variantFindColumns.isEmpty());
    }

    /**
     * Generiert aus den Benuzteingaben und erlaubten Spalten und entsprechenden Tabellen-Shorthands
     * den gesamten Filter-String (z.B.           (pr.p_some_column LIKE ?)).
     *
     * Kommen alle Kriterien logisch ODER verknüpft.
     *
     * @param searchStrings Suchbegriffe des Benutzers
     * @return Fertiger Filter-String für ein (LEFT JOIN) LIKE
     */
    static String buildFilter(List<String> searchStrings) {
        // Example for one term: "(pr.p_name LIKE ? OR pr.p_manufacturer LIKE ? OR ... OR v.v_mnu
        // LIKE ?)". Several terms give several such groups joined by " OR ". Returns "" for no
        // terms or when neither column set is valid.
        StringBuilder filterQuery = new StringBuilder();

        // This guard guarantees that at least one column group is appended in the loop below. That
        // keeps the later removal of the trailing four characters from cutting into the opening
        // bracket.
        if (searchStrings == null || searchStrings.isEmpty() || !hasValidProductFiltering() && !hasValidVariantFiltering()) {
            return filterQuery.toString();
        }

        for (int i = 0; i < searchStrings.size(); i++) {
            String searchString = searchStrings.get(i);

            if (searchString == null || searchString.isEmpty()) {
                // skip
                continue;
            }

            // Öffnende Klammer
            filterQuery.append('(');

            if (hasValidProductFiltering()) {
                for (String column : productFindColumns) {
                    filterQuery.append(getSearchTermAppend(findProductTableShorthand, column));
                }
            }

            if (hasValidVariantFiltering()) {
                for (String column : variantFindColumns) {
                    filterQuery.append(getSearchTermAppend(findVariantTableShorthand, column));
                }
            }

            // Lösche das anhängende " OR " (4 Zeichen inkl. Leerzeichen)
            filterQuery.delete(filterQuery.length() - 4, filterQuery.length());

            // Schließende Klammer
            filterQuery.append(')');

            // Hänge "OR " ("ODER") hinter jede Klammer, außer dem Letzten
            if (i != searchStrings.size() - 1) {
                filterQuery.append(" OR ");
            }
        }

        return filterQuery.toString();
    }

    /**
     * Generiert den Such-String (mit Wildcards) <TABLE SHORTHAND>.<COLUMN> LIKE ? OR
     *
     * @param tableShortHand Tabellen-Abkürzung
     * @param column         Spaltenname
     * @return Anzuhängender String
     */
    static String getSearchTermAppend(String tableShortHand, String column) {
        StringBuilder searchTermAppend = new StringBuilder();

        // A null or blank shorthand or column produces "", so that column adds no condition.
        if (tableShortHand != null && !tableShortHand.trim().isEmpty() && column != null && !column.trim().isEmpty()) {
            searchTermAppend.append(tableShortHand);
            searchTermAppend.append(column);
            searchTermAppend.append(" LIKE ? OR ");
        }

        return searchTermAppend.toString();
    }

    /**
     * Fügt ein Produkt zur Datenbank hinzu
     *
     * @param product Produkt
     * @return true, wenn es funktioniert hat
     */
    public static boolean add(ApplicationState applicationState, Product product) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();

        try {
            long id = db.insert("products", null, productToValues(product));

            // insert returns -1 on failure. In that case no variants, image, labels or flags are
            // written, and false is returned.
            if (id != -1) {
                product.setId(id);

                // Each variant is tied to this product and takes the product name if it has none.
                // Its active flag is then adjusted before the variant is stored.
                for (Variant variant : product.getVariants()) {
                    variant.setProductId(product.getProductId());

                    if (variant.getName() == null || variant.getName().isEmpty()) {
                        variant.setName(product.getName());
                    }

                    checkActive(applicationState, product, variant);

                    VariantRepository.add(variant);
                }

                if (product.getImage() != null) {
                    product.getImage().setProductId(product.getProductId());

                    ImageRepository.add(product.getImage());
                }

                // populate tables
                new ProductToProductLabelRepository().updateLabels(product);
                new ProductToBarcodeFlagRepository().updateFlags(product);

                return true;
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        }

        return false;
    }

    /**
     * Updated ein Produkt in der Datenbank
     *
     * @param product Produkt
     * @return true, wenn es funktioniert hat
     */
    public static boolean update(ApplicationState applicationState, Product product) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            int updated = db.update(
                "products",
                productToValues(product),
                "p_product_id=?",
                new String[]{String.valueOf(product.getProductId())});

            // Only a single matched row counts as success. For an id that is not in the table,
            // nothing else is touched and false is returned.
            if (updated == 1) {
                ImageRepository.updateImage(product);

                // Labels und Flags aktualisieren
                new ProductToProductLabelRepository().updateLabels(product);
                new ProductToBarcodeFlagRepository().updateFlags(product);

                if (product.getVariants() != null) {
                    // Varianten löschen, die Produkt kein Mehr besitzt
                    VariantRepository.deleteObsoleteVariants(db, product);

                    // Vorhandene Varianten updaten
                    for (Variant variant : product.getVariants()) {
                        variant.setProductId(product.getProductId());

                        if (variant.getName() == null || variant.getName().isEmpty()) {
                            variant.setName(product.getName());
                        }

                        Variant v = VariantRepository.getById(variant.getVariantId());

                        // The active flag is adjusted before the variant is written, so the stored
                        // value reflects the current store.
                        checkActive(applicationState, product, variant);

                        if (v != null) {
                            VariantRepository.update(variant);
                        } else {
                            VariantRepository.add(variant);
                        }
                    }
                }

                return true;
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        }

        return false;
    }


    /**
     * Setzt den Favoriten-Status eines Produkts in der Datenbank
     *
     * @param product Produkt
     * @return true, wenn es funktioniert hat
     */
    public static boolean setFavourite(Product product, boolean favourite) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        int updated;

        try {
            ContentValues values = new ContentValues();

            values.put("p_favorite", favourite);

            // A new favourite is placed after the current last one. When a favourite is removed,
            // its old sort position stays in the row.
            if (favourite) {
                values.put("p_favorite_sort_new", getProductFavoriteSortMaxValue());
            }

            updated = db.update(
                "products",
                values,
                "p_product_id=?",
                new String[]{String.valueOf(product.getProductId())});
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
            return false;
        }

        return updated > 0;
    }

    /**
     * Ermittelt laut DB den maximalen Wert (unter 999999) für das Sortier-Feld der Favoriten +1.
     * Tritt ein Fehler auf, wird der Standardwert 999999 returned
     *
     * @return maximalen Wert für das Sortier-Feld der Favoriten + 1
     */
    private static int getProductFavoriteSortMaxValue() {
        // The query only reads, yet it runs inside a transaction that is never marked successful.
        // It is therefore always rolled back, which has no effect on the data.
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();

        // return maximaler Wert des Feldes p_favorite_sort_new + 1 (für den neuen Wert hochzählen)
        final String maxFavPosQuery =
            " SELECT MAX(p_favorite_sort_new) + 1 FROM products"
                + " WHERE p_favorite_sort_new NOT NULL"
                + " AND p_favorite_sort_new < 999999";

        // Values of 999999 and above are excluded, so the fallback value stored earlier never
        // raises the maximum. For example, existing positions 1, 2, 5 and 999999 give 6.
        try {
            cursor = db.rawQuery(maxFavPosQuery, null);
            int defaultSortValue = 999999;

            if (cursor.moveToFirst()) {
                defaultSortValue = cursor.getInt(0);
            }
            // 999999 is returned when no row is read, and the catch path below returns it as well.
            return defaultSortValue;
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return 999999;
    }

    /**
     * Holt das letzte Sync-Datum
     *
     * @return letztes Sync-Datum (0, wenn es keine Daten gibt)
     */
    public static long getLastProductSync() {
        final SQLiteDatabase db = DbPool.getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT MAX(p_change_date) FROM products", null);

            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0L;
    }

    /**
     * Erstellt ein Produkt-Objekt aus einem Cursor
     *
     * @param cursor Cursor
     * @return Produkt
     */
    private static Product buildProduct(Cursor cursor, boolean fetchImage) {
        // Columns are read with getColumnIndexOrThrow, so a cursor without one of them makes this
        // throw instead of returning partial data.
        final Product p = new Product();

        p.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("p_product_id")));
        p.setName(cursor.getString(cursor.getColumnIndexOrThrow("p_name")));
        p.setBrand(cursor.getString(cursor.getColumnIndexOrThrow("p_brand")));
        p.setManufacturer(cursor.getString(cursor.getColumnIndexOrThrow("p_manufacturer")));
        p.setKeywords(cursor.getString(cursor.getColumnIndexOrThrow("p_keywords")));
        p.setChangeDate(cursor.getLong(cursor.getColumnIndexOrThrow("p_change_date")));

        String unit = cursor.getString(cursor.getColumnIndexOrThrow("p_unit"));
        if (unit != null) {
            // The unit is stored as the enum constant name. An unknown name makes valueOf throw an
            // IllegalArgumentException.
            p.setUnit(InventoryUnit.valueOf(unit));
        }

        p.setAdaptivePrice(cursor.getInt(cursor.getColumnIndexOrThrow("p_adaptive_price")) != 0);
        p.setInfiniteInventory(cursor.getInt(cursor.getColumnIndexOrThrow("p_infinite_inventory")) != 0);
        p.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("p_favorite")) > 0);

            /* Category */
        p.setCategoryId(cursor.getString(cursor.getColumnIndex("p_category")));

            /* Image */
        if (fetchImage) {
            p.setImage(ImageRepository.getByProductId(p.getProductId()));
        }

            /* Order Unit */
        p.setContentUnit(cursor.getString(cursor.getColumnIndexOrThrow("p_content_unit")));
        p.setOrderUnit(cursor.getString(cursor.getColumnIndexOrThrow("p_order_unit")));
        // The order quantity is stored as an unscaled long and read back with scale 4. For
        // example, 12500 becomes 1.2500.
        BigDecimal orderQuantity = BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("p_order_quantity")), 4);
        p.setOrderQuantity(orderQuantity);

            /* Price Options */
        p.setManualPrice(cursor.getInt(cursor.getColumnIndexOrThrow("p_manual_price")) != 0);

            /* Tax Schema ID */
        p.setTaxSchemaId(cursor.getInt(cursor.getColumnIndexOrThrow("p_tax_schema_id")));

            /* Labels */
        p.setLabels(new ProductToProductLabelRepository().getLabels(p.getProductId()));

            /* Barcode Flags */
        p.setBarcodeFlags(new ProductToBarcodeFlagRepository().getFlags(p.getProductId()));

        p.setIllicitType(IllicitType.fromString(cursor.getString(cursor.getColumnIndexOrThrow("p_illicit_type"))));

        p.setAddCredit(cursor.getInt(cursor.getColumnIndexOrThrow("p_add_credit")) != 0);

        return p;
    }

    /**
     * Generiert ein ContentValues-Objekt aus einem Produkt-Objekt
     *
     * @param product Produkt
     * @return ContentValues
     */
    public static ContentValues productToValues(Product product) {
        final ContentValues values = new ContentValues();

        values.put("p_product_id", product.getProductId());
        values.put("p_name", product.getName());
        values.put("p_brand", product.getBrand());
        values.put("p_manufacturer", product.getManufacturer());
        values.put("p_change_date", product.getChangeDate());
        values.put("p_keywords", product.getKeywords());
        values.put("p_adaptive_price", product.isAdaptivePrice() ? 1 : 0);
        values.put("p_infinite_inventory", product.isInfiniteInventory() ? 1 : 0);

        if (product.getUnit() != null) {
            values.put("p_unit", product.getUnit().name());
        } else {
            values.putNull("p_unit");
        }

        // With no category, the column is left out, so an update keeps the stored category.
        // p_unit, by contrast, is cleared explicitly.
        if (product.getCategoryId() != null) {
            values.put("p_category", product.getCategoryId());
        }

            /* Order Unit */
        values.put("p_content_unit", product.getContentUnit());
        values.put("p_order_unit", product.getOrderUnit());

        if (product.getOrderQuantity() != null) {
            // The rounded quantity is stored as its unscaled digits, which buildProduct reads back
            // with scale 4.
            long v = new Rounding().roundForDatabase(product.getOrderQuantity()).unscaledValue().longValue();
            values.put("p_order_quantity", v);
        }

            /* Price Options */
        values.put("p_manual_price", product.isManualPrice() ? 1 : 0);

        // -1 marks a position as unset. The column is then left out, so an update keeps the stored
        // sort position.
        if (product.getCategorySortPosition() != -1) {
            values.put("p_category_sort_new", product.getCategorySortPosition());
        }

        if (product.getFavoriteSortPosition() != -1) {
            values.put("p_favorite_sort_new", product.getFavoriteSortPosition());
        }

        values.put("p_tax_schema_id", product.getTaxSchemaId());
        values.put("p_illicit_type", product.getIllicitType().toDbString());
        values.put("p_add_credit", product.getAddCredit() ? 1 : 0);

        return values;
    }

    /**
     * Prüft, ob ein Produkt schon in der Datenbank existiert
     *
     * @param product Produkt
     * @return true, wenn ja
     */
    public static boolean exists(Product product) {
        // This is true only when getById finds exactly one product for the id.
        return getById(product.getProductId()) != null;
    }

    /**
     * Löscht archivierte Produkte aus der Datenbank
     *
     * @param product Produkt
     * @return true, wenn erfolgreich
     */
    public static boolean deleteArchivedProduct(Product product) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean isDeleted = true;

        try {
            // Variants are deleted first and the product second, in one transaction. It is
            // committed only when both steps report success and rolled back otherwise.
            db.beginTransaction();

            final String[] whereArgs = {String.valueOf(product.getProductId())};

            isDeleted = VariantRepository.deleteVariantsFromProducts(db, product);

            if (isDeleted) {
                isDeleted = db.delete(
                    "products",
                    "p_product_id=?",
                    whereArgs) != -1;

                if (isDeleted) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
            // The finally block still ends the transaction, rolling it back.
            return false;
        } finally {
            db.endTransaction();
        }

        return isDeleted;
    }

    /**
     * Aktualisiert die Sortier-Positionen der Produkte in der Datenbank
     *
     * @param products    Liste an Produkten
     * @param favMatching Sortierung der Favoriten (sonst der Kategorie)
     * @return true, wenn erfolgreich
     */
    public static boolean updateProducts(List<Product> products, boolean favMatching) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean isSaved = false;

        db.beginTransaction();

        try {
            // Sort positions are 1-based: the product at list index 0 gets position 1.
            for (int i = 0; i < products.size(); i++) {
                // von 0 nach 1 basiert umsetzen für DB
                Product product = products.get(i);

                if (favMatching) {
                    // Favoriten-Sortierung
                    product.setFavoriteSortPosition(i + 1);
                } else {
                    // Kategorie-Sortierung
                    product.setCategorySortPosition(i + 1);
                }

                // This writes every product column, not only the sort position. isSaved becomes
                // true once any single update passes, and the transaction commits if no exception
                // occurs.
                if (db.update("products", productToValues(product), "p_product_id=?", new String[]{product.getProductId()}) != -1) {
                    // einzelnes Update gelungen?
                    isSaved = true;
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ExceptionReporter.recordException(ex);
        } finally {
            db.endTransaction();
        }
        return isSaved;
    }

    private static void checkActive(ApplicationState applicationState, Product product, Variant v) {
        // This only applies for a user with activation rights, to variants that are active and to
        // products that are not globally available. The variant then stays active only if the
        // product is active in the current store. An inactive variant is never switched on here.
        if (RightsRepository.getInstance().hasProductActivationRights() && v.isActive() && !product.isGloballyAvailable()) {
            // Variante nur aktiv lassen, wenn das Produkt in der aktuellen Filiale aktiv ist
            if (!product.isActivePerStore(applicationState.getStore().getStoreId())) {
                v.setActive(false);
            } else {
                v.setActive(true);
            }
        }
    }

}
