/*
 * Room DAO that bulk inserts, clears and reads all rows of the checkinoptionmodel table.
 */
package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.torraro.retail.models.CheckInOptionDetailModel

@Dao
interface CheckInOptionDao {
    /**
     * Uses Room's default ABORT strategy, so a duplicate primary key throws.
     */
    @Insert
    fun insertAll(list: List<CheckInOptionDetailModel>)

    @Query("DELETE FROM checkinoptionmodel")
    fun deleteAll()

    @Query("SELECT * FROM checkinoptionmodel")
    fun getAll(): List<CheckInOptionDetailModel>
}
