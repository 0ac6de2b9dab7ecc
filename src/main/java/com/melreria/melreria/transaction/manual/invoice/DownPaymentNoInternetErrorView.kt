/*
 * Inflates the no-internet error layout into a vertical, centred LinearLayout. It exposes the
 * retry button's clicks as an RxJava Observable that callers subscribe to.
 */
package com.melreria.melreria.transaction.manual.invoice

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.jakewharton.rxbinding2.view.RxView
import com.melreria.melreria.R

import io.reactivex.Observable

class DownPaymentNoInternetErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    @BindView(R.id.DownPaymentNoInternetTryAgainBtn)
    protected lateinit var retryBtn: Button

    protected val retryClicks: Observable<Any>

    init {
        View.inflate(context, R.layout.view_special_transactions_down_payment_no_internet_error, this)
        // Binding must follow inflation, and retryClicks is created only after binding, so that
        // retryBtn is already set when RxView.clicks reads it.
        ButterKnife.bind(this)
        gravity = Gravity.CENTER
        orientation = VERTICAL

        retryClicks = RxView.clicks(retryBtn)
    }

    /**
     * Returns the same Observable instance on every call.
     */
    fun retryClickedObservable(): Observable<Any> = retryClicks

}
