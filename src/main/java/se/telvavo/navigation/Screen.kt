/*
 * Lists the navigation destinations as singleton subclasses; each pairs a title, a drawable icon
 * id, a route and a descriptive string.
 */
package se.telvavo.navigation

import se.telvavo.R

sealed class Screen(var title: String, var icon: Int, var screen_route: String, var contentString: String) {
	object Home : Screen("Hem", R.drawable.navmenu_home, "home", "Hem. Knapp")
	object Fav : Screen("Favoriter", R.drawable.navmenu_favo, "fav", "Favoriter. Knapp")
	object Call : Screen("Ring 1177", R.drawable.navmenu_ring_1177, "call", "Ring 11 77. Knapp")
	object Info : Screen("Om", R.drawable.navmenu_info, "info", ", om appen. Knapp")
	/**
	 * Route takes a url path argument and a redirect query argument named id.
	 */
	object Web : Screen("Web", R.drawable.icm_favorite, "web/{url}?id={redirect}", "")
}
