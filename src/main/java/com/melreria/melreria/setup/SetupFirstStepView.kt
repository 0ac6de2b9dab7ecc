/*
 * Collects tenant id, username and password, and turns edits into a TenantCredentialsChanged
 * action for the view model. Each field's change events clear all field errors at once. They are
 * then debounced for 300 ms and combined, so that every action carries all three current values.
 * The same view renders first-step states. A single ProgressDialog is shown for LoadingState,
 * hidden on any other update or by hideDialog, and dismissed when the view leaves the window.
 */
package com.melreria.melreria.setup

import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.DialogUtils

import io.reactivex.Observable
import io.reactivex.functions.Function3

import java.util.concurrent.TimeUnit

class SetupFirstStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.SetupTenantIdET)
    lateinit var tenantId: EditText

    @BindView(R.id.SetupTenantId)
    lateinit var tenantIdTil: TextInputLayout

    @BindView(R.id.SetupTenantUsernameET)
    lateinit var tenantUsername: EditText

    @BindView(R.id.SetupTenantPasswordET)
    lateinit var tenantPassword: EditText

    val progressBar: ProgressDialog


    init {
        inflate(context, R.layout.view_setup_first_step, this)
        // Binding must follow inflate, because the bound views exist only once the layout is
        // added.
        ButterKnife.bind(this)

        progressBar = ProgressDialog(context)
        progressBar.setCanceledOnTouchOutside(false)
        progressBar.setTitle(resources.getString(R.string.loading))
        progressBar.setMessage(resources.getString(R.string.please_wait))
    }

    fun tenantCredentialsChangedObservable(): Observable<SetupViewAction> {
        val tenantIdChanged = RxTextView.afterTextChangeEvents(tenantId).wireTextChangeObservables()

        val tenantUsernameChanged = RxTextView.afterTextChangeEvents(tenantUsername).wireTextChangeObservables()

        val tenantPasswordChanged = RxTextView.afterTextChangeEvents(tenantPassword).wireTextChangeObservables()

        // combineLatest waits until each field has emitted once. The username is trimmed but the
        // id and password are not, so " bob " becomes "bob" while a password " x " is kept as
        // typed.
        return Observable.combineLatest(
                tenantIdChanged, tenantUsernameChanged, tenantPasswordChanged,
                Function3<String, String, String, SetupViewAction> { id, username, password -> TenantCredentialsChanged(id, username.trim(), password) })
    }

    /**
     * Errors are cleared before the debounce, so they disappear on each keystroke, while only the
     * text left after a 300 ms pause is passed on.
     */
    private fun Observable<TextViewAfterTextChangeEvent>.wireTextChangeObservables(): Observable<String> =
            this
                    .doOnNext { clearErrors() }
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .map { "${it.editable()}" }

    private fun clearErrors() {
        tenantId.error = null
        tenantUsername.error = null
        tenantPassword.error = null
    }

    fun updateForViewState(viewState: SetupScreenViewState) {
        // Hiding first means any state other than LoadingState ends a visible progress dialog.
        progressBar.hide()

        when(viewState) {
            is FirstScreenErrorState -> {
                with(viewState) {
                    // Each flag is applied separately; errors on fields that are not missing are
                    // left as they were until the next edit clears them.
                    if (idMissing) tenantId.error = resources.getString(R.string.SetupRequiredField)
                    if (usernameMissing) tenantUsername.error = resources.getString(R.string.SetupRequiredField)
                    if (passwordMissing) tenantPassword.error = resources.getString(R.string.SetupRequiredField)
                }
            }

            is FirstScreenInitialState -> {
                with(viewState) {
                    tenantId.setText(this.id)
                    tenantUsername.setText(username)
                    tenantPassword.setText(password)
                    tenantIdTil.visibility = if (hideTenantView) View.GONE else View.VISIBLE
                }
            }
            is LoadingState -> progressBar.show()
            is ErrorState -> {
                progressBar.hide()

                // show error dialog
                DialogUtils.showErrorDialog(context as AppCompatActivity, viewState.message)

                // Setting each field to its own text fires the text watchers again, so the
                // debounced streams re-emit the current credentials after the error.
                tenantId.setText(tenantId.text)
                tenantUsername.setText(tenantUsername.text)
                tenantPassword.setText(tenantPassword.text)
            }
            else -> {}
        }
    }


    fun hideDialog() = progressBar.hide()

    override fun onDetachedFromWindow() {
        // dismiss, not hide, so the dialog window does not outlive this view.
        progressBar.dismiss()
        super.onDetachedFromWindow()
    }
}
