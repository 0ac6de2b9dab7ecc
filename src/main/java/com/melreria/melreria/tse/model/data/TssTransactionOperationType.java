/*
 * The three operation kinds of a TSS transaction: start, finish and cancel.
 */
package com.melreria.melreria.tse.model.data;

public enum  TssTransactionOperationType {

  START,
  FINISH,
  CANCEL

}
