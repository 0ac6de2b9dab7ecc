package com.melreria.melreria.commons.tracking

/**
 * Product-usage events; the constant name is the event name.
 */
enum class AnalyticsEvent {
    ANR,
    PINLogin,
    InitialLogin,
    PageViewHomeScreen,
    CategoryNavigation,
    GoToCheckout,
    BluetoothScannedString,
    PaymentTypeSelected,
    SaleCompleted,
    StartNewTransaction,
    CompleteCashPeriod,
    ViewCashPeriod
}
