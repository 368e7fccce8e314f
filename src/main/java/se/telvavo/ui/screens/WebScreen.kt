/*
 * Runs an in-app web browser screen built with Jetpack Compose. WebScreen lays out either a header
 * or a spacer the colour of the status bar, an optional download confirmation dialog, and
 * WebFunctions, which sets up an Accompanist WebView with its own Chrome client and view client.
 * Those clients write page state into the shared view model: current URL, title, favorite flags,
 * header and footer visibility, and login or logout. They send phone, mail and non-approved links
 * to external apps, and pass geolocation, mic, camera and file-chooser requests on to Android
 * permission launchers or activity results. A download goes from the WebView's download listener
 * into view-model fields, then through the dialog and an optional storage prompt, and finally into
 * handleDownload. The created WebView is handed back up to WebScreen so the blob download path can
 * run JavaScript in it.
 */
package se.telvavo.ui.screens

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import org.json.JSONObject
import se.telvavo.BOTTOMBAR_HEIGHT
import se.telvavo.Domains
import se.telvavo.FullScreenDomains
import se.telvavo.Prod
import se.telvavo.R
import se.telvavo.ShowOnlyHeaderDomains
import se.telvavo.UPLOAD_CODE
import se.telvavo.model.Favorite
import se.telvavo.ui.theme.getDialogText
import se.telvavo.ui.theme.getDialogTitle
import se.telvavo.ui.theme.getStatusBarColor
import se.telvavo.ui.viewModels.SharedViewModel
import se.telvavo.webviewService.WebAppInterface

/**
 * Holds the WebView reference, the storage-permission launcher and the shared navigator. It picks
 * the header layout from vm.showHeaderAndFooter and shows the download dialog while
 * vm.showDownloadDialog is true.
 */
@Composable
fun WebScreen(
    vm: SharedViewModel, url: String, redirectLink: String?, navController: NavController, activity: ComponentActivity
) {
    // Starts as null and is only set once WebFunctions' onCreated passes the WebView up through
    // webViewRefState. handleDownload only uses it for URLs that start with "blob:".
    var webViewRef by remember { mutableStateOf<WebView?>(null) }

    //requestPermission
    val externalStoragePermissionResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(), onResult = { isGranted ->
            // isGranted is a boolean, (true) if it is approved by the user
            if (isGranted) {
                // Runs only after the user grants WRITE_EXTERNAL_STORAGE in the system prompt. It
                // reuses the URL, disposition, mime type and user agent that the download listener
                // and onCreated stored in the view model.
                handleDownload(
                    activity,
                    vm.downloadUrl,
                    vm.contentDisposition,
                    vm.mimeType,
                    vm.customUserAgent,
                    webViewRef
                )
                // The dialog closes only on the granted path. On denial the flag stays true, so
                // the dialog remains open for another try.
                vm.showDownloadDialog.value = false
            } else {
                // Warn the user about denied permission
                Toast.makeText(
                    activity,
                    "För att ladda ner en fil måste du tillåta lagringsåtkomst för appen i inställningarna.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    )

    // One navigator is shared by TopBar's back arrow and the WebView, so both act on the same web
    // history. WebFunctions also uses it to stop loading when its reload guard trips.
    val navigator = rememberWebViewNavigator()
    // handleUri sets this flag when the target URL is one of the fixed landing pages. While it is
    // true, the system back key pops the navigation back stack instead of going back in the web
    // history.
    if (vm.onStartOrLandingPage.value) {
        ChangeSystemBackButtonBehaviourAtUrl(navController = navController)
    }

    val modifier: Modifier
    // Navigation-bar padding is applied only while the header and footer are shown, so full-screen
    // pages draw under the navigation bar.
    if (vm.showHeaderAndFooter.value) {
        modifier = Modifier.navigationBarsPadding().fillMaxSize()
    } else {
        modifier = Modifier.fillMaxSize()
    }

    Surface(
        modifier = modifier,
        color = MaterialTheme.colors.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only the top inset of this value is used, and only when the header is hidden.
            val statusBarPadding = WindowInsets.systemBars.asPaddingValues()
            if (vm.showHeaderAndFooter.value) {
                TopBar(navController, vm, navigator)
            } else {
                // Keeps the page below the status bar and colours that strip the same as the
                // header would be.
                TopBarStatusBarEmulation(statusBarPadding)
            }
            // The WebView's download listener sets this flag. Confirming goes through
            // handleDownloadWithPermission, while dismissing or tapping outside only clears the
            // flag.
            if (vm.showDownloadDialog.value) {
                OpenDialog(
                    { vm.showDownloadDialog.value = false }, {
                        // Check if permission is granted
                        handleDownloadWithPermission(activity, vm, webViewRef, externalStoragePermissionResultLauncher)
                    }, "Information - Nedladdning av fil", "Klicka på ”Fortsätt” om du vill ladda ner filen till din mobila enhet, annars klicka på Avbryt. Du behöver själv öppna filen för att visa den. Du hittar filen efter att nedladdningen är klar genom att svepa nedåt från högst upp på skärmen, alternativt i mappen \"Hämtade filer\" på din mobila enhet. \nNär du är klar rekommenderar vi att du raderar filen om den innehåller personlig information.", true
                )

            }

            // A setter lambda is passed instead of the state itself, so the child can publish the
            // WebView it creates to this composable.
            WebFunctions(
                url, navController, redirectLink, vm, activity, navigator,
                webViewRefState = { wv -> webViewRef = wv }
            )
        }
    }
}

/**
 * Storage permission is checked only on API 29 (Q) and lower. There, the download starts at once
 * if WRITE_EXTERNAL_STORAGE is held; otherwise the prompt is launched and the launcher's result
 * callback finishes the job. On newer versions the download starts without any check.
 */
fun handleDownloadWithPermission(
    activity: ComponentActivity,
    vm: SharedViewModel,
    webViewRef: WebView?,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) {

    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is granted
            handleDownload(
                activity,
                vm.downloadUrl,
                vm.contentDisposition,
                vm.mimeType,
                vm.customUserAgent,
                webViewRef
            )
            // The dialog is closed only once a download has actually been started. When the prompt
            // is launched instead, the dialog stays open until the grant callback closes it.
            vm.showDownloadDialog.value = false
        }else{
            askForPermission(permissionLauncher)
        }
    }else{
        handleDownload(
            activity,
            vm.downloadUrl,
            vm.contentDisposition,
            vm.mimeType,
            vm.customUserAgent,
            webViewRef
        )
        vm.showDownloadDialog.value = false
    }


}


/**
 * A full-width spacer whose height equals the top system-bar inset, painted in the status bar
 * colour.
 */
@Composable
fun TopBarStatusBarEmulation(
    paddingValues: PaddingValues,
) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(paddingValues.calculateTopPadding())
            .background(getStatusBarColor())
    )
}


/**
 * Runs a reload guard, seeds the tracked URL, sets up the permission launchers and both remembered
 * clients, draws a 2 dp progress strip and creates the configured WebView.
 */
@Composable
fun WebFunctions(
    ur: String,
    navController: NavController,
    redirectLink: String?,
    vm: SharedViewModel,
    activity: ComponentActivity,
    navigator: WebViewNavigator,
    webViewRefState: (WebView) -> Unit // lambda för att sätta webViewRef i parent
) {
    // Taken fresh on each composition, so every recomposition of this function counts as one run
    // for the guard below.
    val time = System.currentTimeMillis()
    // Drop timestamps older than 500 ms
    val isExpired = remember(time) { { t: Long -> time - t > 500L } }
    vm.webFunctionsRanTimeStamps.removeAll(isExpired)

    // Too many runs within 500 ms: stop loading and go home
    Log.d("timestamp", "timestamps.size = ${vm.webFunctionsRanTimeStamps.size}")
    // Below 12 runs inside the window, the current run is recorded. On the 12th run within 500 ms,
    // loading stops and the app navigates to "home", and that run is not recorded, so the list
    // stays at 12 until its entries age out.
    if (vm.webFunctionsRanTimeStamps.size < 12) {
        vm.webFunctionsRanTimeStamps.add(time)
    } else {
        Log.d("timestamp", "Tried to navigate home")
        navigator.stopLoading()
        navController.navigate("home")
    }

    // Set only while still empty; after that, onPageFinished keeps it up to date for TopBar's
    // back-arrow checks.
    if (vm.viewModelUrl.isEmpty()) vm.viewModelUrl = ur

    // The state is created with ur as the first page to load; later page changes come from the
    // WebView itself.
    val state = rememberWebViewState(url = ur)

    // Handles the result of the location prompt launched in onGeolocationPermissionsShowPrompt. On
    // a grant it answers the stored WebView geolocation callback for the stored origin with
    // allow=true and retain=false.
    val locationPermissionResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            // isGranted is a boolean, (true) if it is approved by the user
            if (isGranted) {

                // Permission is granted
                vm.viewModelCallback?.invoke(vm.locationOrigin, true, false)
            } else {
                // Warn the user about denied permission

                Toast.makeText(
                    activity,
                    "För att söka på \"nära\" dig måste du tillåta platsåtkomst",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    )
    // The remembered clients below capture this context for permission checks and for starting
    // intents.
    val context = LocalContext.current
    // Mic and camera prompts share this one launcher. On a grant it grants every resource of the
    // last PermissionRequest stored in the view model, not just the one the prompt was for.
    val micAndCamPermissionResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->

            if (isGranted) {
                // Permission is granted
                vm.requestObject?.grant(vm.requestObject!!.resources)
            } else {
                // Warn the user about denied permission
                Toast.makeText(
                    activity,
                    "För videosamtal behöver du bevilja tillstånd.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    )
    // Starts as an empty list until the flow emits. The page-start and page-finish callbacks
    // compare URLs against it.
    val favorites by vm.favList.collectAsStateWithLifecycle(emptyList())

    // Remembered without keys, so the WebView keeps a single client object. vm, context, activity
    // and the launchers are captured from the first composition.
    val chromeClient = remember {
        object : AccompanistWebChromeClient() {
            /**
             * The callback and origin are stored in the view model so the launcher's result can
             * answer them later. If location is already granted, the page is answered at once.
             */
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                vm.viewModelCallback = callback
                vm.locationOrigin = origin

                if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request the location permission if it hasn't been granted
                    locationPermissionResultLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                } else {

                    callback?.invoke(origin, true, false)
                }
            }

            /**
             * Every request is stored in the view model for the mic/camera launcher. Only origins
             * containing a fixed substring are processed; requests from any other origin are left
             * unanswered here.
             */
            override fun onPermissionRequest(request: PermissionRequest) {

                Log.d("stream", "HAS RAN!!!!! request origin: ${request.origin.toString()}")
                val requestedResources: Array<String> = request.resources
                val origin = request.origin.toString()

                vm.requestObject = request



                for (r in request.resources) {
                    Log.d("stream", "resource request: $r, origin: ${request.origin}")
                }

                // This is a substring test on the full origin string, so any origin containing the
                // text matches.
                if (origin.contains("platform24")) {


                    for (permission in requestedResources) {

                        Log.d("permission", "permissions asked for: $permission")

                        // Resources are matched by substring. If the matching Android permission
                        // is missing, the prompt is launched and the grant happens later in the
                        // launcher's callback.
                        if (permission.contains("AUDIO_CAPTURE")) {

                            if (ActivityCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.RECORD_AUDIO
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {

                                micAndCamPermissionResultLauncher.launch(Manifest.permission.RECORD_AUDIO)

                            } else {
                                //if permission was granted
                                Log.d("stream", "request was granted here in on PermissionRequest AUDIO")
                                // Grants every resource in the request at once, including any
                                // video resource also requested.
                                request.grant(request.resources)
                            }
                        }

                        if (permission.contains("VIDEO_CAPTURE")) {

                            if (ActivityCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.CAMERA
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {

                                micAndCamPermissionResultLauncher.launch(Manifest.permission.CAMERA)

                            } else {
                                //if permission was granted
                                Log.d("stream", "request was granted here in on PermissionRequest VIDEO")

                                // Grants the whole request, the same as the audio branch.
                                request.grant(request.resources)
                            }

                        }

                    }

                }



                // Set after every request, whatever the origin and whatever the outcome.
                vm.permissionsHasRan = true
            }

            /**
             * Builds the system picker intent from the page's chooser parameters. The file
             * callback is kept in vm.upload so the activity's result for UPLOAD_CODE can deliver
             * the chosen URIs. Returning true tells the WebView that the app will answer that
             * callback.
             */
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                val intent = fileChooserParams!!.createIntent()
                vm.upload = filePathCallback
                ActivityCompat.startActivityForResult(activity, intent, UPLOAD_CODE, null)
                return true
            }
        }
    }


    // Remembered once, like the Chrome client. Its callbacks keep page-level view-model state in
    // step with WebView navigation.
    val webClient = remember {
        object : AccompanistWebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // The favorite button is blocked from the start of a load until onPageFinished
                // enables it again. The current-favorite flag is set by exact URL equality against
                // the saved links.
                vm.setFavoriteCanBePressed(false)

                if (url != null) {
                    vm.setCurrentIsFavorite(favorites.any { it.link == url })
                }

                // A URL containing any of these fixed logout or timeout markers logs the view
                // model out with that URL and leaves for the "Home" route.
                if (url?.contains("https://journalen.1177.se/LoggedOut/TimedOutResult") == true ||
                    url?.contains("https://e-tjanster.1177.se/mvk/login/logout.xhtml") == true ||
                    url?.contains("logout.xhtml") == true ||
                    url?.contains("sso.exorlive.com/auth/Signout") == true ||
                    url?.contains("https://bokadetider.1177.se/logout") == true ||
                    url?.contains("https://bokadetider.at.1177.se/logout") == true ||
                    url?.contains("https://qa.journalen.inera.se/LoggedOut/TimedOutResult") == true ||
                    url?.contains("mg-local.testidp.funktionstjanster.se/samlv2/idp/sloreq") == true ||
                    url?.contains("https://arende.at.1177.se/public/logout") == true ||
                    url?.contains("https://idp-test.ciceron.cloud/single.logout?system=donationsregistret_1177") == true ||
                    url?.contains("https://idp.ciceron.cloud/single.logout?system=donationsregistret_1177") == true ||
                    url?.contains("lakemedelskollen_utloggad") == true ||
                    url?.contains("https://intyg.1177.se/logga-ut") == true
                ) {
                    vm.logOut(url)
                    navController.navigate("Home")
                }
                // Header and footer are shown unless the URL contains an entry of the full-screen
                // list. A null URL matches nothing, so the result is true and the header stays
                // visible.
                vm.showHeaderAndFooter.value = FullScreenDomains.fullScreenDomains.any {
                    url?.contains(it) == true
                } == false

                // The footer is hidden for URLs containing an entry of the header-only list; the
                // WebView's bottom padding follows this flag.
                vm.showFooter.value = ShowOnlyHeaderDomains.showOnlyHeaderDomains.any {
                    url?.contains(it) == true
                } == false

            }

            /**
             * Records the finished page in the view model (URL, title, matching favorite), enables
             * the favorite button again, and treats reaching an e-services start page as a
             * finished login.
             */
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)

                // Each saved favorite whose link equals the URL becomes the current favorite and
                // makes the page favoritable. With duplicate links, the last match wins.
                favorites.forEach {
                    if (it.link == url) {
                        vm.setCurrentFav(it)
                        vm.setIsFavoritable(true)

                    }
                }

                if (url != null) {
                    vm.viewModelUrl = url
                    Log.d("logout", "onPageFinished ran now - URL: $url")
                }
                vm.setFavoriteCanBePressed(true)

                val title = view?.title
                if (title != null) {
                    vm.setCurrentT(title)
                }
                if (url != null) {
                    vm.setCurrentUrl(url)
                }
                val eServicesStartUrl = "https://e-tjanster.1177.se/mvk/"
                val eServicesStartUrlAt = "https://e-tjanster.at.1177.se/mvk/"

                // With no redirect link, reaching either start page logs in only if the user is
                // not already logged in. With a redirect link, the app loads that link and calls
                // logIn every time a start page finishes loading.
                if (redirectLink == null) {
                    if (url == eServicesStartUrl
                        || url == eServicesStartUrlAt
                    ) {
                        Log.d("redirectlink", "I redirectREDIRECT utan REDIRECT")
                        if (!vm.isLoggedIn.value) {
                            vm.logIn(url)
                        }
                    }
                } else if (url == eServicesStartUrl
                    || url == eServicesStartUrlAt
                ) {
                    Log.d("redirectlink", "LADDAR MIN REDIRECT")
                    view?.loadUrl(redirectLink)
                    vm.logIn(url)
                }

            }

            /**
             * A null request passes null on, and handleUri then treats it as a non-tel, non-mailto
             * URI.
             */
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Log.d("always", "shouldOverride URlLoading ran!!")
                return handleUri(request?.url)
            }

            /**
             * Returns true when the app handles the link itself through an intent, and false to
             * let the WebView load it. It also updates the landing-page and favoritable flags
             * before the host check.
             */
            fun handleUri(uri: Uri?): Boolean {
                // For a null uri, toString on the null scheme gives the text "null", so neither
                // scheme branch matches.
                val scheme = uri?.scheme.toString()
                // ACTION_DIAL only opens the dialer with the number filled in. The link is
                // reported as handled even when no dialer exists.
                if (scheme == "tel") {
                    val intent = Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse(uri.toString())
                    )
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.d("tel", e.message.toString())
                    }
                    return true
                } else if (scheme == "mailto") {
                    // ACTION_SENDTO carries the mailto URI as data, so only mail apps match. A
                    // missing app is logged and the link still counts as handled.
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse(uri.toString())
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.d("mailto", e.message.toString())
                    }
                    return true
                }

                // Only exact matches on the whole URL set the flag. Any other string, including
                // one with an extra query or a different trailing slash, clears it.
                when (uri.toString()) {
                    "https://journalen.1177.se/Dashboard",
                    "https://qa.journalen.inera.se/Dashboard",
                    "https://e-tjanster.1177.se/mvk/",
                    "https://e-tjanster.at.1177.se/mvk/",
                    "https://lakemedelskollen-ext15-ecp1.extp.ecp.ehalsomyndigheten.se/recepttjanster/receptoversikt",
                    "https://lakemedelskollen.ehalsomyndigheten.se/recepttjanster/receptoversikt"
                    -> {
                        vm.onStartOrLandingPage.value = true
                        Log.d("landing", "On start Or LandingPage!!")
                    }

                    else -> {
                        vm.onStartOrLandingPage.value = false
                        Log.d("landing", "NOT On start Or LandingPage!!")
                    }
                }

                // The host is checked by substring against both allow lists. A host containing any
                // entry of either list is loaded inside the WebView.
                val approved = Domains.approvedDomains.any {
                    uri?.host?.contains(it) == true
                }
                val approvedProd = Prod.approvedDomainsProd.any {
                    uri?.host?.contains(it) == true
                }

                // Pages on one fixed host can be favorited; any other host disables the favorite
                // controls until onPageFinished finds a saved match.
                if (uri?.host?.contains("www.1177.se") == true) {
                    vm.setIsFavoritable(true)
                } else {
                    vm.setIsFavoritable(false)
                }

                // A host in neither list is opened with ACTION_VIEW in a new task. The result is
                // true even when the launch fails, so the WebView never loads that link itself.
                return if (!approved && !approvedProd) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(uri.toString())
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        ContextCompat.startActivity(context, intent, null)
                    } catch (appIsNotInstalled: Exception) {
                        Log.d("test", "exception: $appIsNotInstalled")
                        // For two specific app schemes, the app name is put into the toast when no
                        // activity can open the link. Any other failure shows the message without
                        // a name.
                        var checkName = ""
                        if (appIsNotInstalled.toString()
                                .contains("ActivityNotFound") && scheme == "frejaeid"
                        ) {
                            checkName = "Freja+"
                        }
                        if (appIsNotInstalled.toString()
                                .contains("ActivityNotFound") && scheme == "bankid"
                        ) {
                            checkName = "BankID"
                        }
                        Toast.makeText(
                            context,
                            "$checkName verkar inte finnas installerad på enheten!",
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    true
                } else {
                    false
                }
            }

        }
    }




    // A fixed 2 dp strip shows a progress bar while loading and a spacer of the same height
    // otherwise, so the page below does not jump.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val loadingState = state.loadingState
        if (loadingState is LoadingState.Loading) {

            LinearProgressIndicator(
                progress = loadingState.progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp)
                    .background(getStatusBarColor()),
                color = Color.White
            )
        } else {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp)
                    .background(getStatusBarColor())
            )
        }
    }


    // The bottom padding reserves BOTTOMBAR_HEIGHT only while the footer is shown.
    // captureBackPresses is false, so back handling is left to TopBar and
    // ChangeSystemBackButtonBehaviourAtUrl. In onCreated, the default user agent gets an app tag
    // and the Android release appended and is stored in vm.customUserAgent, which is then used for
    // both the WebView and DownloadManager requests.
    WebView(
        state = state,
        modifier = Modifier.padding(bottom = if (vm.showFooter.value) BOTTOMBAR_HEIGHT.dp else 0.dp),
        captureBackPresses = false,
        navigator = navigator,
        onCreated = { wv ->
            webViewRefState(wv)    // spara referensen här
            wv.settings.javaScriptEnabled = true
            wv.settings.domStorageEnabled = true
            wv.settings.builtInZoomControls = true
            wv.settings.displayZoomControls = false
            wv.settings.javaScriptCanOpenWindowsAutomatically = true
            wv.settings.allowContentAccess = true
            wv.settings.allowFileAccess = true
            wv.settings.mediaPlaybackRequiresUserGesture = true
            val release = Build.VERSION.RELEASE


            val currentUa = wv.settings.userAgentString
            vm.customUserAgent = "$currentUa 1177-appen_2.0.8_Android_$release"

            wv.settings.loadWithOverviewMode = true

            wv.settings.userAgentString = vm.customUserAgent

            wv.settings.setGeolocationEnabled(true)

            wv.settings.cacheMode = WebSettings.LOAD_DEFAULT

            // Register JS interface
            val wai = WebAppInterface(wv.context)
            wv.addJavascriptInterface(wai, "AndroidInterface")

            wv.setDownloadListener { url, _, contentDisposition, mimetype, _ ->

                vm.contentDisposition = contentDisposition
                // The listener only records the download and opens the confirmation dialog.
                // Nothing is fetched until the user presses continue.
                vm.mimeType = mimetype
                vm.downloadUrl = url
                vm.showDownloadDialog.value = true

            }
        },
        client = webClient,
        chromeClient = chromeClient
    )
}


//----------------------------------------------------top bar----------------------------------------------------------

@Composable
fun TopBar(navController: NavController, vm: SharedViewModel, navigator: WebViewNavigator) {
    // The current list is handed to saveFavorite when the user adds a favorite.
    val favList by vm.favList.collectAsStateWithLifecycle(emptyList())
    val localDensity = LocalDensity.current

    // onGloballyPositioned sits before the padding, so it measures the whole row, and a
    // quarter-eighth of that becomes the top padding. Example: a 64 dp row gets 8 dp. The first
    // frame uses 0 dp, then the row recomposes with the measured value.
    var rowHeightDp by remember {
        mutableStateOf(0.dp)
    }
    // The bar takes 8.5% of the available height rather than a fixed size.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.085f)
            .background(getStatusBarColor())
            .onGloballyPositioned { coordinates ->
                rowHeightDp = with(localDensity) { coordinates.size.height.toDp() }
            }
            .padding(
                start = 13.dp,
                top = rowHeightDp / 8,
                end = 13.dp,
                bottom = 0.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(id = R.drawable.ics_back),
                contentDescription = "navigera tillbaka",
                modifier = Modifier
                    .width(30.dp)
                    .height(30.dp)
                    .clickable {
                        // With web history on a landing page, the arrow leaves the screen instead
                        // of stepping back to the login flow. Elsewhere it goes back one web page,
                        // and with no history at all it pops the navigation stack.
                        if (navigator.canGoBack) {

                            if (vm.viewModelUrl == "https://journalen.1177.se/Dashboard"
                                || vm.viewModelUrl == "https://qa.journalen.inera.se/Dashboard"
                                || vm.viewModelUrl == "https://lakemedelskollen.ehalsomyndigheten.se/recepttjanster/receptoversikt"
                                || vm.viewModelUrl == "https://lakemedelskollen-ext15-ecp1.extp.ecp.ehalsomyndigheten.se/recepttjanster/receptoversikt"
                                || vm.viewModelUrl == "https://e-tjanster.at.1177.se/mvk/"
                                || vm.viewModelUrl == "https://e-tjanster.1177.se/mvk/"
                            ) {
                                navController.popBackStack()
                            } else {
                                navigator.navigateBack()
                            }
                        } else {
                            navController.popBackStack()
                        }
                    },
                tint = Color.Unspecified
            )
            // The text is hidden from accessibility because the icon's contentDescription already
            // names the action.
            Text(
                text = " Tillbaka",
                modifier = Modifier.clearAndSetSemantics { },
                color = Color(0XFFFFFFFF)
            )
        }
        Text(
            text = "1177",
            modifier = Modifier.semantics { },
            color = Color(0XFFFFFFFF)
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The "Favorit" label appears only while the page can be favorited.
            if (vm.isFavoritable.value) {
                Text(
                    text = "Favorit ",
                    modifier = Modifier.clearAndSetSemantics { },
                    color = Color(0XFFFFFFFF)
                )
            }
            // The three branches are: favoritable but not saved shows the add icon; favoritable
            // and saved shows the remove icon; anything else shows a non-clickable icon tinted in
            // the bar colour, so the row keeps its width.
            if (vm.isFavoritable.value && !vm.currentIsFavorite.value) {
                Icon(
                    painter = painterResource(id = R.drawable.ics_favorite_not_selected),
                    contentDescription = "gör till favorit",
                    modifier = Modifier
                        .width(30.dp)
                        .height(30.dp)
                        .clickable {
                            // Clicks are ignored until the page has finished loading. The Favorite
                            // is built from the current title and link with 0 as its first and
                            // last arguments, and the icon switches to the saved state right away.
                            if (vm.pageFinishedLoading) {
                                val f =
                                    Favorite(
                                        0,
                                        vm.currentTitle,
                                        vm.currentLink,
                                        0
                                    )
                                vm.saveFavorite(
                                    f, favList
                                )
                                vm.setCurrentIsFavorite(true)
                            }
                        },
                    tint = Color.Unspecified
                )
            } else if (vm.isFavoritable.value && vm.currentIsFavorite.value) {
                Icon(
                    painter = painterResource(id = R.drawable.ics_favorite_selected),
                    contentDescription = "ta bort favorit",
                    modifier = Modifier
                        .width(30.dp)
                        .height(30.dp)
                        .clickable {
                            // Deleting needs a current favorite, which onPageFinished sets only
                            // when the URL equals a saved link. The deletion is keyed by the
                            // current link.
                            if (vm.pageFinishedLoading && vm.currentFavorite != null) {
                                vm.deleteFavoriteByLink(
                                    vm.currentLink
                                )
                            }
                        },
                    tint = Color.Unspecified
                )
            } else {
                // The icon blends into the bar and has no description, so it is invisible to both
                // sight and screen readers.
                Icon(
                    painter = painterResource(id = R.drawable.ics_favorite_not_selected),
                    contentDescription = null,
                    modifier = Modifier
                        .width(30.dp)
                        .height(30.dp),
                    tint = getStatusBarColor()
                )
            }
        }
    }
}

/**
 * A generic alert where dismiss serves both outside taps and the "Avbryt" button, which appears
 * only when showDismissBtn is true. The title and text set their own content descriptions to their
 * full strings.
 */
@Composable
fun OpenDialog(
    dismiss: () -> Unit,
    confirmAction: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    showDismissBtn: Boolean
) {

    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(
                onClick = confirmAction

            ) {
                Text(text = "Fortsätt")
            }
        },
        dismissButton = {
            if (showDismissBtn) {
                TextButton(
                    onClick = dismiss
                ) {
                    Text(text = "Avbryt")
                }
            }
        },
        title = {

            Text(
                text = dialogTitle,
                modifier = Modifier.semantics {
                    contentDescription = dialogTitle
                },
                color = getDialogTitle(),
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                text = dialogText,
                modifier = Modifier.semantics {
                    contentDescription = dialogText
                },
                color = getDialogText()
            )
        },
        shape = RoundedCornerShape(24.dp),
        backgroundColor = Color(0xFFE6E6E6)

    )
}

/**
 * Downloads in one of two ways depending on the URL scheme. A "blob:" URL exists only inside the
 * page, so it must be read there by JavaScript; any other URL is queued with the system
 * DownloadManager.
 */
fun handleDownload(
    activity: ComponentActivity,
    url: String,
    contentDisposition: String,
    mimeType: String,
    customUserAgent: String,
    webViewRef: WebView? = null
) {
    // A blob URL with no WebView reference falls through to the DownloadManager branch.
    if (url.startsWith("blob:") && webViewRef != null) {
        // 🔹 Blob → hämta via JS och bridge
        val js = """
            (function() {
                var blobUrl = ${JSONObject.quote(url)};
                var fileName = ${JSONObject.quote(URLUtil.guessFileName(url, contentDisposition, mimeType))};
                fetch(blobUrl)
                    .then(res => res.blob())
                    .then(blob => {
                        var reader = new FileReader();
                        reader.onloadend = function() {
                            var base64data = reader.result.split(",")[1];
                            AndroidInterface.onBlobDownloaded(base64data, fileName);
                        };
                        reader.readAsDataURL(blob);
                    });
            })();
        """
        // The result callback is null, so completion and errors are only seen on the JavaScript
        // side.
        webViewRef.evaluateJavascript(js, null)
    } else {
        // 🔹 Vanliga http/https → använd DownloadManager
        val request = DownloadManager.Request(url.toUri())
        // The WebView's cookies for the URL and the custom user agent are sent with the request,
        // so downloads behind a login use the same session as the page.
        val cookies = CookieManager.getInstance().getCookie(url)
        request.addRequestHeader("User-Agent", customUserAgent)
        request.addRequestHeader("Cookie", cookies)
        request.setDescription("Downloading...")
        // The same guessed name is used for the notification title and the file in the public
        // Downloads folder.
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            URLUtil.guessFileName(url, contentDisposition, mimeType)
        )

        val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The download is enqueued and this function returns at once; progress is shown in the
        // visible system notification.
        dm.enqueue(request)
    }
}


/**
 * Asks for WRITE_EXTERNAL_STORAGE through the given launcher; the launcher's result callback
 * decides what happens next.
 */
fun askForPermission(permissionLauncher: ManagedActivityResultLauncher<String, Boolean>) {
    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * Present only while vm.onStartOrLandingPage is true. Leaving composition runs onDispose, which
 * removes the callback, so the system back key behaves normally again on other pages.
 */
@Composable
fun ChangeSystemBackButtonBehaviourAtUrl(navController: NavController) {
    // Intercepts the system back press so that it pops the navigation back stack
    // instead of navigating back inside the WebView.
    val context = LocalContext.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current
        ?.onBackPressedDispatcher

    // Keyed on Unit, so the callback is registered once per entry into composition, not on every
    // recomposition.
    DisposableEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On Android 14+ the back press is handled through the OnBackInvokedDispatcher.
            val dispatcher = (context as? Activity)?.onBackInvokedDispatcher
            val callback = OnBackInvokedCallback {
                navController.popBackStack()
            }
            dispatcher?.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                callback
            )
            onDispose {
                dispatcher?.unregisterOnBackInvokedCallback(callback)
            }
        } else {
            // On older versions an OnBackPressedCallback is added to the activity's dispatcher.
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navController.popBackStack()
                }
            }
            // If there is no dispatcher owner, nothing is added; remove is still safe to call when
            // disposed.
            backDispatcher?.addCallback(callback)
            onDispose {
                callback.remove()
            }
        }
    }
}
