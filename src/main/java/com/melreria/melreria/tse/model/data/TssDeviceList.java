/*
 * Concrete list type for TssDevice values, produced by TssDeviceListJsonConverter.
 */
package com.melreria.melreria.tse.model.data;

import java.util.ArrayList;

public class TssDeviceList extends ArrayList<TssDevice> {

}
