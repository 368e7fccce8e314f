package se.telvavo

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    companion object {
        // Set when MainActivity starts from nothing; MainScreenView then logs out and clears it
        var activityStartedFromZero = false
    }
}
