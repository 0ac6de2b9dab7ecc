/*
 * Custom layout that shows the app version and a list of licenses, opening a license link in a
 * browser when the adapter asks for it. Construction inflates the layout, binds the views and
 * wires the list to a vertical layout manager and the adapter. After that, updateForViewState
 * fills the texts and hands the licenses to the adapter. The adapter gets launchActivity as its
 * callback, and any URI it passes back is opened through a view intent started from the hosting
 * activity.
 */
package com.melreria.melreria.settings.about

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.R
import com.melreria.melreria.settings.AboutSettingsViewState

class AboutSettingsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.AboutAppVersion)
    protected lateinit var appVersion: TextView

    @BindView(R.id.AboutAppVersionLicenses)
    protected lateinit var appVersionLicenses: TextView

    @BindView(R.id.AboutLicenses)
    protected lateinit var licenses: RecyclerView

    private val adapter = LicensesAdapter(::launchActivity)

    init {
        View.inflate(context, R.layout.view_settings_about, this)
        // Binding must follow inflation, because the bound views exist only in the inflated
        // layout, and the lateinit fields stay unset until this call.
        ButterKnife.bind(this)
        licenses.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        licenses.adapter = adapter
    }

    fun launchActivity(uri: String) {
        val activity: Activity = getActivity()
        val browserUri: Uri = Uri.parse(uri)
        activity.startActivity(createBrowserIntent(browserUri))
    }

    /**
     * Casts the view's context, which throws ClassCastException if the view was created with a
     * context that is not an Activity.
     */
    private fun getActivity() = this.context as Activity

    private fun createBrowserIntent(uri: Uri): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        return intent
    }

    fun updateForViewState(viewState: AboutSettingsViewState) {
        appVersion.text = resources.getString(R.string.SettingsAppVersion, viewState.appVersion)
        // Both text views get the same string, formatted from SettingsAppVersion with the version.
        appVersionLicenses.text = resources.getString(R.string.SettingsAppVersion, viewState.appVersion)
        adapter.setItems(viewState.licenses)
    }
}
