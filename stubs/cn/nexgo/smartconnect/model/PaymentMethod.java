// Stand-in for SmartConnect's cn.nexgo.smartconnect.model.PaymentMethod.
package cn.nexgo.smartconnect.model;

public enum PaymentMethod {
    CARD
}
