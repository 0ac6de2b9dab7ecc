/*
 * Hands a customer's id and display name back to the calling activity as a result, then closes
 * itself. On create it restores saved application state, injects its fields from the application's
 * customer component and inflates the layout. While resumed it subscribes to two view-model
 * streams that lead to that result, and clears those subscriptions on pause. On destroy it drops
 * the customer component.
 */
package com.melreria.melreria.customer.presentation.search

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.presentation.CustomerViewModel
import com.melreria.melreria.extensions.restoreApplicationStateData
import com.melreria.melreria.extensions.saveApplicationStateData
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.view_components.RennetroActionBar
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CustomerListActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()

    @Inject
    lateinit var viewModel: CustomerViewModel

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var basketRepository: BasketRepository

    private lateinit var customerActionBar: RennetroActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        restoreApplicationStateData(savedInstanceState)

        super.onCreate(savedInstanceState)
        val application = applicationContext

        // Injection happens only when the application implements ApplicationState; otherwise the
        // lateinit fields stay unset and their first read throws
        // UninitializedPropertyAccessException.
        if (application is ApplicationState) {
            application.customerComponent().inject(this)
        }


        setContentView(R.layout.customer_search_activity_layout)
        bindViews()
    }

    override fun onResume() {
        super.onResume()

        // Subscribing here and clearing in onPause keeps exactly one subscription per stream while
        // the activity is in the foreground, however often it resumes.
        disposables.add(
            viewModel.observableAddCustomerToBasket.subscribe(
                { customerSaved(it, CUSTOMER_FOR_BASKET) },
                { /* Errors are ignored. */ }
            )
        )

        disposables.add(
            viewModel.customerCreatedObservable.subscribe(
                { customerSaved(it) },
                { /* Errors are ignored. */ }
            )
        )
        // The intent's extras are not consumed, so a CUSTOMER_ID_KEY passed at launch selects that
        // customer in "AllCustomersSection" again on every resume.
        intent.extras?.run {
            val id = this.getString(CUSTOMER_ID_KEY, null)
            if (id != null) {
                viewModel.customerSelected(SectionCustomerId("AllCustomersSection", id))
            }
        }
    }

    private fun bindViews() {
        customerActionBar = findViewById(R.id.CustomerActionBar)
    }

    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    /**
     * The display name joins name and lastname with one space, so "Ana" and "Ruiz" give "Ana
     * Ruiz". A newly created customer returns with the default code 1001, while a customer for the
     * basket returns with 2001.
     */
    private fun customerSaved(customer: Customer, resultCode: Int = CUSTOMER_SIGNED_UP) {
        val intent = Intent().apply {
            putExtra(PARAM_CUSTOMER_ID, customer.id)
            putExtra(PARAM_CUSTOMER_DISPLAY_NAME, "${customer.name} ${customer.lastname}")
        }

        setResult(resultCode, intent)
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        (application as ApplicationState).clearCustomerComponent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with restoreApplicationStateData in onCreate, which reads this data back from the
        // saved bundle.
        saveApplicationStateData(outState)
    }

    companion object {
        const val CHOOSE_CUSTOMER = 1000
        const val CUSTOMER_SIGNED_UP = 1001
        const val CUSTOMER_FOR_BASKET = 2001

        const val PARAM_CUSTOMER_ID = "customerId"
        const val PARAM_CUSTOMER_DISPLAY_NAME = "customerDisplayName"

        const val CUSTOMER_ID_KEY = "CUSTOMER_ID_KEY"
        const val AUTO_CLOSE_LIST_VIEW_KEY = "AUTO_CLOSE_LIST_VIEW"
    }
}
