/*
 * Named ArrayList of VoucherChange; it adds no fields or methods.
 */
package com.melreria.melreria.voucher;

import java.util.ArrayList;

public class VoucherChangeList extends ArrayList<VoucherChange> {
}
