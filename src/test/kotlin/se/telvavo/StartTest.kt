/*
 * Checks the first screen and how the activity starts. Home must show with its four tabs. Window
 * insets that arrive after start-up must pad the content. Session cookies must be removed only on
 * a fresh start, not when the running activity is recreated. The insets test measures the Home
 * tab's bottom edge before and after sending a navigation bar inset to the content view.
 */
package se.telvavo

import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {
    @Test
    fun startsOnHomeWithTheFourTabs() {
        compose.onNodeWithContentDescription("Besök 11 77 punkt s e. Knapp").assertExists()
        for (tab in listOf("Hem. Knapp", "Favoriter. Knapp", "Ring 11 77. Knapp", ", om appen. Knapp")) {
            compose.onNodeWithContentDescription(tab).assertExists()
        }
    }

    @Test
    fun insetsThatChangeAfterTheStartPadTheScreen() {
        val tab = compose.onNodeWithContentDescription("Hem. Knapp")
        val bottom = tab.getBoundsInRoot().bottom
        // The inset is sent to the view the activity set as its content.
        val screen = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build()
        compose.runOnUiThread { ViewCompat.dispatchApplyWindowInsets(screen, insets) }
        compose.waitForIdle()
        // A 48 px bottom inset is converted through the test's density, and the tab's bottom edge
        // must rise by exactly that many dp.
        assertEquals(bottom - with(compose.density) { 48.toDp() }, tab.getBoundsInRoot().bottom)
    }

    @Test
    fun aFreshStartRemovesTheSessionCookiesAndARecreationKeepsThem() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie(START_PAGE_URL, "session=1")
        // Recreating the running activity, as on a configuration change, must keep the cookie.
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
        assertNotNull(cookies.getCookie(START_PAGE_URL))

        // A second activity built from nothing counts as a fresh start and removes the cookie.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForIdle()
        assertNull(cookies.getCookie(START_PAGE_URL))
    }
}
