package com.melreria.melreria.customer

import android.app.Application
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.melreria.melreria.AppHarness
import com.melreria.melreria.R
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributes
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributesRepository
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.customer.model.service.CustomerEngine
import com.melreria.melreria.customer.model.service.CustomerJsonConverter
import com.melreria.melreria.customer.model.service.CustomerManagement
import com.melreria.melreria.customer.model.service.LoyaltyEngine
import com.melreria.melreria.customer.presentation.create.CustomerCreateDialog
import com.melreria.melreria.customer.presentation.details.attributes.CustomerAttributesView
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyPresenter
import com.melreria.melreria.customer.presentation.loyalty.LoyaltyData
import com.melreria.melreria.db.DbHelper
import com.melreria.melreria.db.DbPool
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.util.Barcode
import com.melreria.melreria.util.BarcodeType
import com.melreria.stub.backend.BackendStub
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.math.BigDecimal
import java.util.UUID

/**
 * CU-1/CU-10 search, CU-2 loyalty-card scan, CU-3 create (refused e-mail, upload), CU-5
 * attributes, CU-6 loyalty card, against the backend stand-in on loopback.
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


    private fun service(): CustomerManagement = Retrofit.Builder()
        .baseUrl(ServiceType.STANDARD.host)
        .client(http)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
            .registerTypeAdapter(Customer::class.java, CustomerJsonConverter(app)).create()))
        .build()
        .create(CustomerManagement::class.java)

    private fun storeStandInCustomer(): Customer {
        val customer = service().getCustomer(backend.tenantId(), "cust-0001").execute().body()!!
        assertTrue(CustomerRepository.insert(customer))
        return customer
    }

    /** Runs the main looper (Retrofit's callbacks) until the condition holds. */
    private fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun backendCustomer(id: String): String? {
        val response = http.newCall(Request.Builder()
            .url(backend.baseUrl() + "CustomerManagement/" + backend.tenantId() + "/customers/" + id).build()).execute()
        return response.use { if (it.isSuccessful) it.body!!.string() else null }
    }

    @Test
    fun searchFindsTheStandInsCustomer() {
        storeStandInCustomer()

        val found = CustomerRepository.search("muster")
        assertEquals(listOf("cust-0001"), found.map { it.customerId })
        assertTrue(CustomerRepository.search("nobody").isEmpty())
    }

    @Test
    fun loyaltyCardScanFindsTheCustomer() {
        storeStandInCustomer()

        val barcode = Barcode.decodeBarcode("LPL00001ZAB123")!!
        assertEquals(BarcodeType.LOYALTY_CARD, barcode.type)
        assertEquals("cust-0001", CustomerRepository.getCustomerByBarcode(barcode.value)!!.customerId)
    }

    @Test
    fun createWithInvalidEmailIsRefused() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CustomerCreateDialog().show(activity.supportFragmentManager, CustomerCreateDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag(CustomerCreateDialog.TAG) as CustomerCreateDialog)
            .dialog as AlertDialog

        dialog.findViewById<EditText>(R.id.customerCreateNameEditText)!!.setText("Max")
        dialog.findViewById<EditText>(R.id.customerCreateLastNameEditText)!!.setText("Neumann")
        dialog.findViewById<EditText>(R.id.customerCreateEmailEditText)!!.setText("max.neumann@")
        dialog.findViewById<android.view.View>(R.id.customerCreateSaveDialog)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.CustomerSignUpEmailError),
            dialog.findViewById<TextInputLayout>(R.id.customerCreateEmailTextInputLayout)!!.error?.toString())
        assertTrue(dialog.isShowing)
        assertTrue(CustomerRepository.search("neumann").isEmpty())
    }

    @Test
    fun createdCustomerIsUploaded() {
        val customer = Customer()
        customer.customerId = UUID.randomUUID().toString()
        customer.name = "Max"
        customer.lastname = "Neumann"
        customer.email = "max@mail.example"
        customer.isActive = true
        customer.createdTimestamp = System.currentTimeMillis()

        CustomerEngine(http, CustomerJsonConverter(app)).update(backend.tenantId(), customer, "SaveCustomerFromUI")

        awaitMain { backendCustomer(customer.customerId)?.contains("Neumann") == true }
    }

    @Test
    fun editedAttributeIsKept() {
        val definitions = service().syncCustomerAttributes(backend.tenantId()).execute().body()!!
        CustomerAttributesRepository.saveDefaultAttributes(app, definitions)
        val attributes = CustomerAttributes()
        attributes.attributes = CustomerAttributesRepository.getDefaultAttributes(app).values.toList()
        attributes.attributes.forEach { it.customerId = "cust-0001" }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = CustomerAttributesView(activity)
        activity.setContentView(view)
        view.showCustomerAttributes(attributes)
        shadowOf(Looper.getMainLooper()).idle()
        view.setFieldsEditable()
        view.findViewById<EditText>(0).setText("Blau")
        CustomerAttributesRepository.updateOrInsert(attributes)

        val stored = CustomerAttributesRepository.getByCustomerId("cust-0001").attributes
        assertEquals(listOf("attr-0001" to "Blau"), stored.map { it.id to it.stringValue })
    }

    @Test
    fun loyaltyCardIsIssued() {
        val customer = Customer()
        customer.customerId = UUID.randomUUID().toString()
        customer.name = "Max"
        customer.lastname = "Neumann"
        customer.isActive = true
        customer.createdTimestamp = System.currentTimeMillis()
        assertTrue(CustomerRepository.insert(customer))
        CustomerEngine(http, CustomerJsonConverter(app)).update(backend.tenantId(), customer, "SaveCustomerFromUI")
        awaitMain { backendCustomer(customer.customerId) != null }

        val presenter = CustomerLoyaltyPresenter(app, LoyaltyEngine(http), backend.tenantId())
        presenter.customerId = customer.customerId
        presenter.saveLoyaltyCard(LoyaltyData.Builder().code("LPL00002ZCD456")
            .discountPercentage(BigDecimal("5")).build())

        awaitMain { CustomerRepository.getById(customer.customerId)?.loyaltyCard != null }
        val card = CustomerRepository.getById(customer.customerId)!!.loyaltyCard
        assertEquals("LPL00002ZCD456", card.loyaltyCard.cardCode)
        assertNotNull(card.id)
        assertEquals(customer.customerId, CustomerRepository.getCustomerByBarcode("LPL00002ZCD456")!!.customerId)
        assertTrue(backendCustomer(customer.customerId)!!.contains("LPL00002ZCD456"))
    }
}
