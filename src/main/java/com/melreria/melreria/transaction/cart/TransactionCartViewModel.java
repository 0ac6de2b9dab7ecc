/*
 * Holds the cart screen's logic. It builds TransactionItems from deposits, vouchers, manual
 * prices, custom products and adaptive base prices, and hands each one to the shared
 * TransactionModel singleton, which owns the current transaction. After any change to items,
 * quantities or discounts, it recomputes the basket absolute discount with
 * TransactionDiscountCalculations. TransactionCalcUtils then spreads that discount back onto the
 * items. Only after that does it emit on RxJava PublishSubjects, so views can refresh. Besides the
 * subjects, the only instance state is the BasketRepository, which is read for the manual return
 * mode flag. Because these are PublishSubjects, a subscriber only receives events emitted after it
 * subscribes.
 */
package com.melreria.melreria.transaction.cart;

import static com.melreria.melreria.extensions.BigDecimalExtensionsKt.equalOrLessThanZero;
import static com.melreria.melreria.extensions.BigDecimalExtensionsKt.greaterThanZero;
import static com.melreria.melreria.extensions.BigDecimalExtensionsKt.lessThanZero;

import android.content.Context;

import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.product.model.repository.VariantRepository;
import com.melreria.melreria.product.unit.model.data.Unit;
import com.melreria.melreria.product.unit.model.repository.UnitRepository;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.deposit.Deposit;
import com.melreria.melreria.transaction.cart.presentation.item.CustomProduct;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.BasePrice;
import com.melreria.melreria.transaction.cart.presentation.price.manual.EditManualPrice;
import com.melreria.melreria.transaction.cart.presentation.price.manual.ManualPrice;
import com.melreria.melreria.transaction.cart.presentation.voucher.Voucher;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.vat.ReducedVatRateUtils;
import com.melreria.melreria.vat.TaxSchema;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TransactionCartViewModel {
    /**
     * Emits an item changed in place: its price, tax, note, quantity or discount. Emitted by the
     * manual price, note, quantity, item discount and single gross price updates.
     */
    private final Subject<TransactionItem> transactionUpdatedItemObservable = PublishSubject.create();
    /**
     * Emits only when TransactionModel reports that the add created a new entry; an add that does
     * not create an entry only fires the price and discount signal.
     */
    private final Subject<TransactionItem> transactionItemAddedObservable = PublishSubject.create();
    /**
     * Emits the item removed by setBasketEntryQuantity when the requested quantity is zero or
     * less.
     */
    private final Subject<TransactionItem> transactionItemRemovedObservable = PublishSubject.create();
    /**
     * Emits the order quantity, formatted for the default locale, when a quantity change is
     * rejected. This happens when the item is not found or the quantity is not a multiple of its
     * order quantity.
     */
    private final Subject<String> transactionItemQuantityUpdateErrorObservable = PublishSubject.create();
    /**
     * A payload-free signal, fired with a fresh Object after anything that can change totals or
     * discounts. Listeners should re-read values from this view model rather than from the event.
     */
    private final Subject<Object> transactionPriceAndDiscountUpdateObservable = PublishSubject.create();
    /**
     * Emits the current transaction, but only from setBasketDiscount, so views can show the new
     * basket discount.
     */
    private final Subject<Transaction> transactionDiscountUpdateObservable = PublishSubject.create();

    /**
     * Read for the manual return mode flag. That flag drives the sign check for edited manual
     * prices, the label discounts and the sign of inventory changes.
     */
    private final BasketRepository basketRepository;

    public TransactionCartViewModel(final BasketRepository basketRepository) {
        this.basketRepository = basketRepository;
    }

    public void setShoppingCartCustomer(final Transaction transaction) {
        TransactionModel.getInstance().setShoppingCartCustomer(transaction);
    }

    /**
     * Installs the transaction in the model, then replays each of its items through
     * addTransactionItem. Each item therefore triggers the discount recalculation and the events
     * one at a time, before the customer and the basket discount are restored.
     */
    public void setCurrentTransaction(final Transaction transaction) {
        TransactionModel.getInstance().setTransaction(transaction);
        Collection<TransactionItem> transactionItems = transaction.getTransactionItemsById().values();
        if (!transactionItems.isEmpty()) {
            for (TransactionItem transactionItem : transactionItems) {
                addTransactionItem(transactionItem);
            }
        }
        // A customer is only attached when the transaction carries a customer id.
        if (transaction.getCustomerId() != null) {
            setShoppingCartCustomer(transaction);
        }
        setBasketDiscount(transaction.getBasketDiscountPercent(), transaction.getBasketDiscountAbsolute());
    }

    /**
     * Add Deposit to basket
     *
     * @param deposit Deposit in {Presentation Layer}
     * @return boolean
     */
    public boolean addDeposit(final Deposit deposit) {
        TransactionItem transactionItem = new TransactionItem();
        if (deposit.getPrice().compareTo(BigDecimal.ZERO) > 0 && deposit.getQuantity()
                .compareTo(BigDecimal.ZERO) > 0) {
            transactionItem.setItemName(deposit.getName());
            transactionItem.setQuantity(deposit.getQuantity());
            transactionItem.setInventoryChange(BigDecimal.ZERO);
            transactionItem.setGrossSinglePriceRegular(BigDecimal.ZERO);
            if (deposit.isReturn()) {
                transactionItem.setSingleGrossDeposit(deposit.getPrice()
                        .negate());
            } else {
                transactionItem.setSingleGrossDeposit(deposit.getPrice());
            }
            transactionItem.setOrderQuantity(BigDecimal.ONE);
            transactionItem.setItemType(TransactionItemType.ARTICLE);
            // The tax rate is resolved for the current time under the reduced rate schema, because
            // a deposit has no product to supply a schema.
            transactionItem.setTaxPercent(ReducedVatRateUtils.Companion.getTaxRate(
                    deposit.getTaxPercent(),
                    System.currentTimeMillis(),
                    TaxSchema.USE_REDUCED_RATES.getValue()));
            addTransactionItem(transactionItem);
            return true;
        }
        // A zero or negative price or quantity leaves the basket untouched, and the item built
        // above is dropped.
        return false;
    }

    /**
     * Accepts only a strictly positive voucher price. The item's total gross is set directly to
     * that price, with quantity one, zero tax and no inventory change.
     */
    public boolean addVoucherTransactionItem(final Voucher voucher) {
        TransactionItem transactionItem = new TransactionItem();
        if (voucher.getPrice().compareTo(BigDecimal.ZERO) > 0) {
            // Reads the id from the model's current transaction, so a transaction must already be
            // set before vouchers are added.
            transactionItem.setTransactionId(TransactionModel.getInstance().getTransaction().getTransactionId());
            transactionItem.setItemName(voucher.getName());
            transactionItem.setItemNote(voucher.getNote());
            transactionItem.setQuantity(BigDecimal.ONE);
            transactionItem.setGrossSinglePriceRegular(voucher.getPrice());
            transactionItem.setTotalGrossPrice(voucher.getPrice());
            transactionItem.setItemType(TransactionItemType.VOUCHER);
            transactionItem.setTaxPercent(BigDecimal.ZERO);
            transactionItem.setInventoryChange(BigDecimal.ZERO);
            addTransactionItem(transactionItem);
            return true;
        }
        return false;
    }

    public boolean addTransactionItem(final Context context, final ManualPrice manualPrice, final boolean returnToCart) {
        // accept negative prices in return mode and positive prices in sale mode
        if (returnToCart && lessThanZero(manualPrice.getPrice()) || !returnToCart && greaterThanZero(manualPrice.getPrice())) {
            // The order quantity defaults to one when there is no product or it has no order
            // quantity (a stored one that is unset reads back as zero).
            final BigDecimal orderQuantity = manualPrice.getProduct() != null && manualPrice.getProduct()
                    .getOrderQuantity() != null && manualPrice.getProduct().getOrderQuantity().signum() != 0
                    ? manualPrice.getProduct().getOrderQuantity() : BigDecimal.ONE;
            // The item is built from the product and variant first; the lines below then override
            // its regular gross price with the manual one and flag it as manual.
            TransactionItem transactionItem = TransactionUtils.convertToTransactionItem(context,
                    manualPrice.getProduct(), manualPrice.getVariant(), orderQuantity, returnToCart);
            transactionItem.setGrossSinglePriceRegular(manualPrice.getPrice());
            transactionItem.setIsManualPrice(true);
            // The tax schema comes from the product, so, unlike the order quantity above, this
            // path needs a non-null product.
            transactionItem.setTaxPercent(ReducedVatRateUtils.Companion.getTaxRate(
                    manualPrice.getTaxPercent(),
                    System.currentTimeMillis(),
                    manualPrice.getProduct()
                            .getTaxSchemaId()));
            // A missing variant contributes no labels. The discount rule uses the repository's
            // return mode flag rather than the returnToCart argument.
            List labels = manualPrice.getVariant() == null ? Collections.emptyList() : manualPrice.getVariant().getLabels();
            TransactionUtils.setTransactionItemDiscountFromLabels(manualPrice.getProduct()
                            .getLabels(), labels, transactionItem,
                    basketRepository.getManualReturnModeActive(), true);
            addTransactionItem(transactionItem);
            return true;
        }
        return false;
    }

    /**
     * Update Manual Price Transaction Item
     *
     * @param editedPrice Manual price properties to be updated (name and note are willingly left
     *                    out)
     * @return a boolean with the result of the update
     */
    public boolean updateWithManualPrice(final EditManualPrice editedPrice) {
        // accept negative prices in return mode and positive prices in sale mode
        if (basketRepository.getManualReturnModeActive() ? lessThanZero(editedPrice.getSingleGrossPrice()) : greaterThanZero(
                editedPrice.getSingleGrossPrice())) {
            final TransactionModel transactionModel = TransactionModel.getInstance();
            // The model returns null when no item has this id. In that case nothing is emitted and
            // the method returns false.
            final TransactionItem item = transactionModel.updateTransactionSingleGrossPriceAndTax(
                    editedPrice.getTransactionItemId(),
                    editedPrice.getSingleGrossPrice(),
                    editedPrice.getTaxPercent());
            if (item != null) {
                transactionUpdatedItemObservable.onNext(item);
                transactionPriceAndDiscountUpdateObservable.onNext(new Object());
                return true;
            }
        }
        return false;
    }

    /**
     * Add Custom Product
     *
     * @param customProduct Custom Product in {Presentation Layer}
     * @param returnToCart  Return to cart
     * @return boolean
     */
    public boolean addTransactionItem(final CustomProduct customProduct, final Boolean returnToCart) {
        TransactionItem transactionItem = new TransactionItem();
        
        // Same sign rule as the manual price path: a return needs a negative price and a sale a
        // positive one.
        if (returnToCart && lessThanZero(customProduct.getPrice()) || !returnToCart
                && greaterThanZero(customProduct.getPrice())) {
            transactionItem.setItemName(customProduct.getName());
            transactionItem.setQuantity(BigDecimal.ONE);
            transactionItem.setInventoryChange(BigDecimal.ZERO);
            transactionItem.setGrossSinglePriceRegular(customProduct.getPrice());
            transactionItem.setItemType(TransactionItemType.ARTICLE);
            transactionItem.setTaxPercent(ReducedVatRateUtils.Companion.getTaxRate(
                    customProduct.getTaxPercent(),
                    System.currentTimeMillis(),
                    TaxSchema.USE_REDUCED_RATES.getValue()));
            transactionItem.setOrderQuantity(BigDecimal.ONE);
            addTransactionItem(transactionItem);
            return true;
        }
        return false;
    }

    /**
     * Every other add path ends here, so every add recomputes discounts and fires the price and
     * discount signal.
     */
    public void addTransactionItem(final TransactionItem transactionItem) {
        // True when the model created a new entry; false when it did not, in which case only the
        // price and discount signal below fires.
        boolean addedNewEntry = TransactionModel.getInstance().addTransactionItem(transactionItem);

        // The basket has changed, so the basket discount must be recalculated
        TransactionDiscountCalculations calculations = new TransactionDiscountCalculations(TransactionModel.getInstance()
                .getTransaction());
        // The basket absolute discount must be recomputed before it is spread onto the items on
        // the next line. In the other order, items would receive the discount for the old basket
        // contents.
        TransactionModel.getInstance().getTransaction().setBasketDiscountAbsolute(calculations.calcBasketDiscount());

        TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(TransactionModel.getInstance().getTransaction());

        transactionPriceAndDiscountUpdateObservable.onNext(new Object());

        if (addedNewEntry) {
            transactionItemAddedObservable.onNext(transactionItem);
        }
    }

    public void deleteCustomer() {
        TransactionModel.getInstance().deleteCustomer();
    }

    /**
     * Only the percent form of the basket discount is checked here.
     */
    public boolean hasBasketDiscount() {
        return TransactionModel.getInstance().hasBasketDiscountPercent();
    }

    public BigDecimal getTotalDiscountBigDecimal() {
        return TransactionModel.getInstance().getTransaction().getBasketDiscountAbsolute();
    }

    public String getTotalDiscount() {
        BigDecimal totalDiscount = getTotalDiscountBigDecimal();
        // A basket discount that has never been set (null) is shown as formatted zero money.
        return totalDiscount == null ? LocaLocale.moneyAsString(BigDecimal.ZERO) : LocaLocale.moneyAsString(totalDiscount);
    }

    public BigDecimal getBasketDiscountPercentBigDecimal() {
        return TransactionModel.getInstance().getBasketDiscountPercent();
    }

    public String getBasketDiscountPercent() {
        BigDecimal basketDiscountPercent = getBasketDiscountPercentBigDecimal();
        // A null percent is shown as a formatted zero percentage.
        return basketDiscountPercent == null ? LocaLocale.percentageAsString(BigDecimal.ZERO) : LocaLocale.percentageAsString(basketDiscountPercent);
    }

    /**
     * Stores both forms of the discount, then redistributes it onto the items before either event
     * fires, so listeners read item discounts that are already updated.
     */
    public void setBasketDiscount(BigDecimal percent, BigDecimal absolute) {
        TransactionModel.getInstance().setBasketDiscount(percent, absolute);
        TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(TransactionModel.getInstance().getTransaction());
        transactionDiscountUpdateObservable.onNext(TransactionModel.getInstance().getTransaction());
        transactionPriceAndDiscountUpdateObservable.onNext(new Object());
    }

    public String getTotalPrice() {
        BigDecimal totalPrice = TransactionModel.getInstance().calculateTotalPrice();
        // A null total from the model is shown as formatted zero money.
        return totalPrice == null ? LocaLocale.moneyAsString(BigDecimal.ZERO) : LocaLocale.moneyAsString(totalPrice);
    }

    public void setNote(final String note) {
        TransactionModel.getInstance().setNote(note);
    }

    public void updateTransactionItemNote(final String transactionItemId, final String itemNote) {
        // The model returns null for an unknown id, and then no event is sent.
        TransactionItem transactionItem = TransactionModel.getInstance()
                .updateTransactionItemNote(transactionItemId, itemNote);
        if (transactionItem != null) {
            transactionUpdatedItemObservable.onNext(transactionItem);
        }
    }

    /**
     * These getters type the subjects as Observable, so callers see only the subscribe side.
     */
    public Observable<String> getTransactionItemQuantityUpdateErrorObservable() {
        return transactionItemQuantityUpdateErrorObservable;
    }

    public Observable<TransactionItem> getTransactionItemAddedObservable() {
        return transactionItemAddedObservable;
    }

    public Observable<TransactionItem> getTransactionItemRemovedObservable() {
        return transactionItemRemovedObservable;
    }

    public Observable<TransactionItem> getTransactionUpdatedItemObservable() {
        return transactionUpdatedItemObservable;
    }

    public Observable<Object> getTransactionPriceAndDiscountUpdateObservable() {
        return transactionPriceAndDiscountUpdateObservable;
    }

    public Observable<Transaction> getTransactionDiscountUpdateObservable() {
        return transactionDiscountUpdateObservable;
    }

    /**
     * A quantity of zero or less removes the item. Otherwise the new quantity is checked before it
     * is consolidated into the model. The orderQuantity argument is used only to format the error
     * message and is never checked against the item.
     */
    public boolean setBasketEntryQuantity(final String transactionItemId, final BigDecimal quantity,
    final BigDecimal orderQuantity) {
        TransactionDetailEntryItem updatedDetailEntryItem;

        if (equalOrLessThanZero(quantity)) {
            updatedDetailEntryItem = TransactionModel.getInstance()
                    .removeTransactionItem(transactionItemId);
            if (updatedDetailEntryItem != null) {
                transactionItemRemovedObservable.onNext(updatedDetailEntryItem.getTransactionItem());
            }
        } else {
            updatedDetailEntryItem = TransactionModel.getInstance()
                    .getItemFromTransactionById(transactionItemId);
            // An unknown id gets the same error event as a bad multiple, carrying the formatted
            // orderQuantity argument.
            if (updatedDetailEntryItem == null) {
                String orderQuantityString = DecimalFormat.getNumberInstance(Locale.getDefault()).format(orderQuantity);

                transactionItemQuantityUpdateErrorObservable.onNext(orderQuantityString);
            } else if (updatedDetailEntryItem.isAdaptivePrice()) {
                updatedDetailEntryItem.getTransactionItem()
                        .setQuantity(quantity);
                TransactionItem transactionItem = TransactionModel.getInstance()
                        .consolidateTransactionItemQuantity(updatedDetailEntryItem.getTransactionItem(),
                                quantity);
                updatedDetailEntryItem = new TransactionDetailEntryItem(transactionItem,
                        updatedDetailEntryItem.isAdaptivePrice());
            } else if (updatedDetailEntryItem.getTransactionItem().getOrderQuantity() != null
                    && quantity.remainder(updatedDetailEntryItem.getTransactionItem().getOrderQuantity())
                    .compareTo(BigDecimal.ZERO) == 0) {
                TransactionItem transactionItem = TransactionModel.getInstance()
                        .consolidateTransactionItemQuantity(updatedDetailEntryItem.getTransactionItem(),
                                quantity);
                updatedDetailEntryItem = new TransactionDetailEntryItem(transactionItem,
                        updatedDetailEntryItem.isAdaptivePrice());
            } else {
                String orderQuantityString = DecimalFormat.getNumberInstance(Locale.getDefault()).format(orderQuantity);

                transactionItemQuantityUpdateErrorObservable.onNext(orderQuantityString);
            }
        }

        // After a removal the returned entry is also non-null, so this block runs for the removed
        // item too, and that item is emitted as updated as well as removed.
        if (updatedDetailEntryItem != null) {
            // Recalculate the item absolute discount
            BigDecimal totalGrossPriceRegular = new TransactionItemCalculations(updatedDetailEntryItem.getTransactionItem()).getTotalGrossPriceRegular();
            BigDecimal discountValue = MoneyCalculation.percentageAsAbsolute4dp(
                    totalGrossPriceRegular, updatedDetailEntryItem.getTransactionItem().getDiscountPercent());
            updatedDetailEntryItem.getTransactionItem().setDiscountAbsolute(discountValue);

            // A quantity has possibly changed so need to re-calculate discount
            TransactionDiscountCalculations calculations = new TransactionDiscountCalculations(TransactionModel.getInstance()
                    .getTransaction());
            // The basket discount is recomputed and redistributed in the same order as in
            // addTransactionItem.
            TransactionModel.getInstance().getTransaction().setBasketDiscountAbsolute(calculations.calcBasketDiscount());
            TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(TransactionModel.getInstance().getTransaction());

            transactionUpdatedItemObservable.onNext(updatedDetailEntryItem.getTransactionItem());
        }
        // Fires on every call, including rejected quantities, so views refresh even when nothing
        // changed.
        transactionPriceAndDiscountUpdateObservable.onNext(new Object());
        // False for an unknown id, a rejected quantity, or a removal the model could not carry
        // out.
        return updatedDetailEntryItem != null;
    }

    public BigDecimal getDiscountedItemsTotal() {
        return TransactionModel.getInstance().calculateDiscountedItemsTotal();
    }

    public BigDecimal calcDiscountedItemsTotalWithoutSpecificType() {
        return TransactionModel.getInstance().calcDiscountedItemsTotalWithoutSpecificType();
    }

    public String getTransactionNote() {
        return TransactionModel.getInstance().getNote();
    }

    /**
     * This calculates the Transaction Item discount item
     *
     * @param transactionItemId            {@link String}
     * @param discountItemPercent          {@link BigDecimal}
     * @param discountItemAbsoluteInputted {@link BigDecimal}
     */
    public void setTransactionItemDiscount(final String transactionItemId,
    final BigDecimal discountItemPercent, final BigDecimal discountItemAbsoluteInputted) {
        // The model returns null for an unknown id. The basket discount is still recomputed and
        // the price signal still fires; only the item event is skipped.
        TransactionItem transactionItem = TransactionModel.getInstance()
                .updateTransactionItemDiscount(transactionItemId, discountItemPercent,
                        discountItemAbsoluteInputted);

        // A transaction item discount received therefore we recalculate the transaction final discount
        TransactionDiscountCalculations calculations = new TransactionDiscountCalculations(TransactionModel.getInstance()
                .getTransaction());
        TransactionModel.getInstance().getTransaction().setBasketDiscountAbsolute(calculations.calcBasketDiscount());
        TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(TransactionModel.getInstance().getTransaction());

        if (transactionItem != null) {
            transactionUpdatedItemObservable.onNext(transactionItem);
        }
        transactionPriceAndDiscountUpdateObservable.onNext(new Object());
    }

    /**
     * Existing entries, marked by a non-blank item id, are routed to setBasketEntryQuantity with
     * an order quantity of one. In that case the result is always true, even if the quantity was
     * rejected. New entries need a strictly positive quantity.
     */
    public boolean addTransactionItem(final BasePrice price, final Boolean isReturn) {
        if (price.getTransactionItemId() != null && !price.getTransactionItemId()
                .trim()
                .isEmpty()) {
            // Passing one means a rejected quantity reports 1 in the error event.
            setBasketEntryQuantity(price.getTransactionItemId(), price.getQuantity(), BigDecimal.ONE);
            return true;
        } else if (greaterThanZero(price.getQuantity())) {
            TransactionItem transactionItem = new TransactionItem();
            transactionItem.setQuantity(price.getQuantity());
            // The isReturn argument sets the price sign here, while the repository's return mode
            // sets the inventory sign and the label discounts below.
            transactionItem.setGrossSinglePriceRegular(isReturn ? price.getPrice()
                    .negate() : price.getPrice());
            transactionItem.setProductId(price.getProductId());
            transactionItem.setVariantId(price.getVariant()
                    .getVariantId());
            transactionItem.setDynamicPrice(true);

            // The product's tax schema, unit, order quantity and labels are all read from this
            // result, so the product must exist in the repository.
            Product product = ProductRepository.getById(price.getProductId());

            transactionItem.setTaxPercent(ReducedVatRateUtils.Companion.getTaxRate(
                    price.getVariant()
                            .getTaxRate(),
                    System.currentTimeMillis(),
                    product.getTaxSchemaId()));

            // A null or blank variant name falls back to the product name.
            transactionItem.setItemName(price.getVariant()
                    .getName() == null || price.getVariant()
                    .getName()
                    .trim()
                    .isEmpty() ? price.getProductName() : price.getVariant()
                    .getName());

            // Category data is optional: if there is no category id, or the lookup returns
            // nothing, the category fields stay unset.
            if (product.getCategoryId() != null) {
                Category category = CategoryRepository.getById(product.getCategoryId());
                if (category != null) {
                    transactionItem.setCategoryName(category.getName());
                    transactionItem.setCategoryId(category.getCategoryId());
                    transactionItem.setCategoryPathFromList(category.getPath());
                }
            }

            transactionItem.setUnit(product.getUnit());
            transactionItem.setCurrency(price.getVariant()
                    .getCurrency());
            transactionItem.setItemType(TransactionItemType.ARTICLE);
            transactionItem.setOrderUnitCommonCode(price.getUnit()
                    .getCommonCode());
            transactionItem.setOrderQuantity(product.getOrderQuantity());
            // In return mode stock goes back in, so the quantity is positive. In a sale it goes
            // out, so a quantity of 2 becomes -2.
            transactionItem.setInventoryChange(basketRepository.getManualReturnModeActive() ? price.getQuantity()
                    : price.getQuantity()
                    .negate());

            List productLabels = product.getLabels();
            List variantLabels = price.getVariant()
                    .getLabels();

            TransactionUtils.setTransactionItemDiscountFromLabels(productLabels, variantLabels,
                    transactionItem, basketRepository.getManualReturnModeActive(), true);

            // Goes through the shared add path, so the basket discount is recomputed and the
            // events fire.
            addTransactionItem(transactionItem);
            return true;
        }
        return false;
    }

    /**
     * Plain lookups in the static repositories, with no effect on the basket.
     */
    public Product getProductById(final String productId) {
        return ProductRepository.getById(productId);
    }

    public Variant getVariantById(final String variantId) {
        return VariantRepository.getById(variantId);
    }

    public Unit getUnitByCommonCode(final String unitCode) {
        return UnitRepository.getByCommonCode(unitCode);
    }

    public void removeBasketDiscount() {
        // Zeroes both forms through setBasketDiscount, so the items are redistributed and both
        // discount events fire.
        this.setBasketDiscount(BigDecimal.ZERO, BigDecimal.ZERO);
    }

    /**
     * Send transaction update observable so clients can report the desired change. Updates
     * transaction
     *
     * @param itemId      id of the TransactionItem to be updated
     * @param grossAmount the new gross amount for TransactionItem
     * @return true for success, false for failure
     */
    public boolean updateTransactionSingleGrossPrice(String itemId, BigDecimal grossAmount) {
        TransactionModel transactionModel = TransactionModel.getInstance();
        // Unlike updateWithManualPrice, this makes no sign check and leaves the tax alone. The
        // model returns null for an unknown id, which gives false and no events.
        TransactionItem transactionItem = transactionModel.updateTransactionSingleGrossPrice(itemId, grossAmount);
        if (transactionItem != null) {
            transactionUpdatedItemObservable.onNext(transactionItem);
            transactionPriceAndDiscountUpdateObservable.onNext(new Object());
            return true;
        }
        return false;
    }
}
