/*
 * Drives the favorites tab through the running activity. Each test fills the database through the
 * repository, clicks tabs and buttons by their content descriptions, and then checks both the
 * screen and what the repository holds. edit() stores favorites and opens edit mode, which is
 * where the editing tests start. titlesInOrder() reads the stored titles back together with their
 * sort orders. MigrationTest seeds the shared MigrationFavorites list before the activity starts
 * and empties it after each test.
 */
package se.telvavo

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import se.telvavo.model.Favorite
import se.telvavo.model.MigrationFavorites

// Job 4: the favorites tab and its editing
class FavoriteTest : AppTest() {
    /**
     * Sort orders 0 to 2 set the starting order to A, B, C.
     */
    private val a = Favorite(1, "A", "https://www.1177.se/a/", 0)
    private val b = Favorite(2, "B", "https://www.1177.se/b/", 1)
    private val c = Favorite(3, "C", "https://www.1177.se/c/", 2)

    private fun edit(vararg favorites: Favorite) {
        store(*favorites)
        click("Favoriter. Knapp")
        waitFor(hasText("Redigera"))
        compose.onNodeWithText("Redigera").performClick()
        compose.waitForIdle()
    }

    private fun titlesInOrder() = stored().map { it.title to it.sortOrder }

    @Test
    fun theFavoritesTabListsTheStoredFavoritesAndOpensThem() {
        // The favorites are stored with B first; the test only checks that B's button opens its
        // link.
        store(b, a)
        click("Favoriter. Knapp")
        // When favorites exist the help text is absent. With an empty list, HomeTest finds it.
        compose.onNodeWithText("Så funkar favoriter").assertDoesNotExist()
        click("B. Knapp")
        assertEquals(b.link, lastLoaded())
    }

    @Test
    fun editingRenamesMovesAndDeletesAndSparaStoresTheList() {
        edit(a, b, c)
        compose.onNodeWithText("A").performTextReplacement("Första")
        // Trace: renaming A gives Första, B, C. Moving Första down gives B, Första, C. Moving C up
        // gives B, C, Första. Deleting B leaves C, Första.
        click("flytta ner Första")
        click("flytta upp C")
        click("Ta bort B")
        compose.onNodeWithText("Spara").performClick()
        // The saved sort orders are expected to be 1 and 2, not 0 and 1. The test polls because
        // the database writes on its own threads.
        compose.waitUntil(timeoutMillis = 5_000) { titlesInOrder() == listOf("C" to 1, "Första" to 2) }
        // After saving, edit mode is left and Redigera shows again.
        compose.onNodeWithText("Redigera").assertExists()
    }

    @Test
    fun backIsBlockedWhileEditingAndAvbrytDropsTheEdits() {
        edit(a, b)
        click("Ta bort A")
        // While editing, back is refused with a toast and the screen does not change.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertEquals("Du måste antingen spara eller avbryta ändringarna", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Avbryt").performClick()
        compose.waitForIdle()
        compose.onNodeWithContentDescription("A. Knapp").assertExists()
        // Avbryt brings A back on screen, and the database still holds the list as it was before
        // the edit.
        assertEquals(listOf("A" to 0, "B" to 1), titlesInOrder())
    }
}

// Job 11: favorites kept from an earlier version reach the database and Home
class MigrationTest : AppTest() {
    init {
        // Four kept favorites with sort orders 0 to 3. They are added in init, which runs before
        // the compose rule launches the activity.
        MigrationFavorites.favoriteMigrationList.addAll((0..3).map { Favorite(it, "M$it", "https://www.1177.se/m$it/", it) })
    }

    @After
    fun clear() = MigrationFavorites.favoriteMigrationList.clear()

    @Test
    fun keptFavoritesAreCopiedIntoTheDatabaseAndTheFirstThreeShowOnHome() {
        compose.waitUntil(timeoutMillis = 5_000) { stored().size == 4 }
        // Leaving Home and returning makes it show the stored favorites. M0 to M2 appear, but not
        // M3, the fourth by sort order.
        click("Favoriter. Knapp")
        click("Hem. Knapp")
        waitFor(hasContentDescription("M2. Knapp"))
        compose.onNodeWithContentDescription("M3. Knapp").assertDoesNotExist()
    }
}
