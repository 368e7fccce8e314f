/*
 * Exercises Home, the bottom tabs, the call tab and Info through the running activity. Each test
 * checks which address the WebView loaded last or which intent the activity started last. Login
 * state is set directly on the view model's isLoggedIn, which decides whether Home's service links
 * go through the login page. Favorites are put into the database, and then Home is left and
 * reopened before its three-item list is checked.
 */
package se.telvavo

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import se.telvavo.model.Favorite

// Jobs 2, 3, 5 and 6: Home, the tabs, the call tab and Info
class HomeTest : AppTest() {
    /**
     * The address that Home's service links load while the user is logged out.
     */
    private val login = "https://e-tjanster.1177.se/mvk/login/login.xhtml"

    @Test
    fun homeLinksOpenTheWebScreenThroughTheLoginPageUntilLoggedIn() {
        // A public link loads its own address without the login page.
        click("Besök 11 77 punkt s e. Knapp")
        assertEquals("https://www.1177.se", lastLoaded())
        click("navigera tillbaka")

        // While logged out, a service link loads the login page instead of the service.
        click("Läs din Journal. Knapp")
        assertEquals(login, lastLoaded())
        click("navigera tillbaka")

        vm.isLoggedIn.value = true
        compose.waitForIdle()
        // When logged in, the button's description has a lower-case j, and it loads the service
        // itself.
        click("Läs din journal. Knapp")
        assertEquals("https://journalen.1177.se/", lastLoaded())
        click("navigera tillbaka")

        // This link loads the login page even though isLoggedIn is true.
        click("Alla övriga Tjänster. Knapp")
        assertEquals(login, lastLoaded())
    }

    @Test
    fun logOutOnHomeLogsOutWithAToast() {
        vm.isLoggedIn.value = true
        compose.waitForIdle()
        // Logga ut clears the flag and shows a toast, and Home marks its services as requiring
        // login again.
        compose.onNodeWithText("Logga ut").performClick()
        compose.waitForIdle()
        assertFalse(vm.isLoggedIn.value)
        assertEquals("Du har blivit utloggad från e-tjänsterna!", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Kräver inloggning").assertExists()
    }

    @Test
    fun homeListsTheThreeTopFavoritesAndOpensThem() {
        // Four favorites with sort orders 0 to 3; Home is expected to keep only the first three.
        store(*(0..3).map { Favorite(0, "Sida $it", "https://www.1177.se/$it/", it) }.toTypedArray())
        click("Favoriter. Knapp")
        click("Hem. Knapp")
        // Waits on the view model's list, which fills from the database asynchronously.
        compose.waitUntil(timeoutMillis = 5_000) { vm.homePageFavList.value?.size == 3 }
        compose.onNodeWithContentDescription("Sida 3. Knapp").assertDoesNotExist()
        click("Sida 2. Knapp")
        assertEquals("https://www.1177.se/2/", lastLoaded())
    }

    @Test
    fun theTabsReachTheirScreens() {
        click("Favoriter. Knapp")
        compose.onNodeWithText("Så funkar favoriter").assertExists()
        click(", om appen. Knapp")
        compose.onNodeWithText("Välkommen till 1177").assertExists()
        click("Hem. Knapp")
        compose.onNodeWithContentDescription("Besök 11 77 punkt s e. Knapp").assertExists()
    }

    @Test
    fun theCallTabDialsThe1177AndGoesBack() {
        click("Favoriter. Knapp")
        // The call tab is opened from Favorites, so the back press it makes by itself has a screen
        // to return to.
        click("Ring 11 77. Knapp")
        val dial = lastStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:1177", dial.dataString)
        // After dialing, the tabs still work and Home is reachable.
        click("Hem. Knapp")
        compose.onNodeWithContentDescription("Besök 11 77 punkt s e. Knapp").assertExists()
    }

    @Test
    fun infoDialsTheNumberAndOpensTheSupportPage() {
        click(", om appen. Knapp")
        compose.onNodeWithText("+46 771-11 77 00").performScrollTo().performClick()
        // The dial data keeps a space after tel: and drops the number's inner spaces.
        assertEquals("tel: +46771117700", lastStarted().dataString)
        // performScrollTo fails when no node matches, so this line also checks the shown version.
        compose.onNodeWithText("Version 2.0.8").performScrollTo()
        compose.onNodeWithText("Kontakta supporten").performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals("https://www.1177.se/kontakt/kontakta-varden/fragor-om--e-tjanster-pa-1177.se/", lastLoaded())
    }
}
