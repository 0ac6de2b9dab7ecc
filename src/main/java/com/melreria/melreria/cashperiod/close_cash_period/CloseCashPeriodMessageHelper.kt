/*
 * Schedules and shows the end-of-day prompt to close the cash period. A configuration listener
 * keeps the auto-close flag current. createCloseCashRegisterNotification reads today's closing
 * time on an I/O thread and arms a wake-up broadcast alarm for it. showCloseCashPeriodNotification
 * builds a dialog only when the period is still open, the flag is set and a user is logged in; its
 * close button cancels the alarm and opens the register-closing screen, and its snooze button
 * re-arms the alarm for tomorrow's first closing hour. All alarms go through one PendingIntent, so
 * arming one replaces any earlier one.
 */
package com.melreria.melreria.cashperiod.close_cash_period

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity
import com.melreria.melreria.cashperiod.db.CashPeriodRepository
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.ConfigurationListener
import com.melreria.melreria.store.model.repository.OpenHoursRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.Optional

class CloseCashPeriodMessageHelper(
    private val configRepo: ConfigRepository,
    private val context: Context,
    private val currentActivityProvider: CurrentActivityProvider
) {
    /**
     * Starts false, so setAlarm does nothing and no dialog appears until the listener reports a
     * value.
     */
    private var autoCloseCashPeriod: Boolean = false
    private val configurationListener = object : ConfigurationListener {
        override fun configurationChanged(key: String, value: String?) {
            // toBoolean is true only for "true" in any letter case, so other text disables
            // auto-close, while a null value enables it.
            autoCloseCashPeriod = value?.toBoolean() ?: true
        }
    }

    init {
        // Must stay below configurationListener, because property initializers and init blocks run
        // in declaration order.
        configRepo.listen("Settings.AutoCloseCashPeriod", configurationListener)
    }

    //Close Register
    private val startIntent = Intent(broadcastTag)
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * A fixed request code and the same action intent make every call return one shared
     * PendingIntent, so set and cancel always act on the same alarm.
     */
    private var alarmIntentCloseRegister: PendingIntent? = PendingIntent.getBroadcast(
        context,
        0,
        startIntent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    companion object {
        // Uses the same action as startIntent, so a receiver registered with this filter gets the
        // alarm's broadcast.
        fun createBroadcastIntentFilter() = IntentFilter(broadcastTag)

        private const val broadcastTag = "CloseCashPeriodMessageHelper"
    }

    fun showCloseCashPeriodNotification() {
        // The repository checks run on an I/O thread. Every case where no dialog should appear
        // ends in onError, which only prints the error.
        Single.create<Optional<CloseCashPeriodDialog>> { dialogEmitter ->
            if (!isCashPeriodClosed() && autoCloseCashPeriod) {
                val app = context.applicationContext as? ApplicationState
                val loggedInUser = app?.loggedInUser
                if (loggedInUser != null) {
                    val closeCashPeriodDialog = CloseCashPeriodDialog().also { dialog ->
                        dialog.setOnCloseDialogClicked {
                            cancelAlarm()
                            openCloseCashPeriod()
                        }
                        dialog.setOnDialogSnoozeClicked {
                            // Tomorrow's hours are read on an I/O thread and the alarm is set on
                            // the main thread; with no hour available, nothing is rescheduled.
                            Single.create<Long> { emitterSnooze ->

                                val hour = getNextDayClosingHour()
                                if (hour == null) {
                                    emitterSnooze.onError(IllegalStateException("Hour is null"))
                                } else {
                                    emitterSnooze.onSuccess(hour)
                                }
                            }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(object : DisposableSingleObserver<Long>() {
                                    override fun onSuccess(closingHourInMillis: Long) {
                                        setAlarm(closingHourInMillis)
                                        dispose()
                                    }

                                    override fun onError(error: Throwable) {
                                        error.printStackTrace()
                                        dispose()
                                    }
                                })
                        }
                    }

                    dialogEmitter.onSuccess(Optional.ofNullable(closeCashPeriodDialog))
                    return@create

                }
            }
            // Reached when the period is already closed, auto-close is off, the application is not
            // an ApplicationState, or no user is logged in.
            dialogEmitter.onError(IllegalStateException(""))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<Optional<CloseCashPeriodDialog>>() {
                override fun onSuccess(optionalDialog: Optional<CloseCashPeriodDialog>) {
                    if (optionalDialog.isPresent) {
                        // The dialog is always present here, and it is shown on the main thread
                        // over whichever activity is current at that moment.
                        optionalDialog.get().show(currentActivityProvider.provideCurrentActivity())
                    }
                    dispose()
                }

                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    dispose()
                }
            })
    }

    fun createCloseCashRegisterNotification() {
        Single.create<Long> {
            val openHours = OpenHoursRepository.getTodayOpenHours()
            if (openHours != null) {
                val hour = openHours.currentOperatingWindowClosingHourInMillis
                if (hour != null) {
                    it.onSuccess(hour)
                    return@create
                }
            }
            // Raised when there are no opening hours for today or the current window has no
            // closing time; then no alarm is set.
            it.onError(IllegalStateException("Opening Hours null or close1 is null"))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<Long>() {
                override fun onSuccess(closingHourInMillis: Long) {
                    setAlarm(closingHourInMillis)
                    dispose()
                }

                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    dispose()
                }
            })
    }

    private fun openCloseCashPeriod() {
        // Starting from the current activity instead of the stored context avoids needing
        // FLAG_ACTIVITY_NEW_TASK.
        val context = currentActivityProvider.provideCurrentActivity()
        val cashPeriodActivity = Intent(context, CloseRegisterActivity::class.java)
        context.startActivity(cashPeriodActivity)
    }

    private fun getNextDayClosingHour(): Long? {
        val openHours = OpenHoursRepository.getTomorrowOpenHours()
        // Returns null when tomorrow has no hours or close1 is unset; otherwise it returns
        // firstClosingHourInMillis, which the snooze path treats as an error when null.
        return if (openHours != null && openHours.close1 != null) {
            openHours.firstClosingHourInMillis
        } else {
            null
        }
    }

    private fun isCashPeriodClosed(): Boolean {
        // With no recorded cash period, this returns false, so the dialog may still be shown.
        val lastCashPeriod = CashPeriodRepository.getLast(context)
        return lastCashPeriod != null && lastCashPeriod.isClosed
    }

    /**
     * Takes an epoch-millisecond wall-clock time because of RTC_WAKEUP, which also wakes the
     * device. Cancelling first leaves at most one pending alarm; when auto-close is off, nothing
     * is scheduled.
     */
    internal fun setAlarm(triggerAlarmAtMilliseconds: Long) {
        if (autoCloseCashPeriod) {
            cancelAlarm()
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                triggerAlarmAtMilliseconds,
                alarmIntentCloseRegister
            )
        }
    }

    private fun cancelAlarm() {
        alarmManager.cancel(alarmIntentCloseRegister)
    }
}
