package se.telvavo

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnHomeWithTheFourTabs() {
        compose.onNodeWithContentDescription("Besök 11 77 punkt s e. Knapp").assertExists()
        for (tab in listOf("Hem. Knapp", "Favoriter. Knapp", "Ring 11 77. Knapp", ", om appen. Knapp")) {
            compose.onNodeWithContentDescription(tab).assertExists()
        }
    }
}
