/*
 * Not a check but a runner: nothing is asserted, so it fails only if start-up, drawing or writing
 * the file throws. The screen is printed as text and saved as an image after the activity has gone
 * idle.
 */
package se.telvavo

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The README's start command, kept out of the test run: starts MainActivity, prints its screen and draws it to target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        // Uses the unmerged tree at unlimited depth, so every node and its content description is
        // printed.
        println(compose.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE))
        val view = compose.activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Drawing happens on the UI thread, after waitForIdle, so the bitmap shows the settled
        // first screen.
        compose.runOnUiThread { view.draw(Canvas(screen)) }
        // The target directory must already exist, because the output stream does not create
        // missing folders.
        File("target/start.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
