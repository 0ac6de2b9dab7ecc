/*
 * Shows a read-only list of transaction items in a RecyclerView, one cart-entry row per item, for
 * the checkout basket. onCreateViewHolder inflates the row layout, and onBindViewHolder hands the
 * item at that position to ViewHolder.fill. fill works out the price, deposit, discount and
 * quantity texts with the item calculation helpers. It also sets which labels and icons are
 * visible. The holder's plus, minus and button views exist in the layout, but fill hides the
 * button group for every row.
 */
package com.melreria.melreria.transaction.checkout.basket;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.product.unit.model.data.Unit;
import com.melreria.melreria.product.unit.model.repository.UnitRepository;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CheckoutBasketTransactionItemsAdapter extends RecyclerView.Adapter<CheckoutBasketTransactionItemsAdapter.ViewHolder> {

    /**
     * The list is kept by reference and is not copied. getItemCount reads its size each time, so a
     * change to the list appears only after the adapter is notified.
     */
    private final List<TransactionItem> items;

    public CheckoutBasketTransactionItemsAdapter(List<TransactionItem> items) {
        super();
        this.items = items;
    }

    @Override
    public CheckoutBasketTransactionItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shopping_cart_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(CheckoutBasketTransactionItemsAdapter.ViewHolder holder, int position) {
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cartEntryName)
        protected TextView name;
        @BindView(R.id.cartEntryQuantity)
        protected TextView quantity;
        @BindView(R.id.cartEntryPrice)
        protected TextView price;
        @BindView(R.id.cartEntryDiscount)
        protected ImageView discount;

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

        /**
         * These two values are used only by discountPrice, to colour and size the text that
         * follows the discounted price.
         */
        @BindColor(R.color.CartDiscountColor)
        protected int discountColor;
        @BindDimen(R.dimen.ShoppingCartDiscountTextSize)
        protected int discountTextSize;

        private TransactionItem item;
        /**
         * Each holder captures the default locale once, at construction, to format the order
         * quantity.
         */
        private final NumberFormat QUANTITY_FORMAT = NumberFormat.getNumberInstance(Locale.getDefault());

        public ViewHolder(View iv) {
            super(iv);
            // Fills the annotated fields through the generated ViewHolder_ViewBinding. It must run
            // before fill, which uses every bound view.
            ButterKnife.bind(this, iv);
        }

        /**
         * Later steps overwrite earlier ones. price.setText can run up to three times: regular
         * total, then deposit-only price, then the discount text. The quantity text is replaced by
         * item.getQuantity() unless the item is dynamic and no unit label is found.
         */
        public void fill(TransactionItem item) {
            this.item = item;
            TransactionItemCalculations calculations = new TransactionItemCalculations(item);
            TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(calculations);
            name.setText(item.getItemName());
            quantity.setText(QUANTITY_FORMAT.format(item.getOrderQuantity()));
            // The description joins the item name with a literal suffix, e.g. "Milk
            // _product_quantity".
            quantity.setContentDescription(String.format("%s %s", item.getItemName(), "_product_quantity"));

            // The discount icon is enabled for a non-voucher with a nonzero regular price, or for
            // any item whose regular price and deposit are both nonzero. For example, a voucher
            // priced 5 with deposit 0 is disabled, and with deposit 0.25 it is enabled. compareTo
            // is used so that 0.00 counts as zero regardless of scale.
            discount.setEnabled((!TransactionItemType.VOUCHER.equals(item.getItemType()) &&
                    item.getGrossSinglePriceRegular().compareTo(BigDecimal.ZERO) != 0) ||
                            (item.getGrossSinglePriceRegular().compareTo(BigDecimal.ZERO) != 0 &&
                                    item.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0));

            // This is the default price text, which the deposit-only and discount branches below
            // may replace.
            price.setText(LocaLocale.moneyAsString(calculations.calcRegularTotalGrossPrice()));

            // Deposit-only item (regular price zero). Without a variant both deposit labels are
            // hidden. With a variant only the deposit label is shown and depositPrice is hidden.
            if (item.getGrossSinglePriceRegular().compareTo(BigDecimal.ZERO) == 0 && item.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
                if (item.getVariantId() == null) {
                    depositPrice.setVisibility(View.GONE);
                    deposit.setVisibility(View.GONE);
                } else {
                    deposit.setVisibility(View.VISIBLE);
                    depositPrice.setVisibility(View.GONE);
                }

                // For a deposit-only row the price text becomes the deposit gross price instead of
                // the zero regular total.
                price.setText(LocaLocale.moneyAsString(calculations.calcDepositGrossPrice()));
            } else if (item.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
                deposit.setVisibility(View.VISIBLE);
                depositPrice.setVisibility(View.VISIBLE);
                depositPrice.setText(LocaLocale.moneyAsString(calculations.calcDepositGrossPrice()));
            } else {
                deposit.setVisibility(View.GONE);
                depositPrice.setVisibility(View.GONE);
            }

            // A discount replaces whatever price text was set above, including the deposit-only
            // price.
            if (item.hasDiscount()) {
                price.setText(discountPrice(itemView.getContext(), discountCalculations.calcDiscountedGrossPrice(),
                        calculations.calcRegularTotalGrossPrice(), item.getDiscountPercent()));
            }

            // getDynamicPrice returns a Boolean that may be null. The null check comes first so
            // that unboxing cannot throw.
            if (item.getDynamicPrice() != null && item.getDynamicPrice()) {
                // When no unit matches the common code, the quantity keeps the order-quantity text
                // set earlier.
                Unit unit = UnitRepository.getByCommonCode(item.getOrderUnitCommonCode());
                if (unit != null) {
                    if (unit.getSymbol() != null) {
                        // A unit symbol is preferred over the singular name. trim removes
                        // whitespace left by the format string around the two arguments.
                        String unitQuantity = itemView.getResources().getString(R.string.CartEntryFlexibleQuantity,
                                NumberFormat.getNumberInstance(Locale.getDefault()).format(item.getQuantity()), unit.getSymbol()).trim();
                        quantity.setText(unitQuantity);
                    } else if (unit.getSingularName() != null) {
                        // Abbreviates the singular name to its first three characters plus a dot,
                        // e.g. "Kilogram" -> "Kil.". A name shorter than three characters is
                        // used whole.
                        String unitSingularName = itemView.getResources().getString(R.string.CartEntryFlexibleQuantity,
                                NumberFormat.getNumberInstance(Locale.getDefault()).format(item.getQuantity()), unit.getSingularName().substring(0, Math.min(3, unit.getSingularName().length())) + ".").trim();
                        quantity.setText(unitSingularName);
                    }
                }
            } else {
                // Fixed-price items show getQuantity(), replacing the getOrderQuantity() text set
                // at the start of fill.
                String unitQuantity = NumberFormat.getNumberInstance(Locale.getDefault()).format(item.getQuantity());
                quantity.setText(unitQuantity);
            }

            // The minus icon is shown only for a fixed-price quantity above one; otherwise the
            // remove icon is shown. For example, 3 fixed shows minus, while 1 fixed or 2.5 dynamic
            // shows remove.
            if (item.getQuantity().compareTo(BigDecimal.ONE) > 0 &&
                    (item.getDynamicPrice() == null || !item.getDynamicPrice())) {
                minus.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_cart_minus, itemView.getContext().getTheme()));
            } else {
                minus.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_remove_cart_entry, itemView.getContext().getTheme()));
            }

            // The row is display-only here: the plus/minus button group is always hidden, and name
            // and price are limited to a single line.
            buttons.setVisibility(View.GONE);
            name.setMaxLines(1);
            price.setMaxLines(1);
        }

        /**
         * Builds the discounted price, two spaces, then the CartEntryDiscount text. Strikethrough
         * covers the next moneyAsString(regPrice).length() characters, so it lands on the regular
         * price only when that string resource begins with it. For example, a 6-character
         * discounted price makes an 8-character prefix, and a 7-character regular price is struck
         * over offsets 8 to 15.
         */
        public CharSequence discountPrice(Context context, BigDecimal discPrice, BigDecimal regPrice, BigDecimal discPercentage) {
            String formattedDiscountPrice = LocaLocale.moneyAsString(discPrice) + "  ";
            String formattedDiscountPercentage = context.getString(R.string.CartEntryDiscount,
                    LocaLocale.moneyAsString(regPrice),
                    LocaLocale.percentageAsString(discPercentage));
            SpannableStringBuilder spans = new SpannableStringBuilder(String.format("%s%s", formattedDiscountPrice, formattedDiscountPercentage));
            spans.setSpan(new StrikethroughSpan(), formattedDiscountPrice.length(), formattedDiscountPrice.length() +
                    LocaLocale.moneyAsString(regPrice).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Colour and size cover everything after the prefix, so the discounted price itself
            // keeps the TextView's own style.
            spans.setSpan(new ForegroundColorSpan(discountColor), formattedDiscountPrice.length(), spans.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spans.setSpan(new AbsoluteSizeSpan(discountTextSize), formattedDiscountPrice.length(), spans.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spans;
        }
    }
}
