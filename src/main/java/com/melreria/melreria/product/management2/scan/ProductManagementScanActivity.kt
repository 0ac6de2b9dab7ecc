/*
 * Lets the user scan a barcode with a Bluetooth scanner and opens the matching variant, or shows
 * an error view when none is found. Scans arrive as BluetoothScannerString events only while the
 * activity is resumed. Each scan is decoded, looked up through the view model, and its
 * subscription kept in a CompositeDisposable that onDestroy disposes. Users for whom
 * canSellCannabis is true are sent back at once.
 */
package com.melreria.melreria.product.management2.scan

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R
import com.melreria.melreria.eventbus_event.BluetoothScannerString
import com.melreria.melreria.extensions.restoreApplicationStateData
import com.melreria.melreria.extensions.saveApplicationStateData
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity
import com.melreria.melreria.util.Barcode
import com.melreria.melreria.util.IllicitProductPermission
import com.melreria.melreria.view_components.RennetroActionBar
import dagger.android.AndroidInjection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductManagementScanActivity : AppCompatActivity() {

    companion object {
        /**
         * Exactly twelve digits, checked with matches() so the whole string must fit; the view
         * model uses it to retry such codes with a leading zero.
         */
        val UPC_A_PATTERN: Pattern = Pattern.compile("[0-9]{12}")
    }

    @BindView(R.id.ProductManagementScanActionBar)
    protected lateinit var actionbar: RennetroActionBar

    @Inject
    protected lateinit var viewModel: ProductManagementScanViewModel

    @BindView(R.id.ProductManagementError)
    protected lateinit var error: ConstraintLayout

    private var searchDisposable: Disposable? = null

    val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restores saved application state before injection and super.onCreate so both see it;
        // onSaveInstanceState writes the matching data.
        restoreApplicationStateData(savedInstanceState)
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_management_scan)
        ButterKnife.bind(this)

        actionbar.setTitle(getString(R.string.product_management_caption))

        if (IllicitProductPermission.get().canSellCannabis()) {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while in the foreground, so scans made on another screen do not start
        // searches here.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageReceived(message: BluetoothScannerString) {
        // remove also disposes the previous search, so only the latest scan's subscription is kept
        // in the composite.
        searchDisposable?.let {
            disposables.remove(it)
        }

        val decodedVariantBarcode = Barcode.decodeVariantBarcode(message.scannedString)

        // A null variant and a failed search both end in showError; the variant screen gets only
        // the variant id, under the key ProductManagementVariantActivity#VARIANT_ID.
        searchDisposable = viewModel.searchForVariant(decodedVariantBarcode).subscribe({
            it.variant?.let {
                val intent = Intent(this@ProductManagementScanActivity, ProductManagementVariantActivity::class.java)
                intent.putExtra("ProductManagementVariantActivity#VARIANT_ID", it.variantId)
                startActivity(intent)
            } ?: run {
                showError()
            }
        }, {
            showError()
        })

        searchDisposable?.let {
            disposables.add(it)
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun showError() {
        error.visibility = View.VISIBLE
    }

    private fun hideError() {
        error.visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveApplicationStateData(outState)
    }
}
