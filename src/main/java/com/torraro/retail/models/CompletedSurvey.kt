/*
 * Records that a user finished a survey at a store location, stored as a Room row keyed by id,
 * with a Long date and an optional check-in time. Equality and hashing cover all six fields.
 */
package com.torraro.retail.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class CompletedSurvey(
    @PrimaryKey
    val id: Int = 0,
    @ColumnInfo
    val surveyId: String?,
    @ColumnInfo
    val storeLocationId: String?,
    @ColumnInfo
    val date: Long?,
    @ColumnInfo
    val userId: String?,
    @ColumnInfo
    val checkInTime: String? = null
) : Serializable {
    /**
     * Includes id, so two records for the same survey, store, user and date are unequal when their
     * ids differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompletedSurvey) return false

        if (id != other.id) return false
        if (surveyId != other.surveyId) return false
        if (storeLocationId != other.storeLocationId) return false
        if (date != other.date) return false
        if (userId != other.userId) return false
        if (checkInTime != other.checkInTime) return false

        return true
    }

    /**
     * Starts from id itself, because an Int is its own hash. It then folds in each nullable field
     * with 31, counting null as 0, matching the fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (surveyId?.hashCode() ?: 0)
        result = 31 * result + (storeLocationId?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (checkInTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CompletedSurvey(id=$id, surveyId=$surveyId, storeLocationId=$storeLocationId, date=$date, userId=$userId, checkInTime=$checkInTime)"
    }

    companion object
}
