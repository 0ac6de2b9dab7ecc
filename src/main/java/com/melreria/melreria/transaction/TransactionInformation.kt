/*
 * Declares what a transaction flow asks its caller for: the transaction, user, note, Android
 * context and parent activity, refund details, a cancellation launcher, file export, a timestamp
 * source and a cancellation failure message. Most members only return a value, while
 * cancellationActivity and error take an argument and return nothing. Implementations decide where
 * each value comes from and what error does with a failure.
 */
package com.melreria.melreria.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.melreria.melreria.commons.activityresult.RxActivityForResult
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.sync.backup.TransactionToFile
import com.melreria.melreria.transaction.model.data.payments.RefundTransactionInformation
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.timestamp.TimestampProvider

interface TransactionInformation {

    fun transaction(): Transaction

    fun user(): User

    fun note(): String

    fun parentActivity() : Activity

    fun refundInformation() : RefundTransactionInformation

    fun context() : Context

    /**
     * Launcher that starts the cancellation activity and delivers its result.
     */
    fun cancellationResultLauncher() : ActivityResultLauncher<Intent>

    fun cancellationActivity(activity: RxActivityForResult)

    fun transactionToFile() : TransactionToFile

    fun cancellationFailedMessage(): String

    fun timestampProvider(): TimestampProvider

    fun error(throwable: Throwable)

}
