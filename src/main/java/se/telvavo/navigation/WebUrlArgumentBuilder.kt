/*
 * Declares the web route's page address argument as a string.
 */
package se.telvavo.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

// The web route's page address
internal object WebUrlArgumentBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(argument: NavArgumentBuilder) {
        // Unlike the redirect argument, no nullability or default is set here.
        argument.type = NavType.StringType
    }
}
