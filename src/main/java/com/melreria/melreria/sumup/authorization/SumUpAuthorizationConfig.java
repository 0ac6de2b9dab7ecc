/*
 * Reads the authorization endpoint, redirect target, client credentials and app identity strings
 * from Android string resources once, at construction, and exposes them as immutable public fields
 * for the handlers that build authorization requests and token calls.
 */
package com.melreria.melreria.sumup.authorization;

import android.content.Context;

import com.melreria.melreria.R;
import com.melreria.melreria.util.BuildVariable;

/**
 * Configuration for SumUp authorization, should be fetched from appropriate resources.
 */
public class SumUpAuthorizationConfig {
    public final String link;
    public final String redirectLink;

    public final String id;
    public final String name;
    public final String applicationType;

    public final String clientId;
    public final String clientSecret;

    public SumUpAuthorizationConfig(Context context) {
        // Plain string concatenation with no separator added: a host of "H" and a path resource of
        // "/p" give "H/p", so any slash between the two has to come from one of the values.
        this.link = BuildVariable.getSumUpHost() + context.getString(R.string.sum_up_authorization_link);
        this.redirectLink = context.getString(R.string.sum_up_authorization_redirect_link);
        this.id = context.getString(R.string.sum_up_authorization_id);
        this.name = context.getString(R.string.sum_up_authorization_name);
        this.clientId = context.getString(R.string.sum_up_authorization_client_id);
        this.clientSecret = context.getString(R.string.sum_up_authorization_client_secret);
        this.applicationType = context.getString(R.string.sum_up_authorization_application_type);
    }
}
