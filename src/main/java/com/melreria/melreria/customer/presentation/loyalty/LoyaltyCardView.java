/*
 * Edits a loyalty card by showing its barcode and taking either a percent or an absolute discount
 * from one shared numeric pad. setLoyaltyData seeds the barcode and discounts. Attaching the view
 * to its window registers it for scanner events, wires the click and pad handlers, and then
 * restores the seeded discount. A scanned string is decoded and validated before it replaces the
 * barcode, and each barcode change tells the listener whether a code is present.
 * positiveButtonClicked publishes the displayed code and current discounts through the shared
 * LoyaltyChangeObservable.
 */
package com.melreria.melreria.customer.presentation.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.Keyboard;
import com.melreria.melreria.commons.view.UIView;
import com.melreria.melreria.customer.model.LoyaltyCardBarCodeValidator;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.util.Barcode;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoyaltyCardView extends UIView {

    /**
     * Has scale four; squared and truncated to an integer it gives 10000, the cap put back on the
     * pad when a percentage goes too high.
     */
    private static final BigDecimal ONE_HUNDRED = new BigDecimal("100.0000");

    private TextView invalidBarcodeError;
    private TextView barcodeHint;
    private TextView barcodeTextView;
    private TextView tvPercentDiscount;
    private TextView tvDiscountValueAbsolute;
    private AppCompatButton rlRemoveDiscount;
    private NumPadComponent numPad;
    private View discountDialogPercentSeparator;
    private View discountDialogPriceSeparator;

    private final LogglyLogger logglyLogger = new LogglyLogger();

    /**
     * Both discounts stay null until setLoyaltyData runs, and loadView compares them to zero, so
     * the data must be set before the view is attached; once a field is activated, at most one of
     * the two is non-zero.
     */
    private BigDecimal discountAbsolute;
    private BigDecimal discountPercent;
    /**
     * Chooses which field receives pad input; the percent field is active at start.
     */
    private int activeField = R.id.DialogLoyaltyRatePercent;

    /**
     * When true, scanner events are ignored, so an existing card keeps its code.
     */
    private boolean editingExistingCard;
    private String barcode;

    /**
     * Held weakly so this view does not keep the listener reachable; setBarcode checks both the
     * reference and its target before calling it.
     */
    private WeakReference<LoyaltyCardListener> loyaltyCardListener;

    public LoyaltyCardView(Context context) {
        super(context);
    }

    public LoyaltyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoyaltyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoyaltyCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(LoyaltyCardListener listener) {
        loyaltyCardListener = new WeakReference<>(listener);
    }

    @Override
    public void setupView() {
        barcodeTextView = findViewById(R.id.DialogLoyaltyBarcode);
        tvPercentDiscount = findViewById(R.id.DialogLoyaltyRatePercent);
        tvDiscountValueAbsolute = findViewById(R.id.DialogLoyaltyAbsoluteValue);
        rlRemoveDiscount = findViewById(R.id.DialogLoyaltyRemoveDiscount);
        numPad = findViewById(R.id.gvDialogLoyaltyCashNumpad);
        discountDialogPercentSeparator = findViewById(R.id.discountDialogPercentSeparator);
        discountDialogPriceSeparator = findViewById(R.id.discountDialogPriceSeparator);
        invalidBarcodeError = findViewById(R.id.DialogLoyaltyBarcodeError);
        barcodeHint = findViewById(R.id.DialogLoyaltyBarcodeHint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers before loadView so that scans arriving after attach reach onMessageReceived;
        // onDetachedFromWindow unregisters to balance this call.
        EventBus.getDefault().register(this);
        loadView();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void loadView() {
        // Pad values arrive as unscaled integers with two implied decimals and go to whichever
        // field is active; any other activeField value drops them.
        numPad.setOnValueChangedListener(value -> {
            if (activeField == R.id.DialogLoyaltyRatePercent) {
                setPercentValue(value);
            } else if (activeField == R.id.DialogLoyaltyAbsoluteValue) {
                setDiscountValueAbsolute(value);
            }
        });
        tvPercentDiscount.setOnClickListener(view -> {
            changeViewSeparatorColor(
                    ContextCompat.getColor(getContext(), R.color.mainTintColor),
                    ContextCompat.getColor(getContext(), R.color.nonActiveField));
            setPercentActive();
        });
        tvDiscountValueAbsolute.setOnClickListener(view -> {
            changeViewSeparatorColor(
                    ContextCompat.getColor(getContext(), R.color.nonActiveField),
                    ContextCompat.getColor(getContext(), R.color.mainTintColor));
            setDiscountAbsoluteActive();
        });
        // Zeroes both discounts and the pad but leaves the active field and the separator colours
        // unchanged.
        rlRemoveDiscount.setOnClickListener(view -> {
            discountAbsolute = BigDecimal.ZERO;
            discountPercent = BigDecimal.ZERO;
            numPad.setValue(BigInteger.ZERO);
            tvPercentDiscount.setText(LocaLocale.percentageAsString(discountPercent) + " %");
            tvDiscountValueAbsolute.setText(LocaLocale.moneyAsString(discountAbsolute));
        });

        // Re-applies the stored barcode now that the views exist, which also notifies the
        // listener.
        setBarcode(barcode);
        setDefaultDiscountText();
    }

    private void changeViewSeparatorColor(int colorPercent, int colorPrice) {
        discountDialogPercentSeparator.setBackgroundColor(colorPercent);
        discountDialogPriceSeparator.setBackgroundColor(colorPrice);
    }

    /**
     * Puts a seeded discount back on the pad; a non-zero percent takes priority over a non-zero
     * absolute value. The rounded copy is taken before the activate call zeroes both fields, so an
     * absolute 3.456 becomes 3.46 and the pad gets 346. With no discount, both fields are reset
     * and the absolute field ends up active, with the pad cleared without an update.
     */
    private void setDefaultDiscountText() {

        if (discountPercent.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal value = new BigDecimal(discountPercent.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
            setPercentActive();
            numPad.setValue(value.unscaledValue());
        } else if (discountAbsolute.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal priceValue = new BigDecimal(discountAbsolute.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
            setDiscountAbsoluteActive();
            numPad.setValue(priceValue.unscaledValue());
        } else {
            setPercentActive();
            numPad.setValue(BigInteger.ZERO);
            setDiscountAbsoluteActive();
            numPad.setValue(BigInteger.ZERO);
            numPad.clearValueWithoutUpdate();
        }
    }

    /**
     * Activating either field wipes both discounts and the pad, so switching fields discards what
     * was typed and keeps the two discounts exclusive.
     */
    private void setPercentActive() {
        activeField = R.id.DialogLoyaltyRatePercent;
        discountAbsolute = BigDecimal.ZERO;
        discountPercent = BigDecimal.ZERO;
        tvDiscountValueAbsolute.setText(LocaLocale.moneyAsString(discountAbsolute));
        tvPercentDiscount.setText(LocaLocale.percentageAsString(discountPercent) + " %");
        numPad.setValue(BigInteger.ZERO);
        Keyboard.closeKeyboard(tvPercentDiscount);
    }

    private void setDiscountAbsoluteActive() {
        activeField = R.id.DialogLoyaltyAbsoluteValue;
        discountAbsolute = BigDecimal.ZERO;
        discountPercent = BigDecimal.ZERO;
        tvDiscountValueAbsolute.setText(LocaLocale.moneyAsString(discountAbsolute));
        tvPercentDiscount.setText(LocaLocale.percentageAsString(discountPercent) + " %");
        numPad.setValue(BigInteger.ZERO);
        Keyboard.closeKeyboard(tvDiscountValueAbsolute);
    }

    /**
     * Shows the percentage derived from the pad value. Above 100, the pad is reset to 10000, which
     * in the pad's two-decimal form is 100.00, the same form in which setDefaultDiscountText loads
     * 12.5 as 1250.
     */
    private void setPercentValue(BigInteger value) {
        if (value != null) {
            discountPercent = MoneyCalculation.percentageAsDecimal(value);
            tvPercentDiscount.setText(LocaLocale.percentageAsString(discountPercent) + " %");
            if (discountPercent.compareTo(ONE_HUNDRED) > 0) {
                numPad.setValue(ONE_HUNDRED.multiply(ONE_HUNDRED).toBigInteger());
            }
        }
    }

    private void setDiscountValueAbsolute(BigInteger value) {
        if (value != null) {
            // Two implied decimals: a pad value of 1250 becomes 12.50.
            discountAbsolute = new BigDecimal(value, 2);
            tvDiscountValueAbsolute.setText(LocaLocale.moneyAsString(discountAbsolute));
        }
    }

    /**
     * Only stores the values; the discount fields show them the next time the view is attached and
     * loadView runs.
     */
    public void setLoyaltyData(LoyaltyData loyaltyData) {
        setBarcode(loyaltyData.getCode());
        this.discountAbsolute = loyaltyData.getDiscountAbsolute();
        this.discountPercent = loyaltyData.getDiscountPercentage();
    }

    public void setEditingExistingCard(boolean editingExistingCard) {
        this.editingExistingCard = editingExistingCard;
    }

    public void positiveButtonClicked() {
        // Takes the code from the text view rather than the barcode field, together with the
        // current discounts, and hands the result to the shared observable.
        LoyaltyChangeObservable.getInstance().notifyObservers(new LoyaltyData.Builder()
                .code(barcodeTextView.getText().toString())
                .discountAbsolute(discountAbsolute)
                .discountPercentage(discountPercent)
                .build());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch that starts anywhere in the view drops focus from the barcode field and hides
        // the keyboard before normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            barcodeTextView.clearFocus();
            Keyboard.closeKeyboard(barcodeTextView);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * POSTING runs this handler on the thread that posted the scan.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageReceived(final BluetoothScannerString message) {

        if (!editingExistingCard) {
            handleBarcodeRead(Barcode.decodeLoyaltyCardBarcode(message.getScannedString()));
        }
    }

    private void handleBarcodeRead(String barcode) {
        // A valid code hides the error and replaces the barcode; an invalid one keeps the old
        // barcode, shows the error and logs the decoded value.
        if (new LoyaltyCardBarCodeValidator().isValid(barcode)) {
            invalidBarcodeError.setVisibility(View.GONE);
            barcodeHint.setVisibility(View.VISIBLE);
            setBarcode(barcode);
        } else {
            invalidBarcodeError.setVisibility(View.VISIBLE);
            barcodeHint.setVisibility(View.GONE);
            logglyLogger.writeDebug(getContext(),
                    LogTag.LoyaltyBarcodeMalformedException,
                    "Loyalty barcode malformed",
                    barcode);
        }
    }

    private void setBarcode(String barcode) {
        this.barcode = barcode;
        barcodeTextView.setText(barcode);
        // The listener gets true only when the code has content other than whitespace.
        if (loyaltyCardListener != null && loyaltyCardListener.get() != null) {
            loyaltyCardListener.get().cardCodeChanged(!this.barcode.trim().isEmpty());
        }
    }

    @Override
    public int layout() {
        return R.layout.customer_loyalty_card_layout;
    }
}
