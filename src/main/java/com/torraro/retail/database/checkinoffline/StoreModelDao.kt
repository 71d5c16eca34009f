/*
 * Room DAO for the storemodel table, with bulk writes and single-row lookups by name or pk.
 */
package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.torraro.retail.models.StoreModel

@Dao
interface StoreModelDao {
    @Insert
    fun insertAll(list: List<@JvmSuppressWildcards StoreModel>)

    @Query("DELETE FROM storemodel")
    fun deleteAll()

    @Query("SELECT * FROM storemodel")
    fun getAll(): List<StoreModel>

    /**
     * Returns null when nothing matches, and without ORDER BY the query does not fix which of
     * several same-named stores comes back.
     */
    @Query("SELECT * FROM storemodel WHERE storemodel.storeName = :storeName Limit 1")
    fun getStoreModelByStoreName(storeName: String): StoreModel?

    @Query("SELECT * FROM storemodel WHERE storemodel.pk = :id Limit 1")
    fun getStoreModelById(id: String): StoreModel?
}
