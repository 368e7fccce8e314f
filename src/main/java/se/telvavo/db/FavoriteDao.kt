/*
 * Declares the Room queries on the favorites table. Every read is ordered by sort_order, and
 * getAllFavorites returns a Flow that emits again whenever the table changes.
 */
package se.telvavo.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import se.telvavo.model.Favorite

@Dao
interface FavoriteDao {

    /**
     * REPLACE overwrites a row with the same primary key; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: Favorite): Long

    @Delete
    suspend fun deleteFavorite(favorite: Favorite)

    @Query("SELECT * FROM favorites ORDER BY sort_order")
    fun getAllFavorites(): Flow<List<Favorite>>

    @Query("DELETE FROM favorites")
    suspend fun deleteAllFavorites()

    @Query("SELECT * FROM favorites ORDER BY sort_order LIMIT 3")
    suspend fun getTop3Favorites(): List<Favorite>

    @Update
    suspend fun update(item: Favorite)

    /**
     * Link is not the primary key, so every row with this link is removed.
     */
    @Query("DELETE FROM favorites WHERE link = :link")
    suspend fun deleteFavoriteByLink(link: String)

}
