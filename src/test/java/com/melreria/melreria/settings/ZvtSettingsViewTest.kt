/*
 * Builds ZvtSettingsView without an activity, fills it from a ZvtSettingsViewState and reads the
 * result back through zvtConfiguration, taking the first value with blockingFirst. One test checks
 * that the first octet field refuses 300 and that the configuration joins the four fields with
 * dots. The other checks that disableZvt empties the address and the port.
 */
package com.melreria.melreria.settings

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.EditText
import com.melreria.melreria.R
import com.melreria.melreria.settings.zvt.ZvtSettingsView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * In the ZVT section an octet above 255 is refused by the field, and switching ZVT off
 * clears the address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZvtSettingsViewTest {

    /**
     * The view needs themed attributes, so the application context is wrapped with AppTheme; each
     * test builds its own view.
     */
    private fun view() = ZvtSettingsView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /**
     * The address is split across the four octet fields; the port stays a string.
     */
    private fun state(enabled: Boolean) = ZvtSettingsViewState(
        zvtAllowed = true, zvtEnabled = enabled, autoPrintEnabled = true, autoPrint = false,
        ipAddress = "192.168.1.20", port = "20007")

    @Test
    fun octetAbove255IsRefused() {
        val view = view()
        view.updateForViewState(state(enabled = true))
        val first = view.findViewById<EditText>(R.id.ZvtSettingsIpAddressFirst)

        // The field ends up empty rather than keeping part of the input.
        first.setText("300")
        assertEquals("", first.text.toString())
        first.setText("10")
        // Only the first octet changed: 192 becomes 10, so the joined address is 10.168.1.20.
        assertEquals("10.168.1.20", view.zvtConfiguration().blockingFirst().ipAddress)
    }

    @Test
    fun switchingZvtOffClearsTheFields() {
        val view = view()
        view.updateForViewState(state(enabled = true))
        view.disableZvt()

        val configuration = view.zvtConfiguration().blockingFirst()
        assertEquals(false, configuration.enabled)
        // With all four octet fields empty, joining them with dots leaves "...", and the port is
        // empty too.
        assertEquals("...", configuration.ipAddress)
        assertEquals("", configuration.port)
    }
}
