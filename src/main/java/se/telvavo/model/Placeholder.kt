/*
 * Room entity for the placeholders table; an id of 0 lets autoGenerate assign a new id on insert.
 */
package se.telvavo.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "placeholders")
data class Placeholder(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var placeholder: String = "",
    @ColumnInfo(name = "sort_order")
    var sortOrder: Int = 0
)
