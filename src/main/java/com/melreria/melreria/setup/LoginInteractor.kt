/*
 * Logs in, stores the credentials and maps the outcome to a setup action, all as one Single. Each
 * map step passes an int code along: an HTTP status, or a negative code for local failures. After
 * a 200 the tenant and username are saved to config and the password to secure storage, and only
 * then is authorization checked. The last step turns the code into LoginSuccessful or an
 * ErrorResult, and any thrown exception becomes ErrorUnknown, so the Single never emits an error.
 */
package com.melreria.melreria.setup

import android.util.Log
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.R
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.SecureCredentialStore
import com.melreria.melreria.logging.CrashlyticsContextKeys
import com.melreria.melreria.login.api.http.HttpServiceClient
import io.reactivex.Single
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import javax.inject.Inject

open class LoginInteractor @Inject constructor(
        private val appState: ApplicationState,
        private val loginServiceClient: HttpServiceClient,
        private val configRepository: ConfigRepository
) {
    /**
     * Negative values cannot clash with HTTP status codes, so they can travel through the same
     * chain.
     */
    private val NO_INTERNET = -999
    private val SECURE_STORAGE_UNAVAILABLE = -998

    open fun doLogin(
        id: String,
        username: String,
        password: String
    ): Single<SetupViewAction> {
        val result = Single.fromCallable {
            MelreRiaConnectivity.isAppServiceReachable(appState)
        }.map {
            // When the service is unreachable, no request is made and NO_INTERNET flows through
            // every later step unchanged.
            return@map if (it) {
                loginServiceClient.getLoginStatus(
                    id,
                    username,
                    password
                ).code()
            } else {
                NO_INTERNET
            }
        }.map {
            // Tenant and username are written and saved before the password is stored, so they
            // stay saved even when the password store fails.
            if (it == HTTP_OK) {
                configRepository.setString(
                    "tenant",
                    id
                )
                configRepository.setString(
                    "cash_register_username",
                    username
                )
                configRepository.saveConfig()
                val success =
                    SecureCredentialStore.getInstance().setPassword(
                        password
                    )
                CrashlyticsContextKeys.refresh()
                // This returns -998 instead of 200, which skips the authorization check in the
                // next step.
                if (!success) {
                    return@map SECURE_STORAGE_UNAVAILABLE
                }
            }
            return@map it
        }.map {
            // Authorization is checked only after a 200 login. When the user is authorized,
            // the result stays HTTP_OK, and a 200 login without authorization becomes 401.
            return@map if (it == SECURE_STORAGE_UNAVAILABLE) {
                it
            } else if (it == HTTP_OK && HttpServiceClient.getInstance().isLoggedInUserAuthorized(
                    id
                )
            ) {
                AnalyticsTrackingFactory.get().setUserProperties(
                    id
                )
                return@map HTTP_OK
            } else if (it == HTTP_OK) {
                // 401 - isLoggedInUserAuthorized response
                return@map HTTP_UNAUTHORIZED
            } else {
                return@map it
            }
        }.map {
            // For example, a 200 login that fails authorization arrives here as 401 and shows
            // LoginFailed, while a 400 passes through unchanged and shows TemporaryPwLoginBackend.
            return@map if (it == HTTP_OK) {
                LoginSuccessful()
            } else if (it == HTTP_UNAUTHORIZED) {
                ErrorResult(R.string.LoginFailed)
            } else if (it == HttpServiceClient.CONNECTION_ERROR_CODE) {
                ErrorResult(R.string.ErrorInternetConnection)
            } else if (it == HTTP_BAD_REQUEST) {
                ErrorResult(R.string.TemporaryPwLoginBackend)
            } else if (it == NO_INTERNET) {
                ErrorResult(R.string.ErrorNoInternetConnection)
            } else if (it == SECURE_STORAGE_UNAVAILABLE) {
                ErrorResult(R.string.SecureStorageUnavailable)
            } else {
                ErrorResult(R.string.ErrorUnknown)
            }
        }
        // Errors from connectivity, the login request, config or authorization are logged and then
        // replaced by ErrorUnknown.
        return result.doOnError { e ->
            Log.e("LoginTask", "Login task failed with unknown error", e)
        }.onErrorReturnItem(ErrorResult(R.string.ErrorUnknown))
    }
}
