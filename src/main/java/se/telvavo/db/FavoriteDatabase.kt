/*
 * Room database holding only the Favorite entity and exposing its DAO, at schema version 2.
 */
package se.telvavo.db

import androidx.room.Database
import androidx.room.RoomDatabase
import se.telvavo.model.Favorite

@Database(entities = [Favorite::class], version = 2)
abstract class FavoriteDatabase : RoomDatabase() {
    abstract fun getFavoriteDao(): FavoriteDao
}
