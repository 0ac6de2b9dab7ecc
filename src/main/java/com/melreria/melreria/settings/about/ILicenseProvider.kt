/*
 * Contract for supplying the list of licenses as an RxJava Observable.
 */
package com.melreria.melreria.settings.about

import io.reactivex.Observable

interface ILicenseProvider {
    fun getLicenses(): Observable<List<License>>
}
