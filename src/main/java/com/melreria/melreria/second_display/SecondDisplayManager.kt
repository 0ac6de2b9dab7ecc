/*
 * Puts one Presentation at a time on a secondary presentation display, choosing among cart, idle,
 * loading, payment, payment-complete and QR-code screens. Each public show method follows the same
 * path. It finds a usable display with getSecondaryDisplay and classifies it with displayType. It
 * then builds the matching Presentation, calls show(), and hands it to updatePresentation. That
 * method swaps the shared currentPresentation under a lock and posts the dismissal of the previous
 * one. When no display is found, or its type cannot be determined, a show call does nothing and
 * the current screen stays up.
 */
package com.melreria.melreria.second_display

import android.app.Presentation
import android.content.Context
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.view.Display
import com.melreria.melreria.R
import com.melreria.melreria.second_display.cart_presentation.CartPresentation
import com.melreria.melreria.second_display.large_cart_presentation.LargeCartPresentation
import com.melreria.melreria.second_display.loading_presentation.LoadingPresentation
import com.melreria.melreria.second_display.rennetro_presentation.IdlePresentation
import com.melreria.melreria.second_display.payment_complete_presentation.PaymentCompletePresentation
import com.melreria.melreria.second_display.payment_presentation.card_payment_presentation.CardPaymentPresentation
import com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation.CashPaymentPresentation
import com.melreria.melreria.second_display.payment_presentation.credit_payment_presentation.CreditPaymentPresentation
import com.melreria.melreria.second_display.payment_presentation.generic_payment_presentation.GenericPaymentPresentation
import com.melreria.melreria.second_display.payment_presentation.voucher_payment_presentation.VoucherPaymentPresentation
import com.melreria.melreria.second_display.qrcode_presentation.QrCodePresentation
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import java.math.BigDecimal

class SecondDisplayManager {

    companion object {

        /**
         * The presentation most recently handed to updatePresentation, or null after
         * enableMirroring; it is only read and written inside synchronized(lock) blocks.
         */
        private var currentPresentation: Presentation? = null
        /**
         * Monitor shared by enableMirroring and updatePresentation, so a swap and a clear of
         * currentPresentation cannot interleave.
         */
        private val lock = Any()

        /**
         * Dismisses the tracked presentation and forgets it, leaving no Presentation from this
         * class covering the secondary display until the next show call.
         */
        @JvmStatic
        fun enableMirroring() = synchronized(lock) {
            currentPresentation?.dismiss()
            currentPresentation = null
        }

        /**
         * Shows Credit Card payment state (processed) on second display using provided translations.
         */
        @JvmStatic
        fun showCCCardPaymentProcessed(context: Context) = showCardPaymentProcessed(
            context,
            context.getString(R.string.PaymentTypeDisplayNameCreditCard)
        )

        /**
         * Shows Credit Card payment state (processing) on second display using provided translations.
         */
        @JvmStatic
        fun showCCCardPaymentProcessing(context: Context) = showCardPaymentProcessing(
            context,
            context.getString(R.string.PaymentTypeDisplayNameCreditCard)
        )

        /**
         * Shows Card payment state (processed) on second display.
         */
        @JvmStatic
        fun showCardPaymentProcessed(context: Context, paymentTypeName: String) {
            // Shares CardPaymentPresentation with showCardPaymentProcessing; the final argument
            // true selects the processed state, while false there selects processing.
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation =
                        CardPaymentPresentation(context, it, paymentTypeName, displayType, true)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Picks the cart layout by hardware: an 800x480 DS3_MINI gets CartPresentation and a TS2
         * gets LargeCartPresentation. A null type (no supported modes) falls to the else branch
         * and shows nothing, so the previous presentation is neither replaced nor dismissed.
         */
        @JvmStatic
        fun showCart(context: Context) {
            getSecondaryDisplay(context)?.let { display ->
                when (displayType(display)) {
                    SecondDisplayType.DS3_MINI -> {
                        val presentation = CartPresentation(context, display)
                        presentation.show()
                        updatePresentation(presentation)
                    }

                    SecondDisplayType.TS2 -> {
                        val presentation = LargeCartPresentation(context, display)
                        presentation.show()
                        updatePresentation(presentation)
                    }

                    else -> Unit // no presentation
                }
            }
        }

        /**
         * Unlike showCart, the idle screen uses one presentation class for both display types and
         * receives the type as a constructor argument.
         */
        @JvmStatic
        fun showIdlePresentation(context: Context) {
            getSecondaryDisplay(context)?.let { display ->
                displayType(display)?.let {
                    val presentation = IdlePresentation(context, display, it)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Shows Cash payment state (processing) on second display.
         */
        @JvmStatic
        fun showCashPaymentProcessing(context: Context) {
            // Same find, classify, show, swap sequence as the other payment screens; only the
            // presentation class differs.
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation = CashPaymentPresentation(context, it, displayType)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Shows ECCard payment state (processing) on second display using provided translations.
         */
        @JvmStatic
        fun showECCardPaymentProcessing(context: Context) = showCardPaymentProcessing(
            context,
            context.getString(R.string.PaymentTypeDisplayNameECCard)
        )

        /**
         * Shows ECCard payment state (processed) on second display using provided translations.
         */
        @JvmStatic
        fun showECCardPaymentProcessed(context: Context) = showCardPaymentProcessed(
            context,
            context.getString(R.string.PaymentTypeDisplayNameECCard)
        )

        /**
         * Shows Voucher payment state (processing) on second display using provided translations.
         */
        @JvmStatic
        fun showVoucherPaymentProcessing(context: Context, transactionPayment: TransactionPayment) {
            // The whole TransactionPayment is handed to the presentation unchanged; nothing is
            // read from it here.
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation =
                        VoucherPaymentPresentation(context, it, displayType, transactionPayment)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Shows Credit payment state (processing) on second display with prepared information.
         */
        @JvmStatic
        fun showCreditPaymentProcessing(
            context: Context,
            creditBalance: BigDecimal,
            creditBalanceAfterTransaction: BigDecimal
        ) {
            // Both balances are passed through as given; no arithmetic is done on them in this
            // class.
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation =
                        CreditPaymentPresentation(
                            context,
                            it,
                            displayType,
                            creditBalance,
                            creditBalanceAfterTransaction
                        )
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Shows generic payment state with provided payment name.
         */
        @JvmStatic
        fun showGenericPaymentProcessing(context: Context, paymentName: String) {
            // paymentName is shown as supplied by the caller, unlike the card variants, which look
            // up a localized name from resources.
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation =
                        GenericPaymentPresentation(context, it, paymentName, displayType)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Shows payment complete state on second display.
         */
        @JvmStatic
        fun showPaymentComplete(context: Context, transactionId: String, tenantId: String) {
            // The transaction and tenant ids are only forwarded to PaymentCompletePresentation.
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation = PaymentCompletePresentation(
                        context,
                        it,
                        displayType,
                        transactionId,
                        tenantId
                    )
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Private; reached through showCCCardPaymentProcessing and showECCardPaymentProcessing,
         * which supply the localized payment type name. The false flag marks the processing state.
         */
        @JvmStatic
        private fun showCardPaymentProcessing(context: Context, paymentTypeName: String) {
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation =
                        CardPaymentPresentation(context, it, paymentTypeName, displayType, false)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Shows the loading screen through the same swap path, replacing whatever screen is
         * current.
         */
        @JvmStatic
        fun showLoading(context: Context) {
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation = LoadingPresentation(context, it, displayType)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * The bitmap is passed to QrCodePresentation as-is; it is not scaled or copied here.
         */
        @JvmStatic
        fun showQrCodePresentation(context: Context, bitmap: Bitmap) {
            getSecondaryDisplay(context)?.let {
                displayType(it)?.let { displayType ->
                    val presentation = QrCodePresentation(context, it, bitmap, displayType)
                    presentation.show()
                    updatePresentation(presentation)
                }
            }
        }

        /**
         * Returns second display that can be used for Presentation.
         */
        private fun getSecondaryDisplay(context: Context): Display? {
            // Only displays in DISPLAY_CATEGORY_PRESENTATION are considered, so the built-in
            // default display is not returned here.
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
            // Returns the first display whose name does not contain "teamviewer" in any letter
            // case. For example, with names "TeamViewer Virtual" and "HDMI", the second is
            // returned. A display with a null name passes the test, because null != true. If every
            // display matches, or none exist, the result is null.
            displays!!.forEach {
                if(it.name?.lowercase()?.contains("teamviewer") != true) {
                    return it
                }
            }
            return null
        }

        /**
         * Replaces the tracked presentation before the old one is dismissed. The old one is then
         * dismissed later, in a task posted to the new presentation's decor view.
         */
        private fun updatePresentation(presentation: Presentation) = synchronized(lock) {
            // Captured before the swap, so the posted task dismisses the previous presentation,
            // not the one just stored.
            val toDismiss = currentPresentation
            currentPresentation = presentation
            // The new presentation has already been shown by the caller, so the old screen is
            // removed only after the new one's show() has run, not inside the lock.
            presentation.window?.decorView?.post {
                toDismiss?.dismiss()
            }
        }

        /**
         * Classifies by the first supported mode only.
         */
        private fun displayType(display: Display): SecondDisplayType? {
            val modes = display.supportedModes
            // A display reporting no modes yields null, which makes every show method skip it and
            // makes showCart take its else branch.
            if(modes.isEmpty()) return null
            // Exactly 800 wide by 480 high counts as DS3_MINI. For example, 480x800 or 1920x1080
            // both fall through to TS2.
            val isDs3Mini = display.supportedModes[0].physicalHeight == 480
                    && display.supportedModes[0].physicalWidth == 800
            return if(isDs3Mini) {
                SecondDisplayType.DS3_MINI
            } else {
                SecondDisplayType.TS2
            }
        }

    }

}
