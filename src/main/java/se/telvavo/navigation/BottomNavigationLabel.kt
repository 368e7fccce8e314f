package se.telvavo.navigation

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.navigation.NavController

// A tab's label; the icon already carries the spoken text, so the label's semantics are cleared
@Suppress("UNUSED_PARAMETER")
internal fun BottomNavigationLabel(
    currentRoute: String?,
    item: Screen,
    navController: NavController,
    textDecoration: TextDecoration,
): @Composable () -> Unit = {
    Text(
        text = item.title,
        modifier = Modifier.clearAndSetSemantics(EmptySemantics),
        textDecoration = textDecoration
    )
}
