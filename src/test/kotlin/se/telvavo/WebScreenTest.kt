/*
 * Tests the web screen by opening it from Home and then calling the WebView's clients directly,
 * the way the engine would. A pair of onPageStarted and onPageFinished calls acts as a finished
 * page load, and shouldOverrideUrlLoading acts as a tapped link. The chrome client's callbacks
 * drive file choosing and permission prompts, and the download listener drives downloads.
 * Robolectric's shadows record what was loaded, started or requested. answerPermission plays the
 * system permission dialog by returning a result to the activity. The tests share state through
 * the view model's login flag, the favorites database and the cookie store.
 */
package se.telvavo

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.util.Pair
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import se.telvavo.model.Favorite
import se.telvavo.webviewService.WebAppInterface

// Jobs 7 to 10: the web screen, downloads, file upload and the page's permissions
class WebScreenTest : AppTest() {
    private val page = "https://www.1177.se/liv--halsa/"
    /**
     * These are getters, so each use looks up the WebView that exists at that moment.
     */
    private val client get() = shadowOf(webView()).webViewClient
    private val chrome get() = shadowOf(webView()).webChromeClient

    private fun open(link: String = "Besök 11 77 punkt s e. Knapp"): WebView {
        click(link)
        return webView()
    }

    private fun load(url: String) {
        // Started and then finished, in that order, so the screen reacts to the address as a
        // completed navigation without any network traffic.
        client.onPageStarted(webView(), url, null)
        client.onPageFinished(webView(), url)
        compose.waitForIdle()
    }

    /**
     * A main-frame GET with a user gesture, the kind of request a tapped link makes.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    // Answers the system's permission dialog that the page's request opened
    private fun answerPermission(granted: Boolean) {
        // Robolectric records the permission request as an activity started for result, and its
        // intent carries the requested permission names.
        val dialog = shadowOf(compose.activity).nextStartedActivityForResult.intent
        val names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // When granting, the shadow application is given the permissions first, so later
        // permission checks pass as well.
        if (granted) shadowOf(compose.activity.application).grantPermissions(*names)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { result })
        // Delivering the result to the activity is what lets the screen answer the page's pending
        // request.
        shadowOf(compose.activity).receiveResult(dialog, Activity.RESULT_OK, answer)
        compose.waitForIdle()
    }

    @Test
    fun thePageLoadsWithTheAppsUserAgentAndTheBackArrowGoesBackInTheWebOrLeaves() {
        val webView = open()
        assertEquals(START_PAGE_URL, lastLoaded())
        // Worked example: on Android release 13 the user agent ends with "
        // 1177-appen_2.0.8_Android_13".
        assertTrue(webView.settings.userAgentString.endsWith(" 1177-appen_2.0.8_Android_${Build.VERSION.RELEASE}"))
        // On a 1177 page with history available, the back arrow steps back inside the WebView.
        shadowOf(webView).setCanGoBack(true)
        client.doUpdateVisitedHistory(webView, page, false)
        load(page)
        click("navigera tillbaka")
        assertEquals(1, shadowOf(webView).goBackInvocations)

        // On the journal page, the back arrow leaves for Home instead. canGoBack is still true,
        // yet the goBack count stays at 1.
        load("https://journalen.1177.se/Dashboard")
        click("navigera tillbaka")
        assertEquals(1, shadowOf(webView).goBackInvocations)
        compose.onNodeWithContentDescription("Besök 11 77 punkt s e. Knapp").assertExists()
    }

    @Test
    fun theStarAddsA1177PageAsFirstFavoriteAndRemovesIt() {
        // An existing favorite at order 0, so adding a new one must push it to 1.
        val other = Favorite(1, "Annan", "https://www.1177.se/annan/", 0)
        store(other)
        open()
        load(page)
        click("gör till favorit")
        compose.waitUntil(timeoutMillis = 5_000) { stored().size == 2 }
        // The new page comes first at 0, and Annan moves to 1.
        assertEquals(listOf(page to 0, other.link to 1), stored().map { it.link to it.sortOrder })

        load(page)
        click("ta bort favorit")
        // After removal, Annan keeps order 1; the orders are not renumbered down to 0.
        compose.waitUntil(timeoutMillis = 5_000) { stored() == listOf(other.copy(sortOrder = 1)) }

        // A journal link stays inside the WebView (false), and the journal page shows no star.
        assertFalse(client.shouldOverrideUrlLoading(webView(), request("https://journalen.1177.se/Dashboard")))
        compose.waitForIdle()
        compose.onNodeWithContentDescription("gör till favorit").assertDoesNotExist()
    }

    @Test
    fun theEtjansterStartPageLogsInAndLoadsTheRedirect() {
        // Opened while logged out, the service goes through login with its address as the
        // redirect.
        open("Läs din Journal. Knapp")
        // Reaching the e-tjänster start page marks the user as logged in and loads that redirect.
        load("https://e-tjanster.1177.se/mvk/")
        assertTrue(vm.isLoggedIn.value)
        assertEquals("https://journalen.1177.se/", lastLoaded())
    }

    @Test
    fun aLogoutPageLogsOutAndGoesHome() {
        vm.isLoggedIn.value = true
        open()
        // Loading the logout page clears the login flag and sends the app back to Home.
        load("https://e-tjanster.1177.se/mvk/login/logout.xhtml")
        assertFalse(vm.isLoggedIn.value)
        compose.onNodeWithContentDescription("Besök 11 77 punkt s e. Knapp").assertExists()
    }

    @Test
    fun linksToPhoneMailAndOtherHostsLeaveTheApp() {
        val webView = open()
        // tel: goes to the dialer, mailto: goes to a send intent, and an unapproved host is passed
        // to another app with the same address.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:1177")))
        assertEquals(Intent.ACTION_DIAL, lastStarted().action)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:support@1177.se")))
        assertEquals(Intent.ACTION_SENDTO, lastStarted().action)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://www.example.com/")))
        assertEquals("https://www.example.com/", lastStarted().dataString)
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://lakemedelskollen.ehalsomyndigheten.se/")))
        // nextStartedActivity removes each intent from Robolectric's queue, so null here means the
        // approved host started nothing new.
        assertNull(lastStarted())
    }

    @Test
    fun aMissingBankIdAppIsToldWithAToast() {
        val webView = open()
        // checkActivities(true) makes starting an intent fail when no app handles it, as on a
        // phone without BankID.
        shadowOf(compose.activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("bankid:///?autostarttoken=1")))
        assertEquals("BankID verkar inte finnas installerad på enheten!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fullScreenDomainsHideTheHeaderAndFooter() {
        open()
        // This address is expected to be a full-screen service, so neither the back arrow nor the
        // tabs are shown.
        load("https://sob.1177.se/behandling")
        compose.onNodeWithContentDescription("navigera tillbaka").assertDoesNotExist()
        compose.onNodeWithContentDescription("Hem. Knapp").assertDoesNotExist()
        // An ordinary page brings back the tabs and exactly one back arrow.
        load(page)
        compose.onNodeWithContentDescription("Hem. Knapp").assertExists()
        compose.onAllNodesWithContentDescription("navigera tillbaka").assertCountEquals(1)
    }

    @Test
    fun moreThanTwelveLoadsWithin500msGoHome() {
        open()
        // Each flip of showFooter reloads the web screen. Robolectric's clock does not advance
        // between the flips, so all 13 fall within 500 ms, past the limit of 12, and the app goes
        // Home.
        repeat(13) {
            vm.showFooter.value = !vm.showFooter.value
            compose.waitForIdle()
        }
        compose.onNodeWithContentDescription("Besök 11 77 punkt s e. Knapp").assertExists()
    }

    @Test
    fun aDownloadAsksFirstThenIsQueuedWithTheCookiesAndUserAgent() {
        val file = "https://e-tjanster.1177.se/journal.pdf"
        CookieManager.getInstance().setCookie(file, "session=1")
        val webView = open()
        // The arguments are the address, an empty user agent, the content disposition, the mime
        // type and a length of 10.
        shadowOf(webView).downloadListener.onDownloadStart(file, "", "attachment; filename=journal.pdf", "application/pdf", 10)
        compose.waitForIdle()
        // An information dialog appears before anything is queued.
        compose.onNodeWithText("Information - Nedladdning av fil").assertExists()
        compose.onNodeWithText("Fortsätt").performClick()
        compose.waitForIdle()
        val downloads = shadowOf(compose.activity.getSystemService(DownloadManager::class.java))
        // Exactly one request is queued, carrying the cookie stored for that address and the view
        // model's user agent.
        assertEquals(1, downloads.requestCount)
        val headers = shadowOf(downloads.getRequest(0)).requestHeaders
        assertTrue(headers.contains(Pair("Cookie", "session=1")))
        assertTrue(headers.contains(Pair("User-Agent", vm.customUserAgent)))
    }

    @Test
    fun aBlobDownloadIsStoredThroughWebAppInterface() {
        val webView = open()
        // A blob: address is not handed to DownloadManager. Instead, JavaScript is evaluated in
        // the page to send the data to AndroidInterface.
        shadowOf(webView).downloadListener.onDownloadStart("blob:https://www.1177.se/1", "", "attachment; filename=svar.txt", "text/plain", 3)
        compose.waitForIdle()
        compose.onNodeWithText("Fortsätt").performClick()
        compose.waitForIdle()
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("AndroidInterface.onBlobDownloaded(base64data, fileName)"))

        // The test then calls the bridge as the page would. "hej" in base64 is decoded and written
        // as svar.txt in Downloads, followed by a toast.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidInterface") as WebAppInterface
        bridge.onBlobDownloaded(Base64.encodeToString("hej".toByteArray(), Base64.DEFAULT), "svar.txt")
        compose.waitForIdle()
        assertEquals("hej", File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "svar.txt").readText())
        assertEquals("svar.txt har laddats ner till Hämtade filer", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFileChooserOpensThePickerAndHandsTheResultToThePage() {
        val webView = open()
        var chosen: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        // Returning true tells the WebView that the app will answer the callback.
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { chosen = it }, params))
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        // The picker is started for result with UPLOAD_CODE, which the activity's result handler
        // uses to recognise it.
        assertEquals(UPLOAD_CODE, picker.requestCode)
        val file = Uri.parse("content://downloads/1")
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(file), chosen?.toList())
        // Once the chosen file reaches the page's callback, the view model's pending upload is
        // cleared.
        assertNull(vm.upload)
    }

    @Test
    fun aLocationPromptAsksForThePermissionAndAnswersThePage() {
        open()
        val answers = mutableListOf<Boolean>()
        // The callback records each allow value, so it shows whether the page was answered at all.
        val callback = GeolocationPermissions.Callback { _, allow, _ -> answers.add(allow) }
        chrome.onGeolocationPermissionsShowPrompt(START_PAGE_URL, callback)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.single())
        answerPermission(false)
        // When the permission is denied, a toast explains why and the page's callback is never
        // called.
        assertEquals("För att söka på \"nära\" dig måste du tillåta platsåtkomst", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Boolean>(), answers)

        chrome.onGeolocationPermissionsShowPrompt(START_PAGE_URL, callback)
        answerPermission(true)
        // When granted, the page receives allow as true.
        assertEquals(listOf(true), answers)
    }

    /**
     * A PermissionRequest built by the test: it reports the given origin and resources, and it
     * records what grant receives.
     */
    private class Request(private val origin: String, private vararg val asked: String) : PermissionRequest() {
        var granted: List<String>? = null
        override fun getOrigin(): Uri = Uri.parse(origin)
        override fun getResources() = arrayOf(*asked)
        override fun grant(resources: Array<String>) { granted = resources.toList() }
        override fun deny() {}
    }

    @Test
    fun platform24CameraAndMicrophoneRequestsAskForThePermissionsAndGrantThem() {
        open()
        chrome.onPermissionRequest(Request("https://www.1177.se/", PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        assertNull(shadowOf(compose.activity).lastRequestedPermission)

        val camera = Request("https://video.platform24.se/", PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(camera)
        // From the video.platform24.se origin, a camera request asks for the CAMERA permission,
        // and after it is granted the request gets exactly the resource it asked for.
        assertEquals(Manifest.permission.CAMERA, shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.single())
        answerPermission(true)
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), camera.granted)

        val microphone = Request("https://video.platform24.se/", PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(microphone)
        // The microphone follows the same path, with RECORD_AUDIO and the audio capture resource.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.single())
        answerPermission(true)
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), microphone.granted)
    }
}
