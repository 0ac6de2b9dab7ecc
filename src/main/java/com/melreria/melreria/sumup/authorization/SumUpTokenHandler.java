/*
 * Obtains access tokens either by exchanging the stored authorization code or by using the stored
 * refresh token, and reports the outcome asynchronously through OnTokenAcquired. Both paths send
 * the client id and secret from SumUpAuthorizationConfig through SumUpTokenService and share one
 * response callback, which saves a received token to SumUpConfigRepository before notifying the
 * caller. Failures split into authentication errors for 401 and 403 responses and general errors
 * for everything else.
 */
package com.melreria.melreria.sumup.authorization;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpException;
import com.melreria.melreria.sumup.SumUpTokenService;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SumUpTokenHandler {

    public interface OnTokenAcquired {
        void onTokenAcquired(String token);

        // Called when it is not possible to get token due to authentication error
        void onAuthenticationError(Throwable throwable);

        void onError(Throwable throwable);
    }

    private final SumUpTokenService sumUpTokenService;
    private final SumUpConfigRepository sumUpRepository;
    private final SumUpAuthorizationConfig config;

    private final ConfigRepository configRepository;

    public SumUpTokenHandler(SumUpTokenService sumUpTokenService,
                             SumUpConfigRepository sumUpRepository,
                             SumUpAuthorizationConfig config,
                             ConfigRepository configRepository) {
        this.sumUpTokenService = sumUpTokenService;
        this.sumUpRepository = sumUpRepository;
        this.config = config;
        this.configRepository = configRepository;
    }

    /**
     * When no refresh token is stored, this clears the saved auth token and throws
     * IllegalStateException synchronously; the callback is not invoked in that case, so callers
     * must catch the exception.
     */
    public void refreshToken(final OnTokenAcquired callback) {
        final String refreshToken = sumUpRepository.refreshToken();
        if (refreshToken != null) {
            sumUpTokenService.refreshToken("refresh_token",
                    this.config.clientId,
                    this.config.clientSecret,
                    refreshToken).enqueue(tokenAcquiredCallback(callback));
        } else {
            sumUpRepository.removeAuthToken();
            throw new IllegalStateException("No refresh token!");
        }
    }

    public void requestToken(final OnTokenAcquired callback) {
        // The code is read from the repository at call time and sent together with the redirect
        // link, which the token endpoint compares with the one used in the authorization request.
        sumUpTokenService.authorizeWithCode("authorization_code",
                this.config.clientId,
                this.config.clientSecret,
                this.config.redirectLink,
                sumUpRepository.authorizationCode()).enqueue(tokenAcquiredCallback(callback));

    }

    private Callback<AccessToken> tokenAcquiredCallback(final OnTokenAcquired callback) {
        return new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                final AccessToken accessToken = response.body();
                // A body without an access token field falls into the error branch even on a
                // successful status; there the error body is null, so the exception message
                // becomes "N/A".
                if (accessToken != null && accessToken.accessToken != null) {
                    sumUpRepository.saveToken(accessToken);
                    callback.onTokenAcquired(accessToken.accessToken);
                } else {
                    try {
                        final String tenant = configRepository.getString("tenant");
                        final ResponseBody body = response.errorBody();
                        final SumUpException sumUpException = new SumUpException(
                                body != null ? body.string() : "N/A", tenant, null);
                        // Sending 401 and 403 to onAuthenticationError lets callers treat a
                        // rejected credential separately from other failures.
                        if (response.code() == 401 || response.code() == 403) {
                            callback.onAuthenticationError(sumUpException);
                        } else {
                            callback.onError(sumUpException);
                        }
                    } catch (IOException e) {
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                callback.onError(t);
            }
        };
    }
}
