// Stand-in for SmartConnect's cn.nexgo.smartconnect.model.RegisterEntity: the body (as JSON) of a
// transaction registration.
package cn.nexgo.smartconnect.model;

public class RegisterEntity {
    public PaymentMethod paymentMethod;
}
