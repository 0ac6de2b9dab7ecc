/*
 * Adapter for a grid of bill and coin values, where each cell shows its counted amount, its icon
 * and an underline that is taller and tinted for the active bill. Tapping a cell, calling
 * updateActiveBill or calling nextCashField changes the active bill, reports it to the listener
 * and redraws the grid. getView records the active cell's position and the position three cells
 * later. nextCashField and nextBillValue read those recorded positions, so their results reflect
 * the last render.
 */
package com.melreria.melreria.cashperiod.cash_counting

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindColor
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R
import java.math.BigInteger
import java.util.HashMap

class BillAmountAdapter(val listener: (Bill) -> Unit) : BaseAdapter() {

    /**
     * Counted amount per bill; cells follow the order of Bill.BILL_GRID_VALUES, not map order.
     */
    var bills: Map<Bill, BigInteger> = HashMap()
    var activeBill: Bill = Bill.ONE_CENT
    var currentActivePosition: Int = 0
    var nextActivePosition: Int = 0

    /**
     * Scans all entries for the bill at this grid slot; first() throws NoSuchElementException if
     * bills has no entry for it.
     */
    override fun getItem(position: Int): Map.Entry<Bill, BigInteger> =
            bills.asIterable()
                    .filter { it.key == Bill.BILL_GRID_VALUES[position] }
                    .first()

    override fun getItemId(position: Int): Long = -1

    override fun getCount(): Int = bills.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Reuses a recycled view and its tagged holder, and inflates and tags a new one only when
        // none is given.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.view_bill_amount_item, parent, false)
        val viewHolder = if (convertView == null) {
            ViewHolder(view).also {
                view.tag = it
            }
        } else view.tag as ViewHolder

        val bill = getItem(position)
        if (bill.key == activeBill) {
            // For example, an active bill drawn at position 4 sets the current position to 4 and
            // the next position to 7.
            currentActivePosition = position
            nextActivePosition = position + 3 // adjust next "correct" value one grid row down
        }
        viewHolder.fill(bill.key, bill.value, bill.key == activeBill)

        return view
    }

    fun updateBills(bills: Map<Bill, BigInteger>) {
        // Copies the map, so later changes to the caller's map do not reach the grid.
        this.bills = HashMap(bills)
        notifyDataSetChanged()
    }

    fun nextCashField() {
        // Uses the position recorded when getView last drew the active cell.
        val currentBill = getItem(currentActivePosition)
        val newBill = nextBillValue(currentBill.key)
        updateActiveBill(newBill)
    }

    fun updateActiveBill(bill: Bill) {
        // The listener runs before activeBill changes and before the redraw.
        listener(bill)
        activeBill = bill
        notifyDataSetChanged()
    }

    fun nextBillValue(bill: Bill): Bill {
        // Three fixed jumps cover the wraparound and the row changes. Every other bill takes the
        // cell at nextActivePosition, so the result is only right when bill is the active one.
        return when (bill) {
            Bill.FIVE_HUNDRED_EURO -> Bill.ONE_CENT // end of the circle
            Bill.TWENTY_CENT -> Bill.FIFTY_CENT // top row to bottom row
            Bill.TEN_EURO -> Bill.TWENTY_EURO // bottom row to top row
            else -> getItem(nextActivePosition).key // normal next bill
        }
    }

    inner class ViewHolder(itemView: View) : View.OnClickListener {
        @BindColor(R.color.mainTintColor)
        lateinit var activeColor: ColorStateList

        val normalColor: ColorStateList = ColorStateList.valueOf(Color.parseColor("#8ba4ae"))

        @BindView(R.id.BillAmount)
        lateinit var amount: TextView

        @BindView(R.id.BillAmountIcon)
        lateinit var icon: ImageView

        @BindView(R.id.BillAmountBorder)
        lateinit var border: View

        @BindDimen(R.dimen.AvgUnderlineViewHeight)
        @JvmField
        protected var avgUnderlineViewHeight: Int = 0

        @BindDimen(R.dimen.MinimumUnderlineViewHeight)
        @JvmField
        protected var minUnderlineViewHeight: Int = 0

        var bill = Bill.ONE_CENT

        init {
            // The whole cell is clickable and selects the holder's current bill, which fill keeps
            // up to date.
            itemView.setOnClickListener(this)
            ButterKnife.bind(this, itemView)
        }

        override fun onClick(view: View) {
            updateActiveBill(this.bill)
        }

        fun fill(bill: Bill, amount: BigInteger, isActive: Boolean) {
            this.bill = bill
            // Plain base-10 digits with no grouping separators.
            this.amount.text = amount.toString(10)
            this.icon.setImageResource(bill.iconId)

            if (isActive) {
                setUnderlineViewHeightAndColor(true)
            } else {
                setUnderlineViewHeightAndColor(false)
            }
        }

        private fun setUnderlineViewHeightAndColor(isSelected: Boolean) {
            val layoutParams = this.border.layoutParams
            if (isSelected) {
                this.border.setBackgroundColor(activeColor.defaultColor)
                layoutParams.height = avgUnderlineViewHeight
            } else {
                this.border.setBackgroundColor(normalColor.defaultColor)
                layoutParams.height = minUnderlineViewHeight
            }
            // Reassigning the params makes the border take on the new height.
            this.border.layoutParams = layoutParams
            this.border.invalidate()
        }
    }
}
