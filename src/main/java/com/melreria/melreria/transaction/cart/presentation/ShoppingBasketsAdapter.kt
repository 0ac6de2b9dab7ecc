/*
 * Shows one row per basket in a RecyclerView, with the basket's title, its total price and a
 * button that opens a shared rename/delete popup. Holders send user actions into two
 * PublishSubjects that the adapter owns and exposes as Observables, so outside code subscribes to
 * the adapter rather than to individual rows. setBasketList replaces the data and redraws every
 * row. Each bind clears the holder's earlier click subscriptions before creating new ones, and
 * recycling clears them too.
 */
package com.melreria.melreria.transaction.cart.presentation

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.melreria.melreria.R
import com.melreria.melreria.extensions.gone
import com.melreria.melreria.extensions.inflate
import com.melreria.melreria.extensions.visible
import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.data.BasketHelper
import com.melreria.melreria.transaction.cart.model.data.BasketModel

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * All rows share the one itemModifyOptions popup, so its views and listeners are reconfigured each
 * time a row opens it.
 */
class ShoppingBasketsAdapter(
    private val itemModifyOptions: PopupWindow,
    private val basketHelper: BasketHelper
) :
    RecyclerView.Adapter<ShoppingBasketsAdapter.BasketHolder>() {

    private var baskets: MutableList<Basket> = mutableListOf()
    /**
     * Emits the chosen popup action together with the basket of the row whose popup was opened.
     */
    private val itemDialogClickTypeSubject: PublishSubject<Pair<BasketItemClickType, Basket>> =
        PublishSubject.create()

    /**
     * Emits the adapter position of a tapped row.
     */
    private val itemClickSubject: PublishSubject<Int> = PublishSubject.create()

    override fun getItemCount(): Int = baskets.size

    fun getDialogClickTypeObservable(): Observable<Pair<BasketItemClickType, Basket>> =
        itemDialogClickTypeSubject

    fun getItemClickObservable(): Observable<Int> = itemClickSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasketHolder {
        val view = parent.inflate(R.layout.view_shopping_cart_basket)
        return BasketHolder(
            view,
            itemDialogClickTypeSubject,
            itemClickSubject,
            itemModifyOptions,
            basketHelper
        )
    }

    //if view is recycled, dispose its click subscriptions
    override fun onViewRecycled(holder: BasketHolder) {
        holder.unbindBasket()
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: BasketHolder, position: Int) {
        // Passes the total basket count so the row can decide whether to offer delete.
        holder.bindBasket(baskets[position], itemCount)
    }

    fun setBasketList(baskets: List<Basket>) {
        // Builds a new list and copies the elements into it, so later changes to the caller's list
        // do not change the rows shown.
        this.baskets = mutableListOf()
        this.baskets.addAll(baskets)
        notifyDataSetChanged()
    }

    class BasketHolder(
        view: View,
        private val itemDialogClickTypeSubject: PublishSubject<Pair<BasketItemClickType, Basket>>,
        private val itemClickSubject: PublishSubject<Int>,
        private val itemModifyOptions: PopupWindow,
        private val basketHelper: BasketHelper
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Holds this row's click subscriptions so that a reused holder stops reporting clicks for
         * the basket it showed before.
         */
        private val disposables = CompositeDisposable()
        private lateinit var basketNameTextView: TextView
        private lateinit var basketTotalPriceTextView: TextView
        private lateinit var modifyButton: ImageButton
        /**
         * Basket count recorded at bind time, used when the modify button is clicked.
         */
        private var adapterCount = 0

        lateinit var basket: Basket

        init {
            bindViews(itemView)
        }


        fun unbindBasket() {
            disposables.clear()
        }

        private fun bindViews(view: View) {
            basketNameTextView = view.findViewById(R.id.basketNameTextView)
            basketTotalPriceTextView = view.findViewById(R.id.basketTotalPriceTextView)
            modifyButton = view.findViewById(R.id.modifyButton)
        }

        fun bindBasket(basket: Basket, adapterCount: Int) {
            this.basket = basket
            this.adapterCount = adapterCount
            basketNameTextView.text = basket.title
            // The total is computed by basketHelper from a BasketModel wrapping this basket.
            basketTotalPriceTextView.text = basketHelper.getTotalPrice(BasketModel(basket))

            //should be on the post to device can calculate content view height
            itemModifyOptions.contentView.post {
                itemModifyOptions.contentView.measure(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The height is set on the shared popup, so every bind measures the same content
                // view again.
                itemModifyOptions.height = itemModifyOptions.contentView.measuredHeight
            }

            setupClickEvents()
        }

        @SuppressLint("CheckResult")
        private fun setupClickEvents() {
            // Clearing first keeps a rebound holder from stacking duplicate subscriptions.
            disposables.clear()

            disposables.add(RxView.clicks(modifyButton).map {
                // With 3 baskets this yields true and delete is shown; with 1 it yields false and
                // delete is hidden, so the only basket cannot be deleted from here.
                adapterCount > 1
            }.subscribe {
                val deleteTextView =
                    itemModifyOptions.contentView.findViewById<TextView>(R.id.deleteTextView)
                val renameTextView =
                    itemModifyOptions.contentView.findViewById<TextView>(R.id.renameTextView)

                if (it) {
                    deleteTextView.visible()
                } else {
                    deleteTextView.gone()
                }

                itemModifyOptions.showAsDropDown(
                    modifyButton,
                    0,
                    0,
                    Gravity.RIGHT
                )



                // Listeners are replaced on every opening so that they capture this row's basket,
                // because the popup's views are shared across rows.
                renameTextView.setOnClickListener {
                    itemDialogClickTypeSubject.onNext(Pair(BasketItemClickType.RENAME, basket))
                }

                deleteTextView.setOnClickListener {
                    itemDialogClickTypeSubject.onNext(Pair(BasketItemClickType.DELETE, basket))
                }
            })

            disposables.add(RxView.clicks(itemView).subscribe {
                // adapterPosition is read at click time; RecyclerView returns NO_POSITION (-1)
                // while the row's position is not known.
                itemClickSubject.onNext(adapterPosition)
            })


        }
    }
}
