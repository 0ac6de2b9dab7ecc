/*
 * Wraps screen content in a drawer with an action bar on top and a hamburger menu that slides in
 * from the start edge. The init block inflates the menu_bar layout, injects dependencies, then
 * wires the action bar and drawer. XML children declared inside this view are moved into the
 * content area, and onMeasure and onLayout place that content below the action bar. Menu clicks go
 * through one listener that starts activities, switches the second display to idle, gates cash
 * closing, or delegates CRM to the MenuBarActionHandler. Menu items are reloaded on window focus
 * and each time the drawer opens.
 */
package com.melreria.melreria.commons.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity
import com.melreria.melreria.commons.menu.HamburgerMenuItem.*
import com.melreria.melreria.commons.view.DialogError
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.payment.card.zvt.ZvtSettingsDialog
import com.melreria.melreria.product.management2.scan.ProductManagementScanActivity
import com.melreria.melreria.retailer.Retailer
import com.melreria.melreria.second_display.SecondDisplayManager
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.settings.SettingsActivity
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.transaction.history.TransactionHistoryActivity
import com.melreria.melreria.transaction.manual.ManualTransactionActivity
import com.melreria.melreria.tse.dialog.TseBlockCashClosingDialog
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.view_components.RennetroActionBar
import javax.inject.Inject

/**
 * Its Context must be a FragmentActivity for dialogs, and the application context must be
 * ApplicationState.
 */
class MenuBar: DrawerLayout {

    /**
     * IDs of the views that come from the menu_bar layout; any other child is treated as caller
     * content in onFinishInflate, onMeasure and onLayout.
     */
    private val knownViewIds = listOf(R.id.hamburgerMenu, R.id.actionBar, R.id.children, R.id.drawer)

    /**
     * Set by the inject call in init, which must run before initDrawer reads menuModel.
     */
    @Inject lateinit var basketRepository: BasketRepository
    @Inject lateinit var menuModel: HamburgerMenuViewModel
    @Inject lateinit var securityService: SecurityService

    private val drawerLayout: DrawerLayout
    private val actionBar: RennetroActionBar
    private val hamburgerMenu: HamburgerMenuViewHolder
    private val children: LinearLayout
    /**
     * Stays null until setActionHandler is called; a CRM click then only switches the second
     * display.
     */
    private var actionHandler: MenuBarActionHandler? = null

    /**
     * Inflating first lets findViewById resolve the layout's views, and injecting before
     * initMenuBar and initDrawer makes menuModel available to them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.menu_bar, this, true)
        appState().applicationComponent.inject(this)
        drawerLayout = findViewById(R.id.drawer)
        actionBar = findViewById(R.id.actionBar)
        hamburgerMenu = findViewById(R.id.hamburgerMenu)
        children = findViewById(R.id.children)
        initMenuBar()
        initDrawer()
    }


    /**
     * The menu button opens the start drawer; the terminal icon opens the ZVT settings dialog, and
     * a true result from it opens SettingsActivity.
     */
    private fun initMenuBar() {
        actionBar.showMenu()
        actionBar.setOnMenuButtonClickedAction { drawerLayout.openDrawer(Gravity.START) }
        actionBar.setOnPaymentTerminalConnectivityClicked {
            ZvtSettingsDialog(context).show {
                if (it) context.startActivity(Intent(context, SettingsActivity::class.java))
            }
        }
    }

    /**
     * Public and also run on every window focus gain, so the items come from the current menu
     * model each time.
     */
    fun initDrawer() {

        setMenuListener()
        hamburgerMenu.setItems(menuModel.menuItems())

        // setDrawerListener takes out the listener of the previous call, so one listener stays.
        drawerLayout.setDrawerListener(object: DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}
            // Closes the keyboard as soon as the drawer moves, in either direction.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                Keyboard.closeKeyboard(this@MenuBar)
            }

            override fun onDrawerOpened(drawerView: View) {
                // Reloads the items so each opening shows the model's current list.
                hamburgerMenu.setItems(menuModel.menuItems())
            }

            override fun onDrawerClosed(drawerView: View) {}
        })
    }

    private fun setMenuListener() {
        val menuLis = object : HamburgerMenuItemClicked {
            override fun onMenuItemClicked(item: HamburgerMenuItem) {
                when (item) {
                    // Two gates in order: the TSE or connectivity check, then the end-of-day write
                    // role. Only when both pass does the second display go idle and
                    // CloseRegisterActivity start.
                    CASH_CLOSING  -> {
                        if (!canCloseCashPeriod()) {
                            showTseCannotClosePeriodDialog()
                            return
                        }

                        if (!securityService.userHasRole(SecurityRoleName.END_OF_DAY_PROCEDURE_WRITE)) {
                            val dialog = DialogError.getErrorDialog(R.string.security_service_no_permission);
                            dialog.show(supportFragmentManager, "dialogError")
                            return
                        }

                        SecondDisplayManager.showIdlePresentation(context)
                        showIntentAndCloseDrawer(Intent(context, CloseRegisterActivity::class.java))
                    }
                    TRANSACTION_HISTORY -> {
                        SecondDisplayManager.showIdlePresentation(context)
                        showIntentAndCloseDrawer(Intent(context, TransactionHistoryActivity::class.java))
                    }
                    // Starts no activity; it puts the basket into manual return mode and closes
                    // the drawer.
                    MANUAL_RETURNS -> {
                        basketRepository.setManualReturnMode(true)
                        closeDrawerIfOpen()
                    }
                    MANUAL_TRANSACTIONS -> {
                        SecondDisplayManager.showIdlePresentation(context)
                        showIntentAndCloseDrawer(Intent(context, ManualTransactionActivity::class.java))
                    }
                    PRODUCT_MANAGEMENT -> {
                        SecondDisplayManager.showIdlePresentation(context)
                        showIntentAndCloseDrawer(Intent(context, ProductManagementScanActivity::class.java))
                    }
                    // Unlike the other activity items, this leaves the second display as it is.
                    BACK_OFFICE         -> showIntentAndCloseDrawer(createIntentForBackOffice(appState().retailer))
                    // The drawer stays open here; closing it, if needed, is up to the handler.
                    CRM                 -> {
                        SecondDisplayManager.showIdlePresentation(context)
                        actionHandler?.addCustomerPressed()
                    }
                    // Implicit VIEW intent, handled by whatever app the system resolves for the
                    // link.
                    HELP_CENTER         -> showIntentAndCloseDrawer(Intent("android.intent.action.VIEW").apply {
                        data = Uri.parse("https://help.pos-vendor.example/")
                    })
                    SETTINGS            -> {
                        SecondDisplayManager.showIdlePresentation(context)
                        showIntentAndCloseDrawer(Intent(context, SettingsActivity::class.java))
                    }
                }
            }
        }

        hamburgerMenu.addListener(menuLis)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus does nothing; regaining it rebuilds the drawer setup.
        if (hasFocus) {
            initDrawer()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Without a logged-in user the header is not filled.
        if (appState().loggedInUser != null) {
            hamburgerMenu.fillHeader(menuModel.headerViewState(appState().loggedInUser, appState().store, appState().cashRegisterName))
        }
    }

    fun setActionHandler(handler: MenuBarActionHandler?) {
        this.actionHandler = handler
    }

    fun checkForAppUpdates() {
        appState().checkForUpdates(actionBar)
    }

    fun closeDrawer() {
        drawerLayout.closeDrawers()
    }

    /**
     * Looks only at the start drawer and returns true just when it was open and a close was
     * requested.
     */
    fun closeDrawerIfOpen(): Boolean {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
            return true
        }
        return false
    }

    /**
     * Constructor for building the view programmatically
     * @param context context reference
     */
    constructor(context: Context) : this(context, null, 0)

    /**
     * Constructor for building the view
     * @param context context reference
     * @param attrs attributes
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Constructor for building the view
     * @param context context reference
     * @param attrs attributes
     * @param defStyleAttr style attributes
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Children written inside this view in XML arrive here next to the menu_bar views. Each child
     * whose ID is not in knownViewIds is moved into the children container at full size.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // snapshot first, removing views while iterating shifts the indices
        val views = (0 until childCount).map { getChildAt(it) }
        for (view in views) {
            if (!knownViewIds.contains(view.id)) {
                removeView(view)
                // move the view into the content area, filling it
                children.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * Example: with a parent height of 800 px and an action bar of 56 px, menu_bar views are
     * measured at exactly 800 px and content at exactly 744 px. Menu_bar views keep the incoming
     * width spec, while content gets an exact parent width. GONE content children are not
     * measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

        val actionBarHeight = RennetroActionBar.actionBarHeight(context)
        val childWidth = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY)

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (knownViewIds.contains(child.id)) {
                // full height for the menu bar's own views
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY))
            } else if (child.visibility != View.GONE) {
                // take the space for action bar out of height
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(parentHeight - actionBarHeight, MeasureSpec.EXACTLY))
            }
        }

        setMeasuredDimension(parentWidth, parentHeight)
    }

    /**
     * Menu_bar views keep their left and top, while content is shifted down by the action bar
     * height so that it starts where the bar ends.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility != View.GONE) {
                if (knownViewIds.contains(child.id)) {
                    // keep original position
                    child.layout(child.left, child.top, child.measuredWidth, child.measuredHeight)
                } else {
                    // Content starts at the action bar height, matching the height subtracted in
                    // onMeasure, and takes its measured height from there.
                    child.layout(child.left, RennetroActionBar.actionBarHeight(context), child.measuredWidth, RennetroActionBar.actionBarHeight(context) + child.measuredHeight)
                }
            }
        }
    }

    /**
     * The as cast throws ClassCastException if the application is not an ApplicationState.
     */
    private fun appState(): ApplicationState {
        return context.applicationContext as ApplicationState
    }

    /**
     * The cast throws ClassCastException when the view is hosted outside a FragmentActivity.
     */
    private val supportFragmentManager: FragmentManager
        get() = (context as FragmentActivity).supportFragmentManager

    /**
     * The activity starts before the drawer closes; the close only happens if the drawer is open.
     */
    private fun showIntentAndCloseDrawer(intent: Intent) {
        context.startActivity(intent)
        closeDrawerIfOpen()
    }

    /**
     * Shown when canCloseCashPeriod returns false, and cash closing then stops.
     */
    private fun showTseCannotClosePeriodDialog(){
        val dialog: TseBlockCashClosingDialog = TseBlockCashClosingDialog();
        dialog.show(supportFragmentManager, "dialogBlockCashCLosing");
    }

    /**
     * Returns true when the TSE export is skipped; otherwise the answer depends only on the app
     * service being reachable.
     */
    fun canCloseCashPeriod(): Boolean {
        if (TseService.get().shouldSkipTseExport()){
            return true
        }
        return MelreRiaConnectivity.isAppServiceReachable(context);
    }

    companion object {
        /**
         * With retailerId 42, the placeholder is replaced by 42, which gives the path 42/app/.
         * Without a retailer or an ID, the placeholder and the app/ segment are removed, which
         * leaves the base address.
         */
        private fun createIntentForBackOffice(retailer: Retailer?): Intent {
            val url = if (retailer?.retailerId != null)
                "https://pos.pos-vendor.example/{tenant_id}/app/".replace("{tenant_id}", retailer.retailerId.toString())
            else
                "https://pos.pos-vendor.example/{tenant_id}/app/".replace("{tenant_id}/app/", "")

            return Intent("android.intent.action.VIEW").apply { data = Uri.parse(url) }
        }
    }

}
