/*
 * Tests the CRM's loyalty-card rule inside Robolectric against a BackendStub on loopback. setUp
 * starts the stub, puts its URL in a system property, builds an authorized OkHttp client from it
 * and gives the static DbPool a new DbHelper; tearDown stops the stub. The single test first
 * stores customer cust-0001, fetched from the stub through a Retrofit CustomerManagement. A second
 * local customer then tries to save the same card code through CustomerLoyaltyPresenter. The card
 * must stay with cust-0001.
 */
package com.melreria.melreria.customer

import android.app.Application
import com.google.gson.GsonBuilder
import com.melreria.melreria.AppHarness
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.customer.model.service.CustomerJsonConverter
import com.melreria.melreria.customer.model.service.CustomerManagement
import com.melreria.melreria.customer.model.service.LoyaltyEngine
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyPresenter
import com.melreria.melreria.customer.presentation.loyalty.LoyaltyData
import com.melreria.melreria.db.DbHelper
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.stub.backend.BackendStub
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.math.BigDecimal

/**
 * Rules of the CRM against the backend stand-in on loopback; the jobs themselves run from the home
 * screen in CustomerCrmTest and CustomerBasketTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CustomerJobsTest {

    private lateinit var backend: BackendStub
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var http: OkHttpClient

    @Before
    fun setUp() {
        backend = BackendStub(0)
        backend.start()
        // The stub's base URL goes into this property before any test builds a client.
        System.setProperty("melreria.serviceHost", backend.baseUrl())
        http = AppHarness.authorizedClient(backend)
        // As ApplicationState.initSingletons does at the start (the JSON converter formats dates through it).
        DateUtils.init(ExceptionReporter)
        // A fresh helper per test: DbPool is static and outlives each test's application.
        DbPool.initDbHelper(DbHelper(app))
    }

    @After
    fun tearDown() {
        backend.stop()
    }


    /**
     * A new Retrofit proxy is built on each call. Gson parses Customer bodies with the app's
     * CustomerJsonConverter, so DateUtils.init in setUp must have run first.
     */
    private fun service(): CustomerManagement = Retrofit.Builder()
        .baseUrl(ServiceType.STANDARD.host)
        .client(http)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
            .registerTypeAdapter(Customer::class.java, CustomerJsonConverter(app)).create()))
        .build()
        .create(CustomerManagement::class.java)

    private fun storeStandInCustomer(): Customer {
        // The !! fails the test with a NullPointerException if the response has no body.
        val customer = service().getCustomer(backend.tenantId(), "cust-0001").execute().body()!!
        // The insert must succeed so that the barcode lookup at the end of the test finds this
        // customer locally.
        assertTrue(CustomerRepository.insert(customer))
        return customer
    }

    /** A card code another customer holds is refused before anything is put to the loyalty service. */
    @Test
    fun cardCodeOfAnotherCustomerIsRefused() {
        // The card holder must be stored first, or there would be no conflict for the presenter to
        // detect.
        storeStandInCustomer()
        val customer = Customer()
        customer.name = "Max"
        customer.lastname = "Neumann"
        customer.isActive = true
        customer.createdTimestamp = System.currentTimeMillis()
        assertTrue(CustomerRepository.insert(customer))

        val presenter = CustomerLoyaltyPresenter(app, LoyaltyEngine(http), backend.tenantId())
        // saveLoyaltyCard acts on the customer chosen here, so this line has to come before that
        // call.
        presenter.customerId = customer.customerId
        presenter.saveLoyaltyCard(LoyaltyData.Builder().code("LPL00001ZAB123").discountPercentage(BigDecimal("5")).build())

        // The refused save leaves the second customer with no card.
        assertNull(CustomerRepository.getById(customer.customerId)!!.loyaltyCard)
        // The code still resolves to its first holder, cust-0001.
        assertEquals("cust-0001", CustomerRepository.getCustomerByBarcode("LPL00001ZAB123")!!.customerId)
    }
}
