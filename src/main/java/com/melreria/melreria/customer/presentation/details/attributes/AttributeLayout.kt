/*
 * Shows one customer attribute as a hinted text field and writes the typed text back into its
 * AttributeValue. The setters only store configuration in fields, and onAttachedToWindow applies
 * it through loadView. So setCustomerAttribute and the id and focus setters must run before the
 * view is attached, or attributeValue is still uninitialized when loadView reads it. Every attach
 * leaves the field read-only until setFieldsEditable is called.
 */
package com.melreria.melreria.customer.presentation.details.attributes

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTextChanged

import com.google.android.material.textfield.TextInputLayout
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.model.data.attributes.AttributeValue

class AttributeLayout : UIView {

    @BindView(R.id.customerAttributeTextInputLayout)
    lateinit var customerAttributeTextInputLayout: TextInputLayout

    @BindView(R.id.customerAttributeEditText)
    lateinit var customerAttributeEditText: EditText

    private lateinit var attributeValue: AttributeValue

    /**
     * Id of the edit text that gets focus next; it is ignored once setImeOptionsDone has been
     * called.
     */
    private var editTextNextFocusDownId: Int = 0

    private var editTextId: Int = 0

    private var nextFocusDownDone: Boolean = false


    // MARK: - INFLATING

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun layout(): Int {
        return R.layout.customer_attribute_view
    }

    override fun setupView() {
        ButterKnife.bind(this, this)
    }


    // MARK: - VIEW LIFECYCLE

    fun setImeOptionsDone() {
        nextFocusDownDone = true
    }

    fun setEditTextId(id: Int) {
        this.editTextId = id
    }

    fun setNextFocusDown(id: Int) {
        this.editTextNextFocusDownId = id
    }

    fun setCustomerAttribute(attributeValue: AttributeValue) {
        this.attributeValue = attributeValue
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadView()
    }

    private fun loadView() {
        customerAttributeTextInputLayout.hint = attributeValue.attribute.getAttributeName()
        // setText fires the text-changed listener, which writes the same string back into
        // attributeValue.
        customerAttributeEditText.setText(attributeValue.stringValue)
        customerAttributeEditText.id = editTextId
        // The last field in a form shows a Done action instead of moving focus to another field.
        if (nextFocusDownDone) {
            customerAttributeEditText.imeOptions = EditorInfo.IME_ACTION_DONE;
        } else {
            customerAttributeEditText.nextFocusDownId = editTextNextFocusDownId
        }
        // Runs on every attach, so re-attaching the view resets the field to read-only.
        setFieldsNotEditable()
    }


    @OnTextChanged(R.id.customerAttributeEditText)
    fun attributeTextChanged(editable: Editable) {
        // Keeps the shared AttributeValue in step with each keystroke, so whoever holds that
        // object sees the edit without reading the view.
        attributeValue.stringValue = editable.toString()
    }

    fun setFieldsEditable() {
        // Attributes with a blank name, such as the padding cells added by CustomerAttributesView,
        // stay read-only.
        if (attributeValue.attribute.getAttributeName().isNotBlank()) {
            setFieldsEditable(true)
        }
    }

    fun setFieldsNotEditable() {
        setFieldsEditable(false)
    }

    private fun setFieldsEditable(isEditable: Boolean) {
        customerAttributeEditText.isEnabled = isEditable
        // A transparent tint hides the field's underline while it is read-only.
        val colorStateList = ContextCompat.getColorStateList(context, if (isEditable) R.color.mainTintColor else R.color.transparent)
        customerAttributeEditText.backgroundTintList = colorStateList
    }

}
