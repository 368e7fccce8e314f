package se.telvavo.ui.screens

import androidx.compose.runtime.DisposableEffectResult

internal class FavoriteScreenDisableBackButtonInvokeInlinedOnDisposeClosure1x1(
    private val callback: FavoriteScreenDisableBackButtonCallbackClosure1x1,
) : DisposableEffectResult {
    override fun dispose() = callback.remove()
}
