package se.telvavo.ui.theme

import android.view.View

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.ViewCompat

/**
 * Clears the window insets listener from [view] on dispose.
 */
internal class ClearInsetsListenerOnDispose(private val view: View) :
    DisposableEffectResult {
    override fun dispose() {
        // Passing null removes the listener, so a disposed composable gets no more insets from
        // this view.
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }
}
