/*
 * Declares the Retrofit GET calls of the product management service, together with the JSON key
 * names used by the converters in this package. Every templated path starts with SERVICE_NAME and
 * then the tenant id, so a product listing resolves to ProductManagement/{tenant_id}/products
 * relative to the base URL. The calls ending in Next take a complete URL for following a paged
 * response; ProductSynchronization returns getProductsNext from createNextCall.
 */
package com.melreria.melreria.product.model.api;

import com.melreria.melreria.product.category.model.api.CategoryList;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.label.model.ProductLabels;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.unit.model.api.UnitList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ProductManagement {

  String SERVICE_NAME = "ProductManagement";
  String PRODUCT_MANUFACTURER = "manufacturer";
  /**
   * Several constants share one JSON key: PRODUCT_NAME and VARIANT_NAME both map to "title",
   * PRODUCT_IMAGES and VARIANT_IMAGES to "images", and PRODUCT_ID and CATEGORY_ID to "id".
   * Duplicate values cannot appear as two case labels in one switch.
   */
  String PRODUCT_NAME = "title";

  String PRODUCT_INFINITE_INVENTORY = "infiniteInventory";
  /**
   * The product unit is read from the key "priceUnit"; the plain key "unit" is VARIANT_UNIT.
   */
  String PRODUCT_UNIT = "priceUnit";
  String PRODUCT_ORDER_UNIT = "orderUnit";
  String PRODUCT_CONTENT_UNIT = "contentUnit";
  String PRODUCT_ARCHIVED = "archived";
  String PRODUCT_CATEGORY = "category";
  String PRODUCT_TAX_SCHEMA_ID = "vatSchemaId";
  String PRODUCTS_PATH = "products";
  String PRODUCT_TIMESTAMP = "changeTimestamp";
  String PRODUCT_MANUFACTURER_NAME = "manufacturerName";
  String PRODUCT_BRAND = "brand";
  String PRODUCT_KEYWORDS = "keywords";
  String PRODUCT_BRAND_NAME = "brandName";
  String PRODUCT_ORDER_QUANTITY = "orderQuantity";
  String PRODUCT_ILLICIT_TYPE = "illicitType";
  String PRODUCT_LABEL = "labels";
  String PRODUCT_VARIANTS = "variants";
  String PRODUCT_IMAGES = "images";
  String PRODUCT_ID = "id";
  String PRODUCT_ADAPTIVE_PRICE = "adaptivePrice";
  String PRODUCT_ADD_CREDIT = "addCredit";
  String PRODUCT_MANUAL_PRICE = "manualPrice";
  String PRODUCT_BARCODE_FLAGS = "barcodeFlags";
  String IMAGE_THUMB_URI = "thumbnailUri";
  String IMAGE_ALTTEXT = "altText";
  String PRODUCT_ENABLED_STORES = "enabledStores";
  String CHANGE_DATE = "changeDate";
  String MEASUREMENT_UNIT = "measurementUnit";
  String VARIANT_VERIFY_AGE = "verifyAge";
  String VARIANT_ILLICIT_AMOUNT = "illicitAmount";
  String VARIANT_MINIMUM_AGE = "minimumAge";
  String VARIANT_PRODUCT_LABEL = "productLabels";

  String VARIANT_UNIT = "unit";
  String VARIANT_NAME = "title";
  String VARIANT_ACTIVE = "active";
  String VARIANT_IMAGES = "images";
  String VARIANT_KEYWORDS = "keywords";
  String VARIANT_MNU = "manufacturerProductNumber";
  String VARIANT_ATTRIBUTES = "attributeValues";
  String VARIANT_ID = "variantId";
  String VARIANT_GTIN = "gtin";
  String VARIANT_SKU = "sku";
  /**
   * UNIT_PATH ends in a slash, so getUnits requests the path with a trailing slash.
   */
  String UNIT_PATH = "units/bmecat/";
  String COMMON_CODE_UNIT = "commonCodeUnit";
  String PLURAL_NAME = "pluralName";
  String SINGULAR_NAME = "singularName";
  String BASE_UNIT_FACTOR = "baseUnitFactor";
  String BASE_UNIT_COMMON_CODE = "baseUnitCommonCode";
  String ALTERNATIVE_BASE_PRICE_UNIT_QUANTITY = "alternativeBasePriceUnitQuantity";
  String ALTERNATIVE_BASE_PRICE_UNIT_SYMBOL = "alternativeBasePriceUnitSymbol";
  String ALTERNATIVE_BASE_PRICE_UNIT_COMMON_CODE = "alternativeBasePriceUnitCommonCode";
  String BASE_PRICE_UNIT_COMMON_CODE = "basePriceUnitCommonCode";
  String BASE_PRICE_UNIT_FACTOR = "basePriceUnitFactor";
  String BASE_PRICE_UNIT_SYMBOL = "basePriceUnitSymbol";
  String ALTERNATIVE_BASE_PRICE_UNIT_FACTOR = "alternativeBasePriceUnitFactor";
  String ALTERNATIVE_BASE_PRICE_UNIT_THRESHOLD = "alternativeBasePriceUnitThreshold";
  String SYMBOL = "symbol";
  String COMMON_CODE = "commonCode";
  String VARIANT_UNIT_AMOUNT = "amount";
  String VARIANT_CONTENT_QUANTITY = "contentQuantity";
  String CATEGORIES_PATH = "categories";
  String CATEGORY_PATH = "path";
  String CATEGORY_NAME = "name";
  String CATEGORY_POSITION = "position";
  String CATEGORY_DELETED = "deleted";
  String CATEGORY_HIERARCHY = "hierarchy";
  String CATEGORY_ID = "id";
  String LABELS_PATH = "labels";

  /**
   * CATEGORY_DATE_FROM and PRODUCT_DATE_FROM resolve to the same query parameter name.
   */
  String CATEGORY_DATE_FROM = "changed_from_incl";
  String PRODUCT_DATE_FROM = "changed_from_incl";
  String CATEGORY_SHOW_DELETED = "show_deleted";

  /**
   * The limit and offset are fixed in the path, so this call always asks for the first page of 20.
   */
  @GET(SERVICE_NAME + "/{tenant_id}/" + PRODUCTS_PATH + "?limit=20&offset=0")
  Call<ProductList> getProducts(@Path("tenant_id") String tenantId);

  /**
   * ProductSynchronization passes a millisecond value as from, with "change_timestamp" and "asc"
   * for the sort. ignore_archived_filters=true is always sent.
   */
  @GET(SERVICE_NAME + "/{tenant_id}/" + PRODUCTS_PATH + "?ignore_archived_filters=true")
  Call<ProductList> syncProducts(@Path("tenant_id") long tenantId, @Query(PRODUCT_DATE_FROM) long from,
                                 @Query("sort_by") String sortBy, @Query("sort_direction") String sortDirection);

  /**
   * Fetches a single product by its string id; the result is decoded as Product rather than
   * ProductList.
   */
  @GET(SERVICE_NAME + "/{tenant_id}/" + PRODUCTS_PATH + "/{product_id}")
  Call<Product> syncProduct(@Path("tenant_id") long tenantId, @Path("product_id") String productId);

  @GET
  Call<ProductList> getProductsNext(@Url String url);

  @GET(SERVICE_NAME + "/{tenant_id}/" + UNIT_PATH)
  Call<UnitList> getUnits(@Path("tenant_id") long tenantId);

  @GET
  Call<UnitList> getUnitsNext(@Url String url);

  @GET(SERVICE_NAME + "/{tenant_id}/" + CATEGORIES_PATH)
  Call<CategoryList> getCategories(@Path("tenant_id") long tenantId);

  /**
   * This overload adds a change-date lower bound, a flag for including deleted categories, and
   * sort options to the plain listing.
   */
  @GET(SERVICE_NAME + "/{tenant_id}/" + CATEGORIES_PATH)
  Call<CategoryList> getCategories(@Path("tenant_id") long tenantId,
      @Query(CATEGORY_DATE_FROM) long from,
      @Query(CATEGORY_SHOW_DELETED) boolean showDeleted,
      @Query("sort_by") String sortBy,
      @Query("sort_direction") String sortDirection);

  @GET(SERVICE_NAME + "/{tenant_id}/" + CATEGORIES_PATH + "/{category_id}")
  Call<Category> getCategory(@Path("tenant_id") long tenantId,
      @Path("category_id") String categoryId,
      @Query(CATEGORY_SHOW_DELETED) boolean showDeleted);

  @GET
  Call<CategoryList> getCategoriesNext(@Url String url);

  /**
   * limit and offset are passed as strings and sent unchanged as query values.
   */
  @GET(SERVICE_NAME + "/{tenant_id}/" + PRODUCTS_PATH + "/" + LABELS_PATH)
  Call<ProductLabels> getLabels(@Path("tenant_id") long tenantId,
      @Query("limit") String limit,
      @Query("offset") String offset);

}
