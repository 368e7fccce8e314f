package se.telvavo.navigation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Shared by every tab label, so screen readers skip the text beside each icon.
 */
internal object EmptySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Sets no properties, leaving the cleared semantics empty
    }
}
