package se.telvavo.ui.screens

import androidx.compose.runtime.Composable

/**
 * Takes no parameters and emits no UI nodes into the composition.
 */
@Composable
fun CallScreen() {
    // Renders no content.
}
