package se.telvavo.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Shared semantics block that sets a fixed Swedish content description, which accessibility
 * services read for the node.
 */
internal object EditButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Redigera. Knapp."
    }
}
