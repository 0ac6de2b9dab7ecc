/*
 * Custom layout for the second setup step that shows a store spinner and a modal loading dialog,
 * takes SetupScreenViewState values through updateForViewState and turns spinner selections into
 * SetupViewAction values.
 */
package com.melreria.melreria.setup

import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Spinner
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.melreria.melreria.R

import io.reactivex.Observable

class SetupSecondStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_setup_second_step, this)
        ButterKnife.bind(this)
    }

    @BindView(R.id.SetupSecondStepSpinner)
    protected lateinit var spinner: Spinner
    protected val progressBar: ProgressDialog
    private val adapter: SetupStoreAdapter

    /**
     * This block runs after the first init block, so ButterKnife has already bound the spinner
     * when the adapter is attached here; in the other order this would read an uninitialized
     * lateinit field.
     */
    init {
        progressBar = ProgressDialog(context).apply {
            setCanceledOnTouchOutside(false)
            setTitle(resources.getString(R.string.load_stores))
            setMessage(resources.getString(R.string.wait_please))
        }
        adapter = SetupStoreAdapter(resources.getString(R.string.StoreSpinnerDefault))
        spinner.adapter = adapter
    }

    /**
     * Until setStores runs the adapter is empty, so selections are dropped instead of indexing an
     * empty list; after that, position 0 passes the null placeholder entry.
     */
    fun spinnerItemSelectedObservable(): Observable<SetupViewAction> =
            RxAdapterView.itemSelections(spinner)
                    .filter { !adapter.isEmpty }
                    .map<SetupViewAction> { StoreSelected(adapter.getItem(it)) }

    fun updateForViewState(viewState: SetupScreenViewState) {
        // Hiding first means every state except LoadingState ends with the dialog closed.
        progressBar.hide()
        when (viewState) {
            is LoadingState -> progressBar.show()
            is SecondScreenState -> adapter.setStores(viewState.stores)
            is ErrorState -> Toast.makeText(context, viewState.message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    fun hideProgressBar() {
        progressBar.hide()
    }

    override fun onDetachedFromWindow() {
        // Dismissing, not just hiding, releases the dialog's window before this view leaves its
        // own.
        progressBar.dismiss()
        super.onDetachedFromWindow()
    }
}
