// Stand-in for SmartConnect's cn.nexgo.smartconnect.model.RegisterResultV2Entity: the JSON answer
// to a registration, carrying the id the transaction request must use.
package cn.nexgo.smartconnect.model;

public class RegisterResultV2Entity {
    public String transactionId;
    public Integer resultCode;
    public String responseMessage;
}
