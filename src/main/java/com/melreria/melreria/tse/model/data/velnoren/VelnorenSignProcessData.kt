/*
 * Holds process data as a string together with its process data type.
 */
package com.melreria.melreria.tse.model.data.velnoren

class VelnorenSignProcessData(val processData: String, val processType: VelnorenSignProcessDataType)
