/*
 * Builds and migrates the point-of-sale SQLite schema. A brand-new file gets the V1 tables plus
 * every numbered step, while an existing file replays only the steps between its stored version
 * and DATABASE_VERSION. Each step is a private method that either runs the SQL string constants
 * declared at the top or hands the database to a migration object's runMigrations. onCreate and
 * onUpgrade share one failure path: an exception escaping a step skips the remaining steps and,
 * when a tenant is configured, passes the failure to DbMigrationFailHandler. The version-45 step
 * runs after that guarded block. decrypt works apart from the helper lifecycle: it exports the
 * SQLCipher-opened file to a temporary file and moves that file over the original.
 */
package com.melreria.melreria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melreria.melreria.barcode.database.CreateBarcodeFlagTableMigration;
import com.melreria.melreria.cashregister.database.ExtendCashRegisterForCashRegisterNumber;
import com.melreria.melreria.cashregister.database.ExtendCashRegisterForDecommissionedStatus;
import com.melreria.melreria.cashregister.database.ExtendCashRegisterForFiscalSystemMigration;
import com.melreria.melreria.cashregister.database.ExtendCashRegisterForTssMigration;
import com.melreria.melreria.customer.database.CustomerSalutationTypeMigration;
import com.melreria.melreria.customer.model.data.customer.database.EmailNotMandatoryMigration;
import com.melreria.melreria.customer.model.data.customer.database.IdentificationNumberMigration;
import com.melreria.melreria.customer.model.data.loyalty.database.LoyaltyCardMigration;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.notification_center.db.migrations.CreateNotificationCenterTableMigration;
import com.melreria.melreria.notification_center.db.migrations.NotificationInsertionTimeMigration;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.database.migration.FixTransactionPaymentTotalMigration;
import com.melreria.melreria.product.barcodeFlag.database.migration.CreateProductToBarcodeFlagsMigration;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.product.label.database.migration.CreateProductLabelsMigration;
import com.melreria.melreria.product.label.database.migration.CreateProductToProductLabelsMigration;
import com.melreria.melreria.product.label.database.migration.CreateVariantToProductLabelsMigration;
import com.melreria.melreria.product.model.data.database.DragAndDropMigration;
import com.melreria.melreria.product.model.data.database.IllicitTypeMigration;
import com.melreria.melreria.product.model.data.database.ProductCreditMigration;
import com.melreria.melreria.product.model.data.database.ProductFavoriteSortMigration;
import com.melreria.melreria.product.model.data.database.ProductSortMigration;
import com.melreria.melreria.product.model.data.database.ProductTaxSchemaMigration;
import com.melreria.melreria.product.model.data.database.VariantMinimumAgeMigration;
import com.melreria.melreria.retailer.model.data.database.ShowBranchNameMigration;
import com.melreria.melreria.retailer.model.data.database.ShowCashierNameMigration;
import com.melreria.melreria.security.database.migration.SecurityServiceCreateUserRolesMigration;
import com.melreria.melreria.store.database.AddStoreBasedAccessToRetailerMigration;
import com.melreria.melreria.store.database.ShowCashRegisterNameMigration;
import com.melreria.melreria.store.database.WarehouseMigration;
import com.melreria.melreria.transaction.cart.model.database.AbsoluteCartDiscountTransactionItemMigration;
import com.melreria.melreria.transaction.cart.model.database.AbsoluteDiscountTransactionItemMigration;
import com.melreria.melreria.transaction.cart.model.database.BasketMigration;
import com.melreria.melreria.transaction.cart.model.database.ManualReturnBasketMigration;
import com.melreria.melreria.transaction.database.AddSpecificAppDataTableMigration;
import com.melreria.melreria.transaction.database.AddUserIdToTransactionMigration;
import com.melreria.melreria.transaction.database.CorrectDiscountedTransactionItemsMigration;
import com.melreria.melreria.transaction.database.ExtendTransactionForTssLogTimeFormat;
import com.melreria.melreria.transaction.database.ExtendTransactionForTssMigration;
import com.melreria.melreria.transaction.database.ExtendTransactionForTssProcessData;
import com.melreria.melreria.transaction.database.ExtendTransactionForTssSigAndPublicKey;
import com.melreria.melreria.transaction.database.ExtendTransactionItemWithDiscountCodeMigration;
import com.melreria.melreria.transaction.database.ExtendTransactionItemWithGtinMigration;
import com.melreria.melreria.transaction.database.ExtendTransactionItemWithLineIdMigration;
import com.melreria.melreria.transaction.database.ExtendTransactionItemWithVoucherIdMigration;
import com.melreria.melreria.transaction.database.ExtendTransactionItemWithVoucherRemainingBalanceMigration;
import com.melreria.melreria.transaction.database.ExtendTransactionPaymentCardType;
import com.melreria.melreria.transaction.database.ExtraCardFieldsPaymentTableMigration;
import com.melreria.melreria.transaction.database.QrCodeTransactionForTssMigration;
import com.melreria.melreria.transaction.database.TransactionCashRegisterNameMigration;
import com.melreria.melreria.transaction.database.TransactionInitialStartTimeMigration;
import com.melreria.melreria.transaction.database.TurnoverMigration;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.tse.database.AddionalFieldsTssDeviceTableExpirationMigration;
import com.melreria.melreria.tse.database.AddionalFieldsTssDeviceTableMigration;
import com.melreria.melreria.tse.database.AddionalFieldsTssDeviceTableStoreIdMigration;
import com.melreria.melreria.tse.database.BSICertificateIdTssDeviceTableMigration;
import com.melreria.melreria.tse.database.CashRegisterIdTssDeviceTableMigration;
import com.melreria.melreria.tse.database.CertificateExpiryTssDeviceTableMigration;
import com.melreria.melreria.tse.database.CreateTssDeviceTableMigration;
import com.melreria.melreria.tse.database.CreatedDateTssDeviceTableMigration;
import com.melreria.melreria.tse.database.DeactivationDateTssDeviceTableMigration;
import com.melreria.melreria.tse.database.VelnorenTssDeviceTableMigration;
import com.melreria.melreria.tse.database.SecretTssDeviceTableMigration;
import com.melreria.melreria.tse_transaction.database.TseTransactionIntroductionMigration;
import com.melreria.melreria.user.database.migration.CreateUserToStoreMigration;
import com.melreria.melreria.util.BuildVariable;
import com.melreria.melreria.voucher.database.migrations.UpdateTenantNumberToCurrentTenantMigration;
import com.melreria.melreria.voucher.database.migrations.UpdateVoucherLastChangeToCreatedDateMigration;
import com.melreria.melreria.voucher.database.migrations.VoucherNoteMigration;
import com.melreria.melreria.voucher.database.migrations.VoucherStatusIntroductionMigration;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens melreria.db through the framework SQLiteOpenHelper. onCreate and onUpgrade receive the
 * framework SQLiteDatabase, and only decrypt uses SQLCipher's class. The schema is the V1
 * constants plus the numbered upgrade steps applied in order.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Used both as the helper's file name and by decrypt to locate the file through
     * getDatabasePath, so both always refer to the same file.
     */
    public static final String DATABASE_NAME = "melreria.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade(old,
     * this) when the stored one is lower. Raising it needs a new upgradeVersionN, a call in
     * onCreate's list and a guarded call in onUpgrade; otherwise fresh and upgraded databases end
     * up with different schemas. A file stored with a higher number reaches the framework's
     * default onDowngrade, which is not overridden here and throws.
     */
    private static final int DATABASE_VERSION = 96;

    /**
     * Kept for decrypt (database path and cache directory) and for the migrations that take a
     * Context in steps 44, 46 and 61.
     */
    private Context context;

    /**
     * Key/value table with unique keys. onDatabaseMigrationFail reads the 'tenant' row from it,
     * which is why onCreate creates it first, before any step that can fail.
     */
    private static final String CREATE_CONFIG_V1 =
            "CREATE TABLE configuration("
                    + "key TEXT PRIMARY KEY NOT NULL,"
                    + "value TEXT NULL"
                    + ")";

    /**
     * u_id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it. u_logged_in is
     * added later by step 37 with default 0.
     */
    private static final String CREATE_USER_V1 =
            "CREATE TABLE users("
                    + "u_id INTEGER PRIMARY KEY NOT NULL,"
                    + "u_user_id TEXT NOT NULL,"
                    + "u_user_name TEXT NOT NULL,"
                    + "u_first_name TEXT NULL,"
                    + "u_last_name TEXT NULL,"
                    + "u_email TEXT NULL,"
                    + "u_hashed_pin TEXT NULL,"
                    + "u_salt TEXT NULL,"
                    + "u_iterations INTEGER NULL,"
                    + "u_algorithm TEXT NULL,"
                    + "u_active INTEGER DEFAULT 0"
                    + ")";

    /**
     * One table holds both retailer columns (ret_) and store columns (s_). Columns added later
     * (s_street in 16, ret_owner in 31, the bank fields in 33) are nullable, because existing rows
     * receive NULL for them.
     */
    private static final String CREATE_RETAILER_V1 =
            "CREATE TABLE ret_retailer("
                    + "ret_retailer_id INTEGER PRIMARY KEY NOT NULL,"
                    + "ret_company_name TEXT NOT NULL,"
                    + "ret_street TEXT NOT NULL,"
                    + "ret_house_no TEXT NOT NULL,"
                    + "ret_zip_code TEXT NOT NULL,"
                    + "ret_city TEXT NOT NULL,"
                    + "ret_tax_id TEXT NOT NULL,"
                    + "ret_sales_tax_id TEXT NOT NULL,"
                    + "ret_email TEXT NOT NULL,"
                    + "ret_phone TEXT NOT NULL,"
                    + "ret_type_of_company TEXT NOT NULL,"
                    + "ret_trade_register_entry TEXT NOT NULL,"
                    + "s_store_id INTEGER NOT NULL,"
                    + "s_store_name TEXT NOT NULL,"
                    + "s_house_no TEXT NULL,"
                    + "s_zip_code TEXT NOT NULL,"
                    + "s_city TEXT NOT NULL,"
                    + "s_store_manager TEXT NOT NULL,"
                    + "s_email TEXT NULL,"
                    + "s_phone TEXT NULL,"
                    + "s_active INTEGER DEFAULT 0,"
                    + "s_receipt_header TEXT NOT NULL,"
                    + "s_receipt_footer TEXT NOT NULL,"
                    + "s_receipt_img_url TEXT NULL,"
                    + "s_receipt_img_local TEXT NULL"
                    + ")";

    /**
     * Each day row has a required first open/close pair and an optional second pair, so a day can
     * have one or two intervals.
     */
    private static final String CREATE_OPEN_HOURS_V1 =
            "CREATE TABLE open_hours("
                    + "oh_id INTEGER PRIMARY KEY NOT NULL,"
                    + "oh_day TEXT NOT NULL,"
                    + "oh_open1 TEXT NOT NULL,"
                    + "oh_close1 TEXT NOT NULL,"
                    + "oh_open2 TEXT NULL,"
                    + "oh_close2 TEXT NULL"
                    + ")";

    /**
     * c_parent_id may be NULL. Step 41 indexes it so children of a category can be looked up
     * without a scan.
     */
    private static final String CREATE_CATEGORIES_V1 =
            "CREATE TABLE categories ("
                    + "c_category_id TEXT PRIMARY KEY NOT NULL UNIQUE,"
                    + "c_name TEXT NOT NULL,"
                    + "c_position INTEGER DEFAULT 0,"
                    + "c_favorite INTEGER DEFAULT 0,"
                    + "c_products_count INTEGER DEFAULT 0,"
                    + "c_change_date INTEGER NULL,"
                    + "c_parent_id TEXT NULL"
                    + ")";

    /**
     * The composite primary key rejects a duplicate (from, to) pair. Both foreign keys cascade, so
     * deleting a category at either end removes its rows. The key's index serves lookups that
     * start from path_category_from; step 39 adds a separate index for lookups by path_category_to
     * alone.
     */
    private static final String CREATE_CATEGORY_PATH_V1 =
            "CREATE TABLE category_path ("
                    + "path_category_from TEXT NOT NULL,"
                    + "path_category_to TEXT NOT NULL,"
                    + "path_length INTEGER NOT NULL,"
                    + "PRIMARY KEY(path_category_from,path_category_to),"
                    + "FOREIGN KEY(path_category_from) REFERENCES categories(c_category_id) ON DELETE CASCADE,"
                    + "FOREIGN KEY(path_category_to) REFERENCES categories(c_category_id) ON DELETE CASCADE"
                    + ")";

    /**
     * ON DELETE SET NULL keeps a product when its category is removed, leaving p_category NULL.
     * Steps 4, 7 and 12 add more product columns.
     */
    private static final String CREATE_PRODUCTS_V1 =
            "CREATE TABLE products ("
                    + "p_product_id TEXT PRIMARY KEY NOT NULL,"
                    + "p_name TEXT NOT NULL,"
                    + "p_brand TEXT NULL,"
                    + "p_manufacturer TEXT NULL,"
                    + "p_keywords TEXT NULL,"
                    + "p_favorite INTEGER DEFAULT 0,"
                    + "p_category TEXT NULL,"
                    + "p_change_date INTEGER NULL,"
                    + "p_unit TEXT NULL,"
                    + "p_adaptive_price INTEGER DEFAULT 0,"
                    + "FOREIGN KEY(p_category) REFERENCES categories(c_category_id)  ON DELETE SET NULL"
                    + ")";

    /**
     * Each variant must name an existing product id. Steps 5, 7 and 13 add attributes, content
     * quantity and purchase price columns.
     */
    private static final String CREATE_VARIANTS_V1 =
            "CREATE TABLE variants("
                    + " v_variant_id TEXT PRIMARY KEY NOT NULL,"
                    + "v_product_id TEXT NOT NULL,"
                    + "v_name TEXT NOT NULL,"
                    + "v_sku TEXT NOT NULL,"
                    + "v_gtin TEXT NULL,"
                    + "v_mnu TEXT NULL,"
                    + "v_keywords TEXT NULL,"
                    + "v_active INTEGER DEFAULT 0,"
                    + "v_gross_amount INTEGER NULL,"
                    + "v_tax_rate INTEGER NULL,"
                    + "v_deposit INTEGER NULL,"
                    + "v_currency TEXT NULL,"
                    + "v_price_change_date INTEGER NULL,"
                    + "v_unit TEXT NULL,"
                    + "v_unit_qty INTEGER NULL,"
                    + "FOREIGN KEY(v_product_id) REFERENCES products(p_product_id)"
                    + ")";

    /**
     * Because the variant id is the primary key, a variant can have at most one inventory row.
     */
    private static final String CREATE_INVENTORIES_V1 =
            "CREATE TABLE inventories("
                    + "i_variant_id TEXT PRIMARY KEY NOT NULL,"
                    + "i_amount INTEGER NOT NULL,"
                    + "i_unit_symbol TEXT NOT NULL,"
                    + "i_change_date INTEGER NULL,"
                    + "FOREIGN KEY(i_variant_id) REFERENCES variants(v_variant_id)"
                    + ")";

    /**
     * The CHECK rejects a row where both owner ids are NULL. Either id, or both, may be set. Step
     * 40 indexes each id.
     */
    private static final String CREATE_IMAGES_V1 =
            "CREATE TABLE images("
                    + "i_id INTEGER PRIMARY KEY NOT NULL,"
                    + "i_alt_text TEXT NULL,"
                    + "i_thumb_uri TEXT NULL,"
                    + "i_local_path TEXT NULL,"
                    + "i_product_id TEXT,"
                    + "i_variant_id TEXT,"
                    + "CHECK (i_product_id IS NOT NULL OR i_variant_id IS NOT NULL)"
                    + ")";

    /**
     * ch_id is an INTEGER PRIMARY KEY, so inserts that omit it get the next row id.
     */
    private static final String CREATE_CHECKIN_TABLE_V1 =
            "CREATE TABLE checkin_log("
                    + "ch_id INTEGER PRIMARY KEY NOT NULL,"
                    + "ch_cashier_id TEXT NOT NULL,"
                    + "ch_type TEXT NOT NULL,"
                    + "ch_time INTEGER NOT NULL"
                    + ")";

    /**
     * Start-side fields (period start, opener, opening amount) are required on insert. End-side
     * fields such as cp_period_to_incl, cp_closed_by and the closing and difference amounts may
     * stay NULL until filled. Retailer and store address data is copied into each period row.
     */
    private static final String CREATE_CASH_PERIOD_TABLE_V1 =
            "CREATE TABLE cash_period("
                    + "cp_id TEXT PRIMARY KEY NOT NULL,"
                    + "cp_cash_register_id TEXT NOT NULL,"
                    + "cp_store_id INTEGER NOT NULL,"
                    + "cp_zid INTEGER NOT NULL,"
                    + "cp_retailer_company_name TEXT NULL,"
                    + "cp_retailer_street TEXT NULL,"
                    + "cp_retailer_house_no TEXT NULL,"
                    + "cp_retailer_zip_code TEXT NULL,"
                    + "cp_retailer_city TEXT NULL,"
                    + "cp_store_name TEXT NULL,"
                    + "cp_store_street TEXT NULL,"
                    + "cp_store_house_no TEXT NULL,"
                    + "cp_store_zip_code TEXT NULL,"
                    + "cp_store_city TEXT NULL,"
                    + "cp_store_manager TEXT NULL,"
                    + "cp_location_note TEXT NULL,"
                    + "cp_period_from_incl INTEGER NOT NULL,"
                    + "cp_opened_by TEXT NOT NULL,"
                    + "cp_period_to_incl INTEGER NULL,"
                    + "cp_closed_by TEXT NULL,"
                    + "cp_opening_amount_gross INTEGER NOT NULL,"
                    + "cp_closing_amount_gross INTEGER NULL,"
                    + "cp_difference_gross INTEGER NULL,"
                    + "cp_report TEXT NULL,"
                    + "cp_sync_done INTEGER NULL"
                    + ")";

    /**
     * Money totals are INTEGER columns; step 9 reads them as unscaled values with four decimal
     * places. Each row must point at an existing cash_period id. Later steps add store name,
     * customer, buyer country, invoice and sales tax columns.
     */
    private static final String CREATE_TRANSACTIONS_TABLE_V1 =
            "CREATE TABLE transactions("
                    + "t_transaction_id TEXT PRIMARY KEY NOT NULL,"
                    + "t_orig_transaction_id TEXT NULL,"
                    + "t_cash_period_id TEXT NOT NULL,"
                    + "t_cash_register_id TEXT NOT NULL,"
                    + "t_receipt_number INTEGER NOT NULL,"
                    + "t_transaction_time INTEGER NOT NULL,"
                    + "t_note TEXT NULL,"
                    + "t_transaction_type TEXT NOT NULL,"
                    + "t_cashier_name TEXT NOT NULL,"
                    + "t_buyer_company TEXT NULL,"
                    + "t_buyer_salutation TEXT NULL,"
                    + "t_buyer_first_name TEXT NULL,"
                    + "t_buyer_last_name TEXT NULL,"
                    + "t_buyer_street TEXT NULL,"
                    + "t_buyer_house_no TEXT NULL,"
                    + "t_buyer_street_add TEXT NULL,"
                    + "t_buyer_city TEXT NULL,"
                    + "t_buyer_zip TEXT NULL,"
                    + "t_buyer_phone TEXT NULL,"
                    + "t_buyer_email TEXT NULL,"
                    + "t_store_id INTEGER NOT NULL,"
                    + "t_payment_type TEXT NOT NULL,"
                    + "t_total_gross_price INTEGER NOT NULL,"
                    + "t_total_net_price INTEGER NOT NULL,"
                    + "t_total_tax INTEGER NOT NULL,"
                    + "t_basket_discount_note TEXT NULL,"
                    + "t_basket_discount_percent INTEGER NOT NULL,"
                    + "t_basket_discount_absolute INTEGER NOT NULL,"
                    + "t_given_amount INTEGER NOT NULL,"
                    + "t_change_amount INTEGER NOT NULL,"
                    + "t_sync_timestamp INTEGER NULL,"
                    + "FOREIGN KEY(t_cash_period_id) REFERENCES cash_period(cp_id)"
                    + ")";

    /**
     * Quantity, prices and tax percent are stored as TEXT here, unlike the INTEGER totals on
     * transactions. Items are tied to their transaction through ti_transaction_id, which step 23
     * indexes.
     */
    private static final String CREATE_TRANSACTION_ITEMS_TABLE_V1 =
            "CREATE TABLE transaction_items("
                    + "ti_transaction_item_id TEXT PRIMARY KEY NOT NULL,"
                    + "ti_transaction_id TEXT NOT NULL,"
                    + "ti_orig_transaction_item_id TEXT NULL,"
                    + "ti_product_id TEXT NULL,"
                    + "ti_variant_id TEXT NULL,"
                    + "ti_item_name TEXT NULL,"
                    + "ti_category_name TEXT NULL,"
                    + "ti_quantity TEXT NOT NULL,"
                    + "ti_unit TEXT NOT NULL,"
                    + "ti_currency TEXT NOT NULL,"
                    + "ti_gross_single_price TEXT NOT NULL,"
                    + "ti_total_gross_price TEXT NOT NULL,"
                    + "ti_tax_percent TEXT NOT NULL,"
                    + "ti_discount_percent INTEGER NOT NULL,"
                    + "ti_item_type TEXT NOT NULL,"
                    + "ti_item_note TEXT NULL,"
                    + "ti_discount_note TEXT NULL,"
                    + "FOREIGN KEY(ti_transaction_id) REFERENCES transactions(t_transaction_id)"
                    + ")";

    /**
     * The table is named cash_lager. Each row references a transaction. Step 38 indexes both
     * cl_reference_num and cl_transaction_id.
     */
    private static final String CREATE_CASH_LEDGER_TABLE_V1 =
            "CREATE TABLE cash_lager("
                    + "cl_id TEXT PRIMARY KEY NOT NULL,"
                    + "cl_transaction_id TEXT NOT NULL,"
                    + "cl_reference_num INTEGER NOT NULL,"
                    + "cl_gross_cash_balance INTEGER NOT NULL,"
                    + "cl_cash_register_id TEXT NOT NULL,"
                    + "cl_sync_time INTEGER NULL,"
                    + "FOREIGN KEY(cl_transaction_id) REFERENCES transactions(t_transaction_id)"
                    + ")";

    /**
     * valid_to_excl may be NULL while the other timestamps are required. Step 28 adds
     * local_apk_uri.
     */
    private static final String CREATE_APP_VERSION_V1 =
            "CREATE TABLE app_version "
                    + "(version_id INTEGER PRIMARY KEY NOT NULL, "
                    + "app_id TEXT NOT NULL, "
                    + "app_version_code INTEGER NOT NULL, "
                    + "app_version_name TEXT NOT NULL, "
                    + "created_at INTEGER NOT NULL, "
                    + "changed_at INTEGER NOT NULL, "
                    + "valid_from_incl INTEGER NOT NULL, "
                    + "valid_to_excl INTEGER NULL, "
                    + "apk_uri TEXT NOT NULL, "
                    + "manual_uri TEXT NOT NULL, "
                    + "release_notes_uri TEXT NOT NULL "
                    + ")";

    /**
     * Keying on the cash period id allows at most one count report per period. The cascade removes
     * the report when its period is deleted.
     */
    private static final String CREATE_CASH_COUNT_REPORT_TABLE_V1 =
            "CREATE TABLE cash_count_report "
                    + "(ccr_cash_period_id TEXT NULL, "
                    + "ccr_count_timestamp INTEGER NOT NULL, "
                    + "ccr_coin_one_cent INTEGER NULL, "
                    + "ccr_coin_two_cent INTEGER NULL, "
                    + "ccr_coin_five_cent INTEGER NULL, "
                    + "ccr_coin_ten_cent INTEGER NULL, "
                    + "ccr_coin_twenty_cent INTEGER NULL, "
                    + "ccr_coin_fifty_cent INTEGER NULL, "
                    + "ccr_coin_1_euro INTEGER NULL, "
                    + "ccr_coin_2_euro INTEGER NULL, "
                    + "ccr_coin_5_euro INTEGER NULL, "
                    + "ccr_bill_ten_euro INTEGER NULL, "
                    + "ccr_bill_twenty_euro INTEGER NULL, "
                    + "ccr_bill_fifty_euro INTEGER NULL, "
                    + "ccr_bill_onehundred_euro INTEGER NULL, "
                    + "ccr_bill_twohundred_euro INTEGER NULL, "
                    + "ccr_bill_fivehundred_euro INTEGER NULL, "
                    + "PRIMARY KEY (ccr_cash_period_id), "
                    + "FOREIGN KEY (ccr_cash_period_id) REFERENCES cash_period(cp_id) ON DELETE CASCADE "
                    + ")";

    /**
     * Steps 2 through 6 add one or two nullable columns each. Existing rows read NULL for them.
     */
    private static final String ALTER_CASH_PERIOD_ADD_NOTE =
            " ALTER TABLE cash_period ADD COLUMN cp_note TEXT NULL ";

    private static final String ALTER_CASH_PERIOD_ADD_REVENUE =
            " ALTER TABLE cash_period ADD COLUMN cp_revenue INTEGER NULL ";

    private static final String ALTER_TRANSACTION_ITEM_ADD_IGNORE_INVENTORY =
            " ALTER TABLE transaction_items ADD COLUMN ti_ignore_inventory INTEGER NULL ";

    private static final String ALTER_TRANSACTION_ADD_BUYER_COUNTRY =
            " ALTER TABLE transactions ADD COLUMN t_buyer_country INTEGER NULL ";

    /**
     * Added in step 32 in the same step that creates the invoice table.
     */
    private static final String ALTER_TRANSACTION_ADD_INVOICE_ID = " ALTER TABLE transactions ADD COLUMN t_invoice_id TEXT NULL ";

    private static final String ALTER_TRANSACTION_ADD_SALES_TAX_ID = "ALTER TABLE transactions ADD COLUMN t_buyer_sales_tax_id TEXT NULL ";

    /**
     * Runs in step 34 and needs the invoice table created by step 32, so the two steps must keep
     * that order.
     */
    private static final String ALTER_INVOICE_ADD_CUSTOMER_COMPANY_NAME = "ALTER TABLE invoice ADD COLUMN i_retailer_company_name TEXT NULL ";

    /**
     * Alters the customers table created in step 19.
     */
    private static final String ALTER_CUSTOMER_ADD_SALES_TAX_ID = "ALTER TABLE customers ADD COLUMN customer_sales_tax_id TEXT NULL ";

    /**
     * Created by step 32 after the transaction columns for invoice id and buyer sales tax id. Step
     * 34 later adds i_retailer_company_name.
     */
    private static final String CREATE_INVOICE_TABLE = "CREATE TABLE invoice  ( i_invoice_id TEXT PRIMARY KEY NOT NULL ,i_transaction_id INTEGER NOT NULL ,i_invoice_timestamp INTEGER NOT NULL ,i_payment_amount INTEGER NOT NULL , i_original_amount TEXT NULL NOT NULL ,i_payment_type TEXT NULL NOT NULL ,i_cash_register_id TEXT NULL NOT NULL,i_invoice_status TEXT NOT NULL,i_receipt_number TEXT NULL NOT NULL,i_invoice_number  TEXT NULL NOT NULL,i_note TEXT NULL,i_cashier_name TEXT NULL,i_buyer_company TEXT NULL ,i_buyer_salutation TEXT NULL,i_buyer_first_name TEXT NULL,i_buyer_last_name TEXT NULL,i_buyer_street TEXT NULL,i_buyer_house_no TEXT NULL,i_buyer_street_addition TEXT NULL,i_buyer_zip_code TEXT NULL,i_buyer_city TEXT NULL,i_buyer_phone TEXT NULL,i_buyer_email TEXT NULL,i_buyer_country TEXT NULL,i_customer_id TEXT NULL ,i_store_id TEXT NULL  NOT NULL,i_store_name TEXT NULL  NOT NULL,i_original_invoice_id TEXT NULL,i_sync_timestamp INTEGER NULL,i_changed_timestamp INTEGER NULL,i_invoice_due_date INTEGER NOT NULL, i_buyer_sales_tax_id TEXT NULL, i_retailer_bank_name TEXT NULL, i_account_owner TEXT NULL, i_account_iban TEXT NULL, i_account_bic TEXT NULL, i_account_number TEXT NULL, i_bank_code TEXT NULL )";

    private static final String ALTER_RETAILER_ADD_OWNER_NAME =
            " ALTER TABLE ret_retailer ADD COLUMN ret_owner TEXT NULL ";

    /**
     * Applied by step 16. Stores without a value keep NULL.
     */
    private static final String ALTER_RETAILER_ADD_STORE_STREET =
            " ALTER TABLE ret_retailer ADD COLUMN s_street TEXT NULL ";

    private static final String ALTER_TRANSACTION_ADD_STORE_NAME =
            " ALTER TABLE transactions ADD COLUMN t_store_name TEXT NULL";

    private static final String ALTER_TRANSACTIONS_ADD_CUSTOMER_ID =
            " ALTER TABLE transactions ADD COLUMN t_customer_id TEXT NULL";

    /**
     * Steps 19 and 20 add the category id, category path and purchase price columns to
     * transaction_items. Step 22 adds the SKU.
     */
    private static final String ALTER_TRANSACTION_ITEMS_ADD_CATEGORY_ID =
            " ALTER TABLE transaction_items ADD COLUMN ti_category_id TEXT NULL";
    private static final String ALTER_TRANSACTION_ITEMS_ADD_CATEGORY_PATH =
            " ALTER TABLE transaction_items ADD COLUMN ti_category_path TEXT NULL";

    private static final String ALTER_TRANSACTION_ITEMS_ADD_PURCHASE_PRICE =
            " ALTER TABLE transaction_items ADD COLUMN ti_purchase_price INTEGER";

    private static final String ALTER_TRANSACTION_ITEMS_ADD_VARIANT_SKU =
            " ALTER TABLE transaction_items ADD COLUMN ti_variant_sku TEXT";

    /**
     * Step 33 adds these six bank columns together; all of them stay NULL for an existing retailer
     * row until written.
     */
    private static final String ALTER_RETAILER_ADD_BANK_NAME =
            " ALTER TABLE ret_retailer ADD COLUMN ret_bank_name TEXT NULL ";

    private static final String ALTER_RETAILER_ADD_ACCOUNT_OWNER =
            " ALTER TABLE ret_retailer ADD COLUMN ret_account_owner TEXT NULL ";

    private static final String ALTER_RETAILER_ADD_IBAN =
            " ALTER TABLE ret_retailer ADD COLUMN ret_account_iban TEXT NULL ";

    private static final String ALTER_RETAILER_ADD_ACCOUNT_NUMBER =
            " ALTER TABLE ret_retailer ADD COLUMN ret_account_number TEXT NULL ";

    private static final String ALTER_RETAILER_ADD_BANK_CODE =
            " ALTER TABLE ret_retailer ADD COLUMN ret_bank_code TEXT NULL ";

    private static final String ALTER_RETAILER_ADD_BIC =
            " ALTER TABLE ret_retailer ADD COLUMN ret_account_bic TEXT NULL ";

    /**
     * Created in step 19 right after customer_addresses, whose address_id customer_address_id
     * references. Step 32 adds customer_sales_tax_id.
     */
    private static final String CREATE_CUSTOMERS_TABLE = "CREATE TABLE customers ("
            + "customer_id TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + "customer_name TEXT NOT NULL,"
            + "customer_lastname TEXT NULL,"
            + "customer_birth_date INTEGER NULL,"
            + "customer_salutation TEXT NULL,"
            + "customer_nationality TEXT NULL,"
            + "customer_phone TEXT NULL,"
            + "customer_email TEXT NOT NULL,"
            + "customer_mobile_phone TEXT NULL,"
            + "customer_active TEXT NULL,"
            + "customer_confirmed TEXT NULL,"
            + "customer_newsletter TEXT NULL,"
            + "customer_address_id TEXT NULL,"
            + "customer_created_timestamp TEXT NULL,"
            + "customer_changed_timestamp TEXT NULL,"
            + "customer_sync_timestamp INTEGER NULL,"
            + "FOREIGN KEY(customer_address_id) REFERENCES customer_addresses(address_id)"
            + ")";

    /**
     * address_id is both the primary key and UNIQUE. Every column except the id and address_name
     * may be NULL.
     */
    private static final String CREATE_CUSTOMER_ADDRESSES_TABLE = "CREATE TABLE customer_addresses ("
            + "address_id TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + "address_name TEXT NOT NULL,"
            + "address_lastname TEXT NULL,"
            + "address_salutation TEXT NULL,"
            + "address_company TEXT NULL,"
            + "address_address TEXT NULL,"
            + "address_house_nr TEXT NULL,"
            + "address_street TEXT NULL,"
            + "address_zip_code TEXT NULL,"
            + "address_city TEXT NULL,"
            + "address_additional_info TEXT NULL,"
            + "address_country_code_iso TEXT NULL"
            + ")";

    /**
     * Step 18 adds these five card columns to transaction_payments, which step 8 creates.
     */
    private static final String ALTER_TRANSACTION_PAYMENT_ADD_CARD_TX_ID =
            " ALTER TABLE transaction_payments ADD COLUMN tp_external_transaction_id TEXT NULL ";

    private static final String ALTER_TRANSACTION_PAYMENT_ADD_CARD_LAST_DIGITS =
            " ALTER TABLE transaction_payments ADD COLUMN tp_last_digits TEXT NULL ";

    private static final String ALTER_TRANSACTION_PAYMENT_ADD_CARD_TYPE =
            " ALTER TABLE transaction_payments ADD COLUMN tp_card_type TEXT NULL ";

    private static final String ALTER_TRANSACTION_PAYMENT_ADD_ENTRY_MODE =
            " ALTER TABLE transaction_payments ADD COLUMN tp_entry_mode TEXT NULL ";

    private static final String ALTER_TRANSACTION_PAYMENT_ADD_MERCHANT_CODE =
            " ALTER TABLE transaction_payments ADD COLUMN tp_merchant_code TEXT NULL ";

    /**
     * Added in step 10 together with the voucher tables.
     */
    private static final String ALTER_TRANSACTION_PAYMENT_ADD_VOUCHER_ID =
            " ALTER TABLE transaction_payments ADD COLUMN tp_voucher_id INTEGER";

    /**
     * Created in step 8 so that step 9 can copy payments into it. The key is the pair (payment id,
     * payment type), so one payment id may appear once per type. Steps 10, 18 and 19 add columns,
     * and step 23 indexes tp_transaction_id.
     */
    private static final String CREATE_TRANSACTION_PAYMENTS_TABLE_V1 =
            "CREATE TABLE transaction_payments "
                    + "(tp_transaction_payment_id TEXT NOT NULL, "
                    + "tp_payment_type TEXT, "
                    + "tp_transaction_id TEXT, "
                    + "tp_amount INTEGER, "
                    + "tp_given_amount INTEGER, "
                    + "tp_change_amount INTEGER , "
                    + "PRIMARY KEY (tp_transaction_payment_id, tp_payment_type)"
                    + ")";

    /**
     * SQLite allows adding a NOT NULL column only when a non-null default is given. Every existing
     * item gets a single and total deposit of 0.
     */
    private static final String ALTER_TRANSACTION_ITEM_ADD_DEPOSIT_1 =
            " ALTER TABLE transaction_items ADD COLUMN ti_single_gross_deposit INTEGER NOT NULL DEFAULT 0 ";

    private static final String ALTER_TRANSACTION_ITEM_ADD_DEPOSIT_2 =
            " ALTER TABLE transaction_items ADD COLUMN ti_total_gross_deposit INTEGER  NOT NULL DEFAULT 0 ";

    /**
     * Steps 17 creates this table and payment_types as name/display-name lookups keyed by name.
     */
    private static final String CREATE_TRANSACTION_TYPES_V1 = "CREATE TABLE transaction_types "
            + "(tt_name TEXT PRIMARY KEY NOT NULL, "
            + "tt_display_name TEXT NOT NULL)";

    private static final String CREATE_PAYMENT_TYPES_V1 = "CREATE TABLE payment_types "
            + "(pt_name TEXT PRIMARY KEY NOT NULL, "
            + "pt_display_name TEXT NOT NULL)";

    private static final String ALTER_TRANSACTION_ITEMS_ADD_ORDER_UNIT_COMMON_CODE =
            " ALTER TABLE transaction_items ADD COLUMN ti_order_unit_common_code TEXT NULL";

    /**
     * Step 7 creates this table before adding the unit and quantity columns to products, variants
     * and transaction_items. Step 36 adds u_common_code_unit and fills it from InventoryUnit.
     */
    private static final String CREATE_UNIT_TABLE_V1 =
            "CREATE TABLE unit "
                    + "(u_common_code TEXT PRIMARY KEY NOT NULL, "
                    + "u_singular_name TEXT, "
                    + "u_plural_name TEXT, "
                    + "u_symbol TEXT, "
                    + "u_base_unit_common_code TEXT, "
                    + "u_base_unit_factor INTEGER, "
                    + "u_base_price_unit_common_code TEXT, "
                    + "u_base_price_unit_symbol TEXT, "
                    + "u_base_price_unit_factor INTEGER, "
                    + "u_alternative_base_price_unit_common_code TEXT, "
                    + "u_alternative_base_price_unit_symbol TEXT, "
                    + "u_alternative_base_price_unit_factor INTEGER, "
                    + "u_alternative_base_price_unit_threshold INTEGER, "
                    + "u_alternative_base_price_unit_quantity INTEGER, "
                    + "u_measurement_unit INTEGER DEFAULT 0 "
                    + ")";

    private static final String ALTER_PRODUCTS_ADD_CONTENT_UNIT =
            " ALTER TABLE products ADD COLUMN p_content_unit TEXT ";

    private static final String ALTER_PRODUCTS_ADD_ORDER_UNIT =
            " ALTER TABLE products ADD COLUMN p_order_unit TEXT ";

    private static final String ALTER_PRODUCTS_ADD_ORDER_QUANTITY =
            " ALTER TABLE products ADD COLUMN p_order_quantity INTEGER";

    private static final String ALTER_TRANSACTION_ITEMS_ADD_ORDER_QUANTITY =
            " ALTER TABLE transaction_items ADD COLUMN ti_order_quantity INTEGER";

    private static final String ALTER_VARIANTS_ADD_CONTENT_QUANTITY =
            " ALTER TABLE variants ADD COLUMN v_content_quantity INTEGER";

    private static final String ALTER_TRANSACTION_PAYMENT_ADD_PAYMENT_PROVIDER =
            " ALTER TABLE transaction_payments ADD COLUMN tp_payment_provider TEXT NULL";

    /**
     * DEFAULT 0 means variants that existed before step 13 read a purchase price of 0 instead of
     * NULL.
     */
    private static final String ALTER_VARIANT_ADD_PURCHASE_NET_PRICE =
            " ALTER TABLE variants ADD COLUMN v_purchase_price_net INTEGER DEFAULT 0";

    /**
     * Existing products get 0 through the default.
     */
    private static final String ALTER_PRODUCT_ADD_MANUAL_PRICE =
            " ALTER TABLE products ADD COLUMN p_manual_price INTEGER DEFAULT 0";

    /**
     * Applied in step 4. Every existing product reads 0.
     */
    private static final String ALTER_PRODUCTS_INFINITE_INVENTORY =
            " ALTER TABLE products ADD COLUMN p_infinite_inventory INTEGER DEFAULT 0 ";

    private static final String ALTER_VARIANTS_ADD_ATTRIBUTES =
            " ALTER TABLE variants ADD COLUMN v_attributes TEXT NULL ";

    private static final String ALTER_TRANSACTION_ITEM_ADD_INVENTORY_CHANGE =
            " ALTER TABLE transaction_items ADD COLUMN ti_inventory_change TEXT NULL ";

    private static final String ALTER_APP_VERSION_ADD_LOCAL_APK_URI =
            " ALTER TABLE app_version ADD COLUMN local_apk_uri TEXT ";

    /**
     * Created in step 29. vat_id is the primary key, and the amount is stored as TEXT.
     */
    private static final String CREATE_VAT_RATES_TABLE = "CREATE TABLE vat_rates ("
            + "vat_id TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + "vat_amount TEXT NOT NULL,"
            + "vat_default TEXT NULL,"
            + "vat_sync_timestamp INTEGER NULL"
            + ")";

    /**
     * There is no IF EXISTS, so this throws if the table is absent. Step 30 runs it only after
     * step 27 has created the table, both on upgrade and in onCreate.
     */
    private static final String DROP_ATTRIBUTES_TABLE = "DROP TABLE customer_additional_attributes";
    /**
     * Step 27 creates the table and step 30 drops it and runs this same string again. On a fresh
     * install onCreate therefore creates, drops and recreates it, and on an upgrade from before 30
     * any rows stored in it are lost.
     */
    private static final String CREATE_CUSTOMER_ATTRIBUTES_TABLE = "CREATE TABLE customer_additional_attributes ("
            + "ca_attribute_id TEXT NOT NULL,"
            + "ca_attribute_name TEXT NOT NULL,"
            + "ca_attribute_title TEXT NULL,"
            + "ca_data_type TEXT NULL,"
            + "ca_input_mode TEXT NULL,"
            + "ca_predefined_string_values TEXT NULL,"
            + "ca_string_value TEXT NULL,"
            + "ca_customer_id TEXT NULL,"
            + "FOREIGN KEY(ca_customer_id) REFERENCES customer_additional_attributes(customer_id)"
            + ")";

    /**
     * Step 37 adds this column. Existing users get 0.
     */
    private static final String ALTER_USER_ADD_LOGGED_IN_COLUMN =
            "ALTER TABLE users ADD COLUMN u_logged_in INT DEFAULT 0 ";

    private static final String ALTER_UNIT_ADD_COMMON_CODE_UNIT =
            "ALTER TABLE unit ADD COLUMN u_common_code_unit TEXT NULL ";

    /**
     * Every index string uses IF NOT EXISTS, so running it against a database that already has an
     * index of that name does nothing instead of throwing.
     */
    private static final String CREATE_IDX_CASH_COUNT_COLUMN_CASH_PERIOD_ID =
            "CREATE INDEX IF NOT EXISTS idx_cash_count_column_cash_period_id ON cash_count_report(ccr_cash_period_id)";

    private static final String CREATE_IDX_CASH_PERIOD_COLUMN_CASH_PERIOD_ID =
            "CREATE INDEX IF NOT EXISTS idx_cash_period_column_cash_period_id ON cash_period(cp_id)";

    private static final String IDX_APP_VERSION_COLUMN_VERSION_ID =
            "CREATE INDEX IF NOT EXISTS idx_app_version_column_version_id ON app_version(version_id)";

    private static final String IDX_TRANSACTION_COLUMN_RECEIPT_NUMBER =
            "CREATE INDEX IF NOT EXISTS idx_t_column_receipt_number ON transactions(t_receipt_number)";

    private static final String IDX_CASH_LEDGER_COLUMN_REFERENCE_NUM =
            "CREATE INDEX IF NOT EXISTS idx_t_column_reference_num ON cash_lager(cl_reference_num)";

    private static final String IDX_CASH_LEDGER_COLUMN_TRANSACTION_ID =
            "CREATE INDEX IF NOT EXISTS idx_t_column_transaction_id ON cash_lager(cl_transaction_id)";

    private static final String IDX_PRODCUT_COLUMN_CATEGORY =
            "CREATE INDEX IF NOT EXISTS idx_p_product_category ON products(p_category)";

    private static final String IDX_PATH_COLUMN_TO =
            "CREATE INDEX IF NOT EXISTS idx_path_to_column ON category_path(path_category_to)";

    private static final String IDX_IMAGE_VARIANT_ID =
            "CREATE INDEX IF NOT EXISTS idx_image_variant_id ON images(i_variant_id)";

    private static final String IDX_IMAGE_PRODUCT_ID =
            "CREATE INDEX IF NOT EXISTS idx_image_product_id ON images(i_product_id)";

    private static final String IDX_CATEGORY_PARENT_ID =
            "CREATE INDEX IF NOT EXISTS idx_category_parent_column ON categories(c_parent_id)";

    private static final String IDX_TRANSACTION_CASH_PERIOD_ID =
            "CREATE INDEX IF NOT EXISTS idx_t_cash_period_id ON transactions(t_cash_period_id)";

    private static final String IDX_TRANSACTION_CASH_REGISTER_ID =
            "CREATE INDEX IF NOT EXISTS idx_t_cash_register_id ON transactions(t_cash_register_id)";

    private static final String IDX_TRANSACTION_ITEM_TRX_ID =
            "CREATE INDEX IF NOT EXISTS idx_ti_transaction_id ON transaction_items(ti_transaction_id)";

    private static final String IDX_TRANSACTION_PAYMENT_TRX_ID =
            "CREATE INDEX IF NOT EXISTS idx_tp_transaction_id ON transaction_payments(tp_transaction_id)";

    private static final String IDX_TRANSACTION_ITEM_VARIANT_ID =
            "CREATE INDEX IF NOT EXISTS idx_ti_variant_id ON transaction_items(ti_variant_id)";

    private static final String IDX_TRANSACTION_SYNC_TIMESTAMP =
            "CREATE INDEX IF NOT EXISTS idx_t_sync_timestamp_id ON transactions(t_sync_timestamp)";

    /**
     * The analytics_user table comes from step 35, so step 38, which runs this string, must stay
     * after it.
     */
    private static final String IDX_USER_ANALYTICS_ID =
            "CREATE INDEX IF NOT EXISTS idx_analytics_user_id ON analytics_user(id)";

    private static final String IDX_CATEGORY_ID =
            "CREATE INDEX IF NOT EXISTS idx_c_category_id ON categories(c_category_id)";

    private static final String IDX_PRODUCT_ID =
            "CREATE INDEX IF NOT EXISTS idx_p_product_id ON products(p_product_id)";

    private static final String IDX_VARIANT_PRODUCT_ID =
            "CREATE INDEX IF NOT EXISTS idx_v_variant_product_id ON variants(v_variant_id)";

    private static final String IDX_VARIANT_ID =
            "CREATE INDEX IF NOT EXISTS idx_v_variant_id ON variants(v_product_id)";

    /**
     * The UPDATE has no WHERE clause, so step 42 sets v_last_change to 0 on every voucher row. On
     * an empty table it changes nothing.
     */
    private static final String RESET_VOUCHER_LAST_CHANGE_TO_ZERO =
            "UPDATE voucher SET v_last_change = 0";

    /**
     * Created in step 35. sync_stimestamp defaults to NULL when an insert omits it.
     */
    private static final String CREATE_USER_ANALYTICS_TABLE = "CREATE TABLE analytics_user("
            + "id INTEGER TEXT KEY NOT NULL,"
            + "user_name TEXT NOT NULL,"
            + "type TEXT NOT NULL,"
            + "timestamp INTEGER NOT NULL,"
            + "sync_stimestamp INTEGER DEFAULT NULL"
            + ")";

    /**
     * Excludes rows whose payment type is the four-letter text NULL. The column is declared NOT
     * NULL, so SQL NULL values cannot reach this filter. Each remaining value must match a
     * PaymentType constant name, or step 9 skips that row.
     */
    private static final String SELECT_ALL_TRANSACTION_WITH_PAYMENT_TYPE =
            "SELECT t_transaction_id, t_payment_type, t_total_gross_price, t_given_amount, t_change_amount"
                    + " FROM transactions"
                    + " WHERE t_payment_type!='NULL'";

    /**
     * Bind order matters: the first argument becomes u_common_code_unit and the second selects the
     * row by u_common_code. updateUnitCommonCodeUnit passes {name, commonCode} in that order.
     */
    private static final String FILL_UNIT_COMMON_CODE_UNIT = "UPDATE unit SET u_common_code_unit = ? WHERE u_common_code = ?";

    /**
     * The outer UPDATE has no WHERE, so every product's p_unit is rewritten. The scalar subquery
     * returns NULL when p_order_unit matches no unit row or is NULL, and then p_unit becomes NULL.
     * Example: p_order_unit 'A', unit row A with u_common_code_unit 'B', so p_unit becomes 'B'. It
     * must run after u_common_code_unit has been filled.
     */
    private static final String UPDATE_PRODUCT_UNIT = "" +
            "UPDATE products SET p_unit = (" +
            "SELECT u_common_code_unit FROM unit " +
            "WHERE u_common_code = p_order_unit" +
            ")";

    /**
     * Created in step 10. Step 42 resets v_last_change on every voucher row, and step 44 runs
     * voucher migrations on this table.
     */
    private static final String CREATE_VOUCHER_TABLE_V1 = "" +
            "CREATE TABLE voucher (" +
            "v_voucher_id TEXT PRIMARY KEY NOT NULL, " +
            "v_tenant_id INTEGER, " +
            "v_original_amount INTEGER, " +
            "v_current_amount INTEGER, " +
            "v_used_amount INTEGER, " +
            "v_created_at INTEGER, " +
            "v_last_change INTEGER, " +
            "v_created_by TEXT, " +
            "v_last_change_by TEXT, " +
            "v_origin_store TEXT, " +
            "v_currency TEXT, " +
            "v_voucher_number INTEGER, " +
            "v_voucher_sync_timestamp INTEGER " +
            ")";

    /**
     * Deleting a transaction cascades to its voucher changes. The vc_voucher_change_id column is
     * the only primary key.
     */
    private static final String CREATE_VOUCHER_CHANGE_TABLE_V1 = "" +
            "CREATE TABLE voucher_change (" +
            "vc_voucher_change_id TEXT NOT NULL, " +
            "vc_voucher_id TEXT NOT NULL, " +
            "vc_transaction_id TEXT NOT NULL, " +
            "vc_transaction_item_id TEXT NULL, " +
            "vc_voucher_change_timestamp INTEGER, " +
            "vc_voucher_note TEXT, " +
            "vc_cashier_name TEXT, " +
            "vc_change_type TEXT, " +
            "vc_amount INTEGER, " +
            "vc_sync_timestamp INTEGER, " +
            "PRIMARY KEY (vc_voucher_change_id), " +
            "FOREIGN KEY (vc_transaction_id) REFERENCES transactions(t_transaction_id) ON DELETE CASCADE, " +
            "FOREIGN KEY(vc_voucher_id) REFERENCES voucher(vc_voucher_id) ON DELETE CASCADE" +
            ")";

    /**
     * Created in step 21. cr_store_id and cr_sync_timestamp may be NULL.
     */
    private static final String CREATE_CASH_REGISTERS_TABLE = "CREATE TABLE cash_registers ("
            + "cr_cash_register_d TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + "cr_cash_register_name TEXT NOT NULL,"
            + "cr_store_id INTEGER NULL,"
            + "cr_sync_timestamp INTEGER NULL"
            + ")";

    /**
     * A correlated subquery copies cp_store_name from each transaction's cash period. The EXISTS
     * clause limits the update to transactions whose cash period row exists; the rest keep their
     * current value, which is NULL right after step 21 adds the column. Example: a transaction
     * with t_cash_period_id P whose period has store name S ends up with t_store_name S.
     */
    public static final String UPDATE_TRANSACTION_STORE_NAMES_FROM_CASH_PERIOD =
            "UPDATE transactions SET t_store_name = ("
                    + " SELECT cp_store_name FROM cash_period"
                    + " WHERE t_cash_period_id = cp_id"
                    + " ) "
                    + " WHERE EXISTS (SELECT * FROM cash_period WHERE t_cash_period_id = cp_id)";

    /**
     * Builds the helper but does not open the file. The framework opens it on the first
     * getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public DbHelper(Context context) {
        // The cursor factory is a LoggingCursor only when BuildVariable.logSqlToConsole() is true.
        // Otherwise null is passed and the framework's default cursors are used.
        super(
                context,
                DATABASE_NAME,
                BuildVariable.logSqlToConsole() ? new LoggingCursor() : null,
                DATABASE_VERSION
        );
        this.context = context;
        // Loads SQLCipher's native libraries. decrypt depends on this, because it opens the file
        // through SQLCipher's SQLiteDatabase. It runs again on every construction.
        SQLiteDatabase.loadLibs(context);
    }

    /**
     * Runs only when the file has no schema yet (stored version 0). It creates the V1 tables and
     * then calls the steps in the same ascending order as onUpgrade, so new and upgraded installs
     * reach the same schema. The framework records DATABASE_VERSION after this returns. Because
     * exceptions from the steps are caught below, the framework still records that version after a
     * failed step.
     */
    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_CONFIG_V1);
            db.execSQL(CREATE_USER_V1);
            db.execSQL(CREATE_RETAILER_V1);
            db.execSQL(CREATE_OPEN_HOURS_V1);
            db.execSQL(CREATE_CATEGORIES_V1);
            db.execSQL(CREATE_CATEGORY_PATH_V1);
            db.execSQL(CREATE_PRODUCTS_V1);
            db.execSQL(CREATE_VARIANTS_V1);
            db.execSQL(CREATE_INVENTORIES_V1);
            db.execSQL(CREATE_IMAGES_V1);
            db.execSQL(CREATE_CHECKIN_TABLE_V1);
            db.execSQL(CREATE_CASH_PERIOD_TABLE_V1);
            db.execSQL(CREATE_TRANSACTIONS_TABLE_V1);
            db.execSQL(CREATE_TRANSACTION_ITEMS_TABLE_V1);
            db.execSQL(CREATE_CASH_LEDGER_TABLE_V1);
            db.execSQL(CREATE_APP_VERSION_V1);
            // Later steps alter or fill the V1 tables created above, so these calls must stay
            // after them and in ascending order.
            upgradeVersion2(db);
            upgradeVersion3(db);
            upgradeVersion4(db);
            upgradeVersion5(db);
            upgradeVersion6(db);
            upgradeVersion7(db);
            upgradeVersion8(db);
            upgradeVersion9(db);
            upgradeVersion10(db);
            upgradeVersion11(db);
            upgradeVersion12(db);
            upgradeVersion13(db);
            upgradeVersion14(db);
            // No step exists for 15, so the sequence continues from 14 to 16.
            upgradeVersion16(db);
            upgradeVersion17(db);
            upgradeVersion18(db);
            upgradeVersion19(db);
            upgradeVersion20(db);
            upgradeVersion21(db);
            upgradeVersion22(db);
            upgradeVersion23(db);
            upgradeVersion24(db);
            upgradeVersion25(db);
            upgradeVersion26(db);
            upgradeVersion27(db);
            upgradeVersion28(db);
            upgradeVersion29(db);
            upgradeVersion30(db);
            upgradeVersion31(db);
            upgradeVersion32(db);
            upgradeVersion33(db);
            upgradeVersion34(db);
            upgradeVersion35(db);
            upgradeVersion36(db);
            upgradeVersion37(db);
            upgradeVersion38(db);
            upgradeVersion39(db);
            upgradeVersion40(db);
            upgradeVersion41(db);
            upgradeVersion42(db);
            upgradeVersion43(db);
            upgradeVersion44(db);
            // Step 45 is absent from this list and runs after the catch instead. The sequence also
            // continues from 48 to 50, because no step exists for 49.
            upgradeVersion46(db);
            upgradeVersion47(db);
            upgradeVersion48(db);
            upgradeVersion50(db);
            upgradeVersion51(db);
            upgradeVersion52(db);
            upgradeVersion53(db);
            upgradeVersion54(db);
            upgradeVersion55(db);
            upgradeVersion56(db);
            upgradeVersion57(db);
            upgradeVersion58(db);
            upgradeVersion59(db);
            upgradeVersion60(db);
            upgradeVersion61(db);
            upgradeVersion62(db);
            upgradeVersion63(db);
            upgradeVersion64(db);
            upgradeVersion65(db);
            upgradeVersion66(db);
            upgradeVersion67(db);
            upgradeVersion68(db);
            upgradeVersion69(db);
            upgradeVersion70(db);
            upgradeVersion71(db);
            upgradeVersion72(db);
            upgradeVersion73(db);
            upgradeVersion74(db);
            upgradeVersion75(db);
            upgradeVersion76(db);
            upgradeVersion77(db);
            upgradeVersion78(db);
            upgradeVersion79(db);
            upgradeVersion80(db);
            upgradeVersion81(db);
            upgradeVersion82(db);
            upgradeVersion83(db);
            upgradeVersion84(db);
            upgradeVersion85(db);
            upgradeVersion86(db);
            upgradeVersion87(db);
            upgradeVersion88(db);
            upgradeVersion89(db);
            upgradeVersion90(db);
            upgradeVersion91(db);
            upgradeVersion92(db);
            upgradeVersion93(db);
            upgradeVersion94(db);
            upgradeVersion95(db);
            upgradeVersion96(db);
        } catch (Exception e) {
            // Reports with DATABASE_VERSION as the target. Unlike onUpgrade, this call is not
            // wrapped, so an IllegalArgumentException from the failure handler propagates out of
            // onCreate.
            onDatabaseMigrationFail(db, DATABASE_VERSION);
        }

        // Runs after all other steps, even after a failure was handled above. Because it is
        // outside the try, an exception here leaves onCreate.
        upgradeVersion45(db);
    }

    /**
     * Each guard `oldVersion < N && newVersion >= N` runs step N only when it lies in (oldVersion,
     * newVersion]. Example: old 40, new 96 runs 41 to 44, 46 to 48 and 50 to 96 in order, then 45
     * last. A step that throws skips all later guarded steps in the try.
     */
    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion < 2 && newVersion >= 2) {
                upgradeVersion2(db);
            }
            if (oldVersion < 3 && newVersion >= 3) {
                upgradeVersion3(db);
            }
            if (oldVersion < 4 && newVersion >= 4) {
                upgradeVersion4(db);
            }
            if (oldVersion < 5 && newVersion >= 5) {
                upgradeVersion5(db);
            }
            if (oldVersion < 6 && newVersion >= 6) {
                upgradeVersion6(db);
            }
            if (oldVersion < 7 && newVersion >= 7) {
                upgradeVersion7(db);
            }
            if (oldVersion < 8 && newVersion >= 8) {
                upgradeVersion8(db);
            }
            if (oldVersion < 9 && newVersion >= 9) {
                upgradeVersion9(db);
            }
            if (oldVersion < 10 && newVersion >= 10) {
                upgradeVersion10(db);
            }
            if (oldVersion < 11 && newVersion >= 11) {
                upgradeVersion11(db);
            }
            if (oldVersion < 12 && newVersion >= 12) {
                upgradeVersion12(db);
            }
            if (oldVersion < 13 && newVersion >= 13) {
                upgradeVersion13(db);
            }
            if (oldVersion < 14 && newVersion >= 14) {
                upgradeVersion14(db);
            }
            // No guard exists for 15, so a database at version 14 goes straight to step 16.
            if (oldVersion < 16 && newVersion >= 16) {
                upgradeVersion16(db);
            }
            if (oldVersion < 17 && newVersion >= 17) {
                upgradeVersion17(db);
            }
            if (oldVersion < 18 && newVersion >= 18) {
                upgradeVersion18(db);
            }
            if (oldVersion < 19 && newVersion >= 19) {
                upgradeVersion19(db);
            }
            if (oldVersion < 20 && newVersion >= 20) {
                upgradeVersion20(db);
            }
            if (oldVersion < 21 && newVersion >= 21) {
                upgradeVersion21(db);
            }
            if (oldVersion < 22 && newVersion >= 22) {
                upgradeVersion22(db);
            }
            if (oldVersion < 23 && newVersion >= 23) {
                upgradeVersion23(db);
            }
            if (oldVersion < 24 && newVersion >= 24) {
                upgradeVersion24(db);
            }
            if (oldVersion < 25 && newVersion >= 25) {
                upgradeVersion25(db);
            }
            if (oldVersion < 26 && newVersion >= 26) {
                upgradeVersion26(db);
            }
            if (oldVersion < 27 && newVersion >= 27) {
                upgradeVersion27(db);
            }
            if (oldVersion < 28 && newVersion >= 28) {
                upgradeVersion28(db);
            }
            if (oldVersion < 29 && newVersion >= 29) {
                upgradeVersion29(db);
            }
            if (oldVersion < 30 && newVersion >= 30) {
                upgradeVersion30(db);
            }
            if (oldVersion < 31 && newVersion >= 31) {
                upgradeVersion31(db);
            }
            if (oldVersion < 32 && newVersion >= 32) {
                upgradeVersion32(db);
            }
            if (oldVersion < 33 && newVersion >= 33) {
                upgradeVersion33(db);
            }
            if (oldVersion < 34 && newVersion >= 34) {
                upgradeVersion34(db);
            }
            if (oldVersion < 35 && newVersion >= 35) {
                upgradeVersion35(db);
            }
            if (oldVersion < 36 && newVersion >= 36) {
                upgradeVersion36(db);
            }
            if (oldVersion < 37 && newVersion >= 37) {
                upgradeVersion37(db);
            }
            if (oldVersion < 38 && newVersion >= 38) {
                upgradeVersion38(db);
            }
            if (oldVersion < 39 && newVersion >= 39) {
                upgradeVersion39(db);
            }
            if (oldVersion < 40 && newVersion >= 40) {
                upgradeVersion40(db);
            }
            if (oldVersion < 41 && newVersion >= 41) {
                upgradeVersion41(db);
            }
            if (oldVersion < 42 && newVersion >= 42) {
                upgradeVersion42(db);
            }
            if (oldVersion < 43 && newVersion >= 43) {
                upgradeVersion43(db);
            }
            if (oldVersion < 44 && newVersion >= 44) {
                upgradeVersion44(db);
            }
            // 45 is skipped here and handled after the catch. 49 is also absent, so version 48
            // continues at 50.
            if (oldVersion < 46 && newVersion >= 46) {
                upgradeVersion46(db);
            }
            if (oldVersion < 47 && newVersion >= 47) {
                upgradeVersion47(db);
            }
            if (oldVersion < 48 && newVersion >= 48) {
                upgradeVersion48(db);
            }
            if (oldVersion < 50 && newVersion >= 50) {
                upgradeVersion50(db);
            }
            if (oldVersion < 51 && newVersion >= 51) {
                upgradeVersion51(db);
            }
            if (oldVersion < 52 && newVersion >= 52) {
                upgradeVersion52(db);
            }
            if (oldVersion < 53 && newVersion >= 53) {
                upgradeVersion53(db);
            }
            if (oldVersion < 54 && newVersion >= 54) {
                upgradeVersion54(db);
            }
            if (oldVersion < 55 && newVersion >= 55) {
                upgradeVersion55(db);
            }
            if (oldVersion < 56 && newVersion >= 56) {
                upgradeVersion56(db);
            }
            if (oldVersion < 57 && newVersion >= 57) {
                upgradeVersion57(db);
            }
            if (oldVersion < 58 && newVersion >= 58) {
                upgradeVersion58(db);
            }
            if (oldVersion < 59 && newVersion >= 59) {
                upgradeVersion59(db);
            }
            if (oldVersion < 60 && newVersion >= 60) {
                upgradeVersion60(db);
            }
            if (oldVersion < 61 && newVersion >= 61) {
                upgradeVersion61(db);
            }
            if (oldVersion < 62 && newVersion >= 62) {
                upgradeVersion62(db);
            }
            if (oldVersion < 63 && newVersion >= 63) {
                upgradeVersion63(db);
            }
            if (oldVersion < 64 && newVersion >= 64) {
                upgradeVersion64(db);
            }
            if (oldVersion < 65 && newVersion >= 65) {
                upgradeVersion65(db);
            }
            if (oldVersion < 66 && newVersion >= 66) {
                upgradeVersion66(db);
            }
            if (oldVersion < 67 && newVersion >= 67) {
                upgradeVersion67(db);
            }
            if (oldVersion < 68 && newVersion >= 68) {
                upgradeVersion68(db);
            }
            if (oldVersion < 69 && newVersion >= 69) {
                upgradeVersion69(db);
            }
            if (oldVersion < 70 && newVersion >= 70) {
                upgradeVersion70(db);
            }
            if (oldVersion < 71 && newVersion >= 71) {
                upgradeVersion71(db);
            }
            if (oldVersion < 72 && newVersion >= 72) {
                upgradeVersion72(db);
            }
            if (oldVersion < 73 && newVersion >= 73) {
                upgradeVersion73(db);
            }
            if (oldVersion < 74 && newVersion >= 74) {
                upgradeVersion74(db);
            }
            if (oldVersion < 75 && newVersion >= 75) {
                upgradeVersion75(db);
            }
            if (oldVersion < 76 && newVersion >= 76) {
                upgradeVersion76(db);
            }
            if (oldVersion < 77 && newVersion >= 77) {
                upgradeVersion77(db);
            }
            if (oldVersion < 78 && newVersion >= 78) {
                upgradeVersion78(db);
            }
            if (oldVersion < 79 && newVersion >= 79) {
                upgradeVersion79(db);
            }
            if (oldVersion < 80 && newVersion >= 80) {
                upgradeVersion80(db);
            }
            if (oldVersion < 81 && newVersion >= 81) {
                upgradeVersion81(db);
            }
            if (oldVersion < 82 && newVersion >= 82) {
                upgradeVersion82(db);
            }
            if (oldVersion < 83 && newVersion >= 83) {
                upgradeVersion83(db);
            }
            if (oldVersion < 84 && newVersion >= 84) {
                upgradeVersion84(db);
            }
            if (oldVersion < 85 && newVersion >= 85) {
                upgradeVersion85(db);
            }
            if (oldVersion < 86 && newVersion >= 86) {
                upgradeVersion86(db);
            }
            if (oldVersion < 87 && newVersion >= 87) {
                upgradeVersion87(db);
            }
            if (oldVersion < 88 && newVersion >= 88) {
                upgradeVersion88(db);
            }
            if (oldVersion < 89 && newVersion >= 89) {
                upgradeVersion89(db);
            }
            if (oldVersion < 90 && newVersion >= 90) {
                upgradeVersion90(db);
            }
            if (oldVersion < 91 && newVersion >= 91) {
                upgradeVersion91(db);
            }
            if (oldVersion < 92 && newVersion >= 92) {
                upgradeVersion92(db);
            }
            if (oldVersion < 93 && newVersion >= 93) {
                upgradeVersion93(db);
            }
            if (oldVersion < 94 && newVersion >= 94) {
                upgradeVersion94(db);
            }
            if (oldVersion < 95 && newVersion >= 95) {
                upgradeVersion95(db);
            }
            if (oldVersion < 96 && newVersion >= 96) {
                upgradeVersion96(db);
            }
        } catch (Exception e) {
            try {
                // Passes newVersion, the version the framework will record, as the target of the
                // failed migration.
                onDatabaseMigrationFail(db, newVersion);
            } catch (IllegalArgumentException exception) {
                // onDatabaseMigrationFail throws IllegalArgumentException when the configuration
                // row lacks a value column (getColumnIndexOrThrow). Catching it keeps onUpgrade
                // running so that step 45 below still executes.
                ExceptionReporter.recordException(exception);
            }
        }
        // Runs after every other step and after any failure handling. Example: old 44, new 96 runs
        // steps 46 to 96 first and then 45. An exception here is not caught by this method.
        if (oldVersion < 45 && newVersion >= 45) {
            upgradeVersion45(db);
        }
    }

    /**
     * Both new cash_period columns are nullable, so existing periods read NULL for the note and
     * the revenue.
     */
    private void upgradeVersion2(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_CASH_PERIOD_ADD_NOTE);
        db.execSQL(ALTER_CASH_PERIOD_ADD_REVENUE);
    }

    private void upgradeVersion3(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_TRANSACTION_ITEM_ADD_IGNORE_INVENTORY);
    }

    private void upgradeVersion4(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_PRODUCTS_INFINITE_INVENTORY);
    }

    private void upgradeVersion5(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_VARIANTS_ADD_ATTRIBUTES);
    }

    private void upgradeVersion6(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_TRANSACTION_ITEM_ADD_INVENTORY_CHANGE);
    }

    private void upgradeVersion7(android.database.sqlite.SQLiteDatabase db) {
        // The unit table is created before the product and item unit columns are added, and step
        // 36 later relies on it when it links products to units.
        db.execSQL(CREATE_UNIT_TABLE_V1);

        db.execSQL(ALTER_PRODUCTS_ADD_CONTENT_UNIT);
        db.execSQL(ALTER_PRODUCTS_ADD_ORDER_UNIT);
        db.execSQL(ALTER_PRODUCTS_ADD_ORDER_QUANTITY);
        db.execSQL(ALTER_VARIANTS_ADD_CONTENT_QUANTITY);
        db.execSQL(ALTER_TRANSACTION_ITEMS_ADD_ORDER_UNIT_COMMON_CODE);
        db.execSQL(ALTER_TRANSACTION_ITEMS_ADD_ORDER_QUANTITY);
    }

    private void upgradeVersion8(android.database.sqlite.SQLiteDatabase db) {
        // Must precede step 9, which inserts one payment row per existing transaction into this
        // table.
        db.execSQL(CREATE_TRANSACTION_PAYMENTS_TABLE_V1);
    }

    private void upgradeVersion16(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_RETAILER_ADD_STORE_STREET);
    }

    private void upgradeVersion17(android.database.sqlite.SQLiteDatabase db) {
        // Creates the two lookup tables. Neither references the other or any existing table.
        db.execSQL(CREATE_TRANSACTION_TYPES_V1);
        db.execSQL(CREATE_PAYMENT_TYPES_V1);
    }

    /**
     * Copies the single payment that each existing transaction carried into transaction_payments.
     * On a fresh install transactions is empty and the loop body never runs. Failures are reported
     * and swallowed here, so this step never stops the steps after it.
     */
    private void upgradeVersion9(android.database.sqlite.SQLiteDatabase sqlDb) {
        Cursor cursor = null;
        try {
            // Selects only the five columns read below. Rows whose payment type is the text NULL
            // are filtered out by the query.
            cursor = sqlDb.rawQuery(SELECT_ALL_TRANSACTION_WITH_PAYMENT_TYPE, null);
            while (cursor.moveToNext()) {
                // This per-row try means one bad row (unknown payment type, failed insert) is
                // reported and skipped while the loop moves on to the next row.
                try {
                    String transactionId = cursor.getString(cursor.getColumnIndex("t_transaction_id"));
                    // valueOf throws IllegalArgumentException for text that names no PaymentType
                    // constant. The per-row catch handles that.
                    PaymentType paymentType = PaymentType.valueOf(cursor.getString(
                            cursor.getColumnIndex("t_payment_type")));
                    // amounts are stored as unscaled longs with four decimal places
                    BigDecimal totalGrossPrice =
                            BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndex("t_total_gross_price")), 4);
                    // Example: a stored 150000 becomes 15.0000. The given and change amounts use
                    // the same scale as the total.
                    BigDecimal given = BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndex("t_given_amount")), 4);
                    BigDecimal changeAmount =
                            BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndex("t_change_amount")), 4);
                    TransactionPayment payment = new TransactionPayment();
                    payment.setTransactionId(transactionId);
                    payment.setPaymentType(paymentType);
                    payment.setAmount(totalGrossPrice);
                    payment.setGivenAmount(given);
                    payment.setChangeAmount(changeAmount);
                    // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be
                    // inserted, for example on a duplicate (payment id, type) key. That result is
                    // turned into an exception so it is reported like the other row failures.
                    if (sqlDb.insert("transaction_payments", null,
                            TransactionRepository.transactionPaymentToValues(payment)) == -1) {
                        throw new Exception("PaymentType migration failed");
                    }
                } catch (Exception e) {
                    ExceptionReporter.recordException(e);
                }
            }
        } catch (Exception e) {
            // Reached only when the query itself or cursor movement fails. Rows not yet processed
            // are then skipped.
            ExceptionReporter.recordException(e);
        } finally {
            // Closes the cursor on every exit path, including after the outer catch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void upgradeVersion10(android.database.sqlite.SQLiteDatabase db) {
        // The voucher tables are created before tp_voucher_id is added, but the ALTER targets
        // transaction_payments from step 8, not these tables.
        db.execSQL(CREATE_VOUCHER_TABLE_V1);
        db.execSQL(CREATE_VOUCHER_CHANGE_TABLE_V1);
        db.execSQL(ALTER_TRANSACTION_PAYMENT_ADD_VOUCHER_ID);
    }

    private void upgradeVersion11(android.database.sqlite.SQLiteDatabase db) {
        // Both deposit columns are NOT NULL DEFAULT 0, so existing items read 0.
        db.execSQL(ALTER_TRANSACTION_ITEM_ADD_DEPOSIT_1);
        db.execSQL(ALTER_TRANSACTION_ITEM_ADD_DEPOSIT_2);
    }

    private void upgradeVersion12(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_PRODUCT_ADD_MANUAL_PRICE);
    }

    private void upgradeVersion13(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_VARIANT_ADD_PURCHASE_NET_PRICE);
    }

    private void upgradeVersion14(android.database.sqlite.SQLiteDatabase db) {
        // Creates the per-period count table. Its foreign key points at cash_period from V1.
        db.execSQL(CREATE_CASH_COUNT_REPORT_TABLE_V1);
    }

    private void upgradeVersion18(android.database.sqlite.SQLiteDatabase db) {
        // Adds five nullable card fields to transaction_payments from step 8. Existing payments
        // read NULL for all of them.
        db.execSQL(ALTER_TRANSACTION_PAYMENT_ADD_CARD_TX_ID);
        db.execSQL(ALTER_TRANSACTION_PAYMENT_ADD_CARD_LAST_DIGITS);
        db.execSQL(ALTER_TRANSACTION_PAYMENT_ADD_CARD_TYPE);
        db.execSQL(ALTER_TRANSACTION_PAYMENT_ADD_ENTRY_MODE);
        db.execSQL(ALTER_TRANSACTION_PAYMENT_ADD_MERCHANT_CODE);
    }

    private void upgradeVersion19(android.database.sqlite.SQLiteDatabase db) {
        // customer_addresses is created before customers, which references it. The remaining
        // ALTERs then add the customer id to transactions, the category id and path to items, and
        // the payment provider to payments.
        db.execSQL(CREATE_CUSTOMER_ADDRESSES_TABLE);
        db.execSQL(CREATE_CUSTOMERS_TABLE);
        db.execSQL(ALTER_TRANSACTIONS_ADD_CUSTOMER_ID);
        db.execSQL(ALTER_TRANSACTION_ITEMS_ADD_CATEGORY_ID);
        db.execSQL(ALTER_TRANSACTION_ITEMS_ADD_CATEGORY_PATH);
        db.execSQL(ALTER_TRANSACTION_PAYMENT_ADD_PAYMENT_PROVIDER);
    }

    private void upgradeVersion20(android.database.sqlite.SQLiteDatabase db) {
        // Nullable with no default, so existing items read NULL for the purchase price.
        db.execSQL(ALTER_TRANSACTION_ITEMS_ADD_PURCHASE_PRICE);
    }

    private void upgradeVersion21(android.database.sqlite.SQLiteDatabase db) {
        // The column must exist before the UPDATE that fills it from cash_period. Only then is
        // cash_registers created.
        db.execSQL(ALTER_TRANSACTION_ADD_STORE_NAME);
        db.execSQL(UPDATE_TRANSACTION_STORE_NAMES_FROM_CASH_PERIOD);
        db.execSQL(CREATE_CASH_REGISTERS_TABLE);
    }

    private void upgradeVersion22(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_TRANSACTION_ITEMS_ADD_VARIANT_SKU);
    }

    private void upgradeVersion23(android.database.sqlite.SQLiteDatabase db) {
        // Indexes the columns that join items and payments to their transaction, and transactions
        // to their period and register.
        db.execSQL(IDX_TRANSACTION_ITEM_TRX_ID);
        db.execSQL(IDX_TRANSACTION_PAYMENT_TRX_ID);
        db.execSQL(IDX_TRANSACTION_CASH_PERIOD_ID);
        db.execSQL(IDX_TRANSACTION_CASH_REGISTER_ID);
    }

    private void upgradeVersion24(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(IDX_PRODUCT_ID);
        db.execSQL(IDX_CATEGORY_ID);
    }

    private void upgradeVersion25(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(IDX_VARIANT_ID);
        db.execSQL(IDX_VARIANT_PRODUCT_ID);
    }

    private void upgradeVersion26(android.database.sqlite.SQLiteDatabase db) {
        // Adds two more transaction-side indexes. IF NOT EXISTS makes a repeat run a no-op.
        db.execSQL(IDX_TRANSACTION_ITEM_VARIANT_ID);
        db.execSQL(IDX_TRANSACTION_SYNC_TIMESTAMP);
    }

    private void upgradeVersion27(android.database.sqlite.SQLiteDatabase db) {
        // On every path this is followed by step 30, which drops and recreates the same table.
        db.execSQL(CREATE_CUSTOMER_ATTRIBUTES_TABLE);
    }

    private void upgradeVersion28(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_APP_VERSION_ADD_LOCAL_APK_URI);
    }

    private void upgradeVersion29(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(CREATE_VAT_RATES_TABLE);
    }

    private void upgradeVersion30(android.database.sqlite.SQLiteDatabase db) {
        // The drop succeeds only because step 27 always runs first. Rows already stored in the
        // table are discarded.
        db.execSQL(DROP_ATTRIBUTES_TABLE);
        db.execSQL(CREATE_CUSTOMER_ATTRIBUTES_TABLE);
    }

    private void upgradeVersion31(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_RETAILER_ADD_OWNER_NAME);
        db.execSQL(ALTER_TRANSACTION_ADD_BUYER_COUNTRY);
    }

    private void upgradeVersion32(android.database.sqlite.SQLiteDatabase db) {
        // The transaction columns come first, then the invoice table, then the customers column.
        // That last ALTER relies on step 19 having created customers.
        db.execSQL(ALTER_TRANSACTION_ADD_INVOICE_ID);
        db.execSQL(ALTER_TRANSACTION_ADD_SALES_TAX_ID);
        db.execSQL(CREATE_INVOICE_TABLE);
        db.execSQL(ALTER_CUSTOMER_ADD_SALES_TAX_ID);
    }

    private void upgradeVersion33(android.database.sqlite.SQLiteDatabase db) {
        // Adds six nullable bank columns to ret_retailer in one step.
        db.execSQL(ALTER_RETAILER_ADD_BANK_NAME);
        db.execSQL(ALTER_RETAILER_ADD_ACCOUNT_OWNER);
        db.execSQL(ALTER_RETAILER_ADD_IBAN);
        db.execSQL(ALTER_RETAILER_ADD_ACCOUNT_NUMBER);
        db.execSQL(ALTER_RETAILER_ADD_BANK_CODE);
        db.execSQL(ALTER_RETAILER_ADD_BIC);
    }

    private void upgradeVersion34(android.database.sqlite.SQLiteDatabase db) {
        // Depends on the invoice table from step 32.
        db.execSQL(ALTER_INVOICE_ADD_CUSTOMER_COMPANY_NAME);
    }

    private void upgradeVersion35(android.database.sqlite.SQLiteDatabase db) {
        // Step 38 adds an index on this table, so this step must run before it.
        db.execSQL(CREATE_USER_ANALYTICS_TABLE);
    }

    /**
     * Adds u_common_code_unit, fills it from each InventoryUnit constant, and then derives
     * products.p_unit from it. The ALTER runs before the nested transaction, so a rollback of that
     * transaction alone would not remove the column.
     */
    private void upgradeVersion36(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(ALTER_UNIT_ADD_COMMON_CODE_UNIT);
        // Nested inside the framework's upgrade transaction. Ending it without
        // setTransactionSuccessful (after a caught SQLException) marks the outer transaction
        // failed, so the whole onCreate or onUpgrade work is rolled back when the framework ends
        // it.
        db.beginTransaction();
        try {
            // For each enum constant, the row whose u_common_code equals getCommonCode() gets the
            // constant's name. Codes that have no unit row update nothing.
            for (InventoryUnit unit : InventoryUnit.values()) {
                updateUnitCommonCodeUnit(db, unit.getCommonCode(), unit.name());
            }
            // Runs only after every unit row has been filled, because the subquery reads
            // u_common_code_unit.
            db.execSQL(UPDATE_PRODUCT_UNIT);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            ExceptionReporter.recordException(e);
        } finally {
            // Always ends the nested transaction, committing it only if setTransactionSuccessful
            // was reached.
            db.endTransaction();
        }
    }

    /**
     * Binds the enum name as the new value and the common code as the match key, in the order
     * FILL_UNIT_COMMON_CODE_UNIT expects.
     */
    private void updateUnitCommonCodeUnit(android.database.sqlite.SQLiteDatabase sqlDb, String commonCode, String name) {
        sqlDb.execSQL(FILL_UNIT_COMMON_CODE_UNIT, new String[]{name, commonCode});
    }

    private void upgradeVersion37(android.database.sqlite.SQLiteDatabase sqlDb) {
        // Existing users get u_logged_in 0 from the column default.
        sqlDb.execSQL(ALTER_USER_ADD_LOGGED_IN_COLUMN);
    }

    private void upgradeVersion38(android.database.sqlite.SQLiteDatabase db) {
        // Adds indexes over cash, app version, ledger, product category and analytics tables. The
        // analytics index requires step 35.
        db.execSQL(CREATE_IDX_CASH_COUNT_COLUMN_CASH_PERIOD_ID);
        db.execSQL(CREATE_IDX_CASH_PERIOD_COLUMN_CASH_PERIOD_ID);
        db.execSQL(IDX_APP_VERSION_COLUMN_VERSION_ID);
        db.execSQL(IDX_TRANSACTION_COLUMN_RECEIPT_NUMBER);
        db.execSQL(IDX_CASH_LEDGER_COLUMN_REFERENCE_NUM);
        db.execSQL(IDX_CASH_LEDGER_COLUMN_TRANSACTION_ID);
        db.execSQL(IDX_PRODCUT_COLUMN_CATEGORY);
        db.execSQL(IDX_USER_ANALYTICS_ID);
    }

    private void upgradeVersion39(android.database.sqlite.SQLiteDatabase db) {
        // Indexes the second column of category_path, which the composite primary key cannot serve
        // on its own.
        db.execSQL(IDX_PATH_COLUMN_TO);
    }

    private void upgradeVersion40(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(IDX_IMAGE_VARIANT_ID);
        db.execSQL(IDX_IMAGE_PRODUCT_ID);
    }

    private void upgradeVersion41(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL(IDX_CATEGORY_PARENT_ID);
    }

    private void upgradeVersion42(android.database.sqlite.SQLiteDatabase db) {
        // Touches every voucher row. On an empty voucher table it has no effect.
        db.execSQL(RESET_VOUCHER_LAST_CHANGE_TO_ZERO);
    }

    private void upgradeVersion43(android.database.sqlite.SQLiteDatabase db) {
        // From here on most steps delegate to migration objects. An exception they throw is not
        // caught in the step, so it ends the guarded block in onCreate or onUpgrade.
        new LoyaltyCardMigration().runMigrations(db);
    }

    /**
     * Runs three migrations in this order. Only the third is guarded locally.
     */
    private void upgradeVersion44(android.database.sqlite.SQLiteDatabase db) {
        new EmailNotMandatoryMigration().runMigrations(db);
        new UpdateVoucherLastChangeToCreatedDateMigration().runMigrations(db);

        try {
            // This migration takes the Context and declares CloneNotSupportedException. That
            // exception is reported here, so step 44 still completes and later steps run.
            new FixTransactionPaymentTotalMigration(context).runMigrations(db);
        } catch (CloneNotSupportedException exception) {
            // Wraps the cause in an IllegalStateException so the report carries a message naming
            // this migration.
            ExceptionReporter.recordException(
                new IllegalStateException("Migration for mismatched total failed.", exception)
            );
        }
    }

    /**
     * Called only from the statements after the catch blocks, never from the guarded sequence. It
     * therefore runs after the highest step and even after a handled failure.
     */
    private void upgradeVersion45(android.database.sqlite.SQLiteDatabase db) {
        new UpdateTenantNumberToCurrentTenantMigration().runMigrations(db);
    }

    /**
     * Any exception from BasketMigration is reported and swallowed, so steps 47 onward still run.
     */
    private void upgradeVersion46(android.database.sqlite.SQLiteDatabase db) {
        try {
            // BasketMigration takes the Context held by this helper.
            new BasketMigration(context).runMigrations(db);
        } catch (Exception exception) {
            ExceptionReporter.recordException(
                new IllegalStateException("BasketMigration failed.", exception)
            );
        }
    }

    private void upgradeVersion47(android.database.sqlite.SQLiteDatabase db) {
        new CorrectDiscountedTransactionItemsMigration().runMigrations(db);
    }

    private void upgradeVersion48(android.database.sqlite.SQLiteDatabase db) {
        // The two migrations run in this order in a single step. An exception in the first
        // prevents the second from running.
        new AddSpecificAppDataTableMigration().runMigrations(db);
        new DragAndDropMigration().runMigrations(db);
    }

    private void upgradeVersion50(android.database.sqlite.SQLiteDatabase db) {
        new ProductSortMigration().runMigrations(db);
    }

    private void upgradeVersion51(android.database.sqlite.SQLiteDatabase db) {
        new AddUserIdToTransactionMigration().runMigrations(db);
    }

    private void upgradeVersion52(android.database.sqlite.SQLiteDatabase db) {
        new ProductFavoriteSortMigration().runMigrations(db);
    }

    private void upgradeVersion53(android.database.sqlite.SQLiteDatabase db) {
        new ProductTaxSchemaMigration().runMigrations(db);
    }

    private void upgradeVersion54(android.database.sqlite.SQLiteDatabase db) {
        // Five migrations run in sequence. An exception in any of them skips the rest of this step
        // and every later step in the guarded block.
        new ShowCashierNameMigration().runMigrations(db);
        new ExtendTransactionForTssMigration().runMigrations(db);
        new CreateTssDeviceTableMigration().runMigrations(db);
        new ExtendCashRegisterForTssMigration().runMigrations(db);
        new ExtendTransactionItemWithLineIdMigration().runMigrations(db);
    }

    private void upgradeVersion55(android.database.sqlite.SQLiteDatabase db) {
        new QrCodeTransactionForTssMigration().runMigrations(db);
    }

    private void upgradeVersion56(android.database.sqlite.SQLiteDatabase db) {
        new AddionalFieldsTssDeviceTableMigration().runMigrations(db);
    }

    private void upgradeVersion57(android.database.sqlite.SQLiteDatabase db) {
        new SecretTssDeviceTableMigration().runMigrations(db);
        new CashRegisterIdTssDeviceTableMigration().runMigrations(db);
    }

    private void upgradeVersion58(android.database.sqlite.SQLiteDatabase db) {
        new ExtendTransactionForTssProcessData().runMigrations(db);
        new ExtendTransactionItemWithGtinMigration().runMigrations(db);
    }

    private void upgradeVersion59(android.database.sqlite.SQLiteDatabase db) {
        new VoucherStatusIntroductionMigration().runMigrations(db);
    }

    private void upgradeVersion60(android.database.sqlite.SQLiteDatabase db) {
        new CertificateExpiryTssDeviceTableMigration().runMigrations(db);
    }

    private void upgradeVersion61(android.database.sqlite.SQLiteDatabase db) {
        // This migration is built with the helper's Context.
        new CreateNotificationCenterTableMigration(context).runMigrations(db);
    }

    private void upgradeVersion62(android.database.sqlite.SQLiteDatabase db) {
        new NotificationInsertionTimeMigration().runMigrations(db);
    }

    private void upgradeVersion63(android.database.sqlite.SQLiteDatabase db) {
        new VelnorenTssDeviceTableMigration().runMigrations(db);
    }

    private void upgradeVersion64(android.database.sqlite.SQLiteDatabase db) {
        new ExtendTransactionForTssLogTimeFormat().runMigrations(db);
    }

    private void upgradeVersion65(android.database.sqlite.SQLiteDatabase db) {
        new ExtendTransactionForTssSigAndPublicKey().runMigrations(db);
    }

    private void upgradeVersion66(android.database.sqlite.SQLiteDatabase db) {
        new ExtendCashRegisterForFiscalSystemMigration().runMigrations(db);
    }

    private void upgradeVersion67(android.database.sqlite.SQLiteDatabase db) {
        new SecurityServiceCreateUserRolesMigration().runMigrations(db);
    }

    private void upgradeVersion68(android.database.sqlite.SQLiteDatabase db) {
        // The two label migrations run in this order in one step. Step 79 adds a third label
        // migration later.
        new CreateProductLabelsMigration().runMigrations(db);
        new CreateProductToProductLabelsMigration().runMigrations(db);
    }

    private void upgradeVersion69(android.database.sqlite.SQLiteDatabase db) {
        new ExtendTransactionItemWithDiscountCodeMigration().runMigrations(db);
    }

    private void upgradeVersion70(android.database.sqlite.SQLiteDatabase db) {
        new ShowBranchNameMigration().runMigrations(db);
    }

    private void upgradeVersion71(android.database.sqlite.SQLiteDatabase db) {
        new ManualReturnBasketMigration().runMigrations(db);
    }

    private void upgradeVersion72(android.database.sqlite.SQLiteDatabase db) {
        // An exception in the first migration prevents the second from running, as in every
        // multi-migration step.
        new CreateBarcodeFlagTableMigration().runMigrations(db);
        new AddionalFieldsTssDeviceTableExpirationMigration().runMigrations(db);
    }

    private void upgradeVersion73(android.database.sqlite.SQLiteDatabase db) {
        new CreateProductToBarcodeFlagsMigration().runMigrations(db);
    }

    private void upgradeVersion74(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new VoucherNoteMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion75(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        // The two migrations run in this order.
        new TseTransactionIntroductionMigration().runMigrations(sqLiteDatabase);
        new TransactionInitialStartTimeMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion76(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new AbsoluteDiscountTransactionItemMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion77(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new AbsoluteCartDiscountTransactionItemMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion78(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new AddionalFieldsTssDeviceTableStoreIdMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion79(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new CreateVariantToProductLabelsMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion80(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new VariantMinimumAgeMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion81(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new WarehouseMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion82(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new CreatedDateTssDeviceTableMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion83(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        // Runs the transaction-side migration before the store-side one.
        new TransactionCashRegisterNameMigration().runMigrations(sqLiteDatabase);
        new ShowCashRegisterNameMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion84(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new IllicitTypeMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion85(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new ProductCreditMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion86(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new IdentificationNumberMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion87(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new BSICertificateIdTssDeviceTableMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion88(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new CustomerSalutationTypeMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion89(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        // The voucher item migration runs before TurnoverMigration within the same step.
        new ExtendTransactionItemWithVoucherIdMigration().runMigrations(sqLiteDatabase);
        new TurnoverMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion90(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        // The cash register migration runs before the payment card type migration.
        new ExtendCashRegisterForDecommissionedStatus().runMigrations(sqLiteDatabase);
        new ExtendTransactionPaymentCardType().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion91(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new DeactivationDateTssDeviceTableMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion92(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new ExtraCardFieldsPaymentTableMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion93(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new ExtendCashRegisterForCashRegisterNumber().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion94(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new ExtendTransactionItemWithVoucherRemainingBalanceMigration().runMigrations(sqLiteDatabase);
    }

    private void upgradeVersion95(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        // The second-to-last step in the sequence.
        new CreateUserToStoreMigration().runMigrations(sqLiteDatabase);
    }

    /**
     * The highest step. Its number equals DATABASE_VERSION, and onCreate and onUpgrade both end
     * their guarded sequence with it.
     */
    private void upgradeVersion96(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        new AddStoreBasedAccessToRetailerMigration().runMigrations(sqLiteDatabase);
    }

    /**
     * Looks up the tenant in the configuration table and hands the failed target version and the
     * open database to DbMigrationFailHandler. When no 'tenant' row exists, or its value is NULL,
     * nothing else happens.
     */
    private void onDatabaseMigrationFail(android.database.sqlite.SQLiteDatabase db, int newVersion) throws IllegalArgumentException {
        String tenant = null;
        // The configuration table exists from onCreate's first statement, so this query can run
        // even if an early step failed.
        Cursor cursor = db.rawQuery("SELECT * FROM configuration WHERE key = 'tenant'",
                null);
        // Only the first matching row is read. key is the primary key, so at most one row can
        // match.
        if (cursor.moveToFirst()) {
            tenant = cursor.getString(cursor
                    .getColumnIndexOrThrow("value"));
        }
        cursor.close();
        // A missing tenant skips the handler entirely, and the failure is then left unreported by
        // this method.
        if (tenant != null) {
            new DbMigrationFailHandler(tenant).onMigrationFail(newVersion, db);
        }
    }

    @Override
    public void onOpen(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
    }

    /**
     * Turns the file opened with the given SQLCipher password into a new file and moves it over
     * melreria.db. It should run while no helper connection holds the file, because the file is
     * deleted and replaced underneath. If the temporary file cannot be created, or the SQLCipher
     * database is not open, the original file is left untouched.
     */
    void decrypt(String password) {
        File database = context.getDatabasePath(DATABASE_NAME);
        File tmpPlaintextFile = null;
        try {
            // Creates the temporary file in the app cache directory. A failure is reported, and
            // the null check below then skips the whole conversion.
            tmpPlaintextFile = File.createTempFile("databases", "tmp", context.getCacheDir());
        } catch (IOException | NullPointerException e) {
            ExceptionReporter.recordException(e);
        }

        if (tmpPlaintextFile != null) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, password, null);
            if (db.isOpen()) {
                // The version is read before export so it can be copied onto the new file.
                int version = db.getVersion();
                // Attaches the temporary file to the SQLCipher connection under the alias
                // plaintext, so the export below has a target.
                db.rawExecSQL(String.format("ATTACH DATABASE '%s' as plaintext KEY '';", tmpPlaintextFile.getAbsolutePath()));
                // sqlcipher_export copies the schema and data of the main database into the
                // attached one.
                db.rawExecSQL("SELECT sqlcipher_export('plaintext');");
                // Detaches before closing, so the temporary file is no longer held by the
                // SQLCipher connection.
                db.rawExecSQL("DETACH DATABASE plaintext;");

                // Reopens the exported file with the framework's own SQLiteDatabase class, the
                // same class that onCreate and onUpgrade receive.
                android.database.sqlite.SQLiteDatabase plainTextDB = android.database.sqlite.SQLiteDatabase
                        .openOrCreateDatabase(tmpPlaintextFile, null);
                // Without this the new file would report version 0, and the next helper open would
                // call onCreate over tables that already exist instead of treating the file as
                // current.
                plainTextDB.setVersion(version);
                plainTextDB.close();

                // Closes the SQLCipher connection before the file is deleted and renamed.
                db.close();

                // replace the encrypted database with the decrypted one
                if (!database.delete()) {
                    // The deletion failure is only reported. The rename below still runs, and it
                    // may then fail because the target still exists.
                    ExceptionReporter.recordException(new Exception("Failed deleting the external database"));
                }
                // renameTo reports failure by returning false, not by throwing. In that case the
                // exported copy remains in the cache directory.
                if (!tmpPlaintextFile.renameTo(database)) {
                    ExceptionReporter.recordException(new Exception("Failed renaming the unencrypted file"));
                }
            }
        }
    }
}
