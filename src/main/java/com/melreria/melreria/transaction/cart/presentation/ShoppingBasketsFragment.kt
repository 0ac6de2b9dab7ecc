/*
 * Shows the shopping baskets in a vertical RecyclerView and passes user actions on to the view
 * models. Dependencies are injected in onCreate, the item options popup is built in onCreateView,
 * and views, adapter and subscriptions are set up in onViewCreated, in that order. Adapter click
 * streams and the view-state stream share one CompositeDisposable, which is cleared in
 * onDestroyView along with view model teardown. Tapping a basket selects it and shows the cart,
 * while the options popup leads to rename or delete dialogs.
 */
package com.melreria.melreria.transaction.cart.presentation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.R
import com.melreria.melreria.extensions.getApplicationState
import com.melreria.melreria.home.ProductsViewModel
import com.melreria.melreria.transaction.DeleteBasketWarningDialog
import com.melreria.melreria.transaction.cart.model.data.Basket
import com.melreria.melreria.transaction.cart.model.data.BasketHelper
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingBasketsViewModel
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingBasketsViewState
import com.melreria.melreria.view_components.SpaceItemDecorator
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ShoppingBasketsFragment : Fragment() {

    @Inject lateinit var basketHelper: BasketHelper

    @Inject lateinit var viewModel: ShoppingBasketsViewModel
    @Inject lateinit var productsViewModel: ProductsViewModel

    private lateinit var basketsRecyclerView: RecyclerView
    private lateinit var singleBasketTitleTextView: TextView
    private lateinit var addNewBasketButton: ImageButton
    private lateinit var adapter: ShoppingBasketsAdapter
    private lateinit var itemModifyOptions: PopupWindow

    private var padding = 0

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated and onResume read the lateinit view models. If there is no
        // activity, the safe calls skip injection and those reads throw.
        injectComponents()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        viewModel.initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built before onViewCreated because setupAdapter hands this popup to the adapter; its
        // size and look are set later in setUpMoreOptionsPopUpWindow.
        itemModifyOptions = PopupWindow(inflater.inflate(R.layout.view_shopping_baskets_item_options, container, false))
        return inflater.inflate(R.layout.fragment_shopping_baskets_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupAdapter()
        subscribeToViewStateEvents()
        // Posting waits for layout so the list width is known; for example, a 1000 px list gives
        // an 800 px popup.
        view.post { setUpMoreOptionsPopUpWindow(basketsRecyclerView.width * 0.8) }
    }

    private fun bindViews(view: View) {
        basketsRecyclerView = view.findViewById(R.id.basketsRecyclerView)
        singleBasketTitleTextView = view.findViewById(R.id.singleBasketTitleTextView)
        addNewBasketButton = view.findViewById<ImageButton>(R.id.addNewBasketButton).apply {
            setOnClickListener { NameBasketDialog.newInstance().show(requireActivity().supportFragmentManager, NAME_BASKET_DIALOG) }
        }
        // Pixel size truncated to Int; it must be set before setupAdapter passes it to
        // SpaceItemDecorator.
        padding = resources.getDimension(R.dimen._8).toInt()
    }

    private fun injectComponents() = activity?.getApplicationState()?.shoppingCartComponent()?.inject(this)

    private fun setupAdapter() {
        adapter = ShoppingBasketsAdapter(
                itemModifyOptions = itemModifyOptions,
                basketHelper = basketHelper)

        with(basketsRecyclerView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@ShoppingBasketsFragment.adapter
            addItemDecoration(SpaceItemDecorator(padding))
        }

        // The error callbacks are empty, so a failed stream stops delivering clicks without any
        // notice.
        disposables.addAll(
                adapter.getDialogClickTypeObservable().subscribe(
                        { handleAdapterItemDialogClickEvents(it) },
                        { }),
                adapter.getItemClickObservable().subscribe(
                        { handleAdapterItemClickEvent(it) },
                        { }))
    }

    private fun subscribeToViewStateEvents() = disposables.add(viewModel.viewStateObservable()
            .subscribe(
                    { updateViews(it) },
                    { }))

    private fun updateViews(viewState: ShoppingBasketsViewState) {
        // Must be read before setBasketList changes the count. The first load (0 to 3) does not
        // count as an addition, but 3 to 4 does and scrolls to position 3.
        val basketHasBeenAdded = adapter.itemCount != 0 && adapter.itemCount < viewState.baskets.size
        adapter.setBasketList(viewState.baskets)

        if (basketHasBeenAdded) {
            // Handler() binds to the current thread's looper and scrolls to the last basket 150 ms
            // later.
            Handler().postDelayed({ basketsRecyclerView.smoothScrollToPosition(viewState.baskets.size - 1) }, 150)
        }
    }

    private fun handleAdapterItemDialogClickEvents(pair: Pair<BasketItemClickType, Basket>) {
        // The popup is dismissed first so it does not stay open under either dialog.
        hideModifyItemsAlertDialog()
        when (pair.first) {
            BasketItemClickType.RENAME -> {
                showRenameDialog(pair.second)
            }

            BasketItemClickType.DELETE -> {
                showDeleteItemDialog(pair.second)
            }
        }
    }

    private fun handleAdapterItemClickEvent(position: Int) = selectBasketAndShowShoppingCartFragment(position)

    fun selectBasketAndShowShoppingCartFragment(position: Int) {
        viewModel.setSelectedBasket(position)
        productsViewModel.showShoppingCartFragment()
    }

    private fun showDeleteItemDialog(basket: Basket) {
        val deleteDialog = DeleteBasketWarningDialog()
        // With no activity the dialog is never shown, yet the listeners below are still assigned.
        // show() commits a fragment transaction, so setting the listeners afterwards still comes
        // before any click.
        activity?.supportFragmentManager?.let {
            deleteDialog.show(
                    it,
                    ShoppingBasketsFragment::class.java.name + ".showNextDialog")
        }

        deleteDialog.cancelButtonListener = (object : DeleteBasketWarningDialog.ButtonSkipDialogListener {
            override fun onClick() = deleteDialog.dismiss()
        })

        deleteDialog.confirmButtonListener = (object : DeleteBasketWarningDialog.ButtonSkipDialogListener {
            override fun onClick() {
                // Only confirm removes the basket; cancel just dismisses.
                viewModel.removeBasket(basket)
                deleteDialog.dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscriptions are cleared rather than disposed, so the same CompositeDisposable
        // accepts new subscriptions when a new view is created.
        hideModifyItemsAlertDialog()
        viewModel.destroy()
        disposables.clear()
    }

    private fun setUpMoreOptionsPopUpWindow(popupWidth: Double) {
        itemModifyOptions.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            width = popupWidth.toInt()
            height = WRAP_CONTENT
            elevation = resources.getDimension(R.dimen.Elevation)
            isOutsideTouchable = true
        }
    }

    /**
     * The else branch yields Unit so both branches of the expression body have the same type.
     */
    private fun hideModifyItemsAlertDialog() = if (itemModifyOptions.isShowing) itemModifyOptions.dismiss() else Unit

    private fun showRenameDialog(basket: Basket) = RenameBasketDialog.newInstance(basket.id, basket.title)
            .show(requireActivity().supportFragmentManager, RENAME_BASKET_DIALOG)

    companion object {
        private const val NAME_BASKET_DIALOG = "nameBasketDialog"
        private const val RENAME_BASKET_DIALOG = "renameBasketDialog"
    }
}
