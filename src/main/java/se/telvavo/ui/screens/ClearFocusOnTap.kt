/*
 * Tap handler that takes the tap position, ignores it, and clears the current focus.
 */
package se.telvavo.ui.screens

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

internal class ClearFocusOnTap(private val focusManager: FocusManager) :
    (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        focusManager.clearFocus()
    }
}
