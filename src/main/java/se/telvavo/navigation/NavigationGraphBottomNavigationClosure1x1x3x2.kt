package se.telvavo.navigation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object NavigationGraphBottomNavigationClosure1x1x3x2 : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Sets no properties, leaving the cleared semantics empty
    }
}
