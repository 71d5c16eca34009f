/*
 * Room DAO that saves, lists and removes CompletedSurvey rows.
 */
package com.torraro.retail.database.completedsurvey

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torraro.retail.models.CompletedSurvey

@Dao
interface CompletedSurveyDao {

    /**
     * REPLACE overwrites any existing row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(completedSurvey: CompletedSurvey)

    @get:Query("SELECT * FROM completedsurvey")
    val all: List<CompletedSurvey>

    @Delete
    fun delete(completedSurvey: CompletedSurvey)

    /**
     * Matches rows by primary key, and absent ones are skipped.
     */
    @Delete
    fun delete(list: List<CompletedSurvey>)
}
