package se.telvavo.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

// The web route's optional redirect after login: null when the route has no ?id=
internal object WebRedirectArgumentBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(argument: NavArgumentBuilder) {
        argument.type = NavType.StringType
        // Nullable with a null default, so the route still matches without the query argument.
        argument.nullable = true
        argument.defaultValue = null
    }
}
