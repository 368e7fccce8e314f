package se.telvavo

import android.webkit.CookieManager
import androidx.compose.ui.test.onNodeWithContentDescription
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
    fun aFreshStartRemovesTheSessionCookiesAndARecreationKeepsThem() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie(START_PAGE_URL, "session=1")
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
        assertNotNull(cookies.getCookie(START_PAGE_URL))

        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForIdle()
        assertNull(cookies.getCookie(START_PAGE_URL))
    }
}
