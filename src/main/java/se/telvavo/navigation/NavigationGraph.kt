/*
 * Builds the app's navigation: a NavHost that maps each Screen route to its destination content,
 * and a bottom bar that switches between the four tab routes. The host opens on the Home route.
 * The Web route also declares a url argument and a redirect argument. The bottom bar reads the
 * current back stack entry as state and uses its route both to mark the selected tab and to ignore
 * tab clicks while the call screen is shown.
 */
package se.telvavo.navigation

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import se.telvavo.BOTTOMBAR_HEIGHT
import se.telvavo.BOTTOMBAR_ICON_SIZE
import se.telvavo.ui.viewModels.SharedViewModel

/**
 * Argument names for the Web route; the navArgument declarations below are built from them.
 */
const val WEB_ROUTE_OPTIONAL_ARGUMENT_KEY = "redirect"
const val WEB_ROUTE_PARAMETER_NAME = "url"

@Composable
fun NavigationGraph(navController: NavHostController, vm: SharedViewModel, activity: ComponentActivity) {

    NavHost(
        navController = navController,
        startDestination = Screen.Home.screen_route,
    ) {
        //Home Page
        composable(Screen.Home.screen_route, content = HomeDestination(navController, vm))
        //Favourites
        composable(Screen.Fav.screen_route, content = FavoritesDestination(navController, vm))
        //Call
        composable(route = Screen.Call.screen_route) {
            CallNavigation()
        }

        //Info
        composable(route = Screen.Info.screen_route, content = InfoDestination(navController, vm))

        //Web Page Screen
        val webUrlArgument = navArgument(WEB_ROUTE_PARAMETER_NAME, WebUrlArgumentBuilder)

        // Declared next to the url argument so the Web destination's back stack entry can carry
        // both values; any default or nullability comes from WebRedirectArgumentBuilder.
        val webRedirectArgument = navArgument(WEB_ROUTE_OPTIONAL_ARGUMENT_KEY, WebRedirectArgumentBuilder)

        val arguments = listOf(
            webUrlArgument, webRedirectArgument
        )

        // Registers the Web route with both argument declarations, and WebDestination renders it.
        composable(
            Screen.Web.screen_route,
            arguments,
            content = WebDestination(vm, navController, activity)
        )
    }
}

@Composable
fun BottomNavigation(navController: NavController) {
    val items = listOf(
        Screen.Home,
        Screen.Fav,
        Screen.Call,
        Screen.Info
    )

    androidx.compose.material.BottomNavigation(
        Modifier.height(BOTTOMBAR_HEIGHT.dp),
        backgroundColor = Color(0xFFFFFFFF),
        contentColor = Color(0xFF8E0C37)
    ) {
        // Reading the back stack as state makes the bar recompose after each navigation, which
        // keeps the selected tab and the click guard current. Before the first destination is
        // reached the entry is null, so currentRoute is null and no tab is selected.
        val navBackStackEntry = navController.currentBackStackEntryAsState().value
        val currentRoute = navBackStackEntry?.destination?.route
        val textDecoration = TextDecoration.None
        items.forEach { item ->
            BottomNavigationItem(
                modifier = Modifier.align(CenterVertically),
                selectedContentColor = Color(0xFF8E0C37),
                unselectedContentColor = Color(0xFF8E0C37),
                icon = {
                    Icon(
                        painter = painterResource(id = item.icon),
                        contentDescription = item.contentString,
                        modifier = Modifier
                            .height(BOTTOMBAR_ICON_SIZE.dp)
                            .width(BOTTOMBAR_ICON_SIZE.dp),
                        tint = Color.Unspecified
                    )
                },
                label = BottomNavigationLabel(currentRoute, item, navController, textDecoration),
                selected = currentRoute == item.screen_route,
                alwaysShowLabel = true,
                onClick = {
                    // Tabs do nothing while the call screen is shown
                    if (!currentRoute.contentEquals("call")) {
                        // A null currentRoute passes the call guard above, so clicks still
                        // navigate. The start route is popped to but not removed, so Home → Fav →
                        // Info leaves the stack as Home, Info.
                        navController.navigate(item.screen_route) {
                            // Pop up to the start destination of the graph
                            navController.graph.startDestinationRoute?.let { screen_route ->
                                popUpTo(screen_route) {
                                    // Keeps the state of the destinations popped off the stack.
                                    saveState = true
                                }
                            }
                            // Avoid multiple copies of the same destination when
                            // reselecting the same item
                            launchSingleTop = true
                            // The state saved above is not restored, so reopening a tab shows it
                            // afresh.
                            restoreState = false
                        }
                    }
                }
            )
        }
    }
}
