/*
 * Room DAO that adds and reads all rows of the retailchannel table.
 */
package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torraro.retail.models.RetailChannelModel

@Dao
interface RetailChannelDao {
    /**
     * IGNORE skips rows whose key already exists and keeps the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(list: List<@JvmSuppressWildcards RetailChannelModel>)

    @Query("SELECT * FROM retailchannel")
    fun getAll(): List<RetailChannelModel>
}
