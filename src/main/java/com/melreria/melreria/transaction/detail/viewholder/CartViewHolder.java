/*
 * Drives the cart panel of the transaction detail screen. It finds the panel's views, wires their
 * clicks, and keeps the entry list, customer row, discount row, pay total and empty-cart state in
 * step with a Transaction. Call bindViews first: setUp uses the list and the padding it reads.
 * Then call setUp, which creates the presenter link and the popup. Then call initForTransaction,
 * which creates the adapter that the clear and update methods use. The transaction, customer and
 * returnTransactionNote fields are written by the fill and update methods and read later by
 * showCartActions and by the popup's click handler.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.detail.TransactionDetailEntryCartAdapter;
import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;
import com.melreria.melreria.transaction.detail.note.ReturnTransactionNoteDialog;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.view_components.SpaceItemDecorator;

import java.math.BigDecimal;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * View holder for the cart side of the transaction detail screen; it is not a
 * RecyclerView.ViewHolder, just a plain holder of views and the state tied to them.
 */
public class CartViewHolder {

    // View Components
    private ImageView clearAllCartButton;

    /**
     * Cart entries; setUp gives it a vertical layout manager and spacing, and initForTransaction
     * gives it a fresh adapter each time.
     */
    private RecyclerView list;
    /**
     * Created only in initForTransaction, so clear, updateReturnedItems, updateReturnQuantity,
     * updateChangeInventoryQuantity and handleListVisibility must run after it.
     */
    private TransactionDetailEntryCartAdapter adapter;

    private ViewGroup cartActions;
    private View borderBottom;

    private TextView basket;

    private FrameLayout customerLayout;
    private ImageView customerImage;
    private TextView customerName;

    private FrameLayout discountLayout;
    private ImageView discountPercent;
    private TextView discountText;

    private TextView payAmountText;
    private FrameLayout payAmountLayout;
    private ImageView emptyCartImage;
    private TextView emptyCartImageText;
    private TextView payAmountCaption;
    private ConstraintLayout constraintLayout;
    /**
     * Drop-down menu created in setUp and opened under the "more" button; showNoteDialog dismisses
     * it after opening the note dialog.
     */
    protected PopupWindow moreOptions;

    /**
     * Pixel spacing read in bindViews and used between list items in setUp.
     */
    private int padding;

    /**
     * Latest note given to updateReturnTransactionNote; it starts as null and is passed to the
     * note dialog when the popup's add-notice entry is tapped.
     */
    private String returnTransactionNote;
    /**
     * Last transaction passed to fillDiscountData; showDiscountLayout reads it, so discount
     * visibility follows the most recent fill or price update.
     */
    private Transaction transaction;
    /**
     * Resolved in fillCustomerInfoIfNeeded; while null, showCartActions hides all three customer
     * views.
     */
    private Customer customer;
    private static final String NOTE_DIALOG = "dialogNote";

    // Listeners
    private ShowCheckoutListener showCheckoutListener;
    /**
     * Assigned in setUp, which can run after bindViews has already wired the clear-all click,
     * hence the null check there.
     */
    private TransactionDetailPresenter presenter;

    /**
     * Called when the pay-amount area is tapped.
     */
    public interface ShowCheckoutListener {
        void showCheckout();
    }

    /**
     * Needs bindViews to have run, because it uses list and padding. The popup content is inflated
     * without a parent since the PopupWindow hosts it in its own window.
     */
    public void setUp(AppCompatActivity activity, final TransactionDetailPresenter presenter) {
        this.presenter = presenter;

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        list.setLayoutManager(layoutManager);

        list.addItemDecoration(
                new SpaceItemDecorator(padding)
        );

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View popupView = inflater.inflate(R.layout.view_transaction_detail_cart_more, null);

        setUpPopupWindow(popupView, activity);
    }

    /**
     * Looks up every cart view on the activity and caches the spacing dimension. It registers the
     * three click handlers; their targets, presenter, moreOptions and showCheckoutListener, are
     * filled in later by setUp and initForTransaction.
     */
    public void bindViews(TransactionDetailActivity activity) {
        clearAllCartButton = activity.findViewById(R.id.TransactionDetailCartClear);

        list = activity.findViewById(R.id.TransactionDetailCartEntriesList);
        emptyCartImage = activity.findViewById(R.id.TransactionDetailEmptyCart);
        emptyCartImageText = activity.findViewById(R.id.TransactionDetailEmptyCartText);
        cartActions = activity.findViewById(R.id.TransactionDetailCartActions);
        borderBottom = activity.findViewById(R.id.TransactionDetailCartActionsBorderBottom);
        basket = activity.findViewById(R.id.TransactionDetailBasketIcon);
        customerLayout = activity.findViewById(R.id.TransactionDetailCartCustomerLayout);
        customerName = activity.findViewById(R.id.TransactionDetailCartCustomerName);
        customerImage = activity.findViewById(R.id.TransactionDetailCartCustomerImage);
        discountLayout = activity.findViewById(R.id.TransactionDetailCartDiscountLayout);
        discountText = activity.findViewById(R.id.TransactionDetailCartDiscountText);
        discountPercent = activity.findViewById(R.id.TransactionDetailCartDiscountPercent);
        payAmountLayout = activity.findViewById(R.id.TransactionDetailCartGoToPayment);
        payAmountText = activity.findViewById(R.id.TransactionDetailCartPayAmount);
        payAmountCaption = activity.findViewById(R.id.TransactionDetailCartPayButtonCaption);
        constraintLayout = activity.findViewById(R.id.TransactionDetailCart);
        // getDimension returns a float pixel size, and the cast drops the fraction; for example
        // 16.5f becomes 16.
        padding = (int) activity.getResources().getDimension(R.dimen._8);

        activity.findViewById(R.id.TransactionDetailCartClear).setOnClickListener( v -> {
            if (presenter != null) {
                presenter.clearAll();
            }
        });

        activity.findViewById(R.id.TransactionDetailCartMore).setOnClickListener( v -> {
            moreOptions.showAsDropDown(v);
        });

        activity.findViewById(R.id.TransactionDetailCartGoToPayment).setOnClickListener( v -> {
            if (showCheckoutListener != null) {
                showCheckoutListener.showCheckout();
            }
        });
    }

    /**
     * Replaces the adapter, so the list shows only this transaction's entries. It resolves the
     * customer and the discount row, then stores the checkout callback. The clear-all button is
     * enabled exactly when areChangesAvailableForTransactionType is false.
     */
    public void initForTransaction(AppCompatActivity activity, Transaction transaction, TransactionDetailEntryCartAdapter.OnCartAction action, ShowCheckoutListener showCheckoutListener, boolean areChangesAvailableForTransactionType) {
        adapter = new TransactionDetailEntryCartAdapter(activity, transaction, action, areChangesAvailableForTransactionType);
        list.setAdapter(adapter);

        fillCustomerInfoIfNeeded(transaction);
        fillDiscountData(activity, transaction);

        this.showCheckoutListener = showCheckoutListener;

        setClearButtonEnabled(!areChangesAvailableForTransactionType);
    }

    private void setClearButtonEnabled(boolean isEnabled) {
        clearAllCartButton.setEnabled(isEnabled);
    }

    /**
     * Empties the adapter, then switches to the empty-cart image and text.
     */
    public void clear() {
        adapter.clear();
        handleListVisibility();
    }

    /**
     * Toggles the cart controls as a group, with the basket icon in the opposite state. The
     * customer views need both show and a resolved customer, so this reflects whatever the last
     * initForTransaction found.
     */
    public void showCartActions(boolean show) {
        basket.setVisibility(show ? GONE : VISIBLE);

        cartActions.setVisibility(show ? VISIBLE : GONE);
        borderBottom.setVisibility(show ? VISIBLE : GONE);

        showDiscountLayout(show);

        payAmountLayout.setVisibility(show ? VISIBLE : GONE);
        payAmountCaption.setVisibility(show ? VISIBLE : GONE);
        payAmountText.setVisibility(show ? VISIBLE : GONE);

        customerLayout.setVisibility(show && customer != null ? VISIBLE : GONE);
        customerName.setVisibility(show && customer != null ? VISIBLE : GONE);
        customerImage.setVisibility(show && customer != null ? VISIBLE : GONE);
    }

    /**
     * When showing without a discount it also re-links the constraints, so the customer row sits
     * directly above the pay button instead of leaving a gap.
     */
    private void showDiscountLayout(boolean show) {
        if (show) {
            if (transactionHasDiscount(transaction)) {
                setDiscountLayoutVisibility(true);
            } else {
                setDiscountLayoutVisibility(false);
                updateConstraintLayoutWhenDiscountLayoutNotVisible();
            }
        } else {
            setDiscountLayoutVisibility(false);
        }
    }

    /**
     * True only for a non-null transaction whose basket discount percent is strictly above zero:
     * 10 gives true, while 0, a negative value or null gives false.
     */
    private boolean transactionHasDiscount(Transaction transaction) {
        return transaction != null && transaction.getBasketDiscountPercent() != null && transaction.getBasketDiscountPercent().compareTo(BigDecimal.ZERO) > 0;
    }

    private void setDiscountLayoutVisibility(boolean visible) {
        discountLayout.setVisibility(visible ? VISIBLE : GONE);
        discountText.setVisibility(visible ? VISIBLE : GONE);
        discountPercent.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only the map's values are used; the keys are ignored. The adapter's items are replaced, then
     * the empty-cart state is re-evaluated.
     */
    public void updateReturnedItems(Map<String, TransactionDetailEntryItem> updatedItems) {
        adapter.setItems(updatedItems.values());
        handleListVisibility();
    }

    /**
     * The pay total is the discounted gross price from TransactionDiscountCalculations, formatted
     * as money. The discount row and the stored transaction are refreshed with it.
     */
    public void updatePrice(Context context, Transaction transaction) {
        final TransactionDiscountCalculations transactionDiscountCalculations = new TransactionDiscountCalculations(transaction);
        payAmountText.setText(LocaLocale.moneyAsString(transactionDiscountCalculations.getDiscountedGrossPrice()));
        fillDiscountData(context, transaction);
    }

    /**
     * Forwards the new returned quantity for one entry, keyed by its transaction item id, to the
     * adapter.
     */
    public void updateReturnQuantity(String transactionItemId, BigDecimal qty) {
        adapter.changeQuantity(transactionItemId, qty);
    }

    /**
     * Forwards the new inventory quantity for one entry, keyed by its transaction item id, to the
     * adapter.
     */
    public void updateChangeInventoryQuantity(String transactionItemId, BigDecimal qty) {
        adapter.changeInventoryQuantity(transactionItemId, qty);
    }

    public void updateReturnTransactionNote(String note) {
        returnTransactionNote = note;
    }

    /**
     * Opens the note dialog prefilled with the given note under the NOTE_DIALOG tag, then closes
     * the more-options popup.
     */
    public void showNoteDialog(AppCompatActivity activity, String note) {
        ReturnTransactionNoteDialog noteDialog = ReturnTransactionNoteDialog.Companion.newInstance(note);
        noteDialog.show(activity.getSupportFragmentManager(), NOTE_DIALOG);
        moreOptions.dismiss();
    }

    /**
     * Swaps between the list and the empty-cart image with its text, based on whether the adapter
     * has items.
     */
    private void handleListVisibility() {
        boolean isEmpty = adapter.isEmpty();
        emptyCartImage.setVisibility(isEmpty ? VISIBLE : GONE);
        emptyCartImageText.setVisibility(isEmpty ? VISIBLE : GONE);
        list.setVisibility(isEmpty ? GONE : VISIBLE);
    }

    /**
     * Stores the transaction before branching, so showDiscountLayout later sees it even when there
     * is no discount. With a discount it only sets the text, showing the absolute amount and the
     * percent, plus the colours; visibility is left to showCartActions. Without one it hides the
     * row and closes the gap.
     */
    private void fillDiscountData(Context context, Transaction transaction) {
        this.transaction = transaction;
        if (transactionHasDiscount(transaction)) {
            discountLayout.setBackgroundColor(Color.parseColor("#fcfcfe"));
            discountText.setText(context.getString(R.string.CartDiscount, LocaLocale.moneyAsString(transaction.getBasketDiscountAbsolute()), LocaLocale.percentageAsString(transaction.getBasketDiscountPercent())));
            discountText.setTextColor(ContextCompat.getColor(context, R.color.colorSuperAccent));
        } else {
            discountLayout.setVisibility(GONE);
            discountText.setVisibility(GONE);
            discountPercent.setVisibility(GONE);
            updateConstraintLayoutWhenDiscountLayoutNotVisible();
        }
    }

    /**
     * Clones the current constraints, so all other links stay as they are. It then pins the
     * customer row's bottom to the pay button's top and the pay caption's top to the customer
     * row's bottom, both with zero margin, and applies the result.
     */
    private void updateConstraintLayoutWhenDiscountLayoutNotVisible() {
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);

            set.connect(R.id.TransactionDetailCartCustomerLayout, ConstraintSet.BOTTOM,R.id.TransactionDetailCartGoToPayment, ConstraintSet.TOP, 0);
            set.connect(R.id.TransactionDetailCartPayButtonCaption,ConstraintSet.TOP, R.id.TransactionDetailCartCustomerLayout, ConstraintSet.BOTTOM, 0);

            set.applyTo(constraintLayout);
    }

    /**
     * A missing customer id, or a lookup that yields null, leaves customer null. The displayed
     * name comes from the transaction's buyer name, not from the Customer record.
     */
    private void fillCustomerInfoIfNeeded(Transaction transaction) {
        if (transaction.getCustomerId() != null) {
            customer = CustomerRepository.getById(transaction.getCustomerId());
        } else {
            customer = null;
        }

        if (customer != null) {
            customerName.setText(transaction.getBuyerFullName());
        }
    }

    /**
     * Gives the popup a white background, a fixed width from resources, wrap-content height and
     * elevation. It is outside-touchable, so taps beyond it dismiss it. The add-notice click reads
     * returnTransactionNote at tap time, so notes set later by updateReturnTransactionNote are
     * used.
     */
    private void setUpPopupWindow(final View contentView, final AppCompatActivity activity) {
        moreOptions = new PopupWindow(contentView);
        moreOptions.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        moreOptions.setWidth(contentView.getResources().getDimensionPixelSize(R.dimen.ShoppingCartDropDownWidth));
        moreOptions.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreOptions.setElevation(contentView.getResources().getDimension(R.dimen.Elevation));
        moreOptions.setOutsideTouchable(true);

        TextView addNoticeText = moreOptions.getContentView().findViewById(R.id.TranasctionDetailShoppingCartAddNotice);
        addNoticeText.setOnClickListener(v -> showNoteDialog(activity, returnTransactionNote));
    }
}
