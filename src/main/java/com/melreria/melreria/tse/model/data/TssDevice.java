/*
 * Holds the settings, credentials and lifecycle data of one TSS device as a mutable bean keyed by
 * a Long id through TssDeviceMeta. Every field is a reference or boxed type that stays null until
 * its setter runs; the constructor takes only the id. The getters return stored values unchanged,
 * except getLogTimeFormat, which overrides the stored format for one device type.
 */
package com.melreria.melreria.tse.model.data;

public class TssDevice implements TssDeviceMeta<Long> {


    /**
     * Shared default secret value. The constructor does not apply it, so getSecret returns null
     * until setSecret is called.
     */
    public static String DEFAULT_SECRET = "EPSONKEY";

    /**
     * Returned by getId to satisfy the Long type argument of TssDeviceMeta; it is null if null was
     * passed to the constructor.
     */
    private Long id;
    private String serialNumber;
    private String signatureAlgorithm;
    private String logTimeFormat;
    private String processDataEncoding;
    private String certificate;
    private Long syncTime;
    private String publicKey;
    private String clientPin;
    private String adminPin;
    private String puk;
    private String secret;
    private String cashRegisterId;
    /**
     * Boxed Long, so unboxing it into a primitive long throws NullPointerException when it was
     * never set.
     */
    private Long certificateExpiryDate;
    private String externalId;
    private String externalClientId;
    private String externalApiKey;
    private String externalApiSecret;
    /**
     * Read by getLogTimeFormat, so changing the type can change what that getter returns without
     * touching logTimeFormat.
     */
    private TssDeviceType tssDeviceType;
    /**
     * Null when never set, which is not the same as a count of zero.
     */
    private Long remainingSignatures;
    private Long storeId;
    private Long createdTimestamp;
    private Long activatedTimestamp;
    private Long deactivationTimestamp;
    private String bsiCertificationId;

    /**
     * Only the id is assigned and nothing is checked, so a null id is accepted.
     */
    public TssDevice(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * The enum is compared with ==, so a null device type does not throw and falls through to the
     * stored field. Example: with the tested type set and setLogTimeFormat("x") called earlier,
     * this returns "unixTime", not "x".
     */
    public String getLogTimeFormat() {
        // Epson TSS always uses "unixTime"
        if (tssDeviceType == TssDeviceType.EPSON)
            return "unixTime";

        return logTimeFormat;
    }

    /**
     * The stored value is kept even while the getter overrides it, so it is returned again if the
     * device type later changes to another value.
     */
    public void setLogTimeFormat(String logTimeFormat) {
        this.logTimeFormat = logTimeFormat;
    }

    public String getProcessDataEncoding() {
        return processDataEncoding;
    }

    public void setProcessDataEncoding(String processDataEncoding) {
        this.processDataEncoding = processDataEncoding;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getClientPin() {
        return clientPin;
    }

    public void setClientPin(String clientPin) {
        this.clientPin = clientPin;
    }

    public String getAdminPin() {
        return adminPin;
    }

    public void setAdminPin(String adminPin) {
        this.adminPin = adminPin;
    }

    public String getPuk() {
        return puk;
    }

    public void setPuk(String puk) {
        this.puk = puk;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public Long getCertificateExpiryDate() {
        return certificateExpiryDate;
    }

    public void setCertificateExpiryDate(Long certificateExpiryDate) {
        this.certificateExpiryDate = certificateExpiryDate;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalClientId() {
        return externalClientId;
    }

    public void setExternalClientId(String externalClientId) {
        this.externalClientId = externalClientId;
    }

    public String getExternalApiKey() {
        return externalApiKey;
    }

    public void setExternalApiKey(String externalApiKey) {
        this.externalApiKey = externalApiKey;
    }

    public String getExternalApiSecret() {
        return externalApiSecret;
    }

    public void setExternalApiSecret(String externalApiSecret) {
        this.externalApiSecret = externalApiSecret;
    }

    public TssDeviceType getTssDeviceType() {
        return tssDeviceType;
    }

    public void setTssDeviceType(TssDeviceType tssDeviceType) {
        this.tssDeviceType = tssDeviceType;
    }

    public Long getRemainingSignatures() {
        return remainingSignatures;
    }

    public void setRemainingSignatures(Long remainingSignatures) {
        this.remainingSignatures = remainingSignatures;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public Long getActivatedTimestamp() {
        return activatedTimestamp;
    }

    public void setActivatedTimestamp(Long activatedTimestamp) {
        this.activatedTimestamp = activatedTimestamp;
    }

    public String getBsiCertificationId() {
        return bsiCertificationId;
    }

    public void setBsiCertificationId(String bsiCertificationId) {
        this.bsiCertificationId = bsiCertificationId;
    }

    /**
     * No ordering between this, createdTimestamp and activatedTimestamp is checked here.
     */
    public Long getDeactivationTimestamp() {
        return deactivationTimestamp;
    }

    public void setDeactivationTimestamp(Long deactivationTimestamp) {
        this.deactivationTimestamp = deactivationTimestamp;
    }
}
