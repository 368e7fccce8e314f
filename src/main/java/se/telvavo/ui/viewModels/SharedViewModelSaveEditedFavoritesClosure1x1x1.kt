package se.telvavo.ui.viewModels

import kotlinx.coroutines.CoroutineScope

import se.telvavo.model.Favorite

internal class SharedViewModelSaveEditedFavoritesClosure1x1x1(
    private val model: SharedViewModel,
    private val editedFav: Favorite,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.repo.insertFavorite(editedFav)
    }
}
