// Stand-in for the card-reader SDK's com.fenvevo.merchant.reader.api.SumUpLogin: the affiliate key
// and access token a login is made with.
package com.fenvevo.merchant.reader.api;

import java.io.Serializable;

public final class SumUpLogin implements Serializable {

    private final String affiliateKey;
    private final String accessToken;

    private SumUpLogin(Builder builder) {
        this.affiliateKey = builder.affiliateKey;
        this.accessToken = builder.accessToken;
    }

    public static Builder builder(String affiliateKey) {
        return new Builder(affiliateKey);
    }

    public String getAffiliateKey() {
        return affiliateKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static final class Builder {
        private final String affiliateKey;
        private String accessToken;

        private Builder(String affiliateKey) {
            this.affiliateKey = affiliateKey;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public SumUpLogin build() {
            return new SumUpLogin(this);
        }
    }
}
