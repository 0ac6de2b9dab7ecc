/*
 * Shows the entries of an existing transaction as editable return rows in a RecyclerView, tracking
 * a return quantity and an inventory-change quantity per transaction item id. setItems fills the
 * list and seeds each missing return quantity, onBindViewHolder hands that quantity to the row's
 * fill, and changeQuantity lets outside code replace it and redraw that one row. Row clicks arrive
 * at the holder's onClick: plus and minus on counted entries go to the OnCartAction listener,
 * while quantity, stock and note taps open dialogs on the host activity's fragment manager. The
 * isInvoice flag turns off the row's editing controls.
 */
package com.melreria.melreria.transaction.detail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.dialog.UiDialog;
import com.melreria.melreria.product.unit.model.data.Unit;
import com.melreria.melreria.product.unit.model.repository.UnitRepository;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemMeasuredQuantityDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog;
import com.melreria.melreria.transaction.detail.stock.MeasuredProductStockDialog;
import com.melreria.melreria.transaction.detail.stock.StockDialog;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransactionDetailEntryCartAdapter extends RecyclerView.Adapter<TransactionDetailEntryCartAdapter.ViewHolder> {

    /**
     * Entries in display order; adapter positions index straight into this list.
     */
    private final List<TransactionDetailEntryItem> items = new ArrayList<>();
    private OnCartAction listener;
    private boolean isInvoice;
    private Transaction transaction;
    private AppCompatActivity context;

    /**
     * Return quantity per transaction item id. Entries survive both setItems and clear, so a value
     * set through changeQuantity is kept when the same item is loaded again.
     */
    private final Map<String, BigDecimal> returnQuantities = new LinkedHashMap<>();
    /**
     * Inventory-change quantity per item id; setItems resets every loaded item to zero, while
     * changeInventoryQuantity overwrites a value without redrawing any row.
     */
    private final Map<String, BigDecimal> changeInventoryQuantities = new LinkedHashMap<>();

    /**
     * The context must be an AppCompatActivity because every dialog is shown on its support
     * fragment manager; isInvoice is fixed for the adapter's life and passed to each row on bind.
     */
    public TransactionDetailEntryCartAdapter(AppCompatActivity context, Transaction transaction, OnCartAction listener, boolean isInvoice) {
        this.context = context;
        this.transaction = transaction;
        this.listener = listener;
        this.isInvoice = isInvoice;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to parent, since the RecyclerView adds them itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cart_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TransactionDetailEntryItem item = items.get(position);
        // An item with no stored return quantity is shown as zero.
        final BigDecimal returnQuantity = returnQuantities.get(item.getTransactionItem().getId());
        holder.fill(item, returnQuantity != null? returnQuantity : BigDecimal.ZERO, isInvoice);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void changeQuantity(final String transactionItemId, final BigDecimal returnQuantity) {
        returnQuantities.put(transactionItemId, returnQuantity);
        // Only the matching row is redrawn, found by a linear scan of items.
        notifyItemChanged(getTransactionIndexFromId(transactionItemId));
    }

    public void changeInventoryQuantity(final String transactionItemId, final BigDecimal quantity) {
        changeInventoryQuantities.put(transactionItemId, quantity);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Replaces the list, then seeds a return quantity only for ids not yet in returnQuantities. A
     * measured (adaptive-price) item with quantity 2.5 and 1.0 already returned starts at 1.5;
     * with nothing returned it starts at 2.5; a counted item starts at its order quantity. Every
     * loaded id then gets an inventory change of zero, and the whole list is redrawn.
     */
    public void setItems(final Collection<? extends TransactionDetailEntryItem> items) {
        this.items.clear();
        this.items.addAll(items);
        for (TransactionDetailEntryItem item : items){
            if(!returnQuantities.containsKey(item.getTransactionItem().getId())){
                if(item.isAdaptivePrice()) {
                    BigDecimal alreadyReturn = TransactionUtils.getAlreadyReturnedQuantity(transaction, item.getTransactionItem());
                    BigDecimal firstAmount = item.getTransactionItem().getQuantity();
                    if(alreadyReturn != null) {
                        BigDecimal newAmount = firstAmount.subtract(alreadyReturn);
                        returnQuantities.put(item.getTransactionItem().getId(), newAmount);
                    } else {
                        returnQuantities.put(item.getTransactionItem().getId(), firstAmount);
                    }
                } else {
                    returnQuantities.put(item.getTransactionItem().getId(), item.getTransactionItem().getOrderQuantity());
                }
            }
            changeInventoryQuantities.put(item.getTransactionItem().getId(), BigDecimal.ZERO);
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the note dialog with the entry's current note and id; an unknown id does nothing.
     */
    private void entryEditClicked(final String itemId) {
        final TransactionDetailEntryItem item = getTransactionFromId(itemId);
        if (item != null) {
            TransactionNoteItemDialog dialog = TransactionNoteItemDialog.Companion.newInstance(item.getTransactionItem().getItemNote(), item.getTransactionItem().getId());
            dialog.show(context.getSupportFragmentManager(), "dialogNote");
        }
    }

    private void entryQuantityClicked(final String itemId) {
        final TransactionDetailEntryItem item = getTransactionFromId(itemId);
        if (item != null) {
            showEditTransactionQuantityDialog(item);
        }
    }

    /**
     * Builds a return-quantity dialog from the item's id, its quantity passed twice, and the
     * amount already returned, or zero when none is recorded. Measured items always get the
     * measured dialog. Counted items get the count dialog only when their order quantity is whole;
     * otherwise the method returns without showing anything.
     */
    private void showEditTransactionQuantityDialog(TransactionDetailEntryItem transactionDetailEntryItem){
        final BigDecimal alreadyReturn = TransactionUtils.getAlreadyReturnedQuantity(transaction, transactionDetailEntryItem.getTransactionItem());
        UiDialog dialog;
        if (transactionDetailEntryItem.isAdaptivePrice()) {
            dialog = EditTransactionItemMeasuredQuantityDialog.Companion.newInstanceReturn(transactionDetailEntryItem.getTransactionItem().getId(),
                    transactionDetailEntryItem.getTransactionItem().getQuantity(),
                    transactionDetailEntryItem.getTransactionItem().getQuantity(),
                    alreadyReturn != null ? alreadyReturn: BigDecimal.ZERO);
        } else {
            if (isWholeNumber(transactionDetailEntryItem.getTransactionItem().getOrderQuantity())) {
                dialog = EditTransactionItemQuantityDialog.Companion.newInstanceReturn(transactionDetailEntryItem.getTransactionItem().getId(),
                        transactionDetailEntryItem.getTransactionItem().getQuantity(),
                        transactionDetailEntryItem.getTransactionItem().getQuantity(),
                        alreadyReturn != null ? alreadyReturn: BigDecimal.ZERO);
            } else {
                return;
            }
        }
        dialog.show(context.getSupportFragmentManager(), TransactionDetailEntryCartAdapter.class.getName());
    }

    /**
     * Compares the value with its rounded double: 3.0 rounds to 3 and passes, while 2.5 rounds to
     * 3 and fails.
     */
    private boolean isWholeNumber(BigDecimal a) {
        return Math.round(a.doubleValue()) == a.doubleValue();
    }

    /**
     * Chooses the quantity for the stock dialog: an inventory change of zero or more stored under
     * the item's transaction item id is used first, otherwise the entry's return quantity.
     * Measured items open the measured stock dialog; others open the plain stock dialog, which
     * also receives the return quantity.
     */
    private void onStockEntryClicked(final String itemId) {
        final TransactionDetailEntryItem item = getTransactionFromId(itemId);
        if (item != null) {
            final BigDecimal stock =
                    changeInventoryQuantities.get(item.getTransactionItem().getTransactionItemId());
            String quantity = stock != null && stock.compareTo(BigDecimal.ZERO) >= 0 ? stock.toPlainString()
                    : returnQuantities.get(itemId).toPlainString();
            if(item.isAdaptivePrice()){
                MeasuredProductStockDialog dialog = MeasuredProductStockDialog.Companion.newInstance(item.getTransactionItem().getItemName(),
                        new BigDecimal(quantity), item.getTransactionItem().getTransactionItemId(), item.getTransactionItem(), transaction);
                dialog.show(context.getSupportFragmentManager(), "measuredProductDialogStock");
            }
            else {
                StockDialog dialog = StockDialog.Companion.newInstance(item.getTransactionItem().getItemName(),
                        new BigDecimal(quantity), returnQuantities.get(itemId), item.getTransactionItem().getTransactionItemId(), item.getTransactionItem(), transaction);
                dialog.show(context.getSupportFragmentManager(), "dialogStock");
            }

        }
    }

    /**
     * Linear search by id; returns null when no entry matches, and every caller checks for that.
     */
    private TransactionDetailEntryItem getTransactionFromId(final String id) {
        for (TransactionDetailEntryItem item : items) {
            if (item.getTransactionItem().getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Counts the entries before the first one whose id matches, which gives that entry's adapter
     * position.
     */
    private int getTransactionIndexFromId(final String id) {
        int index = 0;
        for (TransactionDetailEntryItem item : items) {
            if (item.getTransactionItem().getId().equals(id)) {
                break;
            }
            index++;
        }
        return index;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Formats numbers in the default locale as it stands when the holder is created.
         */
        private final NumberFormat QUANTITY_FORMAT = NumberFormat.getNumberInstance(Locale.getDefault());

        @BindView(R.id.cartEntryName)
        protected TextView name;
        @BindView(R.id.cartEntryQuantity)
        protected TextView quantity;
        @BindView(R.id.cartEntryPrice)
        protected TextView price;
        @BindView(R.id.cartEntryStock)
        protected ImageView stock;
        @BindView(R.id.cartEntryPlus)
        protected ImageView plus;
        @BindView(R.id.cartEntryMinus)
        protected ImageView minus;
        @BindView(R.id.cartEntryButtons)
        protected ViewGroup buttons;
        @BindView(R.id.cartEntryDeposit)
        protected TextView deposit;
        @BindView(R.id.cartEntryDepositPrice)
        protected TextView depositPrice;
        @BindDimen(R.dimen.ShoppingCartDiscountTextSize)
        protected int discountTextSize;
        @BindColor(R.color.CartDiscountColor)
        protected int discountColor;

        /**
         * Entry passed to the latest fill; onClick acts on this one, so a recycled holder always
         * reports the entry it currently shows.
         */
        private TransactionDetailEntryItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Redraws the whole row for one entry and its return quantity. Every visibility, text and
         * enabled state is set on each call, because the holder may still show a different entry
         * from an earlier bind.
         */
        public void fill(final TransactionDetailEntryItem item, final BigDecimal returnQuantity, final boolean isInvoice) {
            this.item = item;

            final TransactionItemCalculations calculations = new TransactionItemCalculations(item.getTransactionItem());

            name.setText(item.getTransactionItem().getItemName());
            // This text is replaced further down except when the unit is found but has neither a
            // symbol nor a singular name.
            quantity.setText(QUANTITY_FORMAT.format(returnQuantity));
            quantity.setContentDescription(String.format("%s %s", item.getTransactionItem().getItemName(), "_product_quantity"));

            // Shown negated because the row shows a refund: a gross total of 10.00 for the return
            // quantity appears as -10.00.
            final BigDecimal totalNoneDepositPrice = calculations.getTotalGrossPriceRegular(returnQuantity).negate();
            price.setText(LocaLocale.moneyAsString(totalNoneDepositPrice));

            // The stock button needs a non-empty variant id, a non-voucher item and a non-zero
            // inventory change.
            stock.setEnabled(item.getTransactionItem().getVariantId() != null
                    && !item.getTransactionItem().getVariantId().isEmpty()
                    && !item.getTransactionItem().isVoucherSaleType()
                    && item.getTransactionItem().getInventoryChange() != null
                    && item.getTransactionItem().getInventoryChange().compareTo(BigDecimal.ZERO) != 0);
            plus.setEnabled(!item.getTransactionItem().isVoucherSaleType());
            quantity.setEnabled(!item.getTransactionItem().isVoucherSaleType());

            // Deposit-only entries have a zero regular price but a deposit. Without a variant only
            // the deposit price shows; with one, price, deposit label and deposit price all
            // appear. Any entry with a deposit shows the deposit price for the return quantity.
            if (item.getTransactionItem().getGrossSinglePriceRegular().compareTo(BigDecimal.ZERO) == 0
                    && item.getTransactionItem().getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
                if(item.getTransactionItem().getVariantId() == null) {
                    depositPrice.setVisibility(View.VISIBLE);
                    deposit.setVisibility(View.GONE);
                    price.setVisibility(View.GONE);
                } else {
                    deposit.setVisibility(View.VISIBLE);
                    depositPrice.setVisibility(View.VISIBLE);
                    price.setVisibility(View.VISIBLE);
                }
                depositPrice.setText(LocaLocale.moneyAsString(calculations.calcDepositGrossPrice(returnQuantity)));
            } else if (item.getTransactionItem().getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
                price.setVisibility(View.VISIBLE);
                deposit.setVisibility(View.VISIBLE);
                depositPrice.setVisibility(View.VISIBLE);
                depositPrice.setText(LocaLocale.moneyAsString(calculations.calcDepositGrossPrice(returnQuantity)));
            } else {
                // No deposit: only the price remains visible.
                price.setVisibility(View.VISIBLE);
                deposit.setVisibility(View.GONE);
                depositPrice.setVisibility(View.GONE);
            }


            // The discounted price replaces the plain price text set above, with the full price
            // and percentage appended in the discount style.
            if (item.getTransactionItem().hasDiscount()) {
                final BigDecimal discountedPrice = calcDiscountedGrossPrice(item, totalNoneDepositPrice, returnQuantity);
                price.setText(discountPrice(itemView.getContext(), discountedPrice, totalNoneDepositPrice, item.getTransactionItem().getDiscountPercent()));
            }
            // Counted items without a dynamic price show a bare number; measured or dynamic-price
            // items add the order unit's symbol, or the first three letters of its singular name
            // followed by a dot.
            if(!item.isAdaptivePrice() && (item.getTransactionItem().getDynamicPrice() == null || !item.getTransactionItem().getDynamicPrice())) {
                quantity.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(returnQuantity));
            } else {
                Unit unit = UnitRepository.getByCommonCode( item.getTransactionItem().getOrderUnitCommonCode());
                if(unit != null) {
                    if(unit.getSymbol() != null) {
                        quantity.setText(itemView.getResources().getString(R.string.CartEntryFlexibleQuantity, NumberFormat.getNumberInstance(Locale.getDefault()).format(returnQuantity), unit.getSymbol()).trim());
                    } else if (unit.getSingularName() != null) {
                        quantity.setText(itemView.getResources().getString(R.string.CartEntryFlexibleQuantity, NumberFormat.getNumberInstance(Locale.getDefault()).format(returnQuantity), unit.getSingularName().substring(0, 3)+".").trim());
                    }
                }
                else
                    quantity.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(returnQuantity));
            }
            // Example: order quantity 3 and return quantity 4 show the minus icon; a return
            // quantity of 3 or less, or any measured item, shows the remove icon.
            if (returnQuantity.compareTo(item.getTransactionItem().getOrderQuantity()) > 0
                    && !item.isAdaptivePrice()) {
                minus.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_cart_minus, itemView.getContext().getTheme()));
            } else {
                minus.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_remove_cart_entry, itemView.getContext().getTheme()));
            }

            // These combine the item-based enablement set earlier with the invoice flag, so they
            // must stay the last steps of fill.
            plus.setEnabled(plus.isEnabled() && !isInvoice);
            minus.setEnabled(minus.isEnabled() && !isInvoice);
            quantity.setEnabled(quantity.isEnabled() && !isInvoice);
            stock.setEnabled(stock.isEnabled() && !isInvoice);
        }

        /**
         * The color and size spans start at the length of the discounted price text, so they cover
         * the joining space and the discount text. For example, with a discounted price string of
         * five characters, styling runs from index 5 to the end.
         */
        private CharSequence discountPrice(final Context context, final BigDecimal discountedPrice, final BigDecimal totalPrice, final BigDecimal discount) {
            final String discountedPriceString = LocaLocale.moneyAsString(discountedPrice);
            final String discountString = context.getString(R.string.CartEntryDiscount, LocaLocale.moneyAsString(totalPrice), LocaLocale.percentageAsString(discount));
            // the styled part starts right after the discounted price
            final String discountText = String.format("%s %s", discountedPriceString, discountString);
            final SpannableStringBuilder spannableString = new SpannableStringBuilder(discountText);
            spannableString.setSpan(new ForegroundColorSpan(discountColor), discountedPriceString.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(discountTextSize), discountedPriceString.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableString;
        }

        @OnClick({R.id.cartEntryPlus, R.id.cartEntryMinus, R.id.cartEntryEdit, R.id.cartEntryQuantity, R.id.cartEntryStock, R.id.cartEntryItem})
        public void onClick(View target) {
            switch (target.getId()) {
                // Measured items get the quantity dialog instead of a one-step increase.
                case R.id.cartEntryPlus:
                    if(item.isAdaptivePrice()){  //raise and lower quantity for measured products
                        showEditTransactionQuantityDialog(item);
                    } else
                        listener.onCartEntryPlusClicked(item.getTransactionItem().getId());
                    break;
                case R.id.cartEntryMinus:
                    // Minus always goes to the listener, for measured and counted items alike.
                    listener.onCartEntryMinusClicked(item.getTransactionItem().getId());
                    break;
                case R.id.cartEntryEdit:
                    entryEditClicked(item.getTransactionItem().getId());
                    break;
                case R.id.cartEntryQuantity:
                    entryQuantityClicked(item.getTransactionItem().getId());
                    break;
                case R.id.cartEntryStock:
                    onStockEntryClicked(item.getTransactionItem().getId());
                    break;
            }
        }

        /**
         * Subtracts from the given gross price the discount that the transaction's return details
         * assign to this return quantity.
         */
        private BigDecimal calcDiscountedGrossPrice(final TransactionDetailEntryItem item, final BigDecimal grossPrice, final BigDecimal returnQuantity) {
            return grossPrice.subtract(TransactionUtils.getAlreadyReturnedItemDetails(transaction, item.getTransactionItem())
                    .itemDiscountForReturnQuantity(returnQuantity));
        }

    }

    /**
     * Callbacks for one-step quantity changes; the adapter does not change its own quantities when
     * these clicks happen.
     */
    public interface OnCartAction {
        void onCartEntryMinusClicked(final String itemId);
        void onCartEntryPlusClicked(final String itemId);
    }

}
