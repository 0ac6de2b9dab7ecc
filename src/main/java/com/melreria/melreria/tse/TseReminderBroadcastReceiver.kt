/*
 * When a reminder broadcast arrives, decides whether to show the TSE reminder dialog or to drop
 * the pending snooze alarm. The foreground check runs on the io scheduler and its result is
 * handled on the main thread, where the current activity is read from the application object. A
 * dialog is shown only when TSE is enabled, no reminder dialog is already in use, the app is in
 * the foreground and the current screen is products, customer management or transaction history.
 * Any other case while TSE is enabled and idle does nothing.
 */
package com.melreria.melreria.tse

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.commons.utils.AppInForeground
import com.melreria.melreria.customer.model.service.CustomerManagement
import com.melreria.melreria.home.ProductsActivity
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.login.ActivityLogin
import com.melreria.melreria.settings.SettingsActivity
import com.melreria.melreria.setup.SetupActivity
import com.melreria.melreria.transaction.history.TransactionHistoryActivity
import com.melreria.melreria.tse.dialog.TseReminderDialog
import com.melreria.melreria.util.BuildVariable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class TseReminderBroadcastReceiver @Inject constructor(
    private val appInForeground: AppInForeground,
    private val logger: Logger,
    private val snoozer: TseReminderSnoozer
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Work is moved off the main thread for the check, then back to the main thread because
        // the dialog is launched from the current activity.
        appInForeground.isAppInForeGround(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<Boolean>() {
                override fun onSuccess(isInForeGround: Boolean) {
                    // The observer disposes itself once the single value arrives, so it holds no
                    // subscription after handling.
                    dispose()
                    // Assumes the application class is ApplicationState; any other type makes this
                    // cast throw.
                    val applicationState = context.applicationContext as ApplicationState
                    if (BuildVariable.tseEnabled() && !TseReminderDialog.isTseInUse()) {
                        if (isInForeGround) {
                            // Setup, login, settings and unlisted screens take empty branches, so
                            // the reminder is skipped there without cancelling the alarm.
                            when (applicationState.getCurrentActivity()) {
                                is ProductsActivity,
                                is CustomerManagement,
                                is TransactionHistoryActivity ->
                                    TseReminderDialog.startActivityFromCurrentActivity(context)
                                is SetupActivity,
                                is ActivityLogin,
                                is SettingsActivity -> {
                                }
                                else -> {
                                }
                            }
                        }
                    } else {
                        // Reached when TSE is disabled or the dialog is already in use; the stored
                        // snooze time is cleared too.
                        snoozer.cancelAlarm()
                    }
                }

                override fun onError(e: Throwable) {
                    // A failed foreground check is only logged: no dialog appears and the alarm is
                    // left as it was.
                    logger.report(e)
                }
            })
    }
}
