/*
 * Shows a searchable customer list with a recently created section and an all-customers section,
 * and opens a customer details dialog when a customer is selected or added. setupView binds the
 * child views and creates the sectioned adapter. onAttachedToWindow then builds both sections,
 * subscribes to the view model's streams and registers with EventBus, and onDetachedFromWindow
 * undoes both. Search text goes into viewModel.searchCustomer, and results come back through
 * searchedCustomers into showAll. Every subscription is added to the inherited disposables
 * container, so they all end together on detach.
 */
package com.melreria.melreria.customer.presentation.search

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.UIView
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.presentation.CustomerSelected
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.customer.presentation.create.CustomerCreateDialog
import com.melreria.melreria.customer.presentation.details.CustomerDetailsTabsHolder
import com.melreria.melreria.customer.presentation.limit.CustomerLimitWarningDialog
import com.melreria.melreria.util.IllicitProductPermission
import com.melreria.melreria.util.LocaThread
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomerSearchView : UIView {

    /**
     * Last count received from getActiveCustomerCount. It stays 0 until the first emission, and
     * the add button's click handler compares it with the limit of 500.
     */
    private var activeCustomersCount = 0L

    companion object {
        /**
         * Tags under which the two sections are registered in the adapter. Lookups and removals
         * use these same strings.
         */
        const val ALL_CUSTOMER_SECTION = "AllCustomersSection"
        const val RECENTLY_USED_CUSTOMER_SECTION = "RecentlyCreatedCustomersSection"
    }

    private lateinit var customerSearchEmptyListTextView: TextView
    private lateinit var customerSearchEditText: EditText
    private lateinit var customerSearchResultsRecyclerView: RecyclerView
    private lateinit var customerSearchSelectionInfoImage: ImageView
    private lateinit var fab: FloatingActionButton

    private lateinit var adapter: SectionedRecyclerViewAdapter

    private lateinit var recentlyCreatedCustomersSection: CustomerSection
    private lateinit var allCustomersSection: CustomerSection

    @Inject
    lateinit var viewModel: CustomerViewModel

    /**
     * Fills viewModel only when the application context is an ApplicationState with a non-null
     * customer component. Otherwise viewModel stays uninitialized, and the first access to it
     * throws.
     */
    private fun inject() {
        (context.applicationContext as? ApplicationState)?.customerComponent()?.inject(this)
    }

    /**
     * Every constructor injects, so viewModel is set whichever constructor the inflater or calling
     * code uses.
     */
    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        inject()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inject()
    }

    /**
     * Must run before onAttachedToWindow, which uses adapter and the bound views. Reading the
     * lateinit fields before they are set throws.
     */
    override fun setupView() {
        bindViews()

        adapter = SectionedRecyclerViewAdapter()

        customerSearchResultsRecyclerView.layoutManager = LinearLayoutManager(context)
        customerSearchResultsRecyclerView.adapter = adapter
    }

    private fun bindViews() {
        customerSearchResultsRecyclerView =
            findViewById(R.id.customerSearchResultsRecyclerView)
        customerSearchSelectionInfoImage =
            findViewById(R.id.customerSearchSelectionInfoImage)
        customerSearchEmptyListTextView =
            findViewById(R.id.customerSearchEmptyListTextView)
        customerSearchEditText = findViewById(R.id.customerSearchEditText)
        fab = findViewById(R.id.customerSearchAddCustomer)
        fab.setOnClickListener {
            // With the token permission, the click either warns or asks the view model to add a
            // customer, depending on the active count. Without it, a CustomerCreateDialog is shown
            // instead.
            if (IllicitProductPermission.get().hasCannabisTokenPermission()) {
                // For example, with 500 active customers the warning dialog opens, while with 499
                // addCustomerDetails runs instead.
                if (activeCustomersCount >= 500L) {
                    CustomerLimitWarningDialog().show(
                        (context as AppCompatActivity).supportFragmentManager,
                        CustomerLimitWarningDialog.TAG
                    )
                } else viewModel.addCustomerDetails()
            } else {
                // Assumes the view's context is an AppCompatActivity; any other context makes this
                // cast throw.
                CustomerCreateDialog().show(
                    (context as AppCompatActivity).supportFragmentManager,
                    CustomerCreateDialog.TAG
                )
            }
        }
    }

    override fun layout(): Int {
        return R.layout.customer_search_view_layout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Sections are created anew on each attach, so data set on them before a detach is not
        // carried over.
        val recentlyUsedCustomerSectionTitle =
            resources.getString(R.string.CustomerSelectionRecentSignedUpCustomers)
        recentlyCreatedCustomersSection = CustomerSection(
            RECENTLY_USED_CUSTOMER_SECTION, recentlyUsedCustomerSectionTitle, viewModel
        )
        val allCustomerSectionTitle = resources.getString(R.string.CustomerSelectionAllCustomers)
        allCustomersSection =
            CustomerSection(ALL_CUSTOMER_SECTION, allCustomerSectionTitle, viewModel)
        reOrderSections()

        // The add button stays hidden until the active customer count is known
        val shouldShowCustomerLimitWarning = IllicitProductPermission.get().canSellCannabis()
        if (shouldShowCustomerLimitWarning) {
            fab.hide()
            // fab.show() runs only in onNext. If the count stream fails before emitting, the
            // button stays hidden and only the warning dialog appears.
            disposables.add(viewModel.getActiveCustomerCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
                    DisposableObserver<Long>() {
                    override fun onNext(count: Long) {
                        activeCustomersCount = count
                        fab.show()
                    }

                    override fun onError(e: Throwable) {
                        LocaThread.mainThread {
                            CustomerLimitWarningDialog().show(
                                (context as AppCompatActivity).supportFragmentManager,
                                CustomerLimitWarningDialog.TAG
                            )
                        }
                        dispose()
                    }

                    override fun onComplete() {
                        dispose()
                    }
                }))
        }

        // The empty error handlers here and below swallow stream errors, so a failing stream just
        // stops updating its section.
        disposables.add(
            viewModel.recentlyCreatedCustomers.subscribe(
                { customers -> showRecentlyCreatedCustomers(customers) },
                {}
            )
        )

        disposables.add(
            viewModel.searchedCustomers
                .subscribe({ customers -> showAll(customers) }, {})
        )


        // textChanges emits the current text on subscribe. An attach with an empty field therefore
        // immediately restores both sections and calls searchCustomer with an empty string.
        disposables.add(
            RxTextView.textChanges(customerSearchEditText)
                .subscribe({ query ->
                    if (query.toString() == "") {
                        reOrderSections()
                    } else {
                        removeRecentlyCreatedCustomersSection()
                    }

                    // The query is passed on for every change, the empty one included.
                    viewModel.searchCustomer(query.toString())

                }, {})
        )

        disposables.addAll(
            viewModel.observableAddCustomerDetails.subscribe({
                showCustomerDetailsDialog()
            }, {})
        )

        EventBus.getDefault().register(this)

        // onCustomerSelected is not marked sticky, so a sticky CustomerSelected posted before
        // registration is not delivered by register. It is checked here by hand and then removed,
        // so it opens the dialog only once.
        if (EventBus.getDefault().getStickyEvent(CustomerSelected::class.java) != null) {
            showCustomerDetailsDialog()
            EventBus.getDefault().removeStickyEvent(CustomerSelected::class.java)
        }
    }

    /**
     * Runs on the main thread because it builds and shows a Dialog. Removing the sticky event
     * keeps the next attach from opening the dialog again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomerSelected(event: CustomerSelected) {
        showCustomerDetailsDialog()
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Unregistering and clearing before super stops EventBus and Rx callbacks from reaching this
     * view after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Closes the whole activity when its intent carries AUTO_CLOSE_LIST_VIEW set to true, and
     * otherwise just cancels the dialog. A missing intent, a missing extra or a context that is
     * not an AppCompatActivity all count as false.
     */
    private fun handleDialogDismissal(dialog: Dialog) {
        val activity = context as? AppCompatActivity
        val autoCloseListView =
            (activity?.intent)?.getBooleanExtra("AUTO_CLOSE_LIST_VIEW", false)
                ?: false
        if (autoCloseListView) {
            // activity is non-null here, because the flag can only be true after the intent was
            // read from it.
            activity!!.finish()
        } else {
            dialog.cancel()
        }
    }

    /**
     * Builds a new dialog on each call. Its cancel stream and basket subscription go into
     * disposables, so they last until detach rather than until the dialog closes.
     */
    private fun showCustomerDetailsDialog() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.customer_details_dialog_layout)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {

                // Only the key-up of Back is consumed, which replaces the dialog's default Back
                // cancel with handleDialogDismissal. The key-down and other keys return false and
                // keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    handleDialogDismissal(dialog)
                    return true
                }
                return false
            }
        })
        dialog.show()
        val holder = dialog.findViewById<CustomerDetailsTabsHolder>(R.id.customerDetailsTabsHolder)

        // The holder pushes into this subject. true means the recent-customers list is reloaded
        // after dismissal, and false only dismisses.
        val cancelObservable = PublishSubject.create<Boolean>()
        holder.cancelClicked = cancelObservable
        disposables.add(
            cancelObservable.subscribe({
                handleDialogDismissal(dialog)
                if (it) {
                    // Reloads only when the recent section is currently registered, which happens
                    // only while the search field is empty.
                    if (adapter.getSection(RECENTLY_USED_CUSTOMER_SECTION)!=null) {
                        disposables.add(
                            viewModel.recentlyCreatedCustomers.subscribe { customers ->
                                showRecentlyCreatedCustomers(
                                    customers
                                )
                            }
                        )
                    }
                }
            })
        )

        // This subscription is kept in disposables. It ends on detach, error or completion, and
        // each customer added to the basket dismisses this dialog.
        disposables.add(viewModel.observableAddCustomerToBasket.subscribeWith(object : DisposableObserver<Customer>() {
            override fun onNext(customer: Customer) {
                dialog.dismiss()
            }

            override fun onError(throwable: Throwable) {
                dispose()
            }

            override fun onComplete() {
                dispose()
            }
        }))

        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * notifyDataSetChanged redraws the whole list, since the adapter is not told which section
     * changed.
     */
    private fun showRecentlyCreatedCustomers(list: List<Customer>) {
        recentlyCreatedCustomersSection.setData(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * An empty search result hides the whole list, recent section included, and shows the
     * empty-state image and text instead.
     */
    private fun showAll(list: List<Customer>) {
        if (list.isEmpty()) {
            customerSearchSelectionInfoImage.visibility = VISIBLE
            customerSearchEmptyListTextView.visibility = VISIBLE
            customerSearchResultsRecyclerView.visibility = GONE
        } else {
            customerSearchSelectionInfoImage.visibility = GONE
            customerSearchEmptyListTextView.visibility = GONE
            customerSearchResultsRecyclerView.visibility = VISIBLE
        }
        allCustomersSection.setData(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Leaves only the all-customers section registered, and keeps it registered under its tag.
     */
    private fun removeRecentlyCreatedCustomersSection() {
        adapter.removeSection(RECENTLY_USED_CUSTOMER_SECTION)
        adapter.addSection(ALL_CUSTOMER_SECTION, allCustomersSection)
    }

    /**
     * Removes both tags first and then adds them back in this order, so the recent section is
     * added before the all-customers section whatever the adapter held before.
     */
    private fun reOrderSections() {
        adapter.removeSection(RECENTLY_USED_CUSTOMER_SECTION)
        adapter.removeSection(ALL_CUSTOMER_SECTION)

        adapter.addSection(RECENTLY_USED_CUSTOMER_SECTION, recentlyCreatedCustomersSection)
        adapter.addSection(ALL_CUSTOMER_SECTION, allCustomersSection)
    }
}
