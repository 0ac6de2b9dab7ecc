package com.melreria.melreria.intermediatestatus

/**
 * The kind of terminal operation IntermediateStatusActivity runs, passed in its TYPE extra.
 */
enum class IntermediateStatusTransactionType {
    SALE,
    RETURN,
    MANUAL_RETURN,
    CANCELLATION,
    RECONCILIATION
}
