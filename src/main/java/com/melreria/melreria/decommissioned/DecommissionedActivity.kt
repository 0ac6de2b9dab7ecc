/*
 * Shows a screen saying the cash register is decommissioned, with clickable links in its HTML
 * text, and polls the server while visible. When the register is reported back in service, it
 * opens login. `shouldShowDecommissioned` decides from local data whether to show it.
 */
package com.melreria.melreria.decommissioned

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository
import kotlin.jvm.JvmStatic

class DecommissionedActivity : Activity() {

    /**
     * Created lazily on the first resume and kept for the activity's lifetime, so the poller's
     * last seen status survives pause and resume.
     */
    private val decommissionedPollster by lazy { DecommissionedPollster.create(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_decommissioned)
        val information = findViewById<TextView>(R.id.decommissioned_information)
        information.text = Html.fromHtml(getString(R.string.cash_register_decommissioned), Html.FROM_HTML_MODE_LEGACY)
        information.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onResume() {
        super.onResume()
        decommissionedPollster.start {
            // Only a false status leads to login; a first report of true leaves the user here.
            if (!it) {
                ApplicationState.getStaticApplicationState().goToActivityLogin()
            }
        }
    }

    override fun onPause() {
        decommissionedPollster.stop()
        super.onPause()
    }

    override fun onBackPressed() {
        // Back navigation is ignored on this screen
    }

    companion object {

        @JvmStatic
        fun shouldShowDecommissioned(): Boolean {
            val cashRegister = CashRegisterRepository.getById(ApplicationState.getStaticApplicationState().cashRegisterId)
            // A register missing from the local repository counts as not decommissioned.
            return cashRegister != null && cashRegister.decommissioned
        }
    }
}
