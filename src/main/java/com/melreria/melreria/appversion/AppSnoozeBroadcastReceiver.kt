/*
 * Handles the snooze broadcast. It checks off the main thread whether the app is in the
 * foreground, then on the main thread shows the update warning dialog if it is and re-arms the
 * reminder through AppUpdateSnoozer.
 */
package com.melreria.melreria.appversion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melreria.melreria.commons.utils.AppInForeground
import com.melreria.melreria.logging.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class AppSnoozeBroadcastReceiver @Inject constructor(
    private val appInForeground: AppInForeground,
    val logger: Logger,
    val appUpdateSnoozer: AppUpdateSnoozer
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        appInForeground.isAppInForeGround(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : DisposableSingleObserver<Boolean>() {
                    override fun onSuccess(isInForeGround: Boolean) {
                        if(isInForeGround){
                            UpdateWarningDialog.startActivity(context)
                        }
                        // Snoozes whether or not the dialog was shown; only an error from the
                        // foreground check skips the snooze.
                        appUpdateSnoozer.snooze()
                        // Each callback disposes the observer itself, since the subscription is
                        // not kept anywhere.
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        logger.report(e)
                        dispose()
                    }

                }
            )
    }
}
