package se.telvavo

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.navigation.compose.rememberNavController
import se.telvavo.navigation.BottomNavigation
import se.telvavo.navigation.NavigationGraph
import se.telvavo.ui.viewModels.SharedViewModel

const val GOOGLE_PLAY_SERVICES_VALIDATION = 1
const val UPLOAD_CODE = 3
@Composable
fun MainScreenView(activity: ComponentActivity) {
    Box(
        modifier = Modifier.safeDrawingPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        val navController = rememberNavController()
        val view = LocalView.current
        val viewModelStoreProvider = ViewTreeViewModelStoreOwner.get(view)
        val shareViewModel: SharedViewModel? = viewModelStoreProvider?.let {
            hiltViewModel<SharedViewModel>(
                viewModelStoreProvider,
                null
            )
        }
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
                        shareViewModel = it,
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
