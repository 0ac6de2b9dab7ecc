/*
 * Builds, reverses and cancels the transactions of a point-of-sale register. Products and variants
 * become transaction items with label discounts, and addAggregatedData stamps register, store,
 * user and timestamp data onto a transaction before it recomputes totals and VAT. Correction,
 * manual and reversal transactions are built on that base, and getReverseTransaction feeds the
 * RxJava cancellation chain. That chain checks the cash period and voucher usage, updates invoice
 * status through InvoiceModel for invoice-backed transactions, hands the reversal to TseService,
 * stores it through TransactionRepository and then queues a backend sync. Return bookkeeping adds
 * up the quantities and discounts of earlier uncancelled returns, so each partial return carries
 * only the discount share still left.
 */
package com.melreria.melreria.transaction;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.MelreRiaConnectivity;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerFloatPoll;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.data.InvoiceDownPayments;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.card.zvt.ZvtPaymentInfo;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.product.label.database.ProductLabelRepository;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.calculations.BestDiscount;
import com.melreria.melreria.transaction.calculations.ProductLabelCalculations;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionVatCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.cart.model.data.Basket;
import com.melreria.melreria.transaction.model.TransactionPaymentConverter;
import com.melreria.melreria.transaction.model.TransactionTurnoverCalculation;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.RefundTransactionInformation;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl;
import com.melreria.melreria.tse.listener.TseServiceTransactionListener;
import com.melreria.melreria.tse.tse_service.NonBasketTransaction;
import com.melreria.melreria.tse.tse_service.TseService;
import com.melreria.melreria.tse.util.TseErrorNotify;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.vat.ReducedVatRateUtils;
import com.melreria.melreria.vat.TaxSchema;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.melreria.melreria.payment.PaymentType.CASH;
import static com.melreria.melreria.payment.PaymentType.VOUCHER;
import static java.math.BigDecimal.ZERO;

/**
 * Holds only static helpers and has no instance state, so every call works on the objects and
 * repositories passed in or reached through the application context.
 */
public class TransactionUtils {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static methods.
     */
    private TransactionUtils() {

    }

    /**
     * Numbers all transaction items of a transaction with line ids starting at 1
     * if at least one item has no line id yet.
     */
    public static Transaction fillTransactionItemLineIds(Transaction transaction) {
        // Numbering is all or nothing. If even one item lacks a line id, every item is renumbered
        // from 1, so ids that were already present can change. Example: items holding 1, null and
        // 5 end up with 1, 2 and 3 in map iteration order. Boolean.TRUE.equals also treats a null
        // result as false.
        if (Boolean.TRUE.equals(hasUnfilledLineIds(transaction))) {
            long i = 1;
            // The counter follows the iteration order of getTransactionItemsById, so the line id
            // each item gets depends on how that map orders its entries.
            for (Map.Entry<String, TransactionItem> transactionItem : transaction.getTransactionItemsById().entrySet()) {
                transactionItem.getValue().setLineId(i);
                i++;
            }
        }
        // The same instance that came in is returned, mutated in place, so callers can chain the
        // call and still hold the transaction they passed.
        return transaction;
    }

    /**
     * Check if there is a transaction item in this transaction that has no line id.
     * @return true if at least one item has no line id, false otherwise
     */
    private static Boolean hasUnfilledLineIds(Transaction transaction){
        // The loop stops at the first item without a line id. An empty item map returns false, so
        // a transaction with no items is never renumbered.
        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            if (transactionItem.getLineId() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a transaction item from a product, variant and quantity
     * @param context
     * @param product The product for which the transaction item should be created
     * @param variant Variant for which the transaction item should be created
     * @param quantity Amount to make transaction item for
     * @param isReversalItem If the transaction item reverses a sale (prices and discounts are negated)
     * @return the transaction item or null if product or variant are null
     */
    public static TransactionItem convertToTransactionItem(Context context, Product product, Variant variant, BigDecimal quantity, boolean isReversalItem) {
        // Both product and variant are required. If either is null, nothing is built and the
        // method returns null, so callers must handle a missing item.
        if (product != null && variant != null) {
            TransactionItem transactionItem = new TransactionItem();
            transactionItem.setProductId(product.getProductId());
            transactionItem.setVariantId(variant.getVariantId());
            transactionItem.setPurchasePriceNet(variant.getPurchasePriceNet());
            transactionItem.setVariantSku(variant.getSku());
            // A null, empty or whitespace-only GTIN is not copied, and the item's GTIN keeps
            // whatever default TransactionItem gives it.
            if (variant.getGtin() != null && !variant.getGtin().trim().isEmpty()) {
                transactionItem.setVariantGtin(variant.getGtin());
            }

            // The item name falls back from the trimmed variant name to the trimmed product name,
            // and then to the localized unnamed text. Example: a variant name of "  " with a
            // product name of " Honey " gives "Honey".
            if (variant.getName() != null && !variant.getName().trim().isEmpty()) {
                transactionItem.setItemName(variant.getName().trim());
            } else if (product.getName() != null && !product.getName().trim().isEmpty()) {
                transactionItem.setItemName(product.getName().trim());
            } else {
                transactionItem.setItemName(context.getString(R.string.TransactionNameUnnamed));
            }
            // Category name, id and path are copied only when the product has a category id and
            // the repository finds that category. Otherwise the item carries no category fields.
            if (product.getCategoryId() != null) {
                Category category = CategoryRepository.getById(product.getCategoryId());
                if (category != null) {
                    transactionItem.setCategoryName(category.getName().trim());
                    transactionItem.setCategoryId(category.getCategoryId().trim());
                    transactionItem.setCategoryPathFromList(category.getPath());
                }
            }
            // The quantity is stored as given, even for reversal items. The reversal sign is
            // applied to prices, deposits, discounts and inventory change instead.
            transactionItem.setQuantity(quantity);
            // The order unit code is copied only together with a non-null unit. A product without
            // a unit leaves both fields unset.
            if (product.getUnit() != null) {
                transactionItem.setUnit(product.getUnit());
                transactionItem.setOrderUnitCommonCode(product.getOrderUnit());
            }
            if (product.getOrderQuantity() != null) {
                transactionItem.setOrderQuantity(product.getOrderQuantity());
            }
            // A missing or zero deposit leaves the deposit field unset rather than storing zero.
            // compareTo ignores scale, so 0.00 also counts as zero.
            if (variant.getDeposit() != null && variant.getDeposit().compareTo(BigDecimal.ZERO) !=0 ) {
                BigDecimal depositVal = variant.getDeposit();
                // Reversal items store the negated deposit. Example: a deposit of 0.25 becomes
                // -0.25.
                transactionItem.setSingleGrossDeposit(isReversalItem ? depositVal.negate() : depositVal);
            }
            transactionItem.setCurrency(variant.getCurrency());
            BigDecimal grossAmount = variant.getGrossAmount();
            // Reversal items carry the negated regular single price while the quantity stays
            // positive. Example: 4.50 becomes -4.50 for quantity 2.
            transactionItem.setGrossSinglePriceRegular(isReversalItem ? grossAmount.negate() : grossAmount);
            transactionItem.setItemType(TransactionItemType.ARTICLE);
            // The rate comes from ReducedVatRateUtils using the variant's rate, the current clock
            // time and the product's tax schema. The same variant can therefore get different
            // rates depending on when the item is created.
            transactionItem.setTaxPercent(ReducedVatRateUtils.Companion.getTaxRate(variant.getTaxRate(), System.currentTimeMillis(), product.getTaxSchemaId()));
            // Inventory moves against the sale. Selling 3 units books -3 because stock leaves, and
            // a reversal of 3 books +3 because stock comes back.
            if (!product.isInfiniteInventory()) {
                transactionItem.setInventoryChange(isReversalItem ? transactionItem.getQuantity() : transactionItem.getQuantity().negate());
            } else {
                // If inventory tracking is deactivated, inventory should not be changed
                transactionItem.setInventoryChange(BigDecimal.ZERO);
            }
            // Label discounts are applied last, after price and quantity are set, because the best
            // discount is computed from the item itself. Passing true clears any earlier discount
            // when no label qualifies.
            setTransactionItemDiscountFromLabels(product.getLabels(), variant.getLabels(), transactionItem, isReversalItem, true);

            return transactionItem;
        }
        return null;
    }

    /**
     * Picks a label discount for the item. Variant labels take priority, and product labels are
     * consulted only when the variant labels give no discount. Both lists are dereferenced with
     * isEmpty, so callers must pass empty lists, not null. For returns only the absolute discount
     * is negated; the code and percent are copied unchanged.
     */
    public static void setTransactionItemDiscountFromLabels(List<String> productLabels, List<String> variantLabels, TransactionItem transactionItem, boolean isReturn, boolean removeCurrentDiscountIfNone) {
        BestDiscount discount = null;

        if (!variantLabels.isEmpty()) {
            // Each lookup creates a new ProductLabelRepository, turns the label ids into label
            // objects, and lets ProductLabelCalculations rank them against this item.
            discount = ProductLabelCalculations.getTransactionItemBestDiscount(transactionItem, new ProductLabelRepository().getLabels(variantLabels));
        }

        // no discount from variant labels, we take the product labels
        if (discount == null && !productLabels.isEmpty()) {
            discount = ProductLabelCalculations.getTransactionItemBestDiscount(transactionItem, new ProductLabelRepository().getLabels(productLabels));
        }

        // With a discount found, code, percent and absolute amount are all replaced together, so
        // no part of an earlier discount survives.
        if (discount != null) {
            transactionItem.setDiscountCode(discount.getDiscountCode());
            transactionItem.setDiscountPercent(discount.getPercent());
            if (isReturn) {
                transactionItem.setDiscountAbsolute(discount.getAbsolute().negate());
            } else {
                transactionItem.setDiscountAbsolute(discount.getAbsolute());
            }
        } else if (removeCurrentDiscountIfNone) {
            // Clears the discount only on request. When removeCurrentDiscountIfNone is false and
            // no label qualifies, an existing discount on the item stays untouched.
            transactionItem.removeDiscount();
        }
    }

    //add all data that is computed.
    // the transaction id of each item is set to the id of the transaction
    public static void addAggregatedData(Context context, Transaction transaction, User user, TimestampProvider timestampProvider){
        // Cash period, register and store come from ApplicationState. The context's application
        // context must be that class, or the cast throws ClassCastException.
        ApplicationState applicationState = (ApplicationState) context.getApplicationContext();
        transaction.setCashPeriodId(applicationState.getCurrentCashPeriod());
        transaction.setCashRegisterId(applicationState.getCashRegisterId());
        // The receipt number is reset to null here, and nothing in this class assigns one
        // afterwards.
        transaction.setReceiptNumber(null);
        // The timestamp comes from the injected provider, which receives the whole transaction.
        // Any timestamp set earlier, for example in getReverseTransaction, is replaced.
        transaction.setTransactionTimestamp(timestampProvider.getTimestampForTransaction(transaction));
        // Cashier name and user id are overwritten from the user, so values a caller set earlier
        // do not survive this call.
        transaction.setCashierName(user.getDisplayName());
        transaction.setUserId(user.getUserId());
        // Currency is forced to EUR before the item loop, so items without their own currency
        // inherit EUR in the per-item overload.
        transaction.setCurrency(Currency.EUR);
        // Store id and name are read from the current store, which replaces any store data the
        // transaction carried before.
        transaction.setStoreId(applicationState.getStore().getStoreId());
        transaction.setStoreName(applicationState.getStore().getStoreName());
        transaction.setStoreOwner(applicationState.getStore().getStoreName());

        BigDecimal transactionGrossTotal;
        TransactionDiscountCalculations transactionDiscountCalculations = new TransactionDiscountCalculations(transaction);
        // A single TransactionDiscountCalculations covers the whole transaction. For each item it
        // recomputes the item totals with the cart discount; the per-item overload then adds the
        // transaction id, currency and deposit total.
        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            // Calculate transaction item total gross price with cart discount
            transactionDiscountCalculations.setTransactionItemTotalGrossPrice();
            addAggregatedData(transaction, transactionItem);
        }
        // The transaction total is read only after all items have been processed, so it reflects
        // the discounted item totals computed inside the loop.
        transactionGrossTotal = transactionDiscountCalculations.getDiscountedGrossPrice();
        transaction.setTotalGrossPrice(transactionGrossTotal);

        // VAT is calculated after totals and deposits are in place. Any change to item prices or
        // discounts must happen before this call to be taxed correctly.
        new TransactionVatCalculations(transaction).calcTax();
    }

    // Adds aggregated data to a TransactionItem object
    public static void addAggregatedData(Transaction transaction, TransactionItem transactionItem){
        // add id pointing to transaction
        transactionItem.setTransactionId(transaction.getTransactionId());
        // The item keeps its own currency when set. Only a missing currency is taken from the
        // transaction.
        if (transactionItem.getCurrency() == null) {
            transactionItem.setCurrency(transaction.getCurrency());
        }

        // The calculator wraps this single item and is used only to turn the single deposit into a
        // total deposit.
        TransactionItemCalculations transactionItemCalculations = new TransactionItemCalculations(transactionItem);

        // Calculate total gross deposit
        if (transactionItem.getSingleGrossDeposit() != null && !BigDecimalExtensionsKt.equalToZero(transactionItem.getSingleGrossDeposit())) {
            transactionItem.setTotalGrossDeposit(transactionItemCalculations.calcDepositGrossPrice());
        }
    }

    //Create a reverse transaction with all items from the given transaction
    // references: the reverse transaction is connected to the original transaction using the field originalTransactionId
    // returns: reverse transaction or null if original transaction or items to be returned are null
    public static Transaction getReverseTransaction(Context context, Transaction transaction, Map<String, BigDecimal> itemsToBeReturned, TransactionType transactionType, User user, TimestampProvider timestampProvider,
                                                    List<ZvtPaymentInfo> cancelledPaymentInfo, RefundTransactionInformation refundTransactionInformation) {

        // This convenience overload passes an empty inventory-override map and no payment-type
        // override. As a result each original payment is reversed on its own and RETURN items move
        // no stock.
        return getReverseTransaction(context, transaction, itemsToBeReturned, new HashMap<>(), transactionType, null, user, timestampProvider, cancelledPaymentInfo, refundTransactionInformation);
    }

    /**
     * Builds an unsaved reversal of originalTransaction for item quantities keyed by original item
     * id. Buyer, note, customer and invoice data are copied; register, cash period and store come
     * from the current ApplicationState. Items are negated with their remaining share of item and
     * cart discounts. Payments either mirror the originals negated or, with an override type,
     * become one payment of the discounted total. addAggregatedData then recomputes totals and
     * VAT.
     */
    public static Transaction getReverseTransaction(Context context, Transaction originalTransaction, Map<String, BigDecimal> itemsToBeReturned, Map<String, BigDecimal> overrideInventoryChange,
                                                    TransactionType transactionType, PaymentType overridePaymentType, User user, TimestampProvider timestampProvider,
                                                    List<ZvtPaymentInfo> cancelledPaymentInfo, RefundTransactionInformation refundTransactionInformation) {

        // Either input being null returns null without building anything. An empty map still
        // produces a reversal, but one with no items.
        if (originalTransaction == null || itemsToBeReturned == null) {
            return null;
        }

        Transaction reverseTransaction = new Transaction();
        reverseTransaction.setNote(originalTransaction.getNote());
        // The original transaction id links the reversal to its source.
        // getAlreadyReturnedItemDetails uses a non-null original id to recognise return
        // transactions.
        reverseTransaction.setOriginalTransactionId(originalTransaction.getTransactionId());
        ApplicationState applicationState = (ApplicationState) context.getApplicationContext();
        reverseTransaction.setCashPeriodId(applicationState.getCurrentCashPeriod());
        reverseTransaction.setCashRegisterId(applicationState.getCashRegisterId());
        reverseTransaction.setBuyerCompany(originalTransaction.getBuyerCompany());
        reverseTransaction.setBuyerSalutation(originalTransaction.getBuyerSalutation());
        reverseTransaction.setBuyerFirstName(originalTransaction.getBuyerFirstName());
        reverseTransaction.setBuyerLastName(originalTransaction.getBuyerLastName());
        reverseTransaction.setBuyerStreet(originalTransaction.getBuyerStreet());
        reverseTransaction.setBuyerHouseNo(originalTransaction.getBuyerHouseNo());
        reverseTransaction.setBuyerStreetAdd(originalTransaction.getBuyerStreetAdd());
        reverseTransaction.setBuyerZipCode(originalTransaction.getBuyerZipCode());
        reverseTransaction.setBuyerCity(originalTransaction.getBuyerCity());
        reverseTransaction.setBuyerHouseNo(originalTransaction.getBuyerHouseNo());
        reverseTransaction.setBuyerPhone(originalTransaction.getBuyerPhone());
        // Contact, country, tax id, customer and invoice references are copied as they are, so the
        // reversal stays attached to the same buyer and invoice.
        reverseTransaction.setBuyerEmail(originalTransaction.getBuyerEmail());
        reverseTransaction.setBuyerCountry(originalTransaction.getBuyerCountry());
        reverseTransaction.setSalesTaxId(originalTransaction.getSalesTaxId());
        reverseTransaction.setCustomerId(originalTransaction.getCustomerId());
        reverseTransaction.setInvoiceId(originalTransaction.getInvoiceId());
        reverseTransaction.setReceiptNumber(null);
        // This clock timestamp is temporary. addAggregatedData at the end replaces it with the
        // provider's value.
        reverseTransaction.setTransactionTimestamp(System.currentTimeMillis());
        // Cashier name and user id set here are overwritten later by addAggregatedData with the
        // display name and the user's id.
        reverseTransaction.setCashierName(user.getUserName());
        reverseTransaction.setUserId(String.valueOf(user.getUserId()));
        // The type chosen here drives the inventory rules in the item loop. RETURN honours
        // overrides, CANCEL negates the stock change, and any other type books none.
        reverseTransaction.setTransactionType(transactionType);
        // The original's total is only copied here. addAggregatedData replaces it with the
        // discounted total of the reversal's own items.
        reverseTransaction.setTotalGrossPrice(originalTransaction.getTotalGrossPrice());
        reverseTransaction.setStoreId(applicationState.getStore().getStoreId());
        reverseTransaction.setStoreName(applicationState.getStore().getStoreName());
        reverseTransaction.setStoreOwner(applicationState.getStore().getStoreName());
        // Amount based cart discounts
        reverseTransaction.setBasketDiscountPercent(originalTransaction.getBasketDiscountPercent());
        // The negated original cart discount is only provisional. After the item loop it is
        // replaced by the sum of the returned items' cart discount shares.
        reverseTransaction.setBasketDiscountAbsolute(originalTransaction.getBasketDiscountAbsolute().negate());
        BigDecimal returnedCartDiscount = BigDecimal.ZERO; // we will count up return item cart discounts to get the return cart discount
        for (Map.Entry<String, BigDecimal> entry : itemsToBeReturned.entrySet()) {
            // Each entry maps an original item id to the quantity to reverse. The item is looked
            // up in the original transaction by that id.
            TransactionItem transactionItem = originalTransaction.getTransactionItemById(entry.getKey());
            // A voucher redemption becomes a VOUCHER payment instead of an item line. Its change
            // amount is the absolute redeemed total, so a redemption item of -15.00 gives a
            // payment with change 15.00.
            if (transactionItem.isVoucherRedemption()) {
                TransactionPayment transactionPayment = new TransactionPayment();
                transactionPayment.setChangeAmount(transactionItem.getTotalGrossPrice().abs());
                transactionPayment.setVoucherId(transactionItem.getVoucherId());
                transactionPayment.setPaymentType(VOUCHER);
                transactionPayment.setTransactionId(reverseTransaction.getTransactionId());
                reverseTransaction.addTransactionPayment(transactionPayment);
            } else if (transactionItem.isCreditRedemption()) {
                // A credit redemption aborts the whole reversal with IllegalStateException.
                // Nothing partial is returned, and the exception reaches the caller or the
                // surrounding Single.
                throw new IllegalStateException("Credit redemptions cannot be reversed");
            } else {
                // Earlier returns are looked up first, so each line is priced only with the
                // discount share the original item still has left.
                ReturnedTransactionDiscountInfo returnedTransactionDiscount = getAlreadyReturnedItemDetails(originalTransaction, transactionItem);
                // Zero or negative quantities are skipped, so they create no item line. Their
                // discounts are not counted either.
                if (BigDecimalExtensionsKt.greaterThanZero(entry.getValue())) {
                    // The returned item is a clone of the original with negated prices and
                    // deposits and the requested quantity.
                    TransactionItem reverseTransactionItem = getReturnTransactionItem(transactionItem, entry.getValue());
                    if (reverseTransactionItem != null) {
                        if (transactionItem.isVoucherRedemption()) {
                            reverseTransactionItem.setItemType(TransactionItemType.VOUCHER);
                            reverseTransactionItem.setTotalGrossPrice(reverseTransactionItem.getTotalGrossPrice().negate());
                            reverseTransactionItem.setGrossSinglePriceRegular(reverseTransactionItem.getGrossSinglePriceRegular().negate());
                        } else {
                            // Stock rules. An override applies only to RETURN reversals. A CANCEL
                            // flips the stock change cloned from the original, so a sale's -2
                            // becomes +2. Every other case, including a RETURN without an
                            // override, books no stock movement.
                            if (overrideInventoryChange.containsKey(transactionItem.getId()) && reverseTransaction.getTransactionType() == TransactionType.RETURN) {
                                reverseTransactionItem.setInventoryChange(overrideInventoryChange.get(transactionItem.getId()));
                            } else if (reverseTransaction.getTransactionType() == TransactionType.CANCEL && reverseTransactionItem.getInventoryChange() != null && reverseTransactionItem.getInventoryChange().compareTo(BigDecimal.ZERO) != 0) {
                                reverseTransactionItem.setInventoryChange(reverseTransactionItem.getInventoryChange().negate());
                            } else {
                                reverseTransactionItem.setInventoryChange(BigDecimal.ZERO);
                            }
                            // Voucher items carry no discount
                            if (reverseTransactionItem.getItemType().equals(TransactionItemType.VOUCHER)) {
                                // Items of type VOUCHER lose any discount. Other discounted items
                                // get a recomputed absolute discount below.
                                reverseTransactionItem.removeDiscount();
                            } else if (reverseTransactionItem.hasDiscount()) {
                                // The item discount for this quantity is derived from the original
                                // discount minus what earlier returns already took.
                                // ReturnedTransactionDiscountInfo does the calculation.
                                BigDecimal itemDiscountForReturn = returnedTransactionDiscount.itemDiscountForReturnQuantity(reverseTransactionItem.getQuantity());
                                reverseTransactionItem.setDiscountAbsolute(itemDiscountForReturn);
                            }
                            // The cart discount share for this quantity is stored on the item and
                            // summed as an absolute value. Example: shares of 1.20 and 0.80,
                            // whatever their sign, add up to 2.00, and the reversal's basket
                            // discount becomes -2.00.
                            BigDecimal cartDiscountForReturn = returnedTransactionDiscount.cartDiscountForReturnQuantity(reverseTransactionItem.getQuantity());
                            returnedCartDiscount = returnedCartDiscount.add(cartDiscountForReturn.abs());
                            reverseTransactionItem.setCartDiscountAbsolute(cartDiscountForReturn);
                        }
                        // Only item lines built here are added. Voucher redemptions appear as
                        // payments, and skipped quantities leave no trace.
                        reverseTransaction.addTransactionItem(reverseTransactionItem);
                    }
                }
            }
        }
        // The final basket discount is the negated sum of the item shares. It replaces the
        // provisional value set before the loop.
        reverseTransaction.setBasketDiscountAbsolute(returnedCartDiscount.negate());

        // With an override, one payment of the override type replaces all original payments,
        // whatever methods the original used.
        if (overridePaymentType != null) {
            // The first original payment of the same type supplies provider and card data. It is
            // null when the original was paid with other methods, and the card branch then skips
            // both.
            TransactionPayment originalTransactionPayment = originalTransaction.getTransactionPayments().getFirstPayment(overridePaymentType);
            TransactionPayment reversalPayment = new TransactionPayment();
            reversalPayment.setPaymentType(overridePaymentType);
            // The amount is the discounted gross total of the reversal's items as they stand now,
            // before addAggregatedData runs.
            reversalPayment.setAmount(new TransactionDiscountCalculations(reverseTransaction).calcDiscountedGrossPrice());
            // Given and change amounts follow the amount's sign. A negative refund is recorded as
            // change paid out.
            setGivenAndChangeAmount(reversalPayment);
            reversalPayment.setTransactionId(reverseTransaction.getTransactionId());
            if (PaymentType.VOUCHER.equals(overridePaymentType)) {
                // A voucher refund gets the id of a newly constructed Voucher object, not the
                // voucher id of any original payment.
                reversalPayment.setVoucherId(new Voucher().getVoucherId());
            }
            // For card overrides, the provider comes from the matching original payment. Card
            // details come from the ZVT cancel info whose original external id equals that
            // payment's external id, and when several match, the last one wins.
            if (PaymentType.CREDIT_CARD.equals(overridePaymentType) || PaymentType.EC_CARD.equals(overridePaymentType)) {
                if (originalTransactionPayment != null) {
                    reversalPayment.setPaymentProvider(originalTransactionPayment.getPaymentProvider());
                    for (ZvtPaymentInfo zvt : cancelledPaymentInfo) {
                        if (Objects.equals(originalTransactionPayment.getExternalTransactionId(), zvt.getOriginalExternalTransactionId())) {
                            reversalPayment.setCardLastDigits(zvt.getCardLastFourDigits());
                            reversalPayment.setCardType(zvt.getCardType());
                            reversalPayment.setCardMerchantCode(zvt.getCardMerchantCode());
                            reversalPayment.setExternalTransactionId(zvt.getExternalTransactionId());
                            reversalPayment.setCardAidValue(zvt.getCardAidValue());
                            reversalPayment.setCardTypeRaw(zvt.getCardTypeRaw());
                        }
                    }
                }
            }
            // Refund information, when present, overrides the provider and external id, including
            // values taken from card data above.
            if (refundTransactionInformation != null) {
                reversalPayment.setPaymentProvider(refundTransactionInformation.getProvider());
                reversalPayment.setExternalTransactionId(refundTransactionInformation.getExternalTransactionId());
            }
            reverseTransaction.addTransactionPayment(reversalPayment);
        } else {
            // Without an override, each original payment is mirrored with a negated amount. Refund
            // information again overrides the provider and external id on every mirrored payment.
            for (TransactionPayment payment : originalTransaction.getTransactionPayments().getAllPayments()) {
                TransactionPayment reversalPayment = getReversalPayment(reverseTransaction, payment, cancelledPaymentInfo);
                if (refundTransactionInformation != null) {
                    reversalPayment.setPaymentProvider(refundTransactionInformation.getProvider());
                    reversalPayment.setExternalTransactionId(refundTransactionInformation.getExternalTransactionId());
                }
                reverseTransaction.addTransactionPayment(reversalPayment);
            }
        }

        // The start time comes from the clock once construction is done, just before aggregation.
        reverseTransaction.setInitialStartTime(System.currentTimeMillis());

        //add aggregated data to prepare for db
        addAggregatedData(context, reverseTransaction, user, timestampProvider);
        return reverseTransaction;
    }

    /**
     * Clones all values of the original item, then replaces the quantity, negates single and total
     * gross price and both deposits, and records the original item id. Both deposit fields are
     * negated unconditionally, so they must be non-null on the original. A null item returns null.
     */
    public static TransactionItem getReturnTransactionItem(TransactionItem transactionItem, BigDecimal quantity) {
        if (transactionItem != null) {
            TransactionItem reverseTransactionItem = new TransactionItem();
            // cloneValues copies from the original into the new item, so everything not
            // overwritten below, such as discounts and stock change, starts as the original's
            // values.
            transactionItem.cloneValues(reverseTransactionItem);

            //..except for the following values
            reverseTransactionItem.setQuantity(quantity);
            reverseTransactionItem.setGrossSinglePriceRegular(transactionItem.getGrossSinglePriceRegular().negate());
            reverseTransactionItem.setTotalGrossPrice(transactionItem.getTotalGrossPrice().negate());
            reverseTransactionItem.setSingleGrossDeposit(transactionItem.getSingleGrossDeposit().negate());
            reverseTransactionItem.setTotalGrossDeposit(transactionItem.getTotalGrossDeposit().negate());
            // Return lookups match a return line to the item it reverses through this original
            // item id.
            reverseTransactionItem.setOriginalTransactionItemId(transactionItem.getId());
            return reverseTransactionItem;
        }
        return null;
    }


    /**
     * @return Transaction containing only the difference between the existing register balance
     * and the counted amount.
     * The transaction is null if the difference between existing registry balance and counted amount is zero
     */
    public static Transaction getDifference(Context context, PaymentType paymentType, BigDecimal existingRegisterBalance, BigDecimal countedAmount, User user, TimestampProvider timestampProvider) {
        // The difference is the counted amount minus the expected balance. Counting 95.00 against
        // 100.00 gives -5.00, a shortage, while 105.00 gives +5.00, a surplus.
        BigDecimal difference = countedAmount.subtract(existingRegisterBalance);
        // compareTo ignores scale, so 0 and 0.00 both mean no difference, and the method returns
        // null without building a transaction.
        if (difference.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }

        Transaction correctionTransaction = new Transaction();

        TransactionItem transactionItem = new TransactionItem();
        // The correction is a single localized CASH_DIFF line of quantity 1 and tax 0, whose price
        // is the signed difference.
        transactionItem.setItemName(context.getString(R.string.TransactionUtilsCashDifferenz));
        transactionItem.setQuantity(BigDecimal.ONE);
        transactionItem.setUnit(InventoryUnit.PIECE);
        transactionItem.setOrderUnitCommonCode(InventoryUnit.PIECE.getCommonCode());
        transactionItem.setCurrency(Currency.EUR);
        transactionItem.setGrossSinglePriceRegular(difference);
        transactionItem.setTaxPercent(BigDecimal.ZERO);
        transactionItem.setItemType(TransactionItemType.CASH_DIFF);
        correctionTransaction.setReceiptNumber(null);
        // The CASH_DIFFERENCE type marks the whole transaction as a register correction rather
        // than a sale.
        correctionTransaction.setTransactionType(TransactionType.CASH_DIFFERENCE);

        TransactionPayment transactionPayment = new TransactionPayment();
        // The payment's transaction id is taken from getId of the new transaction before any item
        // or aggregated data is added.
        transactionPayment.setTransactionId(correctionTransaction.getId());
        transactionPayment.setPaymentType(paymentType);
        // The payment amount is the signed difference. Given and change stay zero whatever the
        // sign, unlike payments that go through setGivenAndChangeAmount.
        transactionPayment.setAmount(difference);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);

        correctionTransaction.addTransactionPayment(transactionPayment);

        correctionTransaction.setCurrency(Currency.EUR);

        // The basket discount percent is zero, so the aggregated total equals the difference
        // itself.
        correctionTransaction.setBasketDiscountPercent(BigDecimal.ZERO);
        correctionTransaction.addTransactionItem(transactionItem);

        //add aggregated data to prepare for db
        addAggregatedData(context, correctionTransaction, user, timestampProvider);

        return correctionTransaction;
    }

    /**
     * Wraps the general overload without a payment provider or external id, then sets the invoice
     * id and, when non-blank, the buyer email. A null result for a missing or zero amount is
     * passed through unchanged.
     */
    public static Transaction getManualTransaction(Context context, String description, TransactionType transactionType, BigDecimal amount, BigDecimal grossPercent, String note, User user,
                                                   String invoiceId, String email, TimestampProvider timestampProvider) {

        Transaction transaction = getManualTransaction(context, description, transactionType, amount, grossPercent, note, user, timestampProvider, null, null);

        if (transaction != null) {
            transaction.setInvoiceId(invoiceId);
            // A blank email leaves the buyer email unset instead of storing whitespace.
            if (email != null && !email.trim().isEmpty()) {
                transaction.setBuyerEmail(email);
            }
        }

        return transaction;
    }

    /**
     * Builds a one-line MANUAL_BOOKING transaction paid in cash for the given amount. The amount's
     * sign is kept as given, and provider and external id are recorded on the payment.
     */
    public static Transaction getManualTransaction(Context context, String description, TransactionType transactionType, BigDecimal amount, BigDecimal grossPercent, String note, User user,
                                                   TimestampProvider timestampProvider, PaymentProvider paymentProvider, String externalTransactionId) {

        // A null or zero amount produces no transaction. compareTo treats 0.00 as zero as well.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }

        Transaction transaction = new Transaction();

        TransactionItem transactionItem = new TransactionItem();

        // Only CASH_EXPENSE appends a non-empty description in parentheses; display name D with
        // description "stamps" gives "D (stamps)". Every other type ignores the description.
        if (TransactionType.CASH_EXPENSE.equals(transactionType) && description != null && !description.isEmpty()) {
            transactionItem.setItemName(context.getString(transactionType.getDisplayNameId()) + " (" + description + ")");
        } else {
            transactionItem.setItemName(context.getString(transactionType.getDisplayNameId()));
        }
        transactionItem.setQuantity(BigDecimal.ONE);
        transactionItem.setUnit(InventoryUnit.PIECE);
        transactionItem.setOrderUnitCommonCode(InventoryUnit.PIECE.getCommonCode());
        transactionItem.setCurrency(Currency.EUR);
        transactionItem.setGrossSinglePriceRegular(amount);
        // The rate is resolved with the USE_REDUCED_RATES schema and the current time, so
        // grossPercent can come back as a different effective rate.
        transactionItem.setTaxPercent(ReducedVatRateUtils.Companion.getTaxRate(grossPercent, System.currentTimeMillis(), TaxSchema.USE_REDUCED_RATES.getValue()));

        transactionItem.setItemType(TransactionItemType.MANUAL_BOOKING);
        transaction.setReceiptNumber(null);
        transaction.setTransactionType(transactionType);

        TransactionPayment transactionPayment = new TransactionPayment();
        transactionPayment.setTransactionId(transaction.getId());
        // The payment type is CASH for every manual booking, even when a card or external provider
        // is passed.
        transactionPayment.setPaymentType(CASH);
        // The payment amount equals the booked amount, and given and change are zero, so no change
        // calculation applies.
        transactionPayment.setAmount(amount);
        transactionPayment.setGivenAmount(BigDecimal.ZERO);
        transactionPayment.setChangeAmount(BigDecimal.ZERO);
        transactionPayment.setPaymentType(CASH);
        transactionPayment.setPaymentProvider(paymentProvider);
        transactionPayment.setExternalTransactionId(externalTransactionId);
        transaction.addTransactionPayment(transactionPayment);

        transaction.setCurrency(Currency.EUR);

        transaction.setBasketDiscountPercent(BigDecimal.ZERO);
        // The single booking line is added after the payment. addAggregatedData then derives the
        // total from it.
        transaction.addTransactionItem(transactionItem);

        // A blank or whitespace-only note is not stored.
        if (note != null && !note.trim().isEmpty()) {
            transaction.setNote(note);
        }
        //add aggregated data to prepare for db
        addAggregatedData(context, transaction, user, timestampProvider);

        return transaction;
    }

    /**
     * Calulate reversal transaction and pass it to tse for signing.
     */
    public static Single<Transaction> cancelTransaction(Context context, Transaction transaction,
                                                        String note, User user, TimestampProvider timestampProvider, Observable<ZvtPaymentInfo> observableZvtPaymentInfo,
                                                        TransactionToFile transactionToFile, RefundTransactionInformation refundTransactionInformation) {
        final ApplicationState appState = (ApplicationState) context.getApplicationContext();
        // The tenant is parsed from config right away. A missing or non-numeric value throws
        // NumberFormatException to the caller before any Single exists.
        Long invoiceTenantId = Long.parseLong(ConfigRepository.getInstance().getString("tenant"));
        InvoiceRepository invoiceRepository = new InvoiceRepository();
        InvoiceModel invoiceModel = new InvoiceModel(appState.getInvoiceEngine(), invoiceTenantId, invoiceRepository);
        // Only transactions of the current store can be cancelled. A mismatch is returned as an
        // error Single instead of being thrown.
        if (!transaction.getStoreId().equals(appState.getStore().getStoreId())) {
            return Single.error(new IllegalArgumentException(context.getString(R.string.CannotCancelTransaction)));
        }

        // Any failure loading the cash period, including a null result, becomes the "cash period
        // closed" error.
        return Single.fromCallable(() -> CashPeriodRepository.getById(transaction.getCashPeriodId()))
                .onErrorResumeNext(t -> Single.error(new TransactionException(context.getString(R.string.TransactionUtilsNotCancelableCashPeriodClosed))))
                .map(cashPeriod -> {
                    // A set periodToIncl means the cash period has ended, so its transactions can
                    // no longer be cancelled.
                    if (cashPeriod.getPeriodToIncl() != null) {
                        throw new TransactionException(context.getString(R.string.TransactionUtilsNotCancelableCashPeriodClosed));
                    }
                    // Cancellation is refused when a voucher paid out by this return was used
                    // later, or when a voucher sold in it already has a used amount.
                    if (voucherAlreadyUsed(transaction) || issuedVoucherAlreadyUsed(transaction)) {
                        throw new TransactionException(context.getString(R.string.TransactionUtilsNotCancelableVoucherAlreadyUsed));
                    }
                    // Transactions derived from this one decide the path below. None means a plain
                    // cancellation path; any derived transaction forces stricter checks.
                    return TransactionRepository.getDerivedTransactionsByOriginals(Collections.singletonList(transaction));
                })
                .flatMap(derivedTransactions -> {
                    if (derivedTransactions.isEmpty()) {
                       // The no-derived path also covers returns of closed invoices, invoice
                       // transactions and card payments that need terminal reversal data.
                       return cancelIfNoDerivedTransactions(appState, invoiceModel, transaction, note, user,
                                invoiceTenantId, invoiceRepository, timestampProvider, observableZvtPaymentInfo,
                                transactionToFile, refundTransactionInformation);
                    } else {
                        // With derived transactions, invoice transactions still take the invoice
                        // path. Others go to checkAndCancel, which refuses when a cancellation or
                        // an uncancelled return exists.
                        if (invoiceModel.isTransactionInvoice(transaction)) {
                            return cancelTransactionInvoice(appState, invoiceModel, transaction, note, user, invoiceTenantId,
                                    invoiceRepository, timestampProvider,  transactionToFile, refundTransactionInformation);
                        } else  {
                            return checkAndCancel(appState, transaction, note, user, invoiceTenantId,
                                    false, invoiceRepository, timestampProvider, observableZvtPaymentInfo, transactionToFile,
                                    refundTransactionInformation);
                        }
                    }
                });
    }

    /**
     * Chooses the cancel path for a transaction with no derived transactions. The order is: a
     * RETURN tied to a closed invoice, then an invoice transaction, then a card payment needing
     * terminal data, then a plain cancellation.
     */
    private static Single<Transaction> cancelIfNoDerivedTransactions(ApplicationState appState,
                                                                     InvoiceModel invoiceModel, Transaction transaction, String note, User user,
                                                                     Long invoiceTenantId, InvoiceRepository invoiceRepository,
                                                                     TimestampProvider timestampProvider,
                                                                     Observable<ZvtPaymentInfo> observableZvtPaymentInfo,
                                                                     TransactionToFile transactionToFile,
                                                                     RefundTransactionInformation refundTransactionInformation) {

        // This check comes before isTransactionInvoice, so a return of a closed invoice first
        // reverts the original invoice's status.
        if (isTransactionWithReturnedInvoiceToBeCanceled(appState, transaction)) {
            return cancelReturnedInvoice(appState, invoiceModel, transaction, note, user,
                    invoiceTenantId, invoiceRepository, timestampProvider, transactionToFile);
        }
        else if (invoiceModel.isTransactionInvoice(transaction)) {
            return cancelTransactionInvoice(appState, invoiceModel, transaction, note, user, invoiceTenantId,
                    invoiceRepository, timestampProvider,  transactionToFile, refundTransactionInformation);
        } else if (transaction.getTransactionPayments().hasCardPayment()) {
            // one card payment info is expected per card payment type (EC and credit card)
            List<ZvtPaymentInfo> result = new ArrayList<>();
            // The ZVT source is subscribed twice when both EC and credit card payments exist, and
            // once otherwise. Every emitted info is collected in result, and cancel starts only
            // after all repeats have completed.
            return observableZvtPaymentInfo
                    .repeat(transaction.getTransactionPayments().hasECandCC()?2:1)
                    .doOnNext(result::add)
                    .toList()
                    .flatMap(ignore -> cancel(appState, transaction, note, user, invoiceTenantId, false, invoiceRepository,
                            timestampProvider, transactionToFile, result, refundTransactionInformation));
        } else {
            // Without card payments no terminal data is needed, so an empty info list is passed.
            return cancel(appState, transaction, note, user, invoiceTenantId, false,
                    invoiceRepository, timestampProvider, transactionToFile, Collections.emptyList(), refundTransactionInformation);
        }
    }

    /**
     * Builds its own InvoiceModel from config and ApplicationState. It is true only when an
     * invoice exists, the transaction is a RETURN and the invoice is CLOSED.
     */
    private static boolean isTransactionWithReturnedInvoiceToBeCanceled(Context context, Transaction transaction) {
        ApplicationState appState = (ApplicationState) context.getApplicationContext();
        // The same tenant parsing as in cancelTransaction, so a bad config value throws here too.
        Long invoiceTenantId = Long.parseLong(ConfigRepository.getInstance().getString("tenant"));
        InvoiceRepository invoiceRepository = new InvoiceRepository();
        InvoiceModel invoiceModel = new InvoiceModel(appState.getInvoiceEngine(), invoiceTenantId, invoiceRepository);
        Invoice invoice = invoiceModel.getInvoiceFromTransaction(transaction);
        return invoice != null
                && transaction.getTransactionType() == TransactionType.RETURN
                && invoice.getInvoiceStatus() == InvoiceStatus.CLOSED;
    }

    /**
     * Turns the callback-based invoice revert into a Single. The original invoice's status is
     * captured first, so cancelInvoice can restore it if the cancellation fails.
     */
    private static Single<Transaction> cancelReturnedInvoice(ApplicationState appState,
                                                             InvoiceModel invoiceModel,
                                                             Transaction transaction,
                                                             String note,
                                                             User user,
                                                             Long invoiceTenantId,
                                                             InvoiceRepository invoiceRepository,
                                                             TimestampProvider timestampProvider,
                                                             TransactionToFile transactionToFile) {

        return Single.create(emitter -> {
            // A null original invoice throws on the next line, and Single.create turns that into
            // an error for the subscriber.
            Invoice originalInvoice = invoiceModel.getOriginalInvoiceFromTransaction(transaction);
            InvoiceStatus invoiceStatusBeforeCanceled = originalInvoice.getInvoiceStatus();
            invoiceModel.revertStatusOfReturnedTransaction(originalInvoice, new com.melreria.melreria.commons.Observable<Boolean>() {
                @Override
                public void success(Boolean response) {
                    // A false response ends in a generic transaction error. Errors from
                    // cancelInvoice are rewrapped, with an empty message when the cause has none.
                    if (response) {
                        cancelInvoice(appState, invoiceModel, transaction, invoiceStatusBeforeCanceled, note, user,
                                invoiceTenantId, invoiceRepository, timestampProvider, transactionToFile, null)
                                .subscribe(emitter::onSuccess, e -> emitter.onError(new TransactionException(e.getMessage() == null ? "" : e.getMessage(), e)));
                    } else {
                        emitter.onError(new TransactionException(appState.getString(R.string.TransactionError)));
                    }
                }

                @Override
                public void fail(String msg) {
                    // The callback's failure message becomes the error text unchanged.
                    emitter.onError(new TransactionException(msg));
                }
            });
        });
    }

    /**
     * Cancels an invoice-backed transaction. The app service must be reachable, and the down
     * payments fetched for the invoice decide whether the invoice may be cancelled.
     */
    public static Single<Transaction> cancelTransactionInvoice(ApplicationState appState,
                                                               InvoiceModel invoiceModel,
                                                               Transaction transaction,
                                                               String note,
                                                               User user,
                                                               Long invoiceTenantId,
                                                               InvoiceRepository invoiceRepository,
                                                               TimestampProvider timestampProvider,
                                                               TransactionToFile transactionToFile,
                                                               RefundTransactionInformation refundTransactionInformation) {

        return Single.create(emitter -> {
            // An unreachable service fails at once with the no-connection error, and the invoice
            // is not touched.
            if (MelreRiaConnectivity.isAppServiceReachable(appState)) {
                Invoice invoice = invoiceModel.getInvoiceFromTransaction(transaction);
                // The status is captured before any change, so cancelInvoice can put it back if
                // the cancellation fails later.
                InvoiceStatus invoiceStatusBeforeCanceled = invoice.getInvoiceStatus();
                invoiceModel.getDownPaymentsByInvoiceId(invoice, new com.melreria.melreria.commons.Observable<InvoiceDownPayments>() {
                    @Override
                    public void success(InvoiceDownPayments result) {
                        // If the returned invoice is not cancellable, the local invoice status and
                        // payment are refreshed from the transaction and a status-mismatch error
                        // is emitted.
                        if (result.getInvoice().isInvoicedCancellable()) {
                            cancelInvoice(appState, invoiceModel, transaction, invoiceStatusBeforeCanceled, note, user,
                                    invoiceTenantId, invoiceRepository, timestampProvider, transactionToFile, refundTransactionInformation)
                                    .subscribe(emitter::onSuccess, e -> emitter.onError(new TransactionException(e.getMessage() == null ? "" : e.getMessage(), e)));
                        } else {
                            invoiceModel.updateInvoiceStatusAndPayment(transaction);
                            emitter.onError(new TransactionException(appState.getString(R.string.ReceiptHistoryCancelationFailed, appState.getString(R.string.InvoiceStatusDifferentOnServer))));
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        // Every fetch failure is reported as a missing internet connection,
                        // whatever msg says.
                        emitter.onError(new TransactionException(appState.getString(R.string.ErrorNoInternetConnection)));
                    }

                });
            } else {
                emitter.onError(new TransactionException(appState.getString(R.string.ErrorNoInternetConnection)));
            }
        });
    }

    /**
     * First sets the invoice to CANCELLED through InvoiceModel, then runs checkAndCancel in
     * invoice mode without ZVT info. If that fails, the previously captured status is written
     * back.
     */
    private static Single<Transaction> cancelInvoice(ApplicationState appState,
                                                     InvoiceModel invoiceModel,
                                                     Transaction transaction,
                                                     InvoiceStatus invoiceStatusBeforeCanceled,
                                                     String note,
                                                     User user,
                                                     Long invoiceTenantId,
                                                     InvoiceRepository invoiceRepository,
                                                     TimestampProvider timestampProvider,
                                                     TransactionToFile transactionToFile,
                                                     RefundTransactionInformation refundTransactionInformation) {
        return Single.create(emitter -> invoiceModel.updateInvoiceStatus(transaction, InvoiceStatus.CANCELLED, new com.melreria.melreria.commons.Observable<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        // isInvoice set to true makes cancel close the original invoice and save a
                        // reverse invoice after the cancellation has been stored.
                        checkAndCancel(appState, transaction, note, user, invoiceTenantId, true, invoiceRepository, timestampProvider, null,
                                transactionToFile, refundTransactionInformation)
                                .subscribe(emitter::onSuccess, e -> {
                                    emitter.onError(new TransactionException(appState.getString(R.string.ReceiptHistoryCancelationFailed, appState.getString(R.string.InvoiceStatusDifferentOnServer)), e));
                                    // restore the invoice status the invoice had before the failed cancellation
                                    onInvoiceFailToCancel(invoiceModel, transaction, invoiceStatusBeforeCanceled);
                                });
                    }

                    @Override
                    public void fail(String msg) {
                        // Failure messages containing ENTITY_NOT_FOUND are reported as a server
                        // status mismatch, and all others as a connection problem.
                        if (msg.contains("ENTITY_NOT_FOUND")) {
                            emitter.onError(new TransactionException(appState.getString(R.string.InvoiceStatusDifferentOnServer)));
                        } else {
                            emitter.onError(new TransactionException(appState.getString(R.string.ErrorNoInternetConnection)));
                        }
                    }
                }));
    }

    /**
     * Writes the captured status back to the invoice. Both callbacks are empty, so no result of
     * this update reaches the caller.
     */
    private static void onInvoiceFailToCancel(InvoiceModel invoiceModel, Transaction transaction, InvoiceStatus invoiceStatusBeforeCanceled) {
        invoiceModel.updateInvoiceStatus(transaction, invoiceStatusBeforeCanceled, new com.melreria.melreria.commons.Observable<Boolean>() {
            @Override
            public void success(Boolean result) {

            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * Refuses when any cancellation of the transaction exists or when uncancelled returns hold any
     * quantity. Otherwise it cancels once, using the ZVT info for card payments when a source is
     * given.
     */
    private static Single<Transaction> checkAndCancel(ApplicationState appState, Transaction transaction,
                                                      String note, User user,
                                                      Long invoiceTenantId, boolean isInvoice,
                                                      InvoiceRepository invoiceRepository, TimestampProvider timestampProvider,
                                                      Observable<ZvtPaymentInfo> observableZvtPaymentInfo,
                                                      TransactionToFile transactionToFile, RefundTransactionInformation refundTransactionInformation) {
        // Only the number of existing cancellations matters; their contents are not inspected.
        return Single.fromCallable(() -> TransactionRepository.getCancelTransactions(transaction.getId()))
                .map(Map::size)
                .flatMap(cancellationCount -> {
                    if (cancellationCount > 0) {
                        return Single.error(new TransactionException(appState.getString(R.string.TransactionUtilsNotCancelableAlreadyUsed)));
                    } else if (getAlreadyReturnedQuantity(transaction).compareTo(BigDecimal.ZERO) == 0) {
                        if (transaction.getTransactionPayments().hasCardPayment() && observableZvtPaymentInfo != null) {
                            // Single.fromObservable expects exactly one result. An info source
                            // that emits nothing, or more than one info, makes the Single fail.
                            return Single.fromObservable(observableZvtPaymentInfo
                                    .flatMapSingle(zvtPaymentInfo -> cancel(appState, transaction, note, user, invoiceTenantId,
                                            isInvoice, invoiceRepository, timestampProvider,
                                            transactionToFile, Collections.singletonList(zvtPaymentInfo), refundTransactionInformation)));
                        } else {
                            // With no card payment, or with no info source as on the invoice path,
                            // cancel gets an empty card info list.
                            return cancel(appState, transaction, note, user, invoiceTenantId,
                                    isInvoice, invoiceRepository, timestampProvider, transactionToFile, Collections.emptyList(), refundTransactionInformation);
                        }
                    } else {
                        return Single.error(new TransactionException(appState.getString(R.string.TransactionUtilsNotCancelableAlreadyUsed)));
                    }
                });
    }

    /**
     * Checks whether a voucher paid out by this RETURN was spent elsewhere. For each voucher
     * payment it loads every transaction using that voucher and drops pairs that offset each
     * other: a CANCEL with its SELL or RETURN original, and a RETURN with its SELL original. It
     * also drops other transactions with voucher changes older than this one. Anything left counts
     * as a later use.
     */
    private static boolean voucherAlreadyUsed(Transaction transaction) {
        if (transaction.getTransactionPayments().contains(VOUCHER)
                && transaction.getTransactionType().equals(TransactionType.RETURN)) {
            for (TransactionPayment payment : transaction.getTransactionPayments().getAllPaymentsByType(VOUCHER)) {
                // Both maps are rebuilt for each payment, so each voucher is judged only on its
                // own transactions.
                Map<String, Transaction> transactionsWithCurrentVoucher = new HashMap<>();
                Map<String, Transaction> removeTheTransactions = new HashMap<>();
                if (payment != null) {
                    transactionsWithCurrentVoucher = TransactionRepository.getTransactionsWithCurrentVoucher(payment.getVoucherId());
                    for (Transaction transactionWithCurrentVoucher : transactionsWithCurrentVoucher.values()) {
                        if (transactionWithCurrentVoucher.getTransactionType().equals(TransactionType.CANCEL)) {
                            // The original is looked up only among transactions of the same
                            // voucher. An original outside that set does not match, and the pair
                            // stays counted.
                            Transaction originalTransaction = transactionsWithCurrentVoucher.get(transactionWithCurrentVoucher.getOriginalTransactionId());
                            if (originalTransaction != null &&
                                    (originalTransaction.getTransactionType().equals(TransactionType.SELL) ||
                                            originalTransaction.getTransactionType().equals(TransactionType.RETURN))) {
                                removeTheTransactions.put(transactionWithCurrentVoucher.getTransactionId(), transactionWithCurrentVoucher);
                                removeTheTransactions.put(originalTransaction.getTransactionId(), originalTransaction);
                            }
                        } else if (transactionWithCurrentVoucher.getTransactionType().equals(TransactionType.RETURN)) {
                            Transaction original = transactionsWithCurrentVoucher.get(transactionWithCurrentVoucher.getOriginalTransactionId());
                            if (original != null && original.getTransactionType().equals(TransactionType.SELL)) {
                                removeTheTransactions.put(transactionWithCurrentVoucher.getTransactionId(), transactionWithCurrentVoucher);
                                removeTheTransactions.put(original.getTransactionId(), original);
                            }
                        } else {
                            // Transactions that are neither CANCEL nor RETURN are excluded when
                            // any of their voucher changes is older than this transaction's
                            // timestamp.
                            Collection<VoucherChange> voucherChanges = VoucherChangeRepository.getVoucherChangesByTransactionId(null, transactionWithCurrentVoucher.getTransactionId());
                            for (VoucherChange voucherChange : voucherChanges) {
                                if (voucherChange != null && voucherChange.getVoucherChangeTimestamp() < transaction.getTransactionTimestamp()) {
                                    removeTheTransactions.put(transactionWithCurrentVoucher.getTransactionId(), transactionWithCurrentVoucher);
                                }
                            }
                        }
                    }
                    // Removal happens after the scan, so the map is not modified while its values
                    // are being iterated.
                    if (!removeTheTransactions.isEmpty()) {
                        for (String transactionId : removeTheTransactions.keySet()) {
                            transactionsWithCurrentVoucher.remove(transactionId);
                        }
                    }
                }

                // The first voucher with remaining transactions returns true, and later voucher
                // payments are not checked.
                if (transactionsWithCurrentVoucher != null && !transactionsWithCurrentVoucher.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Package-private check that is true as soon as a voucher sold in this transaction shows a
     * non-zero used amount. Items without a voucher change, or whose voucher is not found, are
     * skipped.
     */
    static boolean issuedVoucherAlreadyUsed(Transaction transaction) {
        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            if (transactionItem.isVoucherSaleType()) {
                VoucherChange voucherChange = VoucherChangeRepository.getVoucherChangeByTransactionItemId(null, transactionItem.getTransactionItemId());
                if (voucherChange == null) {
                    continue;
                }
                Voucher voucher = VoucherRepository.getVoucherByVoucherId(voucherChange.getVoucherId());
                if (voucher == null) {
                    continue;
                }
                // A null used amount counts as unused, as does zero at any scale.
                if (voucher.getUsedAmount() != null && !BigDecimalExtensionsKt.equalToZero(voucher.getUsedAmount())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Send the transaction to TSE for signing.
     */
    public static Single<Transaction> cancel(final ApplicationState appState, Transaction origTransaction, String note, User user,
                                             Long invoiceTenantId, boolean isInvoice, InvoiceRepository invoiceRepository,
                                             TimestampProvider timestampProvider, TransactionToFile transactionToFile,
                                             List<ZvtPaymentInfo> cancelledPaymentInfo, RefundTransactionInformation refundTransactionInformation) {
        // The reversal is built in the anonymous class's field initializers and instance block.
        // That happens when cancel is called, not on subscription; only the TSE call waits until
        // something subscribes.
        return Single.fromObservable(Observable.create(new ObservableOnSubscribe<Transaction>() {

            // A cancellation reverses every item at its full quantity and every original payment,
            // with matching ZVT info attached to card payments.
            final Transaction reverseTrans = getReverseTransaction(appState, origTransaction, getQuantitiesForCancelation(origTransaction),
                    TransactionType.CANCEL, user, timestampProvider, cancelledPaymentInfo, refundTransactionInformation);
            // Voucher payments, then credit payments, are turned into items, after which turnover
            // values are set. Each step takes the previous step's result.
            final Transaction vouchersAsItems = TransactionPaymentConverter.convertVoucherPaymentsToItems(appState, reverseTrans);
            final Transaction creditAsItems = TransactionPaymentConverter.convertCreditPaymentsToItems(appState, vouchersAsItems);
            final Transaction transactionWithTurnover = TransactionTurnoverCalculation.setTurnoverValues(creditAsItems);
            // fillTransactionItemLineIds returns its argument, so reverseTransaction and
            // transactionWithTurnover refer to the same object.
            final Transaction reverseTransaction = fillTransactionItemLineIds(transactionWithTurnover);

            {
                // A non-empty note replaces the note copied from the original.
                if (note != null && !note.isEmpty()) {
                    reverseTransaction.setNote(note);
                }

                // Aggregation runs again after the conversions, so totals and VAT include the
                // converted items. It uses a fresh TimestampProviderImpl rather than the caller's
                // timestampProvider.
                TransactionUtils.addAggregatedData(appState, transactionWithTurnover, user, new TimestampProviderImpl());
            }

            @Override
            public void subscribe(ObservableEmitter<Transaction> e) {
                TseService tseService = TseService.get();
                // The transaction is finished under the CANCELLATION basket id. The listener emits
                // the result and completes, and fromObservable turns that into the Single's value.
                tseService.finishTransaction(NonBasketTransaction.CANCELLATION.getBasketId(), reverseTransaction, getTseServiceTransactionListener(appState, e));
            }
        }))
                .doOnSuccess(transaction -> {
                    // Runs once TseService has returned the transaction. If storing fails, the
                    // save error stops the chain, and neither the invoice update nor the sync
                    // happens.
                    boolean stored = TransactionRepository.insert(transactionToFile, appState, transaction);
                    if (!stored) {
                        throw new TransactionException(appState.getString(R.string.TransactionSaveErrorTryAgain));
                    }
                    if (isInvoice) {
                        // In invoice mode the original invoice is marked CLOSED and saved as a
                        // reverse invoice built from it, the stored cancellation and the retailer.
                        InvoiceModel invoiceModel = new InvoiceModel(appState.getInvoiceEngine(), invoiceTenantId, invoiceRepository);
                        Invoice invoice = invoiceModel.getInvoiceFromTransaction(origTransaction);
                        invoice.setInvoiceStatus(InvoiceStatus.CLOSED);
                        invoiceModel.saveInvoice(Invoice.newInstanceReverseInvoice(invoice, transaction, appState.getRetailer()));
                    }
                    // JobIntentService requires the same id for every enqueue of the same service
                    // class.
                    JobIntentService.enqueueWork(appState, SyncToBackendService.class, SyncManager.JOB_ID_SYNC_TO_BACKEND, new Intent());
                });
    }

    /**
     * Bridges the TSE callback to an emitter. A TSE error is reported through TseErrorNotify, yet
     * the transaction is still emitted and the stream completed, so callers continue with it.
     */
    public static TseServiceTransactionListener getTseServiceTransactionListener(final ApplicationState appState, final ObservableEmitter<Transaction> e) {
        return (t, originalStatus) -> {
            if (t.hasTseErrorred()) {
                TseErrorNotify.INSTANCE.message(appState, originalStatus);
            }
            // A cash recycler float check is requested on every finished transaction, whether or
            // not the TSE step succeeded.
            CashRecyclerFloatPoll.getInstance().immediateCheckRequired();
            e.onNext(t);
            e.onComplete();
        };
    }

    /**
     * Mirrors one payment with a negated amount, copying type, provider and voucher id. Card
     * details come from the ZVT info whose original external id matches, and the last match wins.
     * A null payment, reversal or amount returns null.
     */
    private static TransactionPayment getReversalPayment(Transaction reverseTrans, TransactionPayment origPayment, List<ZvtPaymentInfo> cancelledPaymentInfo) {
        if (origPayment == null || reverseTrans == null || origPayment.getAmount() == null) {
            return null;
        }

        TransactionPayment reversal = new TransactionPayment();
        for (ZvtPaymentInfo p : cancelledPaymentInfo) {
            // The ZVT data applies only to card payment types, so cash or voucher payments never
            // pick up card fields.
            if (origPayment.isCardPaymentType() && Objects.equals(origPayment.getExternalTransactionId(), p.getOriginalExternalTransactionId())) {
                reversal.setCardLastDigits(p.getCardLastFourDigits());
                reversal.setCardType(p.getCardType());
                reversal.setCardTypeRaw(p.getCardTypeRaw());
                reversal.setCardAidValue(p.getCardAidValue());
                reversal.setCardMerchantCode(p.getCardMerchantCode());
                reversal.setExternalTransactionId(p.getExternalTransactionId());
            }
        }
        reversal.setPaymentType(origPayment.getPaymentType());
        reversal.setTransactionId(reverseTrans.getTransactionId());
        reversal.setAmount(origPayment.getAmount().negate());
        // Example: an original cash payment of 20.00 becomes -20.00, with given 0 and change
        // 20.00.
        setGivenAndChangeAmount(reversal);
        reversal.setPaymentProvider(origPayment.getPaymentProvider());
        reversal.setVoucherId(origPayment.getVoucherId());
        return reversal;
    }

    /**
     * Example: -7.50 gives given 0 and change 7.50, and 7.50 gives given 7.50 and change 0. A null
     * amount would throw on the first comparison.
     */
    private static void setGivenAndChangeAmount(TransactionPayment transactionPayment) {
        /*
         * A negative amount is paid out as change, a positive amount counts as given amount.
         */
        if (transactionPayment.getAmount().compareTo(ZERO) < 0) {
            transactionPayment.setGivenAmount(ZERO);
            transactionPayment.setChangeAmount(transactionPayment.getAmount().abs());
        } else if (transactionPayment.getAmount().compareTo(ZERO) > 0) {
            transactionPayment.setGivenAmount(transactionPayment.getAmount().abs());
            transactionPayment.setChangeAmount(ZERO);
        } else {
            transactionPayment.setGivenAmount(ZERO);
            transactionPayment.setChangeAmount(ZERO);
        }
    }

    /**
     * Maps each item id to its full original quantity for a full cancellation. Voucher and credit
     * redemption items are included too, so getReverseTransaction applies its redemption rules to
     * them.
     */
    public static Map<String, BigDecimal> getQuantitiesForCancelation(Transaction transaction) {
        Map<String, BigDecimal> quantities = new HashMap<>();
        for (Map.Entry<String, TransactionItem> transactionItem : transaction.getTransactionItemsById().entrySet()) {
            quantities.put(transactionItem.getKey(), transactionItem.getValue().getQuantity());
        }
        return quantities;
    }

    /**
     * Gathers the original item's quantity, item discount and cart discount, plus the totals
     * already taken by earlier uncancelled RETURN transactions of the same original.
     * ReturnedTransactionDiscountInfo derives the share for a new return from these values.
     */
    public static ReturnedTransactionDiscountInfo getAlreadyReturnedItemDetails(Transaction baseTransaction, TransactionItem baseTransactionItem) {
        BigDecimal baseTransactionItemQuantity = baseTransactionItem.getQuantity();
        BigDecimal previousItemQuantity = ZERO;
        BigDecimal baseTransactionDiscountAbsPerUnit = baseTransactionItem.getDiscountAbsolute();
        BigDecimal previousItemDiscountAbs = ZERO;
        BigDecimal baseTransactionCartDiscountAbs = baseTransactionItem.getCartDiscountAbsolute();
        BigDecimal previousCartDiscountAbs = ZERO;

        // When the base is itself derived, the search starts from its original, so all returns
        // made against that transaction are found.
        String originalTransactionId = baseTransaction.getOriginalTransactionId() != null ? baseTransaction.getOriginalTransactionId() : baseTransaction.getTransactionId();

        for (Collection<Transaction> returnTransactionList : TransactionRepository.getDerivedTransactionsByOriginalIds(Collections.singletonList(originalTransactionId)).values()) {
            for (Transaction returnTransaction : returnTransactionList) {
                if (returnTransaction.getOriginalTransactionId() != null && returnTransaction.getTransactionType() == TransactionType.RETURN) {
                    for (TransactionItem returnTransactionItem : returnTransaction.getTransactionItemsById().values()) {
                        // An item matches by original item id or by its own transaction item id.
                        // Returns that were later cancelled are ignored.
                        if ((Objects.equals(returnTransactionItem.getOriginalTransactionItemId(), baseTransactionItem.getId()) || Objects.equals(returnTransactionItem.getTransactionItemId(), baseTransactionItem.getId())) && TransactionRepository.getCancelTransactions(returnTransaction.getId()).isEmpty()) {
                            previousItemQuantity = previousItemQuantity.add(returnTransactionItem.getQuantity());
                            // Previous discounts are subtracted, so negative return discounts add
                            // up to a positive amount. If earlier returns carry -1.00 and -0.50,
                            // the sum is 1.50.
                            previousItemDiscountAbs = previousItemDiscountAbs.subtract(returnTransactionItem.getDiscountAbsolute());
                            previousCartDiscountAbs = previousCartDiscountAbs.subtract(returnTransactionItem.getCartDiscountAbsolute());
                        }
                    }
                }
            }
        }

        return new ReturnedTransactionDiscountInfo(
                baseTransactionItemQuantity,
                previousItemQuantity,
                baseTransactionDiscountAbsPerUnit,
                previousItemDiscountAbs,
                baseTransactionCartDiscountAbs,
                previousCartDiscountAbs);
    }

    /**
     * Adds up this item's quantities in uncancelled RETURN transactions derived from
     * baseTransaction. It returns null when no derived transaction exists at all, and zero when
     * some exist but none match.
     */
    public static BigDecimal getAlreadyReturnedQuantity(Transaction baseTransaction, TransactionItem baseTransactionItem) {
        BigDecimal alreadyReturnedQuantity = null;
        //get return transactions of a given transaction and add the quantity returned so far
        for (Collection<Transaction> returnTransactionList : TransactionRepository.getDerivedTransactionsByOriginals(Collections.singletonList(baseTransaction)).values()) {
            for (Transaction returnTransaction : returnTransactionList) {
                if (alreadyReturnedQuantity == null) {
                    alreadyReturnedQuantity = ZERO;
                }
                //add the item quantity to the quantity previously returned
                for (TransactionItem returnTransactionItem : returnTransaction.getTransactionItemsById().values()) {
                    // Matching here uses only the original item id, unlike
                    // getAlreadyReturnedItemDetails, which also accepts the item's own id.
                    if (returnTransactionItem.getOriginalTransactionItemId() != null &&
                            returnTransactionItem.getOriginalTransactionItemId().equals(baseTransactionItem.getId()) &&
                            returnTransaction.getTransactionType() == TransactionType.RETURN
                            && TransactionRepository.getCancelTransactions(returnTransaction.getId()).isEmpty()) {

                        alreadyReturnedQuantity = alreadyReturnedQuantity.add(returnTransactionItem.getQuantity());
                    }
                }
            }
        }
        return alreadyReturnedQuantity;
    }

    /**
     * Transaction-wide variant that starts at zero and adds every item quantity of each
     * uncancelled RETURN. Example: returns of 1 and 2 units, where the second was cancelled, give
     * 1.
     */
    public static BigDecimal getAlreadyReturnedQuantity(Transaction baseTransaction) {
        BigDecimal alreadyReturnedQuantity = ZERO;
        //get return transactions of a given transaction and add the quantity returned so far
        for (Collection<Transaction> returnTransactionList : TransactionRepository.getDerivedTransactionsByOriginals(Collections.singletonList(baseTransaction)).values()) {
            for (Transaction returnTransaction : returnTransactionList) {
                if (alreadyReturnedQuantity == null) {
                    alreadyReturnedQuantity = ZERO;
                }
                //add the item quantity to the quantity previously returned
                for (TransactionItem returnTransactionItem : returnTransaction.getTransactionItemsById().values()) {
                    // The cancellation lookup runs for every item line, so a return with many
                    // lines queries the repository once per line.
                    if (returnTransaction.getTransactionType() == TransactionType.RETURN && TransactionRepository.getCancelTransactions(returnTransaction.getId()).isEmpty()) {
                        alreadyReturnedQuantity = alreadyReturnedQuantity.add(returnTransactionItem.getQuantity());
                    }
                }
            }
        }
        return alreadyReturnedQuantity;
    }

    /**
     * Copies the customer's id, address and contact data onto the basket's transaction. With
     * loyalty rights, and when the basket is not a manual return basket, it also applies the
     * loyalty card's basket discount.
     */
    public static void setCustomerToBasket(Customer customer, Basket basket, Logger logger) {
        // The basket of this session

        Transaction t;
        // If the basket cannot supply its transaction, the exception is recorded and the method
        // returns without changing anything.
        try {
            t = basket.getTransaction();
        } catch (Exception e) {
            ExceptionReporter.recordException(e);
            return;
        }

        // add the customer data to the transaction
        t.setCustomerId(customer.getCustomerId());
        // Address fields are copied only when the customer has an address. Otherwise the buyer
        // address already on the transaction stays.
        if (customer.getCustomerAddress() != null) {
            t.setBuyerStreet(customer.getCustomerAddress().getStreet());
            t.setBuyerHouseNo(customer.getCustomerAddress().getHouseNr());
            t.setBuyerStreetAdd(customer.getCustomerAddress().getAdditionalInfo());
            t.setBuyerZipCode(customer.getCustomerAddress().getZipCode());
            t.setBuyerCity(customer.getCustomerAddress().getCity());
            t.setBuyerCompany(customer.getCustomerAddress().getCompany());
            t.setBuyerCountry(customer.getCustomerAddress().getCountryCodeIso());
        }
        // Salutation, names, phone, email and tax id are overwritten even when the customer's
        // values are null.
        t.setBuyerSalutation(customer.getSalutationType());
        t.setBuyerFirstName(customer.getName());
        t.setBuyerLastName(customer.getLastname());
        t.setBuyerPhone(customer.getPhone());
        t.setBuyerEmail(customer.getEmail());
        t.setSalesTaxId(customer.getSalesTaxId());
        if (customer.getLoyaltyCard() != null && RightsRepository.getInstance().hasLoyaltyRights() && !basket.isManualReturnBasket()) {
            // An absolute loyalty discount wins over a percentage. The percentage is used only
            // when no positive absolute amount is set.
            if (BigDecimalExtensionsKt.greaterThanZero(customer.getLoyaltyCard().getDiscountAbsolute())) {
                try {
                    // Never discount more than the discountable total
                    BigDecimal total = new TransactionDiscountCalculations(t).calcDiscountedItemsTotalForDiscountableItems();
                    // The absolute discount is capped at the discountable total. Example: a total
                    // of 40.00 with a card value of 50.00 gives 40.00, while a card value of 10.00
                    // gives 10.00.
                    if (BigDecimalExtensionsKt.lessThan(total, customer.getLoyaltyCard().getDiscountAbsolute())) {
                        t.setBasketDiscountAbsolute(total);
                    } else {
                        t.setBasketDiscountAbsolute(customer.getLoyaltyCard().getDiscountAbsolute());
                    }
                    // The percent is derived from the total and the absolute discount, then capped
                    // at 100.
                    t.setBasketDiscountPercent(MoneyCalculation.calculateDifferenceAsPercentage(total, t.getBasketDiscountAbsolute())
                            .min(BigDecimal.valueOf(100)));
                } catch (ArithmeticException ae) {
                    // An ArithmeticException from the calculation is passed to the logger. Any
                    // absolute discount set before it stays on the transaction.
                    logger.report(ae);
                }
            } else if (BigDecimalExtensionsKt.greaterThanZero(customer.getLoyaltyCard().getDiscountPercentage())) {
                t.setBasketDiscountPercent(customer.getLoyaltyCard().getDiscountPercentage());

                // Never discount more than the discountable total
                BigDecimal total = new TransactionDiscountCalculations(t).calcDiscountedItemsTotalForDiscountableItems();
                // The percentage is turned into an absolute amount of the discountable total, and
                // min keeps it from exceeding that total.
                t.setBasketDiscountAbsolute(MoneyCalculation.percentageAsAbsolute4dp(total, customer.getLoyaltyCard().getDiscountPercentage()).min(total));
            }

            // Distribute the cart discount over the item cart discounts
            TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(t);
        }
    }
}
