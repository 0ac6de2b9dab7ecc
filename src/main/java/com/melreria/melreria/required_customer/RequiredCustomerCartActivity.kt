/*
 * Screen that takes a barcode from a Bluetooth scanner, has RequiredCustomerCartModel look up the
 * customer, and then opens CustomerListActivity. Whatever that list returns is passed back as this
 * screen's result, and the screen closes. Scans arrive as EventBus events, go to the model, and
 * come back as BarcodeScanStatus values through the observer attached in onResume. Both
 * subscriptions exist only between onResume and onPause.
 */
package com.melreria.melreria.required_customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.menu.MenuBar
import com.melreria.melreria.commons.menu.MenuBarActionHandler
import com.melreria.melreria.customer.presentation.search.CustomerListActivity
import com.melreria.melreria.eventbus_event.BluetoothScannerString
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.required_customer.RequiredCustomerCartModel.BarcodeScanStatus
import com.melreria.melreria.util.IllicitProductPermission
import com.melreria.melreria.util.LocaThread
import io.reactivex.observers.DisposableObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RequiredCustomerCartActivity : AppCompatActivity() {

    /**
     * Created with the activity instance, so each recreated activity gets a fresh model and loses
     * any pending lookup.
     */
    private val model = RequiredCustomerCartModel(LogglyLogger())

    private lateinit var status: TextView
    private lateinit var loading: ProgressBar
    private lateinit var menuBar: MenuBar
    /**
     * Registered in onCreate because AndroidX rejects registerForActivityResult once the activity
     * is started.
     */
    private lateinit var customerListLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.required_customer_cart_activity)
        bindViews()
        createLaunchers()
    }

    override fun onResume() {
        super.onResume()
        // finish() only schedules closing; the registration and observer below still run, and
        // onPause removes them again.
        if (!IllicitProductPermission.get().canSellCannabis()) {
            finish()
        }

        // Paired with unregister in onPause, so scans are only received while this screen is in
        // the foreground.
        EventBus.getDefault().register(this)
        model.observeScanPublisher(object: DisposableObserver<BarcodeScanStatus>() {
            override fun onNext(scanStatus: BarcodeScanStatus) {
                when (scanStatus.status) {
                    BarcodeScanStatus.Status.SCANNING -> {
                        status.setText(R.string.required_customer_status_searching)
                        loading.visibility = View.VISIBLE
                    }
                    BarcodeScanStatus.Status.CUSTOMER_FOUND -> {
                        // Opens the customer list with the found id preselected; the status text
                        // stays on the searching message.
                        addCustomer(scanStatus.customer?.id)
                        loading.visibility = View.GONE
                    }
                    BarcodeScanStatus.Status.CUSTOMER_NOT_FOUND -> {
                        status.setText(R.string.required_customer_status_customer_not_found)
                        loading.visibility = View.GONE
                    }
                }
            }

            override fun onError(error: Throwable) {
                LogglyLogger().write(ApplicationState.getStaticApplicationState(), LogTag.Cannabis, "Unknown error", error)
                LocaThread.mainThread { loading.visibility = View.GONE }
                // Once disposed, this observer gets nothing more; later statuses are not shown
                // until the next onResume attaches a new observer.
                dispose()
            }

            override fun onComplete() {
                dispose()
            }
        })
    }

    private fun createLaunchers() {
        customerListLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Forwards CustomerListActivity's result code and data unchanged to this screen's
            // caller.
            setResult(it.resultCode, it.data)
            finish()
        }
    }

    override fun onPause() {
        // Clears the model's observer and any lookup in flight before unregistering, so no status
        // reaches the views after pause.
        model.unsubscribe()
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    private fun addCustomer(customerId: String?) {
        val intent = Intent(this, CustomerListActivity::class.java)
        // With a null id, for example from the menu button, the list opens without the preselect
        // and auto-close extras.
        if (customerId != null) {
            intent.putExtra("CUSTOMER_ID_KEY", customerId)
            intent.putExtra("AUTO_CLOSE_LIST_VIEW", true)
        }
        customerListLauncher.launch(intent)
    }

    private fun bindViews() {
        status = findViewById(R.id.status)
        loading = findViewById(R.id.loading)
        menuBar = findViewById<MenuBar>(R.id.menuBar).also {
            it.setActionHandler(object : MenuBarActionHandler {

                override fun addCustomerPressed() {
                    addCustomer(null)
                }

            })
        }
    }

    /**
     * POSTING delivers on the thread that posted the event, so the SCANNING status from
     * barcodeScanned also reaches the observer on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageReceived(barcode: BluetoothScannerString) {
        model.barcodeScanned(barcode.scannedString)
    }

}
