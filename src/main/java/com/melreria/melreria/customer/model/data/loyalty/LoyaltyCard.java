/*
 * Card value with a code and creation and update timestamps, filled by Gson through the serialized
 * names or assembled with the nested Builder, since the constructor is private and there are no
 * setters. Two cards are equal when their card codes are equal, whatever their ids or dates.
 */
package com.melreria.melreria.customer.model.data.loyalty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Loyalty card assigned to a {@link LoyaltyCardHolder}.
 */
public class LoyaltyCard {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("cardCode")
    private String cardCode;
    @Expose
    @SerializedName("dateCreated")
    private String dateCreated;
    @Expose
    @SerializedName("dateUpdated")
    private String dateUpdated;

    private LoyaltyCard(Integer id, String cardCode, String dateCreated, String dateUpdated) {
        this.id = id;
        this.cardCode = cardCode;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
    }

    public Integer getId() {
        return id;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * Both equals and hashCode use only the card code, so cards with the same code but different
     * ids or dates count as one entry in sets and as one key in maps.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LoyaltyCard)) {
            return false;
        }

        return this.getCardCode().equals(((LoyaltyCard) obj).getCardCode());
    }

    @Override
    public int hashCode() {
        return this.getCardCode().hashCode();
    }

    public static class Builder {
        private Integer id;
        private String cardCode;
        private String dateCreated;
        private String dateUpdated;

        public Builder id(Integer id){
            this.id = id;
            return this;
        }

        public Builder cardCode(String cardCode) {
            this.cardCode = cardCode;
            return this;
        }

        public Builder dateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
            return this;
        }

        public Builder dateUpdated(String dateUpdated) {
            this.dateUpdated = dateUpdated;
            return this;
        }

        /**
         * Ignores this builder's own fields and returns a new builder preloaded with every value
         * of the given card, so new Builder().from(card).build() yields a separate object with the
         * same id, code and dates.
         */
        public Builder from(LoyaltyCard loyaltyCard) {
            return new Builder()
                    .id(loyaltyCard.getId())
                    .cardCode(loyaltyCard.getCardCode())
                    .dateCreated(loyaltyCard.getDateCreated())
                    .dateUpdated(loyaltyCard.getDateUpdated());
        }

        public LoyaltyCard build() {
            return new LoyaltyCard(id, cardCode, dateCreated, dateUpdated);
        }
    }
}
