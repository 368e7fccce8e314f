/*
 * Theme colour constants in ARGB form; the leading FF byte in each value makes every colour fully
 * opaque.
 */
package se.telvavo.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)
val StatusBarColor = Color(0xFFC12143)
val DialogTitle = Color(0xFF396291)
val DialogText = Color(0xFF353535)

val SubHeaderHomeScreen = Color(0xFFC71842)
val HomeScreenBtnText = Color(0xFF8E0C37)
