/*
 * Header view for paging through several baskets, with a title, a show-all button and
 * previous/next buttons. Show-all clicks go straight to their callback. Previous and next clicks
 * are merged into one debounced stream, and each event is routed by button id to the matching
 * callback. Callbacks are stored in nullable fields that the owner sets through the on...Pressed
 * methods and that are read only when an event fires, so they may be registered at any time after
 * construction.
 */
package com.melreria.melreria.transaction.cart.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.RxView
import com.melreria.melreria.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

class MultipleCartsView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
        ConstraintLayout(context, attrs) {

    private val title: TextView
    private val showAllBasketsButton: ImageButton
    private val showPreviousBasketButton: ImageButton
    private val showNextBasketButton: ImageButton

    /**
     * These stay null until the owner registers them, and a null callback makes the matching click
     * a no-op.
     */
    private var showAllBasketsCallback: (() -> Unit)? = null
    private var showNextBasketCallback: (() -> Unit)? = null
    private var showPreviousBasketCallback: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_shopping_cart_fragment_top_multiple, this)
        this.title = findViewById(R.id.multipleBasketsTitleTextView)
        this.showAllBasketsButton = findViewById(R.id.multipleBasketsImageButton)
        this.showPreviousBasketButton = findViewById(R.id.backwardButton)
        this.showNextBasketButton = findViewById(R.id.forwardButton)

        showAllBasketsButton.setOnClickListener {
            showAllBasketsCallback?.invoke()
        }

        // Previous/next clicks are debounced so that only the last click of a quick series is handled
        Observable.merge(
                RxView.clicks(showPreviousBasketButton).map { R.id.backwardButton },
                RxView.clicks(showNextBasketButton).map { R.id.forwardButton })
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Int>() {
                    override fun onNext(buttonId: Int) {
                        when (buttonId) {
                            R.id.backwardButton -> {
                                showPreviousBasketCallback?.invoke()
                            }
                            R.id.forwardButton -> {
                                showNextBasketCallback?.invoke()
                            }
                        }
                    }

                    // On error or completion the observer disposes itself, and no further
                    // previous/next events are delivered.
                    override fun onError(e: Throwable) {
                        dispose()
                    }

                    override fun onComplete() {
                        dispose()
                    }
                })
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    /**
     * Disabling a button stops its clicks from reaching the stream, so no previous/next callback
     * fires for it.
     */
    fun enablePreviousButton(enabled: Boolean) {
        showPreviousBasketButton.isEnabled = enabled
    }

    fun enableNextButton(enabled: Boolean) {
        showNextBasketButton.isEnabled = enabled
    }

    fun onShowAllBasketsPressed(callback: () -> Unit) {
        this.showAllBasketsCallback = callback
    }

    fun onShowNextBasketPressed(callback: () -> Unit) {
        this.showNextBasketCallback = callback
    }

    fun onShowPreviousBasketPressed(callback: () -> Unit) {
        this.showPreviousBasketCallback = callback
    }
}
