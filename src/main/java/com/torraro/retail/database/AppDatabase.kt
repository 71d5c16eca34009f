/*
 * Declares the Room database that binds five entity tables to their DAOs and to Gson-based
 * converters for list-valued columns. Room generates the concrete subclass. Callers fetch a DAO
 * from an accessor and query through it, while the converters turn list fields into JSON text and
 * back.
 */
package com.torraro.retail.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.torraro.retail.database.checkinoffline.CheckInOptionDao
import com.torraro.retail.database.checkinoffline.RetailChannelDao
import com.torraro.retail.database.checkinoffline.StatusInOutModelDao
import com.torraro.retail.database.checkinoffline.StoreModelDao
import com.torraro.retail.database.completedsurvey.CompletedSurveyDao
import com.torraro.retail.database.converters.CheckInAnswerConverter
import com.torraro.retail.database.converters.CheckInOptionAnswerConverter
import com.torraro.retail.database.converters.CorporatesConverter
import com.torraro.retail.database.converters.StoreSettingConditionConverter
import com.torraro.retail.models.CheckInOptionModel
import com.torraro.retail.models.CompletedSurvey
import com.torraro.retail.models.RetailChannel
import com.torraro.retail.models.StatusInOutModel
import com.torraro.retail.models.StoreModel

/**
 * Room checks the stored schema against these entities, so changing any of them without raising
 * version from 5 makes opening the database fail.
 */
@Database(
    entities = [StoreModel::class, CheckInOptionModel::class, StatusInOutModel::class, RetailChannel::class, CompletedSurvey::class],
    version = 5
)
/**
 * Registered at database level, so every entity and DAO can use them.
 */
@TypeConverters(
    CorporatesConverter::class,
    CheckInAnswerConverter::class,
    CheckInOptionAnswerConverter::class,
    StoreSettingConditionConverter::class
)
abstract class AppDatabase : RoomDatabase() {
    companion object;

    abstract fun checkInOptionDao(): CheckInOptionDao
    abstract fun storeModelDao(): StoreModelDao
    abstract fun retailChannelDao(): RetailChannelDao
    abstract fun statusInOutModelDao(): StatusInOutModelDao
    abstract fun completedSurveyDao(): CompletedSurveyDao
}
