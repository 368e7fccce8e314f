package se.telvavo.webviewService

import android.content.Context
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Registered on the WebView as "AndroidInterface": the page hands a blob: download to it as base64.
 */
class WebAppInterface(private val context: Context) {

    // Stores the file in Downloads, where DownloadManager puts the others, and tells the user
    @JavascriptInterface
    fun onBlobDownloaded(base64data: String, fileName: String) {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        downloads.mkdirs()
        File(downloads, fileName).writeBytes(Base64.decode(base64data, Base64.DEFAULT))
        ContextCompat.getMainExecutor(context).execute {
            Toast.makeText(context, "$fileName har laddats ner till Hämtade filer", Toast.LENGTH_LONG).show()
        }
    }
}
