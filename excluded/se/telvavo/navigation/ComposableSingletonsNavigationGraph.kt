/*
 * Holds a destination lambda that ignores its back-stack entry; being a var, it can be replaced.
 */
package se.telvavo.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object `ComposableSingletons$NavigationGraphKt` {
  // Destination content that renders nothing
  internal var lambda_1: @Composable (NavBackStackEntry) -> Unit = { }
}
