/*
 * Shows the selected basket's transaction (item rows, customer, basket discount, total and article
 * count) under a header that switches between single-basket, multiple-basket and manual-return
 * layouts. Data reaches the views through view-model observables that are subscribed in onResume
 * and cleared in onPause, so the screen only updates while resumed. User actions go back out as
 * view-model calls or dialogs shown on the activity's fragment manager. While resumed, scanned
 * strings also arrive over EventBus: measured barcodes are turned into items off the main thread,
 * and any other input is re-posted as NonMeasuredBarcode. The fragment implements
 * ShoppingCartModifier and gives the row adapter a forwarding delegate, so row edits take the same
 * path as the fragment's own.
 */
package com.melreria.melreria.transaction.cart.presentation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.barcode.repository.BarcodeFlagRepository;
import com.melreria.melreria.commons.view.DialogError;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.eventbus_event.NonMeasuredBarcode;
import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.product.IllicitProductException;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.product.model.repository.VariantRepository;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.security.model.SecurityRoleName;
import com.melreria.melreria.transaction.TransactionUtils;
import com.melreria.melreria.transaction.cart.ShoppingCartModifier;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.deposit.AddDepositDialog;
import com.melreria.melreria.transaction.cart.presentation.discount.DiscountDialog;
import com.melreria.melreria.transaction.cart.presentation.display.ShoppingCartCustomerDisplay;
import com.melreria.melreria.transaction.cart.presentation.item.AddTransactionItemDialog;
import com.melreria.melreria.transaction.cart.presentation.notes.TransactionNoteDialog;
import com.melreria.melreria.transaction.cart.presentation.voucher.AddVoucherDialog;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingCartDisplayMode;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingCartViewModel;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingCartViewState;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.util.MeasuredBarcode;
import com.melreria.melreria.util.SoundEffect;
import com.melreria.melreria.view_components.SpaceItemDecorator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Fragment containing the Shopping Cart.
 */
public class ShoppingCartFragment
        extends Fragment
        implements ShoppingCartModifier {

    /**
     * Fragment-manager tags for the dialogs this cart opens; DIALOG_DEPOSIT is used by both the
     * add-deposit and the return-deposit dialog.
     */
    private static final String NAME_BASKET_DIALOG = "nameBasketDialog";
    private static final String DIALOG_DISCOUNT = "dialogDiscount";
    private static final String DIALOG_VOUCHER = "dialogVoucher";
    private static final String DIALOG_CUSTOM_PRODUCT = "dialogCustomProduct";
    private static final String DIALOG_DEPOSIT = "dialogDeposit";
    private static final String NOTE_DIALOG = "dialogNote";

    /**
     * Callbacks into the host activity; onCreateView casts getActivity() to this type, so a host
     * that does not implement it fails with ClassCastException as soon as the view is created.
     */
    public interface OnCheckoutToggleListener {
        void onShowProductSelection(boolean visible);

        void onShowCheckout(boolean visible, boolean manualReturn);

        void onAddCustomer();
    }

    /**
     * Built in onViewCreated around the items list below; rows change only through addItem,
     * removeItem, itemChanged and clear calls made from this fragment's handlers.
     */
    private ShoppingCartEntryRVAdapter adapter;
    /**
     * Handed to the adapter at construction; after that the fragment never reads or writes it
     * directly, so its contents follow whatever the adapter does with it.
     */
    private final List<TransactionItem> items = new ArrayList<>();

    private ManualReturnCartView manualReturnBasketView;
    private ConstraintLayout cartGoToPaymentView;
    private ImageView cartMoreOptions;
    private ConstraintLayout customerLayout;
    private ImageView customerDelete;
    private ImageButton addNewBasketButton;
    private ImageView emptyCartImage;
    private TextView emptyCartText;
    private ImageView customerImage;
    private TextView customerName;
    private TextView articleCountText;
    private RecyclerView recyclerViewTransactionItems;
    private ConstraintLayout discountLayout;
    private TextView discountText;
    private TextView discountPercentage;
    private ImageView discountPercent;
    private TextView payAmount;
    private ImageView cartAddNewItem;
    private ImageView cartAddNewVoucher;
    private ImageView cartClearAllButton;
    private SingleCartView topSingleBasketView;
    private MultipleCartsView topMultipleBasketsView;
    private OnCheckoutToggleListener onCheckoutToggleListener;
    private LinearLayout topBasketView;
    /**
     * Guideline whose guidePercent handleMultipleBasketFeatureVisibility sets to either 0.11 or 0,
     * which reserves room for the basket header or collapses it.
     */
    private Guideline TopBasketViewGuideline;
    /**
     * Pixel width read in bindViews; used as the translationX target when the customer delete icon
     * slides between its two positions.
     */
    protected int deleteButtonWidth;
    /**
     * Pixel spacing read in bindViews from R.dimen._8 and passed to the SpaceItemDecorator on the
     * item list.
     */
    protected int padding;
    /**
     * Created in onCreateView, given its listeners and item visibility on every view-state change,
     * and dismissed in onDestroyView.
     */
    protected PopupWindow moreOptions;
    /**
     * Holds the onResume subscriptions and any pending barcode lookups; onPause clears it, which
     * disposes those subscriptions but keeps the container usable for the next resume.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Injected fields are assigned in onCreate; every lifecycle method after that may use them.
     */
    @Inject
    public TransactionCartViewModel viewModel;

    @Inject
    ShoppingCartViewModel shoppingCartViewModel;

    @Inject
    ShoppingCartCustomerDisplay shoppingCartCustomerDisplay;

    @Inject
    protected BasketRepository basketRepository;

    @Inject
    ProductsViewModel productsViewModel;
    @Inject
    protected Logger logger;

    /**
     * Passed to the row adapter; each method forwards to the fragment's own implementation, so a
     * quantity or note change made in a row follows the same view-model path as a change made from
     * the fragment.
     */
    private final ShoppingCartModifier shoppingCartModifier = new ShoppingCartModifier() {
        @Override
        public void clearBasket() {
            ShoppingCartFragment.this.clearBasket();
        }

        @Override
        public void setShoppingCartCustomer(final Transaction transaction) {
            ShoppingCartFragment.this.setShoppingCartCustomer(transaction);
        }

        @Override
        public void addShoppingCartEntry(TransactionItem transactionItem) {
            ShoppingCartFragment.this.addShoppingCartEntry(transactionItem);
        }

        @Override
        public void addVariant(Product product, Variant variant) {
            ShoppingCartFragment.this.addVariant(product, variant);
        }

        @Override
        public void adjustBasketEntryQuantity(final String transactionItemId, BigDecimal quantity, BigDecimal orderQuantity) {
            ShoppingCartFragment.this.adjustBasketEntryQuantity(transactionItemId, quantity, orderQuantity);
        }

        @Override
        public void setShoppingCartNote(final String note) {
            ShoppingCartFragment.this.setShoppingCartNote(note);
        }

        @Override
        public void setShoppingCartEntryNote(final String transactionItemId, final String note) {
            ShoppingCartFragment.this.setShoppingCartEntryNote(transactionItemId, note);
        }

        @Override
        public void setShoppingCartDiscount(BigDecimal newDiscountPercentage, BigDecimal newDiscountAbsolute) {
            ShoppingCartFragment.this.setShoppingCartDiscount(newDiscountPercentage, newDiscountAbsolute);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationState) requireContext().getApplicationContext()).shoppingCartComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast on every view creation, so it is never stale after the fragment is
        // re-attached to a new activity.
        onCheckoutToggleListener = (OnCheckoutToggleListener)getActivity();
        // The popup content is inflated with the container only as layout-params parent and is not
        // attached to it; listeners and item visibility are set later in
        // setUpMoreOptionsPopUpWindow.
        moreOptions = new PopupWindow(inflater.inflate(R.layout.view_shopping_cart_more_options, container, false));

        return inflater.inflate(R.layout.fragment_shopping_cart, container, false);
    }

    @Override
    public void onDestroyView() {
        // Ends the monitoring started at the end of onViewCreated, so each view lifetime has
        // exactly one active start/stop pair.
        shoppingCartViewModel.stopEventMonitoring();
        // Dismissing here keeps the popup from staying on screen anchored to a view that is being
        // destroyed.
        moreOptions.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews has to run first because setOnClicks and the RecyclerView setup below
        // dereference the view fields it assigns.
        bindViews(view);
        setOnClicks();
        // Dialogs opened from a row are shown on the activity's fragment manager, the same one the
        // fragment's own dialogs use.
        adapter = new ShoppingCartEntryRVAdapter(items, shoppingCartModifier, basketRepository, new ShoppingCartEntryListener() {
            @Override
            public void showDialog(DialogFragment dialog, String tag) {
                dialog.show(ShoppingCartFragment.this.requireActivity().getSupportFragmentManager(), tag);
            }
        });
        this.recyclerViewTransactionItems.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.recyclerViewTransactionItems.setAdapter(adapter);
        this.recyclerViewTransactionItems.addItemDecoration(
                new SpaceItemDecorator(padding)
        );
        // The manual-return flag is read when the button is tapped, not when the listener is set,
        // so checkout always gets the mode that is current at that moment.
        cartGoToPaymentView.setOnClickListener(v -> onCheckoutToggleListener.onShowCheckout(true,
                                                                                            basketRepository.getManualReturnModeActive()));
        // Started last, after the adapter and views exist, and paired with stopEventMonitoring in
        // onDestroyView.
        shoppingCartViewModel.startEventMonitoring();
    }

    /**
     * Only swaps the icon image; whether a tap does anything is decided separately in setOnClicks.
     */
    private void setVoucherIconStatus(final boolean status) {
        if (status) {
            cartAddNewVoucher.setImageResource(R.drawable.ic_cart_add_new_voucher);

            return;
        }
        cartAddNewVoucher.setImageResource(R.drawable.ic_cart_add_new_voucher_disabled);

    }

    /**
     * Same pattern as setVoucherIconStatus, for the manual-item button; no listener is touched
     * here.
     */
    private void setAddItemIconStatus(final boolean status) {
        if (status) {
            cartAddNewItem.setImageResource(R.drawable.ic_cart_add_new);

            return;
        }
        cartAddNewItem.setImageResource(R.drawable.ic_cart_add_new_disabled);

    }

    /**
     * fetch all View-objects from the layout
     */
    private void bindViews(final View view) {
        emptyCartImage = view.findViewById(R.id.CartEmptyCart);
        emptyCartText = view.findViewById(R.id.CartEmptyCartText);
        recyclerViewTransactionItems = view.findViewById(R.id.CartItems);
        discountLayout = view.findViewById(R.id.CartDiscountLayout);
        discountText = view.findViewById(R.id.CartDiscountText);
        discountPercentage = view.findViewById(R.id.CartDiscountPercentage);
        discountPercent = view.findViewById(R.id.CartDiscountPercent);
        payAmount = view.findViewById(R.id.CartPayAmount);
        customerLayout = view.findViewById(R.id.CartCustomerLayout);
        customerImage = view.findViewById(R.id.CartCustomerImage);
        customerName = view.findViewById(R.id.CartCustomerName);
        customerDelete = view.findViewById(R.id.CartCustomerDelete);
        cartGoToPaymentView = view.findViewById(R.id.CartGoToPayment);
        topSingleBasketView = view.findViewById(R.id.topSingleBasketView);
        topMultipleBasketsView = view.findViewById(R.id.topMultipleBasketsView);
        manualReturnBasketView = view.findViewById(R.id.manualReturnBasketView);
        TopBasketViewGuideline = view.findViewById(R.id.TopBasketViewGuideline);
        topBasketView = view.findViewById(R.id.topBasketView);
        cartAddNewVoucher = view.findViewById(R.id.CartAddNewVoucher);
        cartAddNewItem = view.findViewById(R.id.CartAddNewItem);
        addNewBasketButton = view.findViewById(R.id.addNewBasketButton);
        cartClearAllButton = view.findViewById(R.id.CartClearAll);
        cartMoreOptions = view.findViewById(R.id.CartMoreOptions);
        articleCountText = view.findViewById(R.id.articleCount);
        // getDimension returns float pixels and the int cast truncates, so a density giving 8.75
        // px yields 8.
        padding = (int)requireContext().getResources().getDimension(R.dimen._8);
        deleteButtonWidth = (int)requireContext().getResources().getDimension(R.dimen.ShoppingCartDeleteCustomerButtonWidth);
    }

    /**
     * set OnClick-listeners and other click-logic
     */
    private void setOnClicks() {
        // When cannabis selling is allowed, the voucher and manual-item buttons show disabled
        // icons and their listeners are removed, so taps do nothing at all; otherwise the icons
        // reflect the user's roles.
        if (IllicitProductPermission.get().canSellCannabis()) {
            setVoucherIconStatus(false);
            setAddItemIconStatus(false);
            cartAddNewItem.setOnClickListener(null);
            cartAddNewVoucher.setOnClickListener(null);
        } else {
            // The voucher role is captured once when setOnClicks runs and the listener uses that
            // captured value; since onResume calls setOnClicks again, the value is refreshed on
            // each resume.
            boolean addVoucherButtonStatus = SecurityService.getInstance().userHasRole(SecurityRoleName.PAY_WITH_VOUCHER_WRITE);
            setVoucherIconStatus(addVoucherButtonStatus);
            boolean addItemButtonStatus = SecurityService.getInstance().userHasRole(SecurityRoleName.MANUAL_ITEM_WRITE);
            setAddItemIconStatus(addItemButtonStatus);
            cartAddNewVoucher.setOnClickListener(v -> {
                // Manual return mode is checked first, so in return mode a tap always shows the
                // return-specific toast, even for a user who holds the voucher role.
                if (basketRepository.getManualReturnModeActive()) {
                    Toast.makeText(getContext(), getString(R.string.agnostic_returns_vouchers_disabled), Toast.LENGTH_LONG).show();
                } else if (addVoucherButtonStatus && !IllicitProductPermission.get().canSellCannabis()) {
                    AddVoucherDialog.Companion.newInstance().show(requireActivity().getSupportFragmentManager(), DIALOG_VOUCHER);
                } else {
                    Toast.makeText(getContext(), getString(R.string.voucherFeatureDisabled), Toast.LENGTH_LONG).show();
                }

            });
            // Unlike the voucher button, the manual-item role is checked again at tap time, and
            // the dialog is told whether manual return mode is active.
            cartAddNewItem.setOnClickListener(v -> {
                if (SecurityService.getInstance().userHasRole(SecurityRoleName.MANUAL_ITEM_WRITE)) {
                    AddTransactionItemDialog.newInstance(basketRepository.getManualReturnModeActive())
                                            .show(requireActivity().getSupportFragmentManager(),
                                                  DIALOG_CUSTOM_PRODUCT
                                            );
                } else {
                    Toast.makeText(getContext(), getString(R.string.AddManualItemFeatureDisabled), Toast.LENGTH_LONG).show();
                }

            });
        }
        // Both the header's add button and this button open the same basket-name dialog.
        addNewBasketButton.setOnClickListener(v -> addNewBasketButtonClicked());
        cartClearAllButton.setOnClickListener(v -> clearBasket());

        // Tapping the more-options icon toggles the popup: a second tap while it is showing
        // dismisses it.
        cartMoreOptions.setOnClickListener(v -> {
            if (moreOptions.isShowing()) {
                moreOptions.dismiss();
            } else {
                moreOptions.showAsDropDown(v);
            }
        });

        // The discount dialog is seeded with four totals and percentages read from the view model
        // at tap time; without the discount role an error dialog is shown on the parent fragment
        // manager instead.
        discountLayout.setOnClickListener(view -> {
            if (SecurityService.getInstance().userHasRole(SecurityRoleName.DISCOUNT_PRICE_CHANGE_WRITE)) {
                DiscountDialog.Companion.newInstanceBasketDiscount(viewModel.calcDiscountedItemsTotalWithoutSpecificType(),
                                                                   viewModel.getDiscountedItemsTotal(),
                                                                   viewModel.getBasketDiscountPercentBigDecimal(),
                                                                   viewModel.getTotalDiscountBigDecimal()
                                )
                                .show(requireActivity().getSupportFragmentManager(), DIALOG_DISCOUNT);
            } else {
                DialogError.getErrorDialog(R.string.security_service_no_permission)
                           .show(getParentFragmentManager(), "dialogError");
            }
        });

        // Tapping the customer row only slides the delete icon in or out; the customer is removed
        // only by tapping customerDelete.
        customerLayout.setOnClickListener(view -> setCustomerDeleteIconTranslationX());

        // Order matters: the customer is dropped from the view model, the icon slides back, the
        // customer row is hidden and the basket discount is removed; then cannabis mode replaces
        // the whole transaction while other modes just refresh the totals, new Object() merely
        // filling the ignored argument.
        customerDelete.setOnClickListener(view -> {
            viewModel.deleteCustomer();
            setCustomerDeleteIconTranslationX();
            setCustomer(null);
            // remove discounts
            viewModel.removeBasketDiscount();
            if (IllicitProductPermission.get().canSellCannabis()) {
                basketRepository.setEmptyTransactionToTheSelectedBasket();
            } else {
                refreshDiscountAndPriceViews(new Object());
            }
        });
    }

    /**
     * Reacts on a scanned barcode.
     * Registered as an EventBus handler.
     *
     * @param event the event that carries the scanned String
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageReceived(final BluetoothScannerString event) {
        // parse returns null for input that is not a measured barcode; that case, and any lookup
        // failure that is not an IllicitProductException, both end in the same NonMeasuredBarcode
        // broadcast so other subscribers can handle the raw string.
        MeasuredBarcode measuredBarcode = MeasuredBarcode.parse(event.getScannedString());

        if (measuredBarcode != null) {
            // A new BarcodeFlagRepository is built for every scan and handed to the lookup.
            BarcodeFlagRepository barcodeFlagRepository = new BarcodeFlagRepository();
            // The item lookup runs on the io scheduler and its result is handled on the main
            // thread, which is needed because the handlers touch views and Toasts; keeping the
            // subscription in disposables lets onPause cancel a lookup still in flight.
            disposables.add(measuredBarcode.transactionItem(requireContext(),
                                                            barcodeFlagRepository,
                                                            basketRepository.getManualReturnModeActive()
            ).subscribeOn(Schedulers.io())
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(transactionItem -> {
                                               // For a manual-price product the item's total gross
                                               // price, taken from the barcode, becomes its single
                                               // regular price, negated in return mode; for example
                                               // a scanned total of 4.50 becomes 4.50, or -4.50
                                               // during returns.
                                               Product product = ProductRepository.getById(transactionItem.getProductId());
                                               //if the product is a manual price then use the scanned price to set it
                                               if (product.isManualPrice()) {
                                                   //in case of returns, the price should be negative
                                                   if (basketRepository.getManualReturnModeActive()) {
                                                       transactionItem.setGrossSinglePriceRegular(transactionItem.getTotalGrossPrice().negate());
                                                   } else {
                                                       transactionItem.setGrossSinglePriceRegular(transactionItem.getTotalGrossPrice());
                                                   }
                                               }

                                               // The variant may be missing; an empty label list is
                                               // then used, so discount labels come from the
                                               // product only.
                                               Variant variant = VariantRepository.getById(transactionItem.getVariantId());
                                               List variantLabels = variant == null ? Collections.emptyList() : variant.getLabels();
                                               // Label-based discounts are applied before the item
                                               // is added, so it enters the basket already
                                               // discounted; the current return-mode flag is passed
                                               // through.
                                               TransactionUtils.setTransactionItemDiscountFromLabels(product.getLabels(),
                                                                                                     variantLabels,
                                                                                                     transactionItem,
                                                                                                     basketRepository.getManualReturnModeActive(),
                                                                                                     false
                                               );
                                               // The row is not added here; it appears when the
                                               // view model's item-added stream reaches showItem.
                                               viewModel.addTransactionItem(transactionItem);
                                               SoundEffect.barcodeRecognised();
                                           }, throwable -> {
                                               // Each illicit-product permission maps to its own
                                               // short toast; ALLOWED shows nothing and is only
                                               // sent to the logger.
                                               if (throwable instanceof IllicitProductException) {
                                                   IllicitProductException ipe = (IllicitProductException)throwable;
                                                   switch (ipe.getPermission()) {
                                                       case INVALID_TAX_RATE_ON_CANNABIS_PRODUCT:
                                                           Toast.makeText(getContext(),
                                                                          R.string.illicit_product_error_invalid_tax_rate,
                                                                          Toast.LENGTH_SHORT
                                                           ).show();
                                                           break;
                                                       case NON_CANNABIS_PRODUCT_WITH_MODE:
                                                           Toast.makeText(getContext(),
                                                                          R.string.illicit_product_error_only_cannabis_allowed,
                                                                          Toast.LENGTH_SHORT
                                                           ).show();
                                                           break;
                                                       case CANNABIS_PRODUCT_WITH_NO_MODE:
                                                           Toast.makeText(getContext(),
                                                                          R.string.illicit_product_error_cannabis_not_allowed,
                                                                          Toast.LENGTH_SHORT
                                                           ).show();
                                                           break;
                                                       case ALLOWED:
                                                           logger.report(throwable);
                                                           break;
                                                   }
                                               } else {
                                                   //Input is not a measured barcode
                                                   //Broadcast it.
                                                   EventBus.getDefault().post(new NonMeasuredBarcode(event.getScannedString()));
                                               }
                                           }));
        } else {
            //Input is not a measured barcode
            //Broadcast it.
            EventBus.getDefault().post(new NonMeasuredBarcode(event.getScannedString()));
        }
    }

    /**
     * subscribe to all Transaction model changes
     * EventBus-registration
     */
    @Override
    public void onResume() {
        super.onResume();
        // Tells the customer display the cart is visible; onPause sends the matching not-visible
        // call.
        shoppingCartCustomerDisplay.shoppingCartVisible();
        // On every resume the transaction model runs removeNonSideCartItems and the checkout
        // payments are cleared, so coming back from checkout starts with no recorded payments.
        TransactionModel.getInstance().removeNonSideCartItems();
        CheckoutViewModel.getInstance().clearTransactionPayments();

        // These subscriptions are rebuilt on each resume and cleared in onPause. A finished
        // payment triggers clearBasketView, not clearBasket, so the selected basket's transaction
        // is not replaced from here; only the view-state stream has its own error handler.
        this.disposables.addAll(
                viewModel.getTransactionUpdatedItemObservable()
                         .subscribe(adapter::itemChanged),
                viewModel.getTransactionItemAddedObservable()
                         .subscribe(this::showItem),
                CheckoutViewModel.getInstance()
                                 .getObservableTransactionPaymentFinished()
                                 .subscribe(s -> clearBasketView()),
                viewModel.getTransactionPriceAndDiscountUpdateObservable()
                         .subscribe(this::refreshDiscountAndPriceViews),
                viewModel.getTransactionItemQuantityUpdateErrorObservable()
                         .subscribe(this::showTransactionItemQuantityUpdateError),
                viewModel.getTransactionItemRemovedObservable()
                         .subscribe(this::transactionItemRemoved),
                shoppingCartViewModel.viewStateObservable()
                                     .subscribe(this::viewStateChanged, error -> logger.report(error))

        );
        // Registered after the subscriptions, so scans handled in onMessageReceived already find
        // the view model streams active.
        EventBus.getDefault().register(this);
        // The article count and click logic are refreshed because roles, permissions or the
        // selected basket may have changed while the fragment was paused.
        updateArticleCount();
        setOnClicks();
    }

    /**
     * The discount button is hidden in manual return mode or when cannabis selling is allowed;
     * otherwise it stays visible, with an opaque blue background and enabled when the user has the
     * discount role, or a pale background and disabled when not.
     */
    private void enableCartDiscount(ShoppingCartViewState state) {
        if (state.getDisplayMode() == ShoppingCartDisplayMode.MANUAL_RETURN || IllicitProductPermission.get().canSellCannabis()) {
            discountLayout.setVisibility(View.GONE);
        } else {
            //the discount button should be visible
            //but disabled if the user doesn't have the role.
            boolean enabled = SecurityService.getInstance().userHasRole(SecurityRoleName.DISCOUNT_PRICE_CHANGE_WRITE);

            if (enabled) {
                discountLayout.setBackgroundColor(Color.argb(255, 22, 111, 220));
            } else {
                discountLayout.setBackgroundColor(Color.argb(240, 215, 219, 238));
            }
            discountLayout.setEnabled(enabled);
            discountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus-unregistration
     * clear all disposables
     */
    @Override
    public void onPause() {
        super.onPause();
        // clear() rather than dispose() keeps the CompositeDisposable reusable, since onResume
        // adds new subscriptions to the same instance.
        disposables.clear();
        shoppingCartCustomerDisplay.shoppingCartNotVisible();
        // Pairs with the register call in onResume, so barcode events are only received while
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * shows the single basket header with the given title
     *
     * @param basketName the title of the basket
     */
    private void showSingleBasket(String basketName) {
        // Hides the other two headers before showing this one, so at most one header variant is
        // visible at a time.
        topMultipleBasketsView.setVisibility(View.GONE);
        manualReturnBasketView.setVisibility(View.GONE);

        // The header callbacks return null because the header's callback type expects a return
        // value; the same applies to the other header callbacks below.
        topSingleBasketView.onAddButtonPressed(() -> {
            addNewBasketButtonClicked();
            return null;
        });
        topSingleBasketView.setTitle(basketName);
        topSingleBasketView.setVisibility(View.VISIBLE);
    }

    /**
     * The two flags enable or disable the next and previous arrows; the arrows move the selected
     * basket in shoppingCartViewModel, and "show all" opens the multiple-basket fragment through
     * productsViewModel.
     */
    private void showMultipleBaskets(boolean enableNextButton, boolean enablePreviousButton, String title) {
        topSingleBasketView.setVisibility(View.GONE);
        manualReturnBasketView.setVisibility(View.GONE);

        topMultipleBasketsView.setTitle(title);
        topMultipleBasketsView.enablePreviousButton(enablePreviousButton);
        topMultipleBasketsView.enableNextButton(enableNextButton);
        topMultipleBasketsView.onShowNextBasketPressed(() -> {
            shoppingCartViewModel.nextBasket();
            return null;
        });
        topMultipleBasketsView.onShowPreviousBasketPressed(() -> {
            shoppingCartViewModel.previousBasket();
            return null;
        });
        topMultipleBasketsView.onShowAllBasketsPressed(() -> {
            productsViewModel.showMultipleBasketFragment();
            return null;
        });
        topMultipleBasketsView.setVisibility(View.VISIBLE);
    }

    /**
     * The manual-return header has a fixed title and an exit button that leaves return mode
     * through shoppingCartViewModel.
     */
    private void showManualReturnsBasket(String title) {
        topMultipleBasketsView.setVisibility(View.GONE);
        topSingleBasketView.setVisibility(View.GONE);

        manualReturnBasketView.setTitle(title);
        manualReturnBasketView.onExitButtonPressed(() -> {
            shoppingCartViewModel.leaveManualReturnMode();
            return null;
        });
        manualReturnBasketView.setVisibility(View.VISIBLE);
    }

    /**
     * Every new view state redraws the header and basket contents, rebuilds the popup options,
     * updates the discount button and recounts the articles.
     */
    private void viewStateChanged(final ShoppingCartViewState state) {
        updateTopViews(state);
        setUpMoreOptionsPopUpWindow(state);
        enableCartDiscount(state);
        updateArticleCount();
    }

    private void updateTopViews(final ShoppingCartViewState state) {
        // The three multiple-cart modes differ only in the arrow flags: ONLY_BACKWARD gives next
        // disabled and previous enabled, ONLY_FORWARD the reverse. MANUAL_RETURN uses a fixed
        // string instead of the basket title.
        switch (state.getDisplayMode()) {
            case SINGLE_CART: {
                this.showSingleBasket(state.getBasket().getTitle());
                break;
            }
            case MULTIPLE_CARTS_FORWARD_BACKWARD: {
                this.showMultipleBaskets(true, true, state.getBasket().getTitle());
                break;
            }
            case MULTIPLE_CARTS_ONLY_BACKWARD: {
                this.showMultipleBaskets(false, true, state.getBasket().getTitle());
                break;
            }
            case MULTIPLE_CARTS_ONLY_FORWARD: {
                this.showMultipleBaskets(true, false, state.getBasket().getTitle());
                break;
            }
            case MANUAL_RETURN: {
                this.showManualReturnsBasket(getString(R.string.agnostic_returns_dialog_title));
            }
        }
        // Rows are cleared before the view model switches to the state's transaction; this method
        // adds no rows itself, so showBasketEmptyView below sees whatever the adapter holds after
        // setCurrentTransaction returns.
        adapter.clear();
        viewModel.setCurrentTransaction(state.getBasket().getTransaction());
        // A customer name is shown only when the transaction has a customer id; an empty buyer
        // name still hides the row through setCustomer.
        if (state.getBasket().getTransaction().getCustomerId() != null) {
            setCustomer(state.getBasket().getTransaction().getBuyerFullName());
        } else {
            setCustomer(null);
        }
        showBasketEmptyView(adapter.isEmpty());
        // null fills the ignored argument of refreshDiscountAndPriceViews.
        refreshDiscountAndPriceViews(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-evaluated on every start, so a change in multiple-basket rights or cannabis
        // permission takes effect the next time the fragment starts.
        handleMultipleBasketFeatureVisibility();
    }

    private void handleMultipleBasketFeatureVisibility() {
        // The header is shown only with multiple-basket rights and without cannabis selling; the
        // params must be set back on the guideline for the new percent to apply.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) TopBasketViewGuideline.getLayoutParams();
        if (RightsRepository.getInstance().hasMultipleBasketFeatureRights() && !IllicitProductPermission.get().canSellCannabis()) {
            layoutParams.guidePercent = 0.11f;
            topBasketView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.guidePercent = 0.0f;
            topBasketView.setVisibility(View.GONE);
        }
        TopBasketViewGuideline.setLayoutParams(layoutParams);
    }

    /**
     * Clears the Basket
     * - show empty Basket view
     * - clear items
     * - remove customer view
     * - reset discount view
     * - refresh payment view
     */
    @Override
    public void clearBasket() {
        // The selected basket gets an empty transaction first, then the views are reset and the
        // count redrawn from that new transaction.
        shoppingCartViewModel.setEmptyTransactionToTheSelectedBasket();
        clearBasketView();
        updateArticleCount();
    }

    private void clearBasketView() {
        // Clears the rows, hides the customer and sets the basket discount to zero through the
        // view model; it does not replace the transaction itself.
        adapter.clear();
        showBasketEmptyView(adapter.isEmpty());
        // remove customer
        setCustomer(null);
        // remove basket discount
        setShoppingCartDiscount(BigDecimal.ZERO, BigDecimal.ZERO);
    }

    /**
     * sets the CRM-Customer,
     * ShoppingCartModifier method
     */
    @Override
    public void setShoppingCartCustomer(final Transaction t) {
        // The customer is stored on the view model first, and only then is the buyer's full name
        // shown.
        viewModel.setShoppingCartCustomer(t);
        setCustomer(t.getBuyerFullName());
    }

    /**
     * adds an Item to the current transaction.
     * ShoppingCartModifier method
     */
    @Override
    public void addShoppingCartEntry(final TransactionItem transactionItem) {
        // Only hands the item to the view model; the visible row is added by showItem when the
        // item-added stream emits, which happens only while resumed.
        viewModel.addTransactionItem(transactionItem);
    }

    private void showItem(TransactionItem transactionItem) {
        // After addItem the adapter holds at least one row, so the scroll target getItemCount() -
        // 1 is never negative.
        adapter.addItem(transactionItem);
        showBasketEmptyView(adapter.isEmpty());
        recyclerViewTransactionItems.scrollToPosition(adapter.getItemCount() - 1);
        updateArticleCount();
    }

    private void updateArticleCount() {
        // Both counts are read from the basket repository's selected basket rather than the view
        // model; each plural resource picks its form from its own count.
        int itemCount = basketRepository.getSelectedBasket().getTransaction().getTransactionItemsById().size();
        int articleCount = basketRepository.getSelectedBasket().getTransaction().getTotalArticleCount();
        articleCountText.setText(String.format("%s %s",
                                               getResources().getQuantityString(R.plurals.cart_position_count, itemCount, itemCount),
                                               getResources().getQuantityString(R.plurals.cart_article_count, articleCount, articleCount)
        ));
    }

    /**
     * updates the empty basket view only.
     * ShoppingCartModifier method
     */
    @Override
    public void addVariant(final Product product, final Variant variant) {
        // Only re-evaluates the empty-cart view from the rows the adapter currently holds.
        showBasketEmptyView(adapter.isEmpty());
    }

    /**
     * will modify the quantity of an basket-position
     * ShoppingCartModifier method
     */
    @Override
    public void adjustBasketEntryQuantity(final String transactionItemId, BigDecimal newQuantity, BigDecimal orderQuantity) {
        // A rejected quantity comes back through the quantity-update error stream and ends up as a
        // toast in showTransactionItemQuantityUpdateError.
        viewModel.setBasketEntryQuantity(transactionItemId, newQuantity, orderQuantity);
    }

    /**
     * Removes the position from the shopping cart view
     */
    public void transactionItemRemoved(TransactionItem transactionItem) {
        // Subscribed in onResume to the view model's item-removed stream; it removes the row,
        // updates the empty view and recounts.
        adapter.removeItem(transactionItem);
        showBasketEmptyView(adapter.isEmpty());
        updateArticleCount();
    }

    private void showTransactionItemQuantityUpdateError(String text) {
        // The text from the error stream is formatted into the quantity toast string.
        Toast.makeText(getContext(), getString(R.string.CartEntryQuantityDialogQuantityToast, text), Toast.LENGTH_LONG)
             .show();
    }

    /**
     * ShoppingCartModifier method
     * See {@link ShoppingCartModifier}
     */
    @Override
    public void setShoppingCartNote(final String note) {
        // Forwards the basket note to the view model; the view is not updated here.
        viewModel.setNote(note);
    }

    /**
     * ShoppingCartModifier method
     * See {@link ShoppingCartModifier}
     */
    @Override
    public void setShoppingCartEntryNote(final String transactionItemId, final String note) {
        // Forwards a row note to the view model by transaction item id.
        viewModel.updateTransactionItemNote(transactionItemId, note);
    }

    /**
     * ShoppingCartModifier method
     * See {@link ShoppingCartModifier}
     */
    @Override
    public void setShoppingCartDiscount(BigDecimal newDiscountPercentage, BigDecimal newDiscountAbsolute) {
        // Both percentage and absolute value are passed on; clearBasketView passes zero for both
        // to remove the basket discount.
        viewModel.setBasketDiscount(newDiscountPercentage, newDiscountAbsolute);
    }

    /**
     * Refresh displayed price and discount
     */
    private void refreshDiscountAndPriceViews(Object ignored) {
        // The argument is ignored, so this method can serve as a subscriber for the
        // price-and-discount stream and also be called with null or new Object().
        updateArticleCount();
        refreshDiscount();
        refreshPrice();
    }

    private void addNewBasketButtonClicked() {
        NameBasketDialog.Companion.newInstance().show(requireActivity().getSupportFragmentManager(), NAME_BASKET_DIALOG);
    }

    private void setCustomerDeleteIconTranslationX() {
        // Toggles between 0 and deleteButtonWidth: with a width of 48 px, an icon at 0 slides to
        // 48 and an icon at 48 slides back to 0.
        customerDelete.animate().translationX(customerDelete.getTranslationX() > 0 ? 0 : deleteButtonWidth);
    }

    private void refreshPrice() {
        // The total is displayed exactly as the view model formats it.
        payAmount.setText(viewModel.getTotalPrice());
    }

    private void refreshDiscount() {
        // With a basket discount, the percentage label replaces the percent icon and the caption
        // shows the total discount; without one, the label is cleared and hidden and the default
        // caption comes back.
        if (viewModel.hasBasketDiscount()) {
            discountPercentage.setText(getString(R.string.ShoppingCartDiscount, viewModel.getBasketDiscountPercent()));
            discountPercentage.setVisibility(View.VISIBLE);
            discountPercent.setVisibility(View.GONE);
            discountText.setText(viewModel.getTotalDiscount());
        } else {
            discountPercentage.setText("");
            discountPercentage.setVisibility(View.GONE);
            discountPercent.setVisibility(View.VISIBLE);
            discountText.setText(R.string.CartDiscountCaption);
        }
    }

    /**
     * show the cartEmptyView if there are no items in the TransactionView
     */
    private void showBasketEmptyView(boolean empty) {
        // The empty-cart image and text and the item list are always shown mutually exclusively.
        emptyCartImage.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyCartText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerViewTransactionItems.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Pushes a new customer in the view
     */
    private void setCustomer(final String buyerName) {
        // TextUtils.isEmpty treats both null and "" as no customer, which is why callers pass null
        // to clear the customer row.
        if (TextUtils.isEmpty(buyerName)) {
            // remove customer from shopping-cart
            customerLayout.setVisibility(View.GONE);
            customerImage.setVisibility(View.GONE);
            customerName.setVisibility(View.GONE);
        } else {
            customerLayout.setVisibility(View.VISIBLE);
            customerImage.setVisibility(View.VISIBLE);
            customerName.setVisibility(View.VISIBLE);
            customerName.setText(buyerName);
        }
    }

    private void setUpMoreOptionsPopUpWindow(final ShoppingCartViewState state) {
        // The popup is reconfigured on every view state, so its listeners are reassigned and
        // visibility reflects the current rights, config and mode.
        final boolean canSellCannabis = IllicitProductPermission.get().canSellCannabis();

        moreOptions.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        moreOptions.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreOptions.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreOptions.setElevation(getResources().getDimension(R.dimen.Elevation));
        // Together with the background drawable set above, touches outside the popup dismiss it.
        moreOptions.setOutsideTouchable(true);

        moreOptions.getContentView().findViewById(R.id.ShoppingCartAddNotice).setOnClickListener(view -> addNoteClicked());

        View addCustomer = moreOptions.getContentView().findViewById(R.id.ShoppingCartAddCustomer);
        addCustomer.setOnClickListener(view -> tryToGoToCrm());
        // The add-customer entry is shown only with CRM rights and only when cannabis selling is
        // off.
        if (!RightsRepository.getInstance().hasCrmRights() || canSellCannabis) {
            addCustomer.setVisibility(View.GONE);
        } else {
            addCustomer.setVisibility(View.VISIBLE);
        }

        // Deposits count as active only when the config value exists, cannabis selling is off, and
        // the value parses as true; parseBoolean ignores case, so "TRUE" gives true while "yes"
        // gives false.
        boolean isDepositActive = ConfigRepository.getInstance().getString("Retailer.HasDeposit") == null
                                  || canSellCannabis
                                  ? false
                                  : Boolean.parseBoolean(ConfigRepository.getInstance().getString("Retailer.HasDeposit"));
        View addDeposit = moreOptions.getContentView().findViewById(R.id.ShoppingCartAddDeposit);
        View returnDeposit = moreOptions.getContentView().findViewById(R.id.ShoppingCartDepositReturn);
        // Deposit entries are also hidden in manual return mode, and their listeners are only set
        // when the entries are shown.
        if (!isDepositActive || state.getDisplayMode() == ShoppingCartDisplayMode.MANUAL_RETURN || canSellCannabis) {
            addDeposit.setVisibility(View.GONE);
            returnDeposit.setVisibility(View.GONE);
        } else {
            addDeposit.setVisibility(View.VISIBLE);
            returnDeposit.setVisibility(View.VISIBLE);
            addDeposit.setOnClickListener(view -> addDepositClicked());
            returnDeposit.setOnClickListener(view -> returnDepositClicked());
        }
    }

    private void tryToGoToCrm() {
        // The host activity handles customer selection, and the popup is closed right after.
        this.onCheckoutToggleListener.onAddCustomer();
        moreOptions.dismiss();
    }

    private void addNoteClicked() {
        // The note dialog starts with the transaction's current note, and the popup closes once it
        // is shown.
        TransactionNoteDialog.Companion.newInstance(viewModel.getTransactionNote()).show(getActivity().getSupportFragmentManager(), NOTE_DIALOG);
        moreOptions.dismiss();
    }

    private void addDepositClicked() {
        // false opens the dialog for adding a deposit; returnDepositClicked passes true, and both
        // use the DIALOG_DEPOSIT tag.
        AddDepositDialog.Companion.newInstance(false).show(getActivity().getSupportFragmentManager(), DIALOG_DEPOSIT);
        moreOptions.dismiss();
    }

    private void returnDepositClicked() {
        // true opens the same deposit dialog for a deposit return, and the popup closes
        // afterwards.
        AddDepositDialog.Companion.newInstance(true).show(getActivity().getSupportFragmentManager(), DIALOG_DEPOSIT);
        moreOptions.dismiss();
    }
}
