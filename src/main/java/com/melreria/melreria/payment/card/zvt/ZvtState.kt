/*
 * Two states: either no ZVT command is active, or one is in progress.
 */
package com.melreria.melreria.payment.card.zvt

enum class ZvtState {
  INACTIVE,
  COMMAND_IN_PROGRESS
}
