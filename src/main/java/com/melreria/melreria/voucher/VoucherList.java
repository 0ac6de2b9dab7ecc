/*
 * Named ArrayList of Voucher with no added members; the serial warning is suppressed.
 */
package com.melreria.melreria.voucher;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class VoucherList extends ArrayList<Voucher> {
}
