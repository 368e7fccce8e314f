package se.telvavo.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import se.telvavo.ui.screens.CallScreen

// The "Ring 1177" tab: opens the phone's dialer with 1177, then goes back, since the tabs do nothing on this route
@Composable
fun CallNavigation() {
    // Captured before the effect, since the coroutine below cannot read composition locals.
    val context = LocalContext.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // The Unit key runs this once per entry into the route, so recomposition never dials again.
    LaunchedEffect(Unit) {
        try {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:1177")))
        } catch (e: ActivityNotFoundException) {
            // With no dialer installed the failure is only logged, and the back press below still
            // runs.
            Log.d("callNavigation", e.message.toString())
        }
        // Pops this route so the previous screen returns; a null dispatcher leaves the user here.
        backDispatcher?.onBackPressed()
    }
    CallScreen()
}
