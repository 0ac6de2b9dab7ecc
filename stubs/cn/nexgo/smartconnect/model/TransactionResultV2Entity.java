// Stand-in for SmartConnect's cn.nexgo.smartconnect.model.TransactionResultV2Entity: the JSON
// result of a transaction; result 0 means approved.
package cn.nexgo.smartconnect.model;

public class TransactionResultV2Entity {
    public Integer result;
    public String responseMessage;
    public String transactionID;
    public String cardNumber;
    public String cardProduct;
    public String cardDataEntry;
    public String merchantID;
    public String terminalID;
    public String referenceNumber;
    public String emvAid;
    public String approvedCode;
}
