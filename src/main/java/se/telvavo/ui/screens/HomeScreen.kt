/*
 * Builds the app's home screen in Compose from a shared view model's login state, orientation flag
 * and home-page favourites. HomeScreen stacks TopBanner over Links, and Links draws Btn and FavBtn
 * rows. Each row URL-encodes its target into a "web/..." navigation route, so tapping opens it in
 * the in-app web screen. When the user is logged out, the journal and prescription rows open the
 * login page and pass the real service as an encoded "id" redirect; when logged in, they open the
 * service directly. TopBanner reports the device orientation back to the view model, which then
 * drives the banner's height.
 */
package se.telvavo.ui.screens

import android.content.res.Configuration
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import se.telvavo.R
import se.telvavo.model.Favorite
import se.telvavo.ui.theme.HomeScreenBtnText
import se.telvavo.ui.theme.SubHeaderHomeScreen
import se.telvavo.ui.viewModels.SharedViewModel

/**
 * Root screen; it asks the view model for favourites and observes them, the portrait flag and the
 * logout-toast flag, so a change to any of them recomposes the layout.
 */
@Composable
fun HomeScreen(navController: NavController, vm: SharedViewModel) {
    //Data subscriptions/fetches
    vm.getHomePageFavorites()
    vm.viewModelUrl = ""

    val context = LocalContext.current

    // Starts from an empty list, so the favourites section stays hidden until the LiveData emits a
    // non-empty list.
    val favList by vm.homePageFavList.observeAsState(ArrayList())
    // Kept as State rather than delegated, so its value is read where TopBanner is called and is
    // true until the LiveData emits.
    val isPortrait = vm.portraitMode.observeAsState(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .background(Color(0xFFFAEEF0))
    ) {
        // The lambda forwards each orientation TopBanner detects into the view model, and the
        // stored value comes back through isPortrait.
        TopBanner(onOrientationChange = { isPortrait -> vm.onOrientationChange(isPortrait) }, isPortrait = isPortrait.value)// 1177 Top banner
        Links(navController, vm, favList) // All links & content body
        // If showToast bool is true, show a toast and reset showToast bool to false
        if (vm.showToast.value) {
            Toast.makeText(context, "Du har blivit utloggad från e-tjänsterna!", Toast.LENGTH_SHORT).show()
            // Clearing the flag right after showing the toast makes the logout message appear once
            // each time the flag is raised, not again on every later recomposition.
            vm.showToast.value = false
        }
    }
}

/**
 * Scrollable body of the home screen; which login-related rows appear depends on vm.isLoggedIn,
 * and the favourites block appears only when favList is non-empty.
 */
@Composable
fun Links(navController: NavController, vm: SharedViewModel, favList: List<Favorite>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, end = 0.dp, top = 10.dp, bottom = 70.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Spacer(modifier = Modifier.height(20.dp))
        // The URL is passed with no redirect, so the route is just "web/" plus the encoded
        // address. The last argument becomes the icon's spoken description.
        Btn(btnText = "Besök 1177.se", R.drawable.lank_screen, "https://www.1177.se", null, navController, "Besök 11 77 punkt s e. Knapp")

        Spacer(modifier = Modifier.height(20.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp, start = 15.dp, end = 15.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "E-tjänster",
                color = SubHeaderHomeScreen,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.semantics { }
                )
            // The right side of the header row switches between a "Logga ut" link (logged in) and
            // a plain "requires login" label (logged out).
            if (vm.isLoggedIn.value) {
                val logoutButton = AnnotatedString("Logga ut")
                // Tapping logs the event and calls vm.logOut; this screen does not change
                // isLoggedIn itself, it only reads it on the next recomposition.
                ClickableText(
                    text = logoutButton,
                    onClick = {
                        Log.d("logout", "denna kördes i homescreenn!")
                        vm.logOut("urlNotNull")

                    },
                    modifier = Modifier.semantics { },
                    style = TextStyle(
                        color = SubHeaderHomeScreen,
                        fontSize = 15.sp,
                        textDecoration = TextDecoration.Underline)
                )
            } else {
                Text(text = "Kräver inloggning",
                    color = SubHeaderHomeScreen,
                    fontSize = 15.sp,
                    modifier = Modifier.semantics { }
                )
            }
        }
        //When logged out, go through the login page and pass the service as redirect
        if (!vm.isLoggedIn.value) {
            // Logged-out variant: the first URL is the login page and the second is the service to
            // reach afterwards, carried in the route's "id" parameter.
            Btn(btnText = "Läs din journal",
                R.drawable.lank_journal,
                "https://e-tjanster.1177.se/mvk/login/login.xhtml",
                "https://journalen.1177.se/",
                navController,
                "Läs din Journal. Knapp"
            )
            Btn(btnText ="Se dina recept",
                R.drawable.lank_recept,
                "https://e-tjanster.1177.se/mvk/login/login.xhtml",
                "https://lakemedelskollen.ehalsomyndigheten.se/saml.sso/login/eid?target=/recepttjanster/receptoversikt",
                navController,
                "Se dina recept. Knapp"
            )
        } else {
            // Logged-in variant: it goes straight to the service with no redirect parameter.
            Btn(btnText = "Läs din journal",
                R.drawable.lank_journal,
                "https://journalen.1177.se/",
                null,
                navController,
                "Läs din journal. Knapp"
            )
            Btn(btnText = "Se dina recept",
                R.drawable.lank_recept,
                "https://lakemedelskollen.ehalsomyndigheten.se/saml.sso/login/eid?target=/recepttjanster/receptoversikt",
                null,
                navController,
                "Se dina recept. Knapp"
            )
        }
        // This row is the same in both login states and always targets the login page without a
        // redirect.
        Btn(btnText =  "Alla övriga tjänster",
            R.drawable.lank_ovriga,
            "https://e-tjanster.1177.se/mvk/login/login.xhtml",
            null,
            navController,
            "Alla övriga Tjänster. Knapp"
        )
        if (favList.isNotEmpty()) {
            Text(
                text = "Dina favoriter",
                modifier = Modifier
                    .padding(top = 10.dp, start = 15.dp, end = 15.dp, bottom = 0.dp)
                    .semantics { },
                color = SubHeaderHomeScreen,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // One FavBtn per favourite, in list order; an entry that appears twice gives two
            // identical rows.
            favList.forEach {
                FavBtn(favItem = it, navController)
            }
        }
    }

}

/** Greyish 11 77 block at the top of the HomeScreen **/
@Composable
fun TopBanner(onOrientationChange: (Boolean) -> Unit, isPortrait: Boolean) {

    // Density turns the banner's measured pixel height into dp.
    val density = LocalDensity.current
    val currentOrientation = LocalConfiguration.current.orientation
    var heightDp by remember { mutableStateOf(0.dp) }

    // Set isPortrait based on orientation
    when (currentOrientation) {
        // An undefined orientation is treated as portrait; values not matched here trigger no
        // callback.
        Configuration.ORIENTATION_UNDEFINED -> onOrientationChange(true)
        Configuration.ORIENTATION_PORTRAIT -> onOrientationChange(true)
        Configuration.ORIENTATION_LANDSCAPE -> onOrientationChange(false)
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart

    ) {
        // Portrait uses 12% of the available height and records the measured height in heightDp;
        // landscape uses 20% and does not measure.
        val imgModifier = if (isPortrait) {
            Modifier
                .fillMaxHeight(0.12f)
                .fillMaxWidth(1f)
                .onGloballyPositioned { coordinates ->
                    heightDp = with(density) {
                        coordinates.size.height.toDp()
                    }
                }
                .clearAndSetSemantics { }
        } else {
            Modifier
                .fillMaxHeight(0.2f)
                .fillMaxWidth()
                .clearAndSetSemantics { }
        }
        Image(
            painter = painterResource(id = R.drawable.top_banner_ny),
            contentDescription = "11 77",
            modifier = imgModifier,
            contentScale = ContentScale.FillBounds
        )

        // The logo is centred over the background image at a fixed 280×45 dp, whatever the
        // banner's height.
        Image(
            painter = painterResource(id = R.drawable._1177_negativ),
            contentDescription = "11 77. Rubrik",
            modifier = Modifier
                .width(280.dp)
                .height(45.dp)
                .align(Alignment.Center),
            contentScale = ContentScale.FillWidth
        )
        // Empty placeholder text
        Text(
            text = "",
            color = Color.White,
            fontSize = 17.sp,
            modifier = Modifier
                .padding(start = 200.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .align(Alignment.Center)

        )
    }

}

@Composable
fun Btn(btnText: String, drawable: Int?, url: String, redirectLink: String?, navController: NavController, contentString: String) {
    //Encodes the given URL to be passed into WebScreen
    val encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.toString())
    //if ID is given, encode it, and append it as a parameter
    val encodedId = if (redirectLink != null) URLEncoder.encode(redirectLink, StandardCharsets.UTF_8.toString()) else null
    // Encoding both values turns their slashes and "?" into %2F and %3F, so each URL stays one
    // route segment or one query value instead of being split by the navigation router.
    val webScreen = if (encodedId != null) { "web/${encodedUrl}?id=${encodedId}" } else { "web/${encodedUrl}" }

    Box(
        modifier = Modifier
            .padding(start = 18.dp, top = 10.dp, end = 18.dp, bottom = 0.dp)
            .fillMaxWidth()
            .wrapContentHeight(align = Alignment.CenterVertically)
            .background(Color.White)
            .clickable { navController.navigate(webScreen) }
            .padding(top = 10.dp, bottom = 10.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Box {
            Row(
                modifier = Modifier.padding(start = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (drawable != null){
                    // Tint Unspecified draws the drawable in its own colours instead of tinting it
                    // with the content colour.
                    Icon(
                        painter = painterResource(id = drawable),
                        contentDescription = contentString,
                        modifier = Modifier
                            .width(50.dp)
                            .height(50.dp),
                        tint = Color.Unspecified
                    )
                    // The label's semantics are cleared so a screen reader announces only the
                    // icon's contentString, not the text a second time.
                    Text(
                        text = " $btnText",
                        modifier = Modifier.clearAndSetSemantics {  },
                        color = HomeScreenBtnText,
                        fontSize = 24.sp
                    )
                } else {
                    // Without an icon, leading spaces indent the text, and the text itself is what
                    // accessibility reads.
                    Text(
                        text = "        $btnText",
                        color = HomeScreenBtnText,
                        fontSize = 24.sp
                    )
                }
            }
        }
    }
}

/**
 * Favourite row: it has no redirect parameter, so the route is always "web/" plus the encoded
 * favItem.link. Its background matches the screen's, and a pink border sets it apart from the
 * white Btn rows.
 */
@Composable
fun FavBtn(favItem: Favorite, navController: NavController) {
    //Encodes the given URL to be passed into WebScreen
    val encodedUrl = URLEncoder.encode(favItem.link, StandardCharsets.UTF_8.toString())
    val webScreen = "web/${encodedUrl}"
    Box(
        modifier = Modifier
            .padding(start = 18.dp, top = 10.dp, end = 18.dp, bottom = 0.dp)
            .fillMaxWidth()
            .wrapContentHeight(align = Alignment.CenterVertically)
            .background(Color(0xFFFAEEF0))
            .border(BorderStroke(1.dp, Color(0xFFEEBDC5)))
            .clickable { navController.navigate(webScreen) }
            .padding(top = 13.dp, bottom = 13.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Box {
            Row(
                modifier = Modifier.padding(start = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The icon carries the spoken label "<title>. Knapp" and the title text below is
                // hidden from semantics, so each favourite is announced once as a button.
                Icon(
                    painter = painterResource(id = R.drawable.ics_favorite_selected),
                    contentDescription= "${favItem.title}. Knapp",
                    modifier = Modifier
                        .width(22.dp)
                        .height(22.dp),
                    tint = SubHeaderHomeScreen
                )
                Text(
                    text = favItem.title,
                    modifier = Modifier
                        .clearAndSetSemantics {  }
                        .padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = HomeScreenBtnText,
                    fontSize = 18.sp
                )
            }
        }
    }
}
