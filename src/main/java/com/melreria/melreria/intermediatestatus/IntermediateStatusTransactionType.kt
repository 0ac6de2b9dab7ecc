package com.melreria.melreria.intermediatestatus

/**
 * Private to this file, so no other file can refer to these values.
 */
private enum class IntermediateStatusTransactionType {
    SALE,
    RETURN,
    MANUAL_RETURN,
    CANCELLATION,
    RECONCILIATION
}
