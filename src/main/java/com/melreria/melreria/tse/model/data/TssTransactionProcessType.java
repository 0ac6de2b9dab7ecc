/*
 * Fixed set of three constants, BELEG, AVBELEGSTORNO and AVBELEGABBRUCH, in declaration order.
 */
package com.melreria.melreria.tse.model.data;

public enum TssTransactionProcessType {
   BELEG, AVBELEGSTORNO, AVBELEGABBRUCH;
}
