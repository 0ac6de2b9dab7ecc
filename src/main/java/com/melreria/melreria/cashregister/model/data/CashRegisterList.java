/*
 * ArrayList of CashRegister, named so Retrofit and Gson can target it.
 */
package com.melreria.melreria.cashregister.model.data;

import java.util.ArrayList;

public class CashRegisterList extends ArrayList<CashRegister> {
}
