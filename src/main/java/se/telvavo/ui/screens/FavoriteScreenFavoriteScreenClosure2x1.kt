package se.telvavo.ui.screens

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

internal class FavoriteScreenFavoriteScreenClosure2x1(private val focusManager: FocusManager) :
    (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        focusManager.clearFocus()
    }
}
