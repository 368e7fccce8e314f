/*
 * Forwards calls to FavoriteDao: each method gets the DAO from the injected FavoriteDatabase and
 * passes arguments and results through unchanged, so ordering, conflict handling and Flow updates
 * come from the DAO.
 */
package se.telvavo.model

import javax.inject.Inject
import se.telvavo.db.FavoriteDatabase

class Repository @Inject constructor(
    private val db: FavoriteDatabase
) {

    fun getAllFavorites() = db.getFavoriteDao().getAllFavorites()

    suspend fun insertFavorite(fav: Favorite) = db.getFavoriteDao().insertFavorite(fav)

    suspend fun deleteAllFavorites() = db.getFavoriteDao().deleteAllFavorites()

    suspend fun getTop3Favorites() = db.getFavoriteDao().getTop3Favorites()

    suspend fun deleteFavoriteByLink(link: String) =
        db.getFavoriteDao().deleteFavoriteByLink(link)
}
