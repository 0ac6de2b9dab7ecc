package com.melreria.epsonprinter.tse.command.information

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.response.StorageInfoCommandResponse
import kotlin.reflect.KClass

/**
 * Retrieve storage info describing free space, used space, number of stored signatures and
 * signature cursor information.
 */
internal class GetStorageInfo: TseOperation<StorageInfoCommandResponse>(
    commandName = "GetStorageInfo"
) {

    /**
     * No input is sent, and the space and signature figures come back as
     * StorageInfoCommandResponse.
     */
    override fun getResponseType(): KClass<*> {
        return StorageInfoCommandResponse::class
    }
}
