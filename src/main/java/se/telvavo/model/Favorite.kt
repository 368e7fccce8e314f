package se.telvavo.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Represents a favorite to be inserted in the database.
 */
@Entity(tableName = "favorites")
data class Favorite(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    var title: String,
    val link: String,
    @ColumnInfo(name = "sort_order")
    var sortOrder: Int
)
