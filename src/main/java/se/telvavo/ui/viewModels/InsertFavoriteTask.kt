/*
 * Suspend block that, when invoked with a scope, inserts the given favorite through the shared
 * view model's repository.
 */
package se.telvavo.ui.viewModels

import kotlinx.coroutines.CoroutineScope

import se.telvavo.model.Favorite

internal class InsertFavoriteTask(
    private val model: SharedViewModel,
    private val fav: Favorite,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.repo.insertFavorite(fav)
    }
}
