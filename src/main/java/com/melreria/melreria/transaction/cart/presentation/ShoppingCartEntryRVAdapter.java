/*
 * Shows a cart's transaction items as RecyclerView rows and turns taps on a row into cart changes
 * or dialogs. Each click listener in ViewHolder passes only the bound item's id. The adapter finds
 * that id's current position in items, then either calls
 * ShoppingCartModifier.adjustBasketEntryQuantity directly or builds a dialog and hands it to
 * ShoppingCartEntryListener.showDialog. Three pieces of state are shared: the items list, a
 * product cache keyed by product id that sets the plus/minus step, and expand flags keyed by
 * position. The last row is always drawn expanded, so adding or removing at the end must also
 * rebind the neighbouring row.
 */
package com.melreria.melreria.transaction.cart.presentation;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.DialogError;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.security.model.SecurityRoleName;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.cart.ShoppingCartModifier;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.discount.DiscountDialog;
import com.melreria.melreria.transaction.cart.presentation.item.EditTransactionItemDialog;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteItemDialog;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.BasePriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.EditBasePriceDialog;
import com.melreria.melreria.transaction.cart.presentation.price.adaptive_price.EditBasePriceMode;
import com.melreria.melreria.transaction.cart.presentation.price.manual.EditManualPriceDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemQuantityDialog;
import com.melreria.melreria.transaction.cart.presentation.quantity.EditTransactionItemReturnQuantityDialog;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.util.LocaThread;
import com.melreria.melreria.util.ShoppingCartItemUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartEntryRVAdapter extends RecyclerView.Adapter<ShoppingCartEntryRVAdapter.ViewHolder> {
    /**
     * This is the list passed to the constructor, not a copy, so clear, addItem and removeItem
     * change the caller's list as well.
     */
    private final List<TransactionItem> items;
    private final ShoppingCartModifier shoppingCartModifier;
    private final BasketRepository basketRepository;
    final ShoppingCartEntryListener shoppingCartEntryListener;

    /**
     * Maps product id to Product, filled only by addItem and pruned by removeItem once no
     * remaining item shares that id. Items given through the constructor get no entry here, so
     * getChangeQuantity steps them by one.
     */
    private final Map<String,Product> products = new LinkedHashMap<>();
    /**
     * Expand flags keyed by adapter position, not by item id. A missing key reads as false, and
     * every removal has to shift the keys above the removed position.
     */
    private final SparseBooleanArray expandedItems = new SparseBooleanArray();

    ShoppingCartEntryRVAdapter(List<TransactionItem> items, ShoppingCartModifier shoppingCartModifier,
                                      BasketRepository basketRepository, ShoppingCartEntryListener shoppingCartEntryListener) {
        super();

        this.items = items;
        this.shoppingCartModifier = shoppingCartModifier;
        this.basketRepository = basketRepository;
        this.shoppingCartEntryListener = shoppingCartEntryListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shopping_cart_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A row is expanded if its flag is set or it is the last row. For example, with three
        // items, position 2 always shows its buttons whatever its flag says.
        holder.fill(this.items.get(position), this.expandedItems.get(position) || position == this.items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public boolean isEmpty() { return this.items.isEmpty(); }

    /**
     * The flags are cleared too, because they are keyed by position and would otherwise apply to
     * whatever items are added next.
     */
    public void clear() {
        this.items.clear();
        this.expandedItems.clear();

        this.notifyDataSetChanged();
    }

    public void addItem(TransactionItem item) {
        this.items.add(item);

        // If the repository has no product for this id, nothing is cached and the item's
        // plus/minus step falls back to one.
        Product product = ProductRepository.getById(item.getProductId());

        if (product != null)
            this.products.put(item.getProductId(), product);

        // The list changes at once, as the caller reads the count right after; only the view
        // notifications are posted to the main thread.
        LocaThread.mainThread(() -> {
            // Every row is rebound, not just the new one, because the row that was last until now
            // loses its forced expansion.
            this.notifyItemRangeChanged(0, this.items.size());
            this.notifyItemInserted(this.items.size() - 1);

            return null;
        });
    }

    /**
     * Replaces only the first item whose id matches and rebinds that row. If no id matches,
     * nothing happens.
     */
    public void itemChanged(TransactionItem changedItem) {
        for (int i = 0; i < this.items.size(); i++)
            if (changedItem.getId().equals(this.items.get(i).getId())) {
                this.items.set(i, changedItem);

                this.notifyItemChanged(i);

                break;
            }
    }

    /**
     * An id that is not in the list gives -1, and the method returns without changing anything.
     */
    public void removeItem(TransactionItem item) {
        int itemIndex = this.getTransactionItemIndexFromCollectionBasedOnId(item.getId());

        if (itemIndex < 0 || itemIndex >= this.items.size())
            return;

        try {
            TransactionItem removedItem = this.items.remove(itemIndex);
            boolean hasSiblings = false;

            // The cached product is kept while any other item still uses the same product id, so
            // its step size survives for that item.
            for (TransactionItem curItem : this.items)
                if (curItem.getProductId() != null && curItem.getProductId().equals(removedItem.getProductId())) {
                    hasSiblings = true;

                    break;
                }

            if (!hasSiblings)
                this.products.remove(removedItem.getProductId());

            // Rebuilds the flags with keys above the removed position moved down by one and the
            // removed key dropped. For example, {0:true, 2:true, 3:false} with index 2 removed
            // becomes {0:true, 2:false}.
            SparseBooleanArray shiftedFlags = new SparseBooleanArray();

            for (int i = 0; i < this.expandedItems.size(); i++) {
                int key = this.expandedItems.keyAt(i);

                if (key != itemIndex)
                    shiftedFlags.put(key > itemIndex ? key - 1 : key, this.expandedItems.valueAt(i));
            }

            // The field is final, so the shifted flags are copied back into the same array instead
            // of replacing it.
            this.expandedItems.clear();

            for (int i = 0; i < shiftedFlags.size(); i++)
                this.expandedItems.put(shiftedFlags.keyAt(i), shiftedFlags.valueAt(i));

            this.notifyItemRemoved(itemIndex);

            // If the removed row was the last one, the row before it has just become last and must
            // be rebound to show it expanded. For example, removing index 2 of three items leaves
            // size 2, so row 1 is refreshed.
            if (itemIndex > 0 && itemIndex == this.items.size())
                this.notifyItemChanged(itemIndex - 1);
        } catch (Exception ignored) {
        }
    }

    private void toggleEntryExpand(String id) {
        int idx = this.getTransactionItemIndexFromCollectionBasedOnId(id);

        if (idx < 0)
            return;

        // An unset position reads false, so the first tap on a row expands it.
        this.expandedItems.put(idx, !this.expandedItems.get(idx));
        this.notifyItemChanged(idx);
    }

    private void entryEditClicked(String id) {
        int idx = this.getTransactionItemIndexFromCollectionBasedOnId(id);

        if (idx < 0)
            return;

        TransactionItem item = this.items.get(idx);
        // Opens the note dialog with the item's current note and its id.
        TransactionNoteItemDialog transactionNoteItemDialog = TransactionNoteItemDialog.Companion.newInstance(item.getItemNote(), item.getId());

        this.shoppingCartEntryListener.showDialog(transactionNoteItemDialog, "dialogNote");
    }

    /**
     * Dynamic-price items are set straight to quantity zero. Other items drop by one step, for
     * example quantity 3 with a product order quantity of 2 becomes 1.
     */
    private void entryMinusClicked(String id) {
        int idx = this.getTransactionItemIndexFromCollectionBasedOnId(id);

        if (idx < 0)
            return;

        TransactionItem item = this.items.get(idx);
        BigDecimal changeQty = this.getChangeQuantity(item);

        if (item.getDynamicPrice() != null && item.getDynamicPrice())
            this.shoppingCartModifier.adjustBasketEntryQuantity(item.getId(), BigDecimal.ZERO, BigDecimal.ONE);
        else
            this.shoppingCartModifier.adjustBasketEntryQuantity(item.getId(), item.getQuantity().subtract(changeQty),
                    BigDecimal.ONE);
    }

    /**
     * For a dynamic-price item, plus opens a price dialog instead of changing the quantity. In
     * manual return mode that is EditBasePriceDialog in QUANTITY mode, otherwise BasePriceDialog.
     * Other items grow by one step from getChangeQuantity.
     */
    private void entryPlusClicked(String id) {
        int idx = this.getTransactionItemIndexFromCollectionBasedOnId(id);

        if (idx < 0)
            return;

        TransactionItem item = this.items.get(idx);

        BigDecimal changeQty = this.getChangeQuantity(item);

        if (item.getDynamicPrice() != null && item.getDynamicPrice())
            if (this.basketRepository.getManualReturnModeActive()) {
                EditBasePriceDialog editBasePriceDialog = EditBasePriceDialog.newInstance(
                        item, EditBasePriceMode.QUANTITY);

                this.shoppingCartEntryListener.showDialog(editBasePriceDialog, ".EditAdaptivePriceDialog");
            } else {
                BasePriceDialog basePriceDialog = BasePriceDialog.Companion.newInstance(item.getId(),
                        item.getProductId(), item.getVariantId(),
                        this.basketRepository.getManualReturnModeActive());

                this.shoppingCartEntryListener.showDialog(basePriceDialog, ShoppingCartEntryRVAdapter.class.getName());
            }
        else
            this.shoppingCartModifier.adjustBasketEntryQuantity(item.getId(), item.getQuantity().add(changeQty),
                    BigDecimal.ONE);
    }

    /**
     * Reached only after the click listener has checked the role. In manual return mode it picks a
     * price dialog by the first case that matches: no product or variant id, dynamic price, manual
     * price flag, quantity of one (EditTransactionItemDialog), and otherwise the manual price
     * dialog. Outside return mode it opens the discount dialog.
     */
    private void entryDiscountClicked(String id) {
        int idx = this.getTransactionItemIndexFromCollectionBasedOnId(id);

        if (idx < 0)
            return;

        TransactionItem item = this.items.get(idx);

        if (this.basketRepository.getManualReturnModeActive())
            if (item.getProductId() == null || item.getVariantId() == null) {
                EditManualPriceDialog editManualPriceDialog = EditManualPriceDialog.newInstance(item);

                this.shoppingCartEntryListener.showDialog(editManualPriceDialog, ".EditManualPriceDialog");
            } else if (item.getDynamicPrice() != null && item.getDynamicPrice()) {
                EditBasePriceDialog editBasePriceDialog = EditBasePriceDialog.newInstance(
                        item, EditBasePriceMode.PRICE);

                this.shoppingCartEntryListener.showDialog(editBasePriceDialog, ".EditAdaptivePriceDialog");
            } else if (item.getIsManualPrice()) {
                EditManualPriceDialog editTransactionItemDialog = EditManualPriceDialog.newInstance(item);

                this.shoppingCartEntryListener.showDialog(editTransactionItemDialog, ".EditManualPriceDialog");
            } else if (BigDecimalExtensionsKt.equalTo(item.getQuantity(), BigDecimal.ONE)) {
                EditTransactionItemDialog editTransactionItemDialog = EditTransactionItemDialog
                        .newInstance(item);

                this.shoppingCartEntryListener.showDialog(editTransactionItemDialog,
                        "EditTransactionItemDialog");
            } else {
                EditManualPriceDialog editTransactionItemDialog = EditManualPriceDialog.newInstance(item);

                this.shoppingCartEntryListener.showDialog(editTransactionItemDialog, ".EditManualPriceDialog");
            }
        else {
            // The discount dialog gets the regular gross total both with and without deposit,
            // along with the item's current percent and absolute discounts.
            TransactionItemCalculations transactionItemCalculations = new TransactionItemCalculations(item);

            DiscountDialog discountDialog =
                    DiscountDialog.Companion.newInstanceTransactionItemDiscount(item.getId(),
                            transactionItemCalculations.calcRegularTotalGrossPrice(),
                            transactionItemCalculations.calcRegularTotalGrossPriceWithDeposit(),
                            item.getDiscountPercent(),
                            item.getDiscountAbsolute());

            this.shoppingCartEntryListener.showDialog(discountDialog, "dialogDiscount");
        }
    }

    /**
     * Dynamic-price items go to the same dialogs as the plus button. Other items get the return
     * quantity dialog in manual return mode and the plain quantity dialog otherwise.
     */
    private void entryQuantityClicked(String itemId) {
        int idx = this.getTransactionItemIndexFromCollectionBasedOnId(itemId);

        if (idx < 0)
            return;

        TransactionItem item = this.items.get(idx);

        if (item.getDynamicPrice() != null && item.getDynamicPrice())
            if (this.basketRepository.getManualReturnModeActive()) {
                EditBasePriceDialog editBasePriceDialog = EditBasePriceDialog.newInstance(
                        item, EditBasePriceMode.QUANTITY);

                this.shoppingCartEntryListener.showDialog(editBasePriceDialog, ".EditAdaptivePriceDialog");
            } else {
                BasePriceDialog basePriceDialog = BasePriceDialog.Companion.newInstance(item.getId(),
                        item.getProductId(), item.getVariantId(),
                        this.basketRepository.getManualReturnModeActive());

                this.shoppingCartEntryListener.showDialog(basePriceDialog, ShoppingCartEntryRVAdapter.class.getName());
            }
        else if (this.basketRepository.getManualReturnModeActive()) {
            EditTransactionItemReturnQuantityDialog editTransactionItemReturnQuantityDialog =
                    EditTransactionItemReturnQuantityDialog.newInstance(item);

            this.shoppingCartEntryListener.showDialog(editTransactionItemReturnQuantityDialog,
                    ShoppingCartEntryRVAdapter.class.getName());
        } else {
            EditTransactionItemQuantityDialog editTransactionItemQuantityDialog =
                    EditTransactionItemQuantityDialog.newInstanceShoppingCart(item.getId(), item.getQuantity());

            this.shoppingCartEntryListener.showDialog(editTransactionItemQuantityDialog,
                    ShoppingCartEntryRVAdapter.class.getName());
        }
    }

    /**
     * Scans the whole list without stopping early, so if ids repeat it returns the last match. It
     * returns -1 when nothing matches, and every caller checks for that.
     */
    private int getTransactionItemIndexFromCollectionBasedOnId(String transactionItemId) {
        int foundIndex = -1;
        int index = 0;

        for (TransactionItem transactionItem : this.items) {
            if (transactionItem.getId().equals(transactionItemId))
                foundIndex = index;

            index++;
        }

        return foundIndex;
    }

    /**
     * Returns the cached product's order quantity as the plus/minus step. It falls back to one
     * when the item has no product id, no cached product, or an order quantity that is null or
     * zero. For example, an order quantity of 0.5 takes quantity 2 down to 1.5 on minus.
     */
    private BigDecimal getChangeQuantity(TransactionItem item) {
        Product product = null;

        if (item.getProductId() != null)
            product = this.products.get(item.getProductId());

        if (product == null || product.getOrderQuantity() == null || product.getOrderQuantity().signum() == 0)
            return BigDecimal.ONE;

        return product.getOrderQuantity();
    }

    /**
     * Holds one row's views and the item it last bound. The listeners are set once, but they read
     * this.item when clicked, so they always act on the item that fill last set.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView quantity;
        private TextView price;
        private TransactionItem item;
        private ImageView discount;
        private ImageView plus;
        private ImageView minus;
        private ViewGroup buttons;
        private TextView deposit;
        private TextView depositPrice;

        private int discountColor;

        public ViewHolder(View itemView) {
            super(itemView);

            bindViews();
        }

        private void bindViews() {
            this.name = this.itemView.findViewById(R.id.cartEntryName);
            this.quantity = this.itemView.findViewById(R.id.cartEntryQuantity);
            this.price = this.itemView.findViewById(R.id.cartEntryPrice);
            this.discount = this.itemView.findViewById(R.id.cartEntryDiscount);
            this.plus = this.itemView.findViewById(R.id.cartEntryPlus);
            this.minus = this.itemView.findViewById(R.id.cartEntryMinus);
            this.buttons = this.itemView.findViewById(R.id.cartEntryButtons);
            this.deposit = this.itemView.findViewById(R.id.cartEntryDeposit);
            this.depositPrice = this.itemView.findViewById(R.id.cartEntryDepositPrice);

            this.discountColor = this.itemView.getResources().getColor(R.color.CartDiscountColor, null);

            this.itemView.findViewById(R.id.cartEntryEdit).setOnClickListener(v ->
                    ShoppingCartEntryRVAdapter.this.entryEditClicked(this.item.getId()));
            // Checks a role before opening any price dialog. Manual return mode needs
            // MANUAL_RETURN_PRICE_OVERRIDE_WRITE, and normal mode needs
            // DISCOUNT_PRICE_CHANGE_WRITE. Without the needed role, an error dialog with the
            // matching message is shown instead.
            this.discount.setOnClickListener(v -> {
                if (ShoppingCartEntryRVAdapter.this.basketRepository.getManualReturnModeActive())
                    if (SecurityService.getInstance().userHasRole(
                            SecurityRoleName.MANUAL_RETURN_PRICE_OVERRIDE_WRITE))
                        ShoppingCartEntryRVAdapter.this.entryDiscountClicked(this.item.getId());
                    else {
                        DialogError errorDialog = DialogError.getErrorDialog(
                                R.string.agnostic_returns_price_override_disallowed);

                        ShoppingCartEntryRVAdapter.this.shoppingCartEntryListener.
                                showDialog(errorDialog, "dialogError");
                    }
                else if (SecurityService.getInstance().userHasRole(
                        SecurityRoleName.DISCOUNT_PRICE_CHANGE_WRITE))
                    ShoppingCartEntryRVAdapter.this.entryDiscountClicked(this.item.getId());
                else {
                    DialogError errorDialog = DialogError.getErrorDialog(
                            R.string.security_service_no_permission);

                    ShoppingCartEntryRVAdapter.this.shoppingCartEntryListener
                            .showDialog(errorDialog, "dialogError");
                }
            });
            this.minus.setOnClickListener(v -> ShoppingCartEntryRVAdapter.this.entryMinusClicked(this.item.getId()));
            this.plus.setOnClickListener(v -> ShoppingCartEntryRVAdapter.this.entryPlusClicked(this.item.getId()));
            this.itemView.findViewById(R.id.cartEntryItem).setOnClickListener(v ->
                    ShoppingCartEntryRVAdapter.this.toggleEntryExpand(this.item.getId()));
            this.quantity.setOnClickListener(v ->
                    ShoppingCartEntryRVAdapter.this.entryQuantityClicked(this.item.getId()));
        }

        public void fill(TransactionItem transactionItem, boolean expanded) {
            this.item = transactionItem;
            TransactionItemCalculations transactionItemCalculations = new TransactionItemCalculations(transactionItem);

            this.name.setText(transactionItem.getItemName());
            this.quantity.setContentDescription(String.format("%s %s", transactionItem.getItemName(),
                    "_product_quantity"));

            // True for a non-voucher item with a nonzero regular single price.
            boolean calcedBasketEntryValue = !transactionItem.isVoucherSaleType()
                    && transactionItem.getGrossSinglePriceRegular()
                    .compareTo(BigDecimal.ZERO) != 0;

            // True when both the regular single price and the deposit are nonzero. This check does
            // not look at the voucher type.
            boolean showDiscountWithDeposit = transactionItem.getGrossSinglePriceRegular()
                    .compareTo(BigDecimal.ZERO) != 0
                    && transactionItem.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0;

            // Because && binds tighter than ||, manual return mode enables the button only for
            // non-voucher items. For example, a voucher priced 10 with no deposit fails all three
            // terms and stays disabled.
            boolean discountIsActive = (
                    calcedBasketEntryValue
                            || showDiscountWithDeposit
                                    || ShoppingCartEntryRVAdapter.this.basketRepository.getManualReturnModeActive()
                                    && !transactionItem.isVoucherSaleType());

            boolean isCannabisInTransaction = IllicitProductPermission.get().canSellCannabis();

            // No discounts / manual pricing / price overrides while cannabis sales are permitted
            discountIsActive = discountIsActive && isCannabisInTransaction == false;

            this.discount.setEnabled(discountIsActive);

            // The discount text size dimension is cast to int, so any fraction of a pixel is
            // dropped.
            this.price.setText(ShoppingCartItemUtils.itemPriceText(
                    transactionItem,
                    this.itemView.getContext(),
                    (int) this.itemView.getContext().getResources().getDimension(R.dimen.ShoppingCartDiscountTextSize)));

            // Four deposit cases. With a zero price and a deposit, the label shows only when the
            // item has a variant, and the amount is hidden. With a price and a deposit, both label
            // and amount show. With no deposit, both are hidden.
            if (transactionItem.getGrossSinglePriceRegular().compareTo(BigDecimal.ZERO) == 0
                    && transactionItem.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0)
                if (transactionItem.getVariantId() == null) {
                    this.depositPrice.setVisibility(View.GONE);
                    this.deposit.setVisibility(View.GONE);
                } else {
                    this.deposit.setVisibility(View.VISIBLE);
                    this.depositPrice.setVisibility(View.GONE);
                }
            else if (transactionItem.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
                this.deposit.setVisibility(View.VISIBLE);
                this.depositPrice.setVisibility(View.VISIBLE);
                this.depositPrice.setText(LocaLocale.moneyAsString(
                        transactionItemCalculations.calcDepositGrossPrice()));
            } else {
                this.deposit.setVisibility(View.GONE);
                this.depositPrice.setVisibility(View.GONE);
            }

            this.quantity.setText(ShoppingCartItemUtils.itemQuantityText(
                    transactionItem, this.itemView.getContext()));
            // The remove icon shows when quantity minus the item's own order quantity is zero or
            // less, or when the price is dynamic, matching the minus tap that sets dynamic-price
            // items to zero. For example, quantity 1 with order quantity 1 gives 0, which shows
            // the remove icon.
            if (BigDecimalExtensionsKt.equalOrLessThanZero(transactionItem.getQuantity().subtract(transactionItem.getOrderQuantity()))
                    || transactionItem.getDynamicPrice() != null && transactionItem.getDynamicPrice())
                this.minus.setImageDrawable(ResourcesCompat.getDrawable(this.itemView.getResources(),
                        R.drawable.ic_remove_cart_entry, this.itemView.getContext().getTheme()));
            else
                this.minus.setImageDrawable(ResourcesCompat.getDrawable(this.itemView.getResources(),
                        R.drawable.ic_cart_minus, this.itemView.getContext().getTheme()));

            // Expanded rows show the buttons and let name and price wrap. Collapsed rows hide the
            // buttons and cut both to one line.
            if (expanded) {
                this.buttons.setVisibility(View.VISIBLE);
                this.name.setMaxLines(Integer.MAX_VALUE);
                this.price.setMaxLines(Integer.MAX_VALUE);
            } else {
                this.buttons.setVisibility(View.GONE);
                this.name.setMaxLines(1);
                this.price.setMaxLines(1);
            }

            // Voucher items cannot be increased or have their quantity edited, but minus stays
            // enabled.
            this.plus.setEnabled(!transactionItem.isVoucherSaleType());
            this.quantity.setEnabled(!transactionItem.isVoucherSaleType());
        }
    }
}
