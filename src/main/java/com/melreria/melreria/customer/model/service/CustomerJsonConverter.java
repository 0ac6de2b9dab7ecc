/*
 * Converts Customer objects to and from the JSON used by the customer service, as a Gson
 * TypeAdapter. write streams one object: flat customer fields, then optional nested address,
 * loyalty-card holder and attribute-value sections. read first parses the whole input into a tree,
 * copies each field only when it is not JSON null, and hands the attribute and loyalty sections to
 * a default Gson instance. Dates travel as ISO strings on the wire and as epoch milliseconds in
 * Customer, converted both ways through DateUtils.
 */
package com.melreria.melreria.customer.model.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.customer.model.data.address.CustomerAddress;
import com.melreria.melreria.customer.model.data.attributes.AttributeValue;
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributes;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCardHolder;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.extensions.JsonObjectExtensionsKt;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomerJsonConverter extends TypeAdapter<Customer> {

    private final Context context;

    public CustomerJsonConverter(Context context) {
        this.context = context;
    }

    /**
     * Fields are written in the order of the code. Each nested section is emitted only when its
     * Customer getter returns non-null, so a customer without address, loyalty card or attributes
     * yields just the flat fields.
     */
    @Override
    public void write(JsonWriter out, Customer value) throws IOException {
        out.beginObject();
        out.name("customerId").value(value.getCustomerId());
        out.name("addressId").value(value.getCustomerAddressId());
        out.name("customer_nationality").value(value.getNationality());
        out.name("email").value(value.getEmail());
        // Millisecond timestamps go out as ISO strings. lastSyncedTimestamp is sent under
        // changedTimestamp, the same key that read stores back into it, so the value round-trips.
        out.name("createdTimestamp").value(DateUtils.getInstance()
                .formatMillisToJsonApiIsoDate(value.getCreatedTimestamp()));
        out.name("changedTimestamp").value(DateUtils.getInstance()
                .formatMillisToJsonApiIsoDate(value.getLastSyncedTimestamp()));
        out.name("firstName").value(value.getName());
        out.name("lastName").value(value.getLastname());
        // The enum constant name is written, and the key is left out entirely when unset; read
        // maps a missing key to Salutation.NONE.
        if (value.getSalutationType() != null)
            out.name("salutationType").value(value.getSalutationType().name());

        // Only a present birth date is formatted; otherwise null is handed to the writer instead
        // of a formatted string.
        if (value.getBirthDate() != null) {
            out.name("birthDate").value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(value.getBirthDate()));
        } else {
            out.name("birthDate").value((String) null);
        }

        out.name("mobilePhone").value(value.getMobilePhone());
        out.name("active").value(value.isActive());
        out.name("confirmed").value(value.isConfirmed());
        out.name("newsletter").value(value.isNewsletter());
        out.name("phone").value(value.getPhone());
        out.name("salesTaxId").value(value.getSalesTaxId());
        out.name("identificationNumber").value(value.getIdentificationNumber());

        out.name("activationDate").value(DateUtils.getInstance()
                .formatMillisToJsonApiIsoDate(value.getActivationDate()));

        // Address fields are grouped under a nested address object. First name, last name and
        // salutation are included only when set, and the salutation is written with toString
        // rather than an enum name.
        if (value.getCustomerAddress() != null) {
            CustomerAddress customerAddress = value.getCustomerAddress();
            out.name("address");
            out.beginObject();
            out.name("addressId").value(customerAddress.getId());
            if (customerAddress.getName() != null) {
                out.name("firstName").value(customerAddress.getName());
            }
            if (customerAddress.getLastname() != null) {
                out.name("lastName").value(customerAddress.getLastname());
            }
            if (customerAddress.getSalutation() != null) {
                out.name("salutation").value(customerAddress.getSalutation().toString());
            }
            out.name("addressId").value(customerAddress.getId());
            out.name("city").value(customerAddress.getCity());
            out.name("zipcode").value(customerAddress.getZipCode());
            out.name("street").value(customerAddress.getStreet());
            out.name("houseNo").value(customerAddress.getHouseNr());
            out.name("additionalInfo").value(customerAddress.getAdditionalInfo());
            out.name("countryCodeIso").value(customerAddress.getCountryCodeIso());
            out.name("company").value(customerAddress.getCompany());
            out.endObject();
        }

        // The loyalty section mirrors LoyaltyCardHolder. It holds the holder-level fields plus,
        // when present, the card itself, nested again under loyaltyCard with its code, dates and
        // id.
        if (value.getLoyaltyCard() != null) {
            out.name("loyaltyCard");
            out.beginObject();

            out.name("customerId").value(value.getLoyaltyCard().getCustomerId());
            out.name("dateCreated").value(value.getLoyaltyCard().getDateCreated());
            out.name("dateUpdated").value(value.getLoyaltyCard().getDateUpdated());
            out.name("discountAbsolute").value(value.getLoyaltyCard().getDiscountAbsolute());
            out.name("discountPercentage").value(value.getLoyaltyCard().getDiscountPercentage());
            out.name("id").value(value.getLoyaltyCard().getId());
            out.name("tenantId").value(value.getLoyaltyCard().getTenantId());

            if (value.getLoyaltyCard().getLoyaltyCard() != null) {
                out.name("loyaltyCard");
                out.beginObject();
                out.name("cardCode").value(value.getLoyaltyCard().getLoyaltyCard().getCardCode());
                out.name("dateCreated").value(value.getLoyaltyCard().getLoyaltyCard().getDateCreated());
                out.name("dateUpdated").value(value.getLoyaltyCard().getLoyaltyCard().getDateUpdated());
                out.name("id").value(value.getLoyaltyCard().getLoyaltyCard().getId());
                out.endObject();
            }

            out.endObject();
        }

        // Each attribute value becomes an object that repeats the attribute definition around the
        // value.
        if (value.getCustomerAttributes() != null) {
            CustomerAttributes attributes = value.getCustomerAttributes();
            out.name("attributeValues");
            out.beginArray();
            List<AttributeValue> list = attributes.getAttributes();
            for (AttributeValue item : list) {
                out.beginObject();
                out.name("attribute");
                out.beginObject();
                out.name("attributeId").value(item.getAttribute().getAttributeId());
                out.name("attributeName").value(item.getAttribute().getAttributeName());
                // The title map carries a single de_DE entry filled with the attribute name. For
                // an attribute named color with value red, the entry reads attributeTitle {de_DE:
                // color}, dataType STRING, inputMode FREE, stringValue red and booleanValue null.
                out.name("attributeTitle");
                out.beginObject();
                out.name("de_DE").value(item.getAttribute().getAttributeName());
                out.endObject();
                // Type and input mode are fixed literals, so every value is sent as a free-text
                // string whatever the attribute holds.
                out.name("dataType").value("STRING");
                out.name("inputMode").value("FREE");
                out.endObject();
                out.name("stringValue").value(item.getStringValue());
                out.name("booleanValue").value((Boolean) null);
                out.endObject();
            }
            out.endArray();
        }

        out.endObject();
    }

    /**
     * Builds a tree with JsonParser so that fields can be looked up by key in any order; a null
     * tree yields null instead of a Customer.
     */
    @Override
    public Customer read(JsonReader in) throws IOException {
        Customer customer = new Customer();
        JsonElement element = new JsonParser().parse(in);
        if (element != null) {
            JsonObject customerJsonObject = element.getAsJsonObject();

            // Keys tested only with get(...).isJsonNull() must be present in the payload, though
            // their value may be null. salutation and salesTaxId are guarded with has,
            // getSafeString handles salutationType, identificationNumber and activationDate, and
            // the nested sections and birthDate first test get(...) for null.
            if (!customerJsonObject.get("customerId").isJsonNull()) {
                customer.setCustomerId(customerJsonObject.get("customerId").getAsString());
            }

            if (!customerJsonObject.get("firstName").isJsonNull()) {
                customer.setName(customerJsonObject.get("firstName").getAsString());
            }

            if (!customerJsonObject.get("lastName").isJsonNull()) {
                customer.setLastname(customerJsonObject.get("lastName").getAsString());
            }

            if (!customerJsonObject.get("active").isJsonNull()) {
                customer.setActive(customerJsonObject.get("active").getAsBoolean());
            }

            if (customerJsonObject.has("salutation") && !customerJsonObject.get("salutation").isJsonNull()) {
                customer.setSalutation(customerJsonObject.get("salutation").getAsString());
            }

            // getSafeString is given null as its fallback. A missing value becomes
            // Salutation.NONE, so setSalutationType is called on every parse.
            String salutationType = JsonObjectExtensionsKt.getSafeString(customerJsonObject, "salutationType", null);
            if (salutationType != null) {
                customer.setSalutationType(Salutation.fromString(salutationType));
            } else {
                customer.setSalutationType(Salutation.NONE);
            }

            // The array is re-serialized to text and parsed by a fresh Gson as
            // List<AttributeValue>. Element mapping therefore follows AttributeValue's own fields
            // and annotations, not the format that write produces.
            if (customerJsonObject.get("attributeValues") != null &&
                    !customerJsonObject.get("attributeValues").isJsonNull()) {
                JsonElement jsonElement = customerJsonObject.get("attributeValues");
                if (jsonElement != null) {
                    String attributeString = jsonElement.toString();
                    Type type = new TypeToken<List<AttributeValue>>() {}.getType();
                    ArrayList<AttributeValue> attributes = new Gson().fromJson(attributeString, type);
                    // A null list is replaced by an empty one, and entries whose attribute is null
                    // are dropped: for [{attribute: null}, {attribute: {...}}] only the second is
                    // kept.
                    if (attributes == null) {
                        attributes = new ArrayList<>();
                    }
                    ArrayList<AttributeValue> listAttributes = new ArrayList<>();
                    for (AttributeValue item : attributes) {
                        if (item.getAttribute() != null) {
                            listAttributes.add(item);
                        }
                    }
                    CustomerAttributes customerAttributes = new CustomerAttributes();
                    customerAttributes.setAttributes(listAttributes);
                    // Each kept value is stamped with customer.getId(), taken from the Customer as
                    // it stands at this point of the parse.
                    for (AttributeValue attributeValue : customerAttributes.getAttributes()) {
                        attributeValue.setCustomerId(customer.getId());
                    }
                    customer.setCustomerAttributes(customerAttributes);
                }
            }

            // The loyalty section goes to a default Gson as LoyaltyCardHolder, so the nested card
            // is mapped by that class's own fields.
            if (customerJsonObject.get("loyaltyCard") != null &&
                    !customerJsonObject.get("loyaltyCard").isJsonNull()) {
                JsonElement jsonElement = customerJsonObject.get("loyaltyCard");
                if (jsonElement != null) {
                    LoyaltyCardHolder loyaltyCardHolder;
                    Gson gson = new Gson();
                    loyaltyCardHolder = gson.fromJson(jsonElement.toString(),
                            LoyaltyCardHolder.class);
                    customer.setLoyaltyCard(loyaltyCardHolder);
                }
            }

            // An address is created only when addressId is non-null. Any other address field may
            // be null and is then left unset.
            if (customerJsonObject.get("address") != null &&
                    !customerJsonObject.get("address").isJsonNull()) {
                JsonObject addressJsonObject = customerJsonObject.get("address").getAsJsonObject();
                if (!addressJsonObject.get("addressId").isJsonNull()) {
                    CustomerAddress customerAddress = new CustomerAddress();
                    // The address name is copied from the customer's first name, which was read
                    // earlier in this method, with an empty string when that is absent. The
                    // address object's own firstName and lastName are not read.
                    if (customer.getName() == null) {
                        customerAddress.setName("");
                    } else {
                        customerAddress.setName(customer.getName());
                    }
                    if (!addressJsonObject.get("addressId").isJsonNull()) {
                        // The address id is stored both on the customer and on the address.
                        customer.setCustomerAddressId(addressJsonObject.get("addressId").getAsString());
                        customerAddress.setAddressId(addressJsonObject.get("addressId").getAsString());
                    }
                    if (!addressJsonObject.get("street").isJsonNull()) {
                        customerAddress.setStreet(addressJsonObject.get("street").getAsString());
                    }
                    if (!addressJsonObject.get("city").isJsonNull()) {
                        customerAddress.setCity(addressJsonObject.get("city").getAsString());
                    }
                    if (!addressJsonObject.get("zipcode").isJsonNull()) {
                        customerAddress.setZipCode(addressJsonObject.get("zipcode").getAsString());
                    }
                    if (!addressJsonObject.get("houseNo").isJsonNull()) {
                        customerAddress.setHouseNr(addressJsonObject.get("houseNo").getAsString());
                    }
                    if (!addressJsonObject.get("additionalInfo").isJsonNull()) {
                        customerAddress.setAdditionalInfo(addressJsonObject.get("additionalInfo").getAsString());
                    }
                    if (!addressJsonObject.get("countryCodeIso").isJsonNull()) {
                        customerAddress.setCountryCodeIso(addressJsonObject.get("countryCodeIso").getAsString());
                    }
                    if (!addressJsonObject.get("company").isJsonNull()) {
                        customerAddress.setCompany(addressJsonObject.get("company").getAsString());
                    }
                    customer.setCustomerAddress(customerAddress);
                }
            }

            // A parse result of -1 is treated as no date and leaves the birth date unset.
            if (customerJsonObject.get("birthDate") != null &&
                    !customerJsonObject.get("birthDate").isJsonNull()) {
                long birthDate = DateUtils.getInstance()
                        .parseJsonApiIsoDateToMillis(customerJsonObject.get("birthDate").getAsString());
                if (birthDate != -1) {
                    customer.setBirthDate(birthDate);
                }
            }

            // Same -1 rule as for birthDate.
            if (!customerJsonObject.get("createdTimestamp").isJsonNull()) {
                if (customerJsonObject.get("createdTimestamp") != null) {
                    long createdTimestamp = DateUtils.getInstance()
                            .parseJsonApiIsoDateToMillis(customerJsonObject.get("createdTimestamp").getAsString());
                    if (createdTimestamp != -1) {
                        customer.setCreatedTimestamp(createdTimestamp);
                    }
                }
            }

            if (!customerJsonObject.get("email").isJsonNull()) {
                customer.setEmail(customerJsonObject.get("email").getAsString());
            }

            if (!customerJsonObject.get("mobilePhone").isJsonNull()) {
                customer.setMobilePhone(customerJsonObject.get("mobilePhone").getAsString());
            }

            if (!customerJsonObject.get("newsletter").isJsonNull()) {
                customer.setNewsletter(customerJsonObject.get("newsletter").getAsBoolean());
            }

            if (!customerJsonObject.get("phone").isJsonNull()) {
                customer.setPhone(customerJsonObject.get("phone").getAsString());
            }

            if (customerJsonObject.has("salesTaxId") && !customerJsonObject.get("salesTaxId").isJsonNull()) {
                customer.setSalesTaxId(customerJsonObject.get("salesTaxId").getAsString());
            }

            // The server's changedTimestamp lands in lastSyncedTimestamp, the field that write
            // sends back under this key; a -1 result is again skipped.
            if (!customerJsonObject.get("changedTimestamp").isJsonNull()) {
                if (customerJsonObject.get("changedTimestamp") != null) {
                    long changedTimestamp = DateUtils.getInstance()
                            .parseJsonApiIsoDateToMillis(customerJsonObject.get("changedTimestamp").getAsString());
                    if (changedTimestamp != -1) {
                        customer.setLastSyncedTimestamp(changedTimestamp);
                    }
                }
            }

            // Set unconditionally; with getSafeString's null fallback, the field stays null when
            // the key is missing.
            customer.setIdentificationNumber(JsonObjectExtensionsKt.getSafeString(customerJsonObject, "identificationNumber", null));

            if (!customerJsonObject.get("createdTimestamp").isJsonNull()) {
                if (customerJsonObject.get("createdTimestamp") != null) {
                    long createdTimestamp = DateUtils.getInstance()
                            .parseJsonApiIsoDateToMillis(customerJsonObject.get("createdTimestamp").getAsString());
                    if (createdTimestamp != -1) {
                        customer.setCreatedTimestamp(createdTimestamp);
                    }
                }
            }

            // Only a non-null activationDate string is parsed, and the parsed value is stored as
            // returned.
            String activationDate = JsonObjectExtensionsKt.getSafeString(customerJsonObject, "activationDate", null);
            if (activationDate != null) {
                long activationDateTimestamp = DateUtils.getInstance().parseJsonApiIsoDateToMillis(activationDate);
                customer.setActivationDate(activationDateTimestamp);
            }
        } else {
            return null;
        }
        return customer;
    }
}
