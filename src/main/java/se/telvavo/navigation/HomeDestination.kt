/*
 * Turns the nav controller and shared view model into the home route's content, which draws
 * HomeScreen.
 */
package se.telvavo.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import se.telvavo.ui.screens.HomeScreen
import se.telvavo.ui.viewModels.SharedViewModel

/**
 * The back stack entry is ignored, since this screen takes no route arguments.
 */
internal fun HomeDestination(
    navController: NavHostController,
    vm: SharedViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    HomeScreen(navController, vm)
}
