package se.telvavo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.telvavo.model.Favorite
import se.telvavo.ui.viewModels.SharedViewModel

/** Runs MainActivity under Robolectric; the helpers reach the parts the app joins itself. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
abstract class AppTest {
    /**
     * A fresh MainActivity for every test, so each test starts on Home.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    // The SharedViewModel that MainScreenView takes from the activity
    val vm: SharedViewModel get() = ViewModelProvider(compose.activity)[SharedViewModel::class.java]

    fun click(description: String) {
        // the database answers on its own threads
        waitFor(hasContentDescription(description))
        compose.onNodeWithContentDescription(description).performClick()
        // a second passes, so that the web screen's guard against more than 12 loads in 500 ms holds off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Lets the recompositions triggered by the idled looper finish before the caller asserts.
        compose.waitForIdle()
    }

    /**
     * Fails the test if no node matches within five seconds.
     */
    fun waitFor(node: SemanticsMatcher) =
        compose.waitUntil(timeoutMillis = 5_000) { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Blocks the test thread until every favorite is inserted, in argument order.
     */
    fun store(vararg favorites: Favorite) = runBlocking { favorites.forEach { vm.repo.insertFavorite(it) } }

    /**
     * Takes only the first emission, a snapshot of the stored list.
     */
    fun stored(): List<Favorite> = runBlocking { vm.repo.getAllFavorites().first() }

    /**
     * The !! fails the test outright when no WebView is on screen.
     */
    fun webView(): WebView = find(compose.activity.window.decorView)!!

    /**
     * Depth-first search that returns the first WebView found.
     */
    private fun find(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Robolectric removes the intent it returns, so the next call gives the following start or
     * null.
     */
    fun lastStarted() = shadowOf(compose.activity).nextStartedActivity

    fun lastLoaded(): String = shadowOf(webView()).lastLoadedUrl
}
