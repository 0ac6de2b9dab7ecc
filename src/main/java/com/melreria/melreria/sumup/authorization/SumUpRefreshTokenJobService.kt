/*
 * Keeps the SumUp login alive in the background. When SumUp is enabled and an unexpired refresh
 * token exists, an expired access token is renewed through the token handler. When the refresh
 * token has expired, the SumUp settings are wiped and a re-authentication notification is posted.
 * Dagger fills the fields in onCreate before onHandleWork reads its state from the config
 * repository.
 */
package com.melreria.melreria.sumup.authorization

import android.content.Intent
import androidx.core.app.JobIntentService
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.notification_center.LocalNotifications
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.sumup.SumUpException
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Job service for refreshing sumup auth token
 */
class SumUpRefreshTokenJobService : JobIntentService() {

    @Inject
    lateinit var configRepository: SumUpConfigRepository

    @Inject
    lateinit var tokenHandler: SumUpTokenHandler

    @Inject
    lateinit var logger: Logger

    /**
     * Built when the service is constructed rather than injected, so it already exists before
     * onCreate runs.
     */
    private val logglyLogger = LogglyLogger()

    override fun onCreate() {
        // Injecting before super.onCreate assigns the lateinit fields before any work is handled;
        // reading one while unassigned throws UninitializedPropertyAccessException.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    fun logMessage(message: String, debug: Boolean = false) {
        if (debug) {
            logglyLogger.writeDebug(
                this,
                LogTag.SumUpTokenEvent,
                message,
                null
            )
        } else {
            logglyLogger.write(
                this,
                LogTag.SumUpTokenEvent,
                message,
                null
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        // Do nothing when SumUp is not enabled in config
        if (configRepository.isSumUpEnabled) {

            // Check if refresh token is present and refresh one is not expired
            if (configRepository.refreshToken() != null && !configRepository.isRefreshTokenExpired) {
                logMessage("Start refresh SumUp token job", true)

                // Refresh token if it's expired
                if (configRepository.isTokenExpired)
                    // If the access token is still valid, only the start log is written. Only an
                    // authentication error also clears the stored authentication settings; other
                    // errors leave them in place for a later run.
                    tokenHandler.refreshToken(object : SumUpTokenHandler.OnTokenAcquired {
                        override fun onTokenAcquired(token: String) {
                            logMessage("Job finished successfully", true)
                        }

                        override fun onError(error: Throwable) {
                            logMessage("There was an error during refreshing the token. Check logs.")
                            logger.report(SumUpException(error))
                        }

                        override fun onAuthenticationError(error: Throwable) {
                            logMessage("There was an authentication error during refreshing the token. Check logs.")
                            logger.report(SumUpException(error))
                            configRepository.cleanAuthenticationSettings()
                        }
                    })
            } else {

                //check if refresh token is expired
                if (configRepository.isRefreshTokenExpired) {
                    // This branch also runs when no refresh token is stored; the settings are
                    // cleared and the notification is sent only if the refresh token is flagged as
                    // expired.
                    configRepository.cleanUpSumUpSettings()
                    NotificationCenter.getInstance()
                        .postNotification(LocalNotifications.sumupReauthNeeded(this))
                }
            }
        }
    }
}
