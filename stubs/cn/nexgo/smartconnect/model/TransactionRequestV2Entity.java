// Stand-in for SmartConnect's cn.nexgo.smartconnect.model.TransactionRequestV2Entity: the body (as
// JSON) of a transaction request. transactionType: 1 sale, 2 void, 3 refund; amount in minor units.
package cn.nexgo.smartconnect.model;

public class TransactionRequestV2Entity {
    public String transactionID;
    public long amount;
    public int transactionType;
    public String currencyCode;
    public String originTransactionID;
    public int cancelMode;
    public PaymentMethod paymentMethod;
    public boolean printByPaymentApp;
}
