package se.telvavo.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.activity.OnBackPressedCallback

/**
 * Swallows the back press and tells the user to either save or cancel the changes.
 */
internal class SaveOrCancelBackCallback(
    private val context: Context
) : OnBackPressedCallback(true) {

    /**
     * Enabled from construction, so while registered every back press is consumed and only shows
     * this toast.
     */
    override fun handleOnBackPressed() {
        Toast.makeText(
            context,
            "Du måste antingen spara eller avbryta ändringarna",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
