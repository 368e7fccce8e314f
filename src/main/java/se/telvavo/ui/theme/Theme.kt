/*
 * Provides the app's Material theme and a wrapper that paints coloured strips under the system
 * bars, then places screen content inside those bars and the keyboard. Native1177Theme picks a
 * dark or light palette and hands it to MaterialTheme. AppChrome reads the status bar, navigation
 * bar, system gesture, tappable element and cutout insets, and takes the largest value on each
 * edge. It draws one strip per edge that is non-zero, in status-bar or nav-bar colour, and finally
 * lays out the content box on top of them.
 */
package se.telvavo.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemGestures
import androidx.compose.foundation.layout.tappableElement
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// The colours of Color.kt for the web screen
fun getStatusBarColor() = StatusBarColor
fun getDialogTitle() = DialogTitle
fun getDialogText() = DialogText

/**
 * Built once at file level, so every recomposition reuses the same two Colors objects instead of
 * creating new ones.
 */
private val DarkColorPalette = darkColors(primary = Purple200, primaryVariant = Purple700, secondary = Teal200)
private val LightColorPalette = lightColors(primary = Purple500, primaryVariant = Purple700, secondary = Teal200)

@Composable
fun Native1177Theme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable() () -> Unit) {
    // darkTheme defaults to the system setting, so callers can pass a value to force either
    // palette regardless of the device.
    val colors = if (darkTheme) DarkColorPalette else LightColorPalette
    MaterialTheme(colors = colors, typography = Typography(), shapes = Shapes, content = content)
}

// Sidledsinsets från kameraurtaget (cutout) läses ur Composes WindowInsets.displayCutout, som bibliotekets egen
// insets-lyssnare håller aktuell (en egen lyssnare på samma vy skulle ersätta den).
@Composable
fun AppChrome(statusBarColor: Color, navBarColor: Color, content: @Composable() () -> Unit) {
    // Density converts the cutout's pixel values to Dp, and the layout direction resolves start
    // and end padding.
    val density = LocalDensity.current
    val layoutDir = LocalLayoutDirection.current
    val cutout = WindowInsets.displayCutout
    val cutoutStartDp = with(density) { cutout.getLeft(density, layoutDir).toDp() }
    val cutoutEndDp = with(density) { cutout.getRight(density, layoutDir).toDp() }
    val statusPad = WindowInsets.statusBars.asPaddingValues()
    val navPad = WindowInsets.navigationBars.asPaddingValues()
    val sysGesturePad = WindowInsets.systemGestures.asPaddingValues()
    val tappablePad = WindowInsets.tappableElement.asPaddingValues()

    // Returns the larger Dp, and is used to find the widest inset on each edge.
    fun max(a: Dp, b: Dp): Dp = if (a < b) b else a

    val topInset = statusPad.calculateTopPadding()
    val startInsetFromCompat = statusPad.calculateStartPadding(layoutDir)
    val startInsetFromGesture = sysGesturePad.calculateStartPadding(layoutDir)
    val startInsetFromTappable = tappablePad.calculateStartPadding(layoutDir)
    // Example: status start 0dp, cutout 24dp, gesture 16dp and tappable 0dp give a start strip of
    // 24dp.
    val startInset = max(
        max(max(startInsetFromCompat, cutoutStartDp), startInsetFromGesture),
        startInsetFromTappable
    )
    val endInsetFromCompat = statusPad.calculateEndPadding(layoutDir)
    val endInsetFromGesture = sysGesturePad.calculateEndPadding(layoutDir)
    val endInsetFromTappable = tappablePad.calculateEndPadding(layoutDir)
    val endInset = max(
        max(max(endInsetFromCompat, cutoutEndDp), endInsetFromGesture),
        endInsetFromTappable
    )
    val bottomInsetFromCompat = navPad.calculateBottomPadding()
    val bottomInsetFromGesture = sysGesturePad.calculateBottomPadding()
    val bottomInsetFromTappable = tappablePad.calculateBottomPadding()
    // Example: nav bar 48dp and gesture 32dp give a 48dp bottom strip, so the gesture area never
    // shows through past the navigation bar.
    val bottomInset = max(max(bottomInsetFromCompat, bottomInsetFromGesture), bottomInsetFromTappable)
    // Side strips in nav-bar colour cover navigation insets on the start or end edge. Because they
    // are drawn after the status-colour side strips, they paint over the inner part of those
    // strips.
    val navStartPad = max(
        max(navPad.calculateStartPadding(layoutDir), sysGesturePad.calculateStartPadding(layoutDir)),
        tappablePad.calculateStartPadding(layoutDir)
    )
    val navEndPad = max(
        max(navPad.calculateEndPadding(layoutDir), sysGesturePad.calculateEndPadding(layoutDir)),
        tappablePad.calculateEndPadding(layoutDir)
    )
    Box(Modifier.fillMaxSize()) {
        // Boxes inside this Box are drawn in order, so later strips sit on top of earlier ones
        // wherever they overlap on the same edge.
        if (topInset > 0.dp) Box(Modifier.fillMaxWidth().height(topInset).background(statusBarColor).align(Alignment.TopCenter))
        if (startInset > 0.dp) Box(Modifier.fillMaxHeight().width(startInset).background(statusBarColor).align(Alignment.CenterStart))
        if (endInset > 0.dp) Box(Modifier.fillMaxHeight().width(endInset).background(statusBarColor).align(Alignment.CenterEnd))
        if (bottomInset > 0.dp) Box(Modifier.fillMaxWidth().height(bottomInset).background(navBarColor).align(Alignment.BottomCenter))
        if (navStartPad > 0.dp) Box(Modifier.fillMaxHeight().width(navStartPad).background(navBarColor).align(Alignment.CenterStart))
        if (navEndPad > 0.dp) Box(Modifier.fillMaxHeight().width(navEndPad).background(navBarColor).align(Alignment.CenterEnd))
        // Content is padded only by status bars, navigation bars and the keyboard. The union takes
        // the largest value per edge, so an open keyboard usually sets the bottom. Gesture and
        // tappable areas are coloured but not padded, so content can reach under them. Consuming
        // the cutout stops nested inset modifiers in content from padding for it again.
        Box(
            Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.statusBars.union(WindowInsets.navigationBars).union(WindowInsets.ime))
                .consumeWindowInsets(WindowInsets.displayCutout),
        ) {
            content()
        }
    }
}
