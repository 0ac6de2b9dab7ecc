/*
 * Chooses which provider's refund description the acknowledgement dialog shows.
 */
package com.melreria.melreria.sumup

enum class NoCardRefundDialogType {
    SUM_UP, MOLLIE
}
