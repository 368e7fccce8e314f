/*
 * Disposal result that removes the given back-press callback when the effect leaves composition.
 */
package se.telvavo.ui.screens

import androidx.compose.runtime.DisposableEffectResult

internal class RemoveBackCallbackOnDispose(
    private val callback: SaveOrCancelBackCallback,
) : DisposableEffectResult {
    override fun dispose() = callback.remove()
}
