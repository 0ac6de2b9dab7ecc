/*
 * Supplies a fixed list of third-party library licenses, each with a display name, a project URI
 * and a license URI. The list is built once when the provider is created and is stored in a field.
 * getLicenses wraps that same list in an Observable that emits it as one item and then completes.
 * Every subscriber therefore gets the same list instance, with its entries in the order they are
 * written below.
 */
package com.melreria.melreria.settings.about

import com.melreria.melreria.ApplicationState

import io.reactivex.Observable

class LicenseProvider(private val applicationState: ApplicationState) : ILicenseProvider {

    /**
     * Observable.just emits the prebuilt list as a single item and completes. No work is deferred
     * to subscription, because the list already exists when the provider is constructed.
     */
    override fun getLicenses(): Observable<List<License>> {
        return Observable.just(licenses)
    }

    /**
     * Property initialisers run during construction, so this list is built exactly once per
     * provider instance and then reused by every getLicenses call.
     */
    private val licenses: List<License> = getLicensesDependOnDevice()

    /**
     * Returns the same entries on every call, and its result does not depend on applicationState
     * or on any input.
     */
    private fun getLicensesDependOnDevice(): List<License> {

        // listOf gives a read-only list. Each entry takes uiName, projectUri and licenseUri by
        // position, so a new entry must keep that order or its two URIs will be swapped.
        return listOf(
                License(
                        "Retrofit",
                        "http://square.github.io/retrofit/",
                        "https://github.com/square/retrofit/blob/master/LICENSE.txt"),
                License(
                        "OkHttp",
                        "http://square.github.io/okhttp/",
                        "https://github.com/square/okhttp/blob/master/LICENSE.txt"),
                License(
                        "StickyListHeaders",
                        "https://github.com/emilsjolander/StickyListHeaders",
                        "https://github.com/emilsjolander/StickyListHeaders/blob/master/LICENSE"),
                License(
                        "ButterKnife",
                        "http://jakewharton.github.io/butterknife/",
                        "https://github.com/JakeWharton/butterknife/blob/master/LICENSE.txt"),
                License(
                        "Sqlcipher",
                        "https://www.zetetic.net/sqlcipher/",
                        "https://github.com/sqlcipher/sqlcipher/blob/master/LICENSE"),
                License(
                        "Mockito",
                        "http://site.mockito.org/",
                        "https://github.com/mockito/mockito/blob/release/2.x/LICENSE"),
                License(
                        "Glide",
                        "https://bumptech.github.io/glide/",
                        "https://github.com/bumptech/glide/blob/master/LICENSE"),
                License(
                        "Joda-time-android",
                        "https://github.com/dlew/joda-time-android",
                        "https://github.com/dlew/joda-time-android/blob/master/LICENSE"),
                License(
                        "Testng",
                        "http://testng.org/doc/index.html",
                        "https://github.com/cbeust/testng/blob/master/LICENSE.txt"),
                License(
                        "AutoFit Text View",
                        "https://github.com/AndroidDeveloperLB/AutoFitTextView",
                        "https://github.com/AndroidDeveloperLB/AutoFitTextView/blob/master/LICENSE"),
                License(
                        "RxBinding",
                        "https://github.com/JakeWharton/RxBinding",
                        "https://github.com/JakeWharton/RxBinding/blob/master/LICENSE.txt"),
                License(
                        "SumUp",
                        "https://github.com/sumup/sumup-android-sdk",
                        "https://github.com/sumup/sumup-android-api/blob/master/LICENCE"),
                License(
                        "Dagger",
                        "https://google.github.io/dagger/",
                        "https://github.com/google/dagger/blob/master/LICENSE.txt"),
                License(
                        "RxJava 2",
                        "https://github.com/ReactiveX/RxJava",
                        "https://github.com/ReactiveX/RxJava/blob/2.x/LICENSE"),
                License(
                        "Kotlin",
                        "https://kotlinlang.org/",
                        "https://github.com/JetBrains/kotlin/tree/master/license"),
                License(
                        "Sectioned Recycler View Adapter",
                        "https://github.com/luizgrp/SectionedRecyclerViewAdapter",
                        "https://github.com/luizgrp/SectionedRecyclerViewAdapter/blob/master/LICENSE"),
                License(
                        "Expandable RecyclerView",
                        "https://github.com/thoughtbot/expandable-recycler-view",
                        "https://github.com/thoughtbot/expandable-recycler-view/blob/master/LICENSE"),
                License(
                        "Expandable Layout",
                        "https://github.com/cachapa/ExpandableLayout",
                        "https://github.com/cachapa/ExpandableLayout/blob/master/LICENSE.txt"),
                License(
                        "JUnit",
                        "https://junit.org/junit5/",
                        "https://junit.org/junit4/license.html"),
                License(
                        "OkHttp Idling Resource",
                        "https://github.com/JakeWharton/okhttp-idling-resource",
                        "https://github.com/JakeWharton/okhttp-idling-resource/blob/master/LICENSE.txt")
        )
    }
}
