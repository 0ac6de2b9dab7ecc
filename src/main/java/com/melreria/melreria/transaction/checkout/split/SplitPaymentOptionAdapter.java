/*
 * Shows split-payment options as RecyclerView rows and routes row clicks and numpad input to a
 * change listener. The adapter keeps its own list of payments keyed by id, a map of the expanded
 * ids, and the single active payment that the shared numpad edits. Activating a row loads that
 * row's amount into the numpad and subscribes onValueChange, which reports new amounts to the
 * listener with two decimals. Outside updates come in through addOrUpdateTransactionPayment,
 * removeTransactionPayment and resetTransactionPayment, and each of them rebinds only the affected
 * rows.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreria.melreria.R;
import com.melreria.melreria.extensions.ViewExtensionsKt;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitPaymentOptionAdapter extends RecyclerView.Adapter<SplitPaymentOptionAdapter.ViewHolder> {
    private List<TransactionPayment> payments = new ArrayList<>();
    /**
     * Ids that were never expanded are absent from this map, so lookups return null, and fill
     * treats null as collapsed.
     */
    private Map<String, Boolean> expandedItems = new HashMap<>();
    /**
     * The payment that receives numpad input. While it is null, onValueChange drops every value.
     */
    private TransactionPayment activeOption;
    private final NumPadComponent numpad;
    private SplitPaymentOptionChangeListener listener;

    public SplitPaymentOptionAdapter(NumPadComponent numPadComponent, SplitPaymentOptionChangeListener listener) {
        this.numpad = numPadComponent;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SplitPaymentOptionView(parent.getContext()), this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionPayment transactionPayment = payments.get(position);
        holder.fill(transactionPayment, expandedItems.get(transactionPayment.getId()), activeOption);
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Marks the row expanded and rebinds it. For a voucher row it then asks the listener for
     * another voucher row, and only after that reports the expansion, so the new voucher exists
     * before the expansion is handled.
     */
    public void optionExpanded(int position) {
        expandedItems.put(payments.get(position).getId(), true);
        notifyItemChanged(position);
        TransactionPayment expandedPayment = payments.get(position);
        if (expandedPayment.getPaymentType() == PaymentType.VOUCHER) {
            listener.onNewVoucherTransactionPaymentAdded();
        }
        listener.onOptionExpanded(expandedPayment.getId());
    }

    /**
     * Collapses the row and hands the clear to the listener. If this row is the active one, the
     * numpad is left unbound because activeOption becomes null, so onValueChange ignores further input.
     */
    public void optionCleared(int position) {
        TransactionPayment transactionPayment = payments.get(position);
        expandedItems.put(transactionPayment.getId(), false);
        notifyItemChanged(position);
        listener.onClearTransactionPayment(transactionPayment.getId());
        if (activeOption != null && activeOption.getId().equals(transactionPayment.getId())) {
            activeOption = null;
        }
    }

    /**
     * The numpad listener is detached while the numpad is cleared and loaded, so loading this
     * row's amount is not echoed back as a user change. The value is the amount's unscaled digits,
     * so 12.50 loads as 1250.
     */
    public void optionActivated(int position) {
        activeOption = payments.get(position);
        if (activeOption != null) {
            numpad.setOnValueChangedListener(null);
            numpad.clearValueWithoutUpdate();
            numpad.setValue(activeOption.getAmount().unscaledValue());
            numpad.setOnValueChangedListener(this::onValueChange);
        }
    }

    /**
     * Payments are matched by id. For an existing entry only the amount is copied over and the
     * entry object stays in place; a new payment is added at the end of the list.
     */
    public void addOrUpdateTransactionPayment(TransactionPayment transactionPayment) {
        TransactionPayment existingTransactionPayment = getTransactionPaymentForId(transactionPayment.getId());
        if (existingTransactionPayment == null) {
            payments.add(transactionPayment);
            notifyItemInserted(payments.size() - 1);
        } else {
            existingTransactionPayment.setAmount(transactionPayment.getAmount());
            notifyItemChanged(getPositionForPayment(transactionPayment));
        }
    }

    /**
     * Removes the first entry with the same id and forgets its expanded state. An id that is not
     * in the list changes nothing.
     */
    public void removeTransactionPayment(TransactionPayment transactionPayment) {
        for (int index = 0; index < payments.size(); index++) {
            if (payments.get(index).getId().equals(transactionPayment.getId())) {
                payments.remove(index);
                notifyItemRemoved(index);
                expandedItems.remove(transactionPayment.getId());
                return;
            }
        }
    }

    /**
     * Makes the matching payment active, overwrites its amount and reloads the numpad with the
     * same detach, load and reattach order as optionActivated. If the id is unknown, activeOption
     * becomes null and later numpad input is ignored.
     */
    public void resetTransactionPayment(TransactionPayment transactionPayment) {
        activeOption = getTransactionPaymentForId(transactionPayment.getId());
        if (activeOption != null) {
            activeOption.setAmount(transactionPayment.getAmount());
            numpad.setOnValueChangedListener(null);
            numpad.clearValueWithoutUpdate();
            numpad.setValue(activeOption.getAmount().unscaledValue());
            numpad.setOnValueChangedListener(this::onValueChange);
            notifyItemChanged(getPositionForPayment(activeOption));
        }
    }

    /**
     * The loop never breaks, so if an id appeared twice the last entry would be returned. Returns
     * null when there is no match.
     */
    private TransactionPayment getTransactionPaymentForId(String id) {
        TransactionPayment existingTransactionPayment = null;
        for (TransactionPayment transactionPayment : payments) {
            if (transactionPayment.getId().equals(id)) {
                existingTransactionPayment = transactionPayment;
            }
        }
        return existingTransactionPayment;
    }

    /**
     * The numpad counts in hundredths. For example, 1250 becomes a BigDecimal of 12.50 for the
     * listener.
     */
    private void onValueChange(BigInteger newValue) {
        if (activeOption != null) {
            listener.onValueChanged(activeOption.getId(), new BigDecimal(newValue, 2));
        }
    }

    /**
     * Throws IllegalArgumentException when no payment in the list has the id.
     */
    private int getPositionForPayment(TransactionPayment transactionPayment) {
        int position = 0;
        for (TransactionPayment payment : payments) {
            if (payment.getId().equals(transactionPayment.getId())) {
                return position;
            }
            position++;
        }
        throw new IllegalArgumentException("Can't find transaction payment with id: " + transactionPayment.getId());
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private final SplitPaymentOptionView view;
        private final SplitPaymentOptionAdapter adapter;

        public ViewHolder(SplitPaymentOptionView view, SplitPaymentOptionAdapter adapter) {
            super(view);
            this.view = view;
            this.adapter = adapter;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.SplitPaymentOptionCaption)
        protected void expand() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Activation runs before expansion, so the numpad is already bound to this row
                // when the listener hears about the expansion.
                adapter.optionActivated(position);
                adapter.optionExpanded(position);
            }
            // This runs even when the position is NO_POSITION. It rebinds every row so that the
            // selection underline moves to the new active row.
            adapter.notifyDataSetChanged();
        }

        @OnClick(R.id.SplitPaymentOptionPrice)
        protected void activate() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                adapter.optionActivated(position);
            }
            adapter.notifyDataSetChanged();
        }

        @OnClick(R.id.SplitPaymentOptionPriceClear)
        protected void clearPrice() {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.optionCleared(getAdapterPosition());
            }
        }

        /**
         * The amount is written first. On the collapsed path view.clearPrice then resets the shown
         * value to zero, so a collapsed row always shows zero. The underline is drawn as selected
         * only when this row's id equals the active payment's id.
         */
        public void fill(TransactionPayment transactionPayment, Boolean expanded, TransactionPayment activeOption) {
            view.setCaption(transactionPayment.getPaymentType().getDisplayNameId());
            view.onValueChanged(transactionPayment.getAmount().unscaledValue());
            if (expanded != null && expanded) {
                view.expand();
            } else {
                view.clearPrice();
            }
            if (activeOption != null && activeOption.getId().equals(transactionPayment.getId())) {
                ViewExtensionsKt.setSelectedUnderlineViewHeightAndColor(view.border, true);
            } else {
                ViewExtensionsKt.setSelectedUnderlineViewHeightAndColor(view.border, false);
            }
        }
    }

    /**
     * Receives row events keyed by payment id. Amounts reach onValueChanged as BigDecimals with
     * two decimals.
     */
    public interface SplitPaymentOptionChangeListener {
        void onNewVoucherTransactionPaymentAdded();

        void onOptionExpanded(String transactionPaymentId);

        void onClearTransactionPayment(String transactionPaymentId);

        void onValueChanged(String transactionPaymentId, BigDecimal value);
    }
}
