/*
 * Gives a list of sign responses its own concrete, non-generic class, which starts empty.
 */
package com.melreria.melreria.tse.model.data.velnoren

class VelnorenSignResponseList : ArrayList<VelnorenSignResponse>()
