/*
 * Supplies the web route's content. It reads the page address and the optional redirect from the
 * back stack entry and passes them on to WebScreen.
 */
package se.telvavo.navigation

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import se.telvavo.ui.screens.WebScreen
import se.telvavo.ui.viewModels.SharedViewModel

/**
 * A missing address becomes an empty string. A missing redirect stays null, which matches
 * WebRedirectArgumentBuilder's null default.
 */
internal fun WebDestination(
    vm: SharedViewModel,
    navController: NavHostController,
    activity: ComponentActivity,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    WebScreen(
        vm,
        backStackEntry.arguments?.getString(WEB_ROUTE_PARAMETER_NAME) ?: "",
        backStackEntry.arguments?.getString(WEB_ROUTE_OPTIONAL_ARGUMENT_KEY),
        navController,
        activity
    )
}
