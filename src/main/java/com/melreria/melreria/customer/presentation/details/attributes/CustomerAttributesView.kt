/*
 * Lays out one AttributeLayout per customer attribute across four LinearLayout columns, filling
 * them round-robin and padding with blank cells so every column ends with the same number of
 * cells. Each cell's edit-text id is its list index and its next-focus id is the following index,
 * so keyboard focus runs through the attributes in list order, and the last one gets a Done
 * action. Editability is toggled by walking every child of the four columns. The view model is
 * injected in each constructor when the application context is an ApplicationState.
 */
package com.melreria.melreria.customer.presentation.details.attributes

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.model.data.attributes.AttributeTitle
import com.melreria.melreria.customer.model.data.attributes.AttributeValue
import com.melreria.melreria.customer.model.data.attributes.CustomerAttribute
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributes
import com.melreria.melreria.customer.presentation.CustomerViewModel

import javax.inject.Inject

class CustomerAttributesView : UIView {

    @Inject
    lateinit var viewModel: CustomerViewModel

    @BindView(R.id.customerAttributesFirstColumn)
    lateinit var customerAttributesFirstColumn: LinearLayout

    @BindView(R.id.customerAttributesSecondColumn)
    lateinit var customerAttributesSecondColumn: LinearLayout

    @BindView(R.id.customerAttributesThirdColumn)
    lateinit var customerAttributesThirdColumn: LinearLayout

    @BindView(R.id.customerAttributesFourthColumn)
    lateinit var customerAttributesFourthColumn: LinearLayout

    // MARK: - INFLATING

    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inject()
    }

    /**
     * If the application context is not an ApplicationState, nothing is injected and viewModel
     * stays uninitialized.
     */
    private fun inject() {
        val applicationContext = context.applicationContext
        if (applicationContext is ApplicationState) {
            applicationContext.customerComponent().inject(this)
        }
    }

    override fun layout(): Int {
        return R.layout.customer_attributes_view
    }

    override fun setupView() {
        ButterKnife.bind(this, this)
    }


    // MARK: - CUSTOMER ATTRIBUTES

    fun showCustomerAttributes(customerAttributes: CustomerAttributes?) {
        // A null argument leaves the currently shown cells untouched; a non-null one replaces them
        // all, and an empty list only clears the columns.
        if (customerAttributes != null) {
            clearViews()
            // index is the attribute's position and id; rest is the 1-based column for the next
            // cell, cycling 1 to 4, so 6 attributes land in columns 1, 2, 3, 4, 1, 2.
            var index = 0
            var rest = 1
            customerAttributes.attributes.forEach {
                val attributeLayout = AttributeLayout(context)
                if (index == customerAttributes.attributes.size - 1) {
                    attributeLayout.setImeOptionsDone()
                } else {
                    // Points at the id that setEditTextId gives the next attribute, since ids are
                    // list indices.
                    attributeLayout.setNextFocusDown(index + 1)
                }
                attributeLayout.setCustomerAttribute(it)
                attributeLayout.setEditTextId(index)
                when (rest) {
                    1 -> {
                        customerAttributesFirstColumn.addView(attributeLayout)
                        rest++
                    }
                    2 -> {
                        customerAttributesSecondColumn.addView(attributeLayout)
                        rest++
                    }
                    3 -> {
                        customerAttributesThirdColumn.addView(attributeLayout)
                        rest++
                    }
                    4 -> {
                        customerAttributesFourthColumn.addView(attributeLayout)
                        rest = 1
                    }
                }
                index++
            }
            // Padding count, e.g. for 5 attributes: numberViews 1, emptyViews 3, and the range
            // 0 until 3 adds three blank cells starting in column two.
            val numberViews: Int = customerAttributes.attributes.size % 4
            val emptyViews = (4 - numberViews) % 4
            // rest carries over from the loop above, so padding continues in the column after the
            // last attribute and ends once column four is filled.
            for (num in 0 until emptyViews) {
                // The filler gets an empty name and title, so its AttributeLayout shows no hint
                // and its setFieldsEditable leaves the cell read-only.
                val attributeValue = AttributeValue()
                attributeValue.attribute = CustomerAttribute()
                attributeValue.attribute.setAttributeName("")
                attributeValue.attribute.setAttributeTitle(AttributeTitle())
                attributeValue.attribute.getAttributeTitle().setDeDE("")
                val attributeLayout = AttributeLayout(context)
                attributeLayout.setCustomerAttribute(attributeValue)
                when (rest) {
                    1 -> {
                        customerAttributesFirstColumn.addView(attributeLayout)
                        rest++
                    }
                    2 -> {
                        customerAttributesSecondColumn.addView(attributeLayout)
                        rest++
                    }
                    3 -> {
                        customerAttributesThirdColumn.addView(attributeLayout)
                        rest++
                    }
                    4 -> {
                        customerAttributesFourthColumn.addView(attributeLayout)
                        rest = 1
                    }
                }
            }
        }
    }

    private fun clearViews() {
        customerAttributesFirstColumn.removeAllViews()
        customerAttributesSecondColumn.removeAllViews()
        customerAttributesThirdColumn.removeAllViews()
        customerAttributesFourthColumn.removeAllViews()
    }

    /**
     * Each AttributeLayout decides for itself, so blank padding cells stay read-only.
     */
    fun setFieldsEditable() {
        setAttributeLayoutEditable(customerAttributesFirstColumn)
        setAttributeLayoutEditable(customerAttributesSecondColumn)
        setAttributeLayoutEditable(customerAttributesThirdColumn)
        setAttributeLayoutEditable(customerAttributesFourthColumn)
    }

    fun setFieldsNotEditable() {
        setAttributeLayoutNotEditable(customerAttributesFirstColumn)
        setAttributeLayoutNotEditable(customerAttributesSecondColumn)
        setAttributeLayoutNotEditable(customerAttributesThirdColumn)
        setAttributeLayoutNotEditable(customerAttributesFourthColumn)
    }

    private fun setAttributeLayoutEditable(linearLayout: LinearLayout) {
        for (index in 0 until linearLayout.childCount) {
            // The cast assumes every child was added by showCustomerAttributes; any other view in
            // a column would throw ClassCastException.
            val child = linearLayout.getChildAt(index) as AttributeLayout
            child.setFieldsEditable()
        }
    }

    private fun setAttributeLayoutNotEditable(linearLayout: LinearLayout) {
        for (index in 0 until linearLayout.childCount) {
            val child = linearLayout.getChildAt(index) as AttributeLayout
            child.setFieldsNotEditable()
        }
    }

    /**
     * Same as showCustomerAttributes but takes a non-null value, so it always rebuilds the
     * columns.
     */
    fun reloadView(customerAttributes: CustomerAttributes) {
        showCustomerAttributes(customerAttributes)
    }

}
