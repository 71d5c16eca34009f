/*
 * Room DAO that bulk inserts, clears and reads all rows of the statusinoutmodel table.
 */
package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.torraro.retail.models.StatusInOutModel

@Dao
interface StatusInOutModelDao {
    /**
     * With the default ABORT strategy, inserting a row whose primary key already exists throws.
     */
    @Insert
    fun insertAll(list: List<@JvmSuppressWildcards StatusInOutModel>)

    @Query("DELETE FROM statusinoutmodel")
    fun deleteAll()

    @Query("SELECT * FROM statusinoutmodel")
    fun getAll(): List<StatusInOutModel>
}
