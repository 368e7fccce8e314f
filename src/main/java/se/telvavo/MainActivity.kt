/*
 * Hosts the app's Compose UI and routes file-picker results back to the page that asked for them.
 * onCreate sets App.activityStartedFromZero on a fresh start, then sets themed content drawn by
 * MainScreenView. MainScreenView gets a SharedViewModel from the view tree's store owner, logs out
 * once while that flag is set, and lays out the navigation graph with an optional bottom bar.
 * onActivityResult answers the callback held in vm.upload and then clears it.
 */
package se.telvavo

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import se.telvavo.navigation.BottomNavigation
import se.telvavo.navigation.NavigationGraph
import se.telvavo.ui.theme.AppChrome
import se.telvavo.ui.theme.Native1177Theme
import se.telvavo.ui.theme.StatusBarColor
import se.telvavo.ui.viewModels.SharedViewModel

const val GOOGLE_PLAY_SERVICES_VALIDATION = 1
/**
 * Request code that onActivityResult matches, so the picker must be started with this value.
 */
const val UPLOAD_CODE = 3

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    private val vm: SharedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A start from nothing logs out (see MainScreenView)
        if (savedInstanceState == null) App.activityStartedFromZero = true
        setContent {
            Native1177Theme {
                AppChrome(statusBarColor = StatusBarColor, navBarColor = StatusBarColor) {
                    MainScreenView(this@MainActivity)
                }
            }
        }
    }

    // The file picker that WebScreen starts for the page's file chooser
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UPLOAD_CODE) {
            // What FileChooserParams.parseResult gives, without the WebView provider that Robolectric lacks
            val chosen = if (resultCode == RESULT_OK) data?.data else null
            // The callback gets null when the picker is cancelled or returns no data, otherwise an
            // array with one Uri.
            vm.upload?.onReceiveValue(chosen?.let { arrayOf(it) })
            // Clearing the callback means each stored callback receives only one answer, and a
            // later result finds nothing to call.
            vm.upload = null
        }
    }
}
@Composable
fun MainScreenView(activity: ComponentActivity) {
    Box(
        modifier = Modifier.safeDrawingPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        val navController = rememberNavController()
        val view = LocalView.current
        // If no owner is found, shareViewModel stays null and neither the logout nor the scaffold
        // runs.
        val viewModelStoreProvider = view.findViewTreeViewModelStoreOwner()
        val shareViewModel: SharedViewModel? = viewModelStoreProvider?.let {
            hiltViewModel<SharedViewModel>(
                viewModelStoreProvider,
                null
            )
        }
        // The flag is read during composition, and resetting it right after the logout stops
        // recompositions from logging out again.
        if (App.activityStartedFromZero) {
            Log.d("logout", "denna kördes!!!!")
            shareViewModel?.logOut(null)
            App.activityStartedFromZero = false
        }
        shareViewModel?.let {
            Scaffold(
                content = { padding ->
                    NavigationGraph(
                        navController = navController,
                        vm = it,
                        activity = activity
                    )
                },
                bottomBar = {
                    if (it.showHeaderAndFooter.value && it.showFooter.value)
                        BottomNavigation(navController)
                }
            )
        }
    }
}
