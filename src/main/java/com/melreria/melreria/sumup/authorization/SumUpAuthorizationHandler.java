/*
 * Builds the view intent that opens the authorization page, and takes the redirect URI that comes
 * back, pulls out its code parameter and persists it to the config repository.
 */
package com.melreria.melreria.sumup.authorization;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melreria.melreria.config.ConfigRepository;

public class SumUpAuthorizationHandler {

    private static final String CODE_QUERY_PARAM = "code";

    private final SumUpAuthorizationConfig config;

    private final ConfigRepository configRepository;

    public SumUpAuthorizationHandler(SumUpAuthorizationConfig config, ConfigRepository configRepository) {
        this.config = config;
        this.configRepository = configRepository;
    }

    /**
     * Returns true only when a non-empty code was found; a non-null URI without one still
     * overwrites the stored code with an empty string and saves, while a null URI leaves storage
     * untouched.
     */
    public boolean onNewData(Uri uri) {
        String code = null;
        if (uri != null) {
            code = uri.getQueryParameter(CODE_QUERY_PARAM);
            if (TextUtils.isEmpty(code)) {
                code = "";
            }
            configRepository.setString("Settings.SumUpAuthorizationCode", code);
            configRepository.saveConfig();
        }
        return !TextUtils.isEmpty(code);
    }

    public Intent openAuthorization() {
        final Uri authorizationUri = Uri.parse(String.format(
                "%s?response_type=code&client_id=%s&redirect_uri=%s",
                config.link,
                config.clientId,
                config.redirectLink));
        return new Intent(Intent.ACTION_VIEW, authorizationUri);
    }
}
