/*
 * A custom view for an encryption opt-in checkbox with clickable link text, meant to sit in a
 * dialog that calls okClicked. Its view model pushes states through a subject. While the view is
 * attached it subscribes and copies each state's isEncryptedChecked into the checkbox. On OK it
 * notifies any listener first, then hands the checkbox value to the view model.
 */
package com.melreria.melreria.customer.presentation.encryption

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.commons.view.dialog.DialogOkClickedListener

class EncryptCrmView : UIView, DialogOkClickedListener {

    private lateinit var encryptCheckbox: CheckBox
    private lateinit var encryptCheckboxTextView: TextView
    private lateinit var encryptLinkTextView: TextView
    val viewModel: EncryptCrmViewModel = EncryptCrmViewModel()

    private var onEncryptOkClicked: OnEncryptOkClicked? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun layout(): Int {
        return R.layout.encrypt_dialog_view
    }

    override fun setupView() {
        bindViews()
        // LinkMovementMethod lets the user tap links in this text view.
        encryptLinkTextView.movementMethod = LinkMovementMethod()
    }

    private fun bindViews() {
        encryptCheckbox = this.findViewById(R.id.encryptCheckbox)
        encryptCheckboxTextView = this.findViewById(R.id.encryptCheckboxTextView)
        encryptLinkTextView = this.findViewById(R.id.encryptLinkTextView)
        // Tapping the label flips the checkbox, so the label works as part of the control.
        encryptCheckboxTextView.setOnClickListener {
            encryptCheckbox.isChecked = !encryptCheckbox.isChecked
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The subscription lasts only while attached, because onDetachedFromWindow clears
        // disposables.
        disposables.add(viewModel.viewState().subscribe {
            encryptCheckbox.isChecked = it.isEncryptedChecked
        })
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun okClicked() {
        onEncryptOkClicked?.onOkClicked()
        // Saving emits a new state, and the subscription above then writes that same value back
        // into the checkbox.
        viewModel.saveEncryptState(encryptCheckbox.isChecked)
    }

}
