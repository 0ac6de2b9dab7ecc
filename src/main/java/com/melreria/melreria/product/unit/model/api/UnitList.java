/*
 * Names a concrete list type of units for UnitsJsonConverter.
 */
package com.melreria.melreria.product.unit.model.api;

import com.melreria.melreria.product.unit.model.data.Unit;

import java.util.ArrayList;

public class UnitList extends ArrayList<Unit> {
}
