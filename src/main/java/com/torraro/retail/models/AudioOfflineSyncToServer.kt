/*
 * Holds a survey id, a parent list id and error messages by key; isEmpty is true while the survey
 * id is an empty string.
 */
package com.torraro.retail.models

data class AudioOfflineSyncToServer(
    val surveryId: String = "",
    val parentListId: String = "",
    val errorList: HashMap<String, String> = HashMap()
) {
    constructor(surveryId: String, parentListId: String) : this(
        surveryId,
        parentListId,
        HashMap()
    )

    fun isEmpty(): Boolean = surveryId.isEmpty()
}
