/*
 * Logs the user out in two stages. First it logs the client out of the TSE service and waits for
 * the reply. Then, inside LocaThread.mainThread, it records the logout in analytics, clears the
 * logged-in user and, by default, opens the login activity.
 */
package com.melreria.melreria.commons

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.analytics.user.model.UserAnalyticsModel
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.util.LocaThread
import java.util.concurrent.CountDownLatch
import javax.inject.Inject

class LogOutInteractor @Inject constructor(
    private val appState: ApplicationState,
    private val analyticsModel: UserAnalyticsModel
) {

    fun logOut() {
        logOut(true)
    }

    /**
     * Passing false clears the session but leaves navigation to the caller.
     */
    fun logOut(manageActivity: Boolean) {
        LocaThread.newThread {
            // The latch makes this thread wait for the TSE reply. Both success and failure count
            // it down, so logout goes ahead even when the TSE logout fails.
            val countDownLatch = CountDownLatch(1)
            TseService.get().logOutClient(object : TseServiceListener {
                override fun success() {
                    countDownLatch.countDown()
                }

                override fun failure(exception: TseException?) {
                    countDownLatch.countDown()
                }
            })
            countDownLatch.await()

            LocaThread.mainThread {
                // Analytics are sent only if a user was logged in, with first and last name joined
                // without a separator.
                appState.loggedInUser?.apply {
                    analyticsModel.userLoggedOut("$firstName$lastName")
                }
                appState.loggedInUser = null
                if (manageActivity) appState.goToActivityLogin()
            }
        }
    }
}
