package com.melreria.melreria.customer

import android.app.Activity
import android.app.Dialog
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import com.melreria.melreria.AppHarness
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributesRepository
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.customer.presentation.search.CustomerListActivity
import com.melreria.melreria.util.IllicitProductPermission
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * From the home screen: the CRM from the menu (encryption notice, search), a customer
 * created (invalid e-mail refused) and uploaded, an attribute filled in, a loyalty card
 * issued, that card scanned on the home screen opening the CRM on the customer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomerCrmTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServers() {
            AppHarness.startServers()
        }
    }

    private fun backend(path: String): String? {
        val response = AppHarness.authorizedClient(AppHarness.backend).newCall(Request.Builder()
            .url(AppHarness.backend.baseUrl() + path.replace("{t}", AppHarness.backend.tenantId().toString())).build()).execute()
        return response.use { if (it.isSuccessful) it.body!!.string() else null }
    }

    /** A keyboard-wedge scanner typing the code and Enter into the window. */
    private fun scan(window: Window, code: String) {
        for (e in KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents((code + "\n").toCharArray())) {
            window.callback.dispatchKeyEvent(KeyEvent(e.downTime, e.eventTime, e.action, e.keyCode, 0, e.metaState,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD))
        }
        AppHarness.idle()
    }

    /** Opens the CRM from the menu; the result goes back to the home screen when it closes. */
    private fun openCrm(home: FragmentActivity): Activity {
        AppHarness.openMenuItem(home, R.string.menu_main_crm)
        return AppHarness.start(AppHarness.awaitNextScreen(home, 5000)!!)
    }

    /** Searches and picks the customer with a tap on their result row: their details dialog opens. */
    private fun details(crm: Activity, search: String, name: String): Dialog {
        crm.findViewById<EditText>(R.id.customerSearchEditText).setText(search)
        val list = crm.findViewById<RecyclerView>(R.id.customerSearchResultsRecyclerView)
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { AppHarness.texts(it).contains(name) } }
        assertTrue(AppHarness.waitFor({ row() != null }, 5000))
        AppHarness.show(crm, "customer-search-$search")
        AppHarness.tap(row()!!.findViewById(R.id.customerSearchItemClick))
        val details = ShadowDialog.getLatestDialog()
        assertTrue(AppHarness.texts(details.window!!.decorView).contains(name))
        return details
    }

    @Test
    fun customerCreatedGetsAttributesAndACardThatIsScanned() {
        val home = AppHarness.loginToHome() as FragmentActivity
        // the settings' scanner choice: any keyboard-wedge scanner
        ConfigRepository.getInstance().setString("Settings.SelectedBarcodeScanner", "Any")

        // the menu's CRM, the one-time notice (not to be shown again), the search
        AppHarness.openMenuItem(home, R.string.menu_main_crm)
        val notice = (home.supportFragmentManager.findFragmentByTag("DialogError") as DialogFragment).dialog!!
        notice.findViewById<View>(R.id.encryptCheckboxTextView).performClick()
        notice.findViewById<View>(R.id.ErrorDialogButtonOK).performClick()
        var crm = AppHarness.start(AppHarness.awaitNextScreen(home, 5000)!!)
        assertTrue(ConfigRepository.getInstance().getString("dontShowEncryptMessage") != null)
        // Erika's birth date cleared in her details and saved: she is kept without one
        val erika = details(crm, "muster", "Erika Musterfrau")
        erika.findViewById<View>(R.id.customerDetailsEditImageView).performClick()
        erika.findViewById<EditText>(R.id.customerPersonalBirthDateEditText).setText("")
        erika.findViewById<View>(R.id.customerDetailsSaveButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dsvgoAcknowledgedButton).performClick()
        assertTrue(AppHarness.waitFor({ CustomerRepository.getById("cust-0001")!!.birthDate == null }, 5000))
        erika.findViewById<View>(R.id.customerDetailsCancel).performClick()

        // an invalid e-mail is refused, a valid one saved after the consent, uploaded
        crm.findViewById<View>(R.id.customerSearchAddCustomer).performClick()
        AppHarness.idle()
        val create = ShadowDialog.getLatestDialog()
        create.findViewById<EditText>(R.id.customerCreateNameEditText).setText("Max")
        create.findViewById<EditText>(R.id.customerCreateLastNameEditText).setText("Neumann")
        create.findViewById<EditText>(R.id.customerCreateEmailEditText).setText("max.neumann@")
        create.findViewById<View>(R.id.customerCreateSaveDialog).performClick()
        assertEquals(crm.getString(R.string.CustomerSignUpEmailError),
            create.findViewById<TextInputLayout>(R.id.customerCreateEmailTextInputLayout).error?.toString())
        assertTrue(create.isShowing)
        create.findViewById<EditText>(R.id.customerCreateEmailEditText).setText("max.neumann@mail.example")
        create.findViewById<View>(R.id.customerCreateSaveDialog).performClick()
        AppHarness.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dsvgoAcknowledgedButton).performClick()
        assertTrue(AppHarness.waitFor({ crm.isFinishing }, 5000))
        val id = shadowOf(crm).resultIntent.getStringExtra(CustomerListActivity.PARAM_CUSTOMER_ID)!!
        assertTrue(AppHarness.waitFor({ backend("CustomerManagement/{t}/customers/$id")?.contains("Neumann") == true }, 10000))

        // the seed's attribute filled in the details view, saved and uploaded
        crm = openCrm(home)
        val details = details(crm, "neumann", "Max Neumann")
        // the details open read-only: no save buttons and no birth-date calendar before Edit
        assertEquals(listOf(false, false, false), listOf(R.id.customerDetailsSaveButton, R.id.customerDetailsCancelSaveButton,
            R.id.customerDatePicker).map { details.findViewById<View>(it).isShown })
        // to the transactions tab and back first: Edit is offered again once the save is done
        val tabs = details.findViewById<TabLayout>(R.id.customerDetailsTabLayout)
        tabs.getTabAt(1)!!.select()
        AppHarness.idle()
        tabs.getTabAt(0)!!.select()
        AppHarness.idle()
        details.findViewById<View>(R.id.customerDetailsEditImageView).performClick()
        // an entry discarded first: the attribute is offered empty again, and saved after that
        details.findViewById<EditText>(0).setText("Rot")
        details.findViewById<View>(R.id.customerDetailsCancelSaveButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ButtonCustomerCancelSave).performClick()
        assertTrue(details.findViewById<EditText>(0).text.isBlank())
        details.findViewById<View>(R.id.customerDetailsEditImageView).performClick()
        details.findViewById<EditText>(0).setText("Blau")
        details.findViewById<EditText>(R.id.customerStreetEditText).setText("Gartenweg")
        details.findViewById<View>(R.id.customerDetailsSaveButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dsvgoAcknowledgedButton).performClick()
        assertTrue(AppHarness.waitFor({ backend("CustomerManagement/{t}/customers/$id")?.contains("Blau") == true }, 10000))
        assertEquals(listOf("Blau"), CustomerAttributesRepository.getByCustomerId(id).attributes.map { it.stringValue })
        assertTrue(details.findViewById<View>(R.id.customerDetailsEditImageView).isShown)

        // a loyalty card, its code scanned into the dialog, 5 % off, put to the loyalty service
        details.findViewById<View>(R.id.ButtonLoyaltyCardNew).performClick()
        AppHarness.idle()
        val card = (crm as FragmentActivity).supportFragmentManager.findFragmentByTag("LoyaltyCardDialog") as DialogFragment
        scan(card.dialog!!.window!!, "LPL00002ZCD456")
        card.dialog!!.findViewById<View>(R.id.DialogLoyaltyRatePercent).performClick()
        for (key in listOf(R.id.btnCashNumpad5, R.id.btnCashNumpad00)) card.dialog!!.findViewById<View>(key).performClick()
        card.dialog!!.findViewById<View>(R.id.dialogBaseSaveButton).performClick()
        assertTrue(AppHarness.waitFor({ backend("MelreRiaLoyaltyService/{t}/cards/LPL00002ZCD456") != null }, 10000))
        val holder = JsonParser.parseString(backend("MelreRiaLoyaltyService/{t}/cards/LPL00002ZCD456")).asJsonObject
        assertEquals(id, holder.get("customerId").asString)
        assertEquals(5.0, holder.get("discountPercentage").asDouble, 0.001)
        assertTrue(AppHarness.waitFor({ AppHarness.texts(details.window!!.decorView).contains("LPL00002ZCD456") }, 5000))
        details.findViewById<View>(R.id.customerDetailsCancel).performClick()
        crm.finish()
        AppHarness.idle()

        // the card scanned on the home screen opens the CRM on its customer
        // the TSE reminder the home screen asked for meanwhile is passed over
        while (AppHarness.nextScreen(home) != null) { }
        scan(home.window, "LPL00002ZCD456")
        val next = AppHarness.awaitNextScreen(home, 5000)!!
        assertEquals(id, next.getStringExtra(CustomerListActivity.CUSTOMER_ID_KEY))
        crm = AppHarness.start(next)
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Max Neumann"))

        // with the cannabis right a customer is added in the details form: a blank one, not Max's
        // street, attribute or activation date, and saved without them
        IllicitProductPermission.get().setCannabisTokenPermission(true)
        IllicitProductPermission.get().setCannabisModeEnabled(true)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.customerDetailsCancel).performClick()
        crm.findViewById<View>(R.id.customerSearchAddCustomer).performClick()
        AppHarness.idle()
        val added = ShadowDialog.getLatestDialog()
        assertEquals("", added.findViewById<EditText>(R.id.customerStreetEditText).text.toString())
        assertTrue(added.findViewById<EditText>(0).text.isBlank())
        assertEquals("", added.findViewById<EditText>(R.id.customerActivationDateEditText).text.toString())
        added.findViewById<EditText>(R.id.customerNameEditText).setText("Lena")
        added.findViewById<EditText>(R.id.customerLastNameEditText).setText("Neu")
        added.findViewById<View>(R.id.customerDetailsBirthDatePicker).performClick()
        AppHarness.idle()
        val days = added.findViewById<RecyclerView>(R.id.CalendarDates)
        (0 until days.childCount).map { days.getChildAt(it) }.first { it.tag != null }.performClick()
        added.findViewById<View>(R.id.customerDetailsSaveButton).performClick()
        val lena = CustomerRepository.getById(CustomerRepository.search("Neu").first { it.name == "Lena" }.customerId)!!
        assertEquals("", lena.customerAddress.street)
        assertTrue(CustomerAttributesRepository.getByCustomerId(lena.customerId).attributes.isEmpty())
    }
}
