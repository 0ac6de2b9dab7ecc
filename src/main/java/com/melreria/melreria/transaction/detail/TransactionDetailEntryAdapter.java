/*
 * Shows a transaction's line items in a RecyclerView. Each row shows quantity and name, the total
 * regular gross price, and optional SKU, deposit, discount and note lines, plus a checkbox that
 * can be shown or hidden. The adapter holds the item list, a map of returned items keyed by
 * transaction item id, and two mode flags, and each change to these triggers a full rebind.
 * Checkbox changes go to OnEntryCheckedChanged, which can veto a check by returning false. In
 * invoice mode the boxes are checked and locked, and checkAll receives every item.
 */
package com.melreria.melreria.transaction.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.detail.callbacks.OnEntryCheckedChanged;
import com.melreria.melreria.transaction.model.data.item.TransactionDetailEntryItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TransactionDetailEntryAdapter extends RecyclerView.Adapter<TransactionDetailEntryAdapter.ViewHolder> {

	/**
	 * The adapter owns this list; setTransactionItems copies entries into it instead of keeping
	 * the caller's collection.
	 */
	private List<TransactionDetailEntryItem> transactionItems = new ArrayList<>();

	/**
	 * Keyed by transaction item id. It starts empty, so lookups in onBindViewHolder work before
	 * updateReturnedItems is first called.
	 */
	private Map<String, TransactionDetailEntryItem> returnedItems = Collections.emptyMap();

	private boolean showCheckboxes;

	private boolean isInvoice;

	private OnEntryCheckedChanged listener;

	public TransactionDetailEntryAdapter(OnEntryCheckedChanged listener) {
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_transaction_detail_item, parent, false);
		return new ViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		TransactionDetailEntryItem item = transactionItems.get(position);
		// A row counts as returned when its transaction item id maps to a non-null entry, and that
		// pre-checks its box.
		holder.fill(item, showCheckboxes, returnedItems.get(item.getTransactionItem().getId()) != null, isInvoice);
	}

	@Override
	public int getItemCount() {
		return transactionItems.size();
	}

	public void setTransactionItems(Collection<? extends TransactionDetailEntryItem> transactionItems) {
		// A null argument leaves the current rows untouched, while an empty collection clears
		// them.
		if (transactionItems != null) {
			this.transactionItems.clear();
			this.transactionItems.addAll(transactionItems);
			notifyDataSetChanged();
		}
	}

	public void showCheckboxes(boolean show, boolean isInvoice) {
		// isInvoice is stored only when the visibility actually changes, so repeating the same
		// show value with a different isInvoice keeps the old invoice flag.
		if (showCheckboxes != show) {
			showCheckboxes = show;
			this.isInvoice = isInvoice;
			notifyDataSetChanged();
			// In invoice mode every row is reported as selected at once, because those boxes are
			// checked and disabled and cannot be toggled one by one.
			if (isInvoice) {
				listener.checkAll(this.transactionItems);
			}
		}
	}

	public void updateReturnedItems(Map<String, TransactionDetailEntryItem> returnedItems) {
		// The map is kept by reference, so later edits to the caller's map appear on the next
		// rebind.
		this.returnedItems = returnedItems;
		notifyDataSetChanged();
	}

	public boolean areCheckboxesShowing() {
		return showCheckboxes;
	}

	protected static class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

		private Rounding rounding = new Rounding();

		@BindView(R.id.TransactionDetailItemNameAndPrice)
		protected ViewGroup nameAndPrice;

		@BindView(R.id.TransactionDetailItemDepositAndPrice)
		protected ViewGroup depositAndPrice;

		@BindView(R.id.TransactionDetailItemSKULine)
		protected ViewGroup skuLine;

		@BindView(R.id.TransactionDetailItemDiscountAndPrice)
		protected ViewGroup discountAndPrice;

		@BindView(R.id.TransactionDetailItemCheckBox)
		protected CheckBox checkBox;

		@BindView(R.id.TransactionDetailItemName)
		protected TextView name;

		@BindView(R.id.TransactionDetailItemPrice)
		protected TextView price;

		@BindView(R.id.TransactionDetailItemSKU)
		protected TextView sku;

		@BindView(R.id.TransactionDetailItemDepositPrice)
		protected TextView depositPrice;

		@BindView(R.id.TransactionDetailItemDiscount)
		protected TextView discount;

		@BindView(R.id.TransactionDetailItemDiscountPrice)
		protected TextView discountPrice;

		@BindView(R.id.TransactionDetailItemNote)
		protected TextView note;

		/**
		 * Appended after the formatted percentage in the discount line.
		 */
		@BindString(R.string.TransactionDetailDiscountPercent)
		protected String discountText;

		private TransactionDetailEntryItem item;

		private OnEntryCheckedChanged listener;

		public ViewHolder(View itemView, OnEntryCheckedChanged listener) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			this.listener = listener;
			// A tap on the row toggles the checkbox only while it is visible, and the toggle then
			// reaches onCheckedChanged like a direct tap on the box.
			itemView.setOnClickListener(v -> {
				if (checkBox.getVisibility() == View.VISIBLE) {
					checkBox.setChecked(!checkBox.isChecked());
				}
			});
		}

		public void fill(TransactionDetailEntryItem item, boolean showCheckboxes, boolean returned, boolean isInvoice) {
			this.item = item;

			final TransactionItemCalculations itemCalculations = new TransactionItemCalculations(item.getTransactionItem());

			// Adaptive-price quantities are shown with two decimals, rounded half up (1.255 gives
			// "1.26 x name"). Other quantities are truncated by intValue (2.7 gives "2 x name").
			if(item.isAdaptivePrice()) {
				this.name.setText(
						String.format(
								"%s x %s"
								, item.getTransactionItem().getQuantity().setScale(2, BigDecimal.ROUND_HALF_UP)
								, item.getTransactionItem().getItemName()
						)
				);
			}

			else {
				this.name.setText(
						String.format(
								"%s x %s"
								, item.getTransactionItem().getQuantity().intValue()
								, item.getTransactionItem().getItemName()
						)
				);
			}

			if (item != null && item.getTransactionItem() != null && item.getTransactionItem().hasVariantSku()) {
				this.sku.setText(item.getTransactionItem().getDisplaySkuString());
				skuLine.setVisibility(View.VISIBLE);
			}
			else {
				skuLine.setVisibility(View.GONE);
			}

			// This may be overwritten below by the deposit price for zero-price items without a
			// variant.
			this.price.setText(LocaLocale.moneyAsString(itemCalculations.getTotalGrossPriceRegular()));

			// The listener is removed while the checked state is set, so a recycled row does not
			// report this programmatic change to OnEntryCheckedChanged. It is attached again after
			// setup.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setVisibility(showCheckboxes ? View.VISIBLE : View.GONE);
			// Invoice rows are always checked and disabled, so they cannot be unchecked. Otherwise
			// a row is checked only when it was returned.
			checkBox.setChecked(isInvoice || returned);
			checkBox.setEnabled(!isInvoice);
			itemView.setEnabled(!isInvoice);
			checkBox.setOnCheckedChangeListener(this);

			// The item has a zero regular single price but a deposit. Without a variant id, the
			// deposit gross price replaces the main price and the separate deposit line is hidden.
			// With a variant id, the main price stays and the deposit gets its own line.
			if (item.getTransactionItem().getGrossSinglePriceRegular().compareTo(BigDecimal.ZERO) == 0
					&&  item.getTransactionItem().getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
				if (item.getTransactionItem().getVariantId() == null) {
					this.price.setText(LocaLocale.moneyAsString(itemCalculations.calcDepositGrossPrice()));
					depositAndPrice.setVisibility(View.GONE);
				}
				else {
					this.depositPrice.setText(LocaLocale.moneyAsString(itemCalculations.calcDepositGrossPrice()));
					this.depositAndPrice.setVisibility(View.VISIBLE);
				}
			}
			else {
				// Any other item shows the deposit line only when its single gross deposit is
				// non-zero.
				if (item.getTransactionItem().getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
					depositAndPrice.setVisibility(View.VISIBLE);
					this.depositPrice.setText(LocaLocale.moneyAsString(itemCalculations.calcDepositGrossPrice()));
				}
				else {
					depositAndPrice.setVisibility(View.GONE);
				}
			}

			if (item.getTransactionItem().hasDiscount()) {
				this.discount.setText(
						String.format(
								"%s %s"
								, LocaLocale.percentageAsString(item.getTransactionItem().getDiscountPercent())
								, discountText
						)
				);
				// The absolute discount is rounded and negated, so it shows as a deduction from
				// the price.
				this.discountPrice.setText(
						LocaLocale.moneyAsString(
								rounding.round(item.getTransactionItem().getDiscountAbsolute()).negate()
						)
				);
				discountAndPrice.setVisibility(View.VISIBLE);
			}
			else {
				discountAndPrice.setVisibility(View.GONE);
			}

			// Only a null note hides the line; an empty note still leaves it visible.
			if (item.getTransactionItem().getItemNote() != null) {
				this.note.setText(item.getTransactionItem().getItemNote());
				note.setVisibility(View.VISIBLE);
			}
			else {
				note.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// item stays null until the first fill. When the listener rejects a check, the box is
			// unchecked, and that change comes back here once more with isChecked false.
			if (item != null) {
				if (!listener.onCheckedChanged(item, isChecked)) {
					checkBox.setChecked(false);
				}
			}
		}

	}
}
