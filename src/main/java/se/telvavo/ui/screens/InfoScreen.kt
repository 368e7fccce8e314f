/*
 * Builds the app's information screen in Jetpack Compose. InfoScreen lays out one scrollable
 * column of headings, body text, a tappable phone number that opens the dialer, a support link
 * that navigates inside the app and a bullet list drawn by BulletList, and it ends by embedding
 * FavoriteAbout, which explains favourites in icon-and-text rows split by thin coloured bars.
 * InfoScreen reads the portrait flag from the shared view model as state and hands it to TopBanner
 * with an orientation callback, so updates from the view model recompose the screen. FavoriteAbout
 * and BulletList hold no state and take their sizes and items from the caller.
 */
package se.telvavo.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import se.telvavo.R
import se.telvavo.ui.viewModels.SharedViewModel

/**
 * Needs the NavController for the support link and the shared view model for the URL field and the
 * orientation state; everything below the banner sits in one scrollable column.
 */
@Composable
fun InfoScreen(navController: NavController, vm: SharedViewModel) {

    // Runs on every composition and recomposition, not once, so the shared URL field is reset each
    // time this screen redraws, for example after the portrait flag changes.
    vm.viewModelUrl = ""

    // observeAsState subscribes to the LiveData while this composable is on screen and yields true
    // until the first value arrives; each new value recomposes the screen.
    val isPortrait by vm.portraitMode.observeAsState(true)

    // Captured during composition because the click lambda below runs outside composition and
    // cannot read LocalContext itself; it is used to start the dialer activity.
    val context = LocalContext.current

    // Main container
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFAEEF0)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Placed before the scrolling column, so it stays fixed while the content below scrolls.
        // Changes from the banner go to the view model rather than to local state, so the new flag
        // comes back through portraitMode.
        TopBanner(onOrientationChange = { vm.onOrientationChange(it) }, isPortrait)

        // The padding is applied before verticalScroll, so the scroll viewport itself is inset by
        // 70 dp at the bottom. The scroll also gives children unbounded height, which the nested
        // FavoriteAbout relies on.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 0.dp, bottom = 70.dp, start = 20.dp, end = 20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            Spacer(modifier = Modifier
                .height(20.dp))

            // heading() lets screen readers jump between headings; the same marker is used on each
            // section title below.
            Text(
                    text = "Välkommen till 1177",
                    color = Color(0xFFC71842),
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.semantics { heading() }
                )

            Spacer(modifier = Modifier.height(15.dp))

            Text(
                text = "1177 är en tjänst från Sveriges regioner som finns med dig när du vill må bättre.",
                color = Color.Black,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                modifier = Modifier.semantics { isTraversalGroup = false }
            )

            Spacer(modifier = Modifier.height(22.dp))

            Text(
                text = "Vad kan du göra i appen?",
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp,
                modifier = Modifier.semantics { heading() }
            )

            Spacer(modifier = Modifier.height(13.dp))

            // The sentence ends without the number; the ClickableText below supplies it, so the
            // two elements must stay next to each other to read correctly.
            Text(
                text = "I 1177-appen får du inspiration och information om hälsa och sjukdomar, regler och rättigheter och var du kan hitta vård. Du kan även ringa 1177 för sjukvårdsrådgivning dygnet runt. Om du är i utlandet ringer du",
                color = Color.Black,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                modifier = Modifier.semantics { isTraversalGroup = false }
            )

            Spacer(modifier = Modifier.height(6.dp))

            // Phone number that opens the dialer
            ClickableText(
                text = AnnotatedString("+46 771-11 77 00"),
                style = TextStyle(color = Color(0xFF688292), fontSize = 17.sp),
                modifier = Modifier.semantics { isTraversalGroup = false },
                onClick = {
                    val uri = Uri.parse("tel: +46771117700")
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still has to place the call.
                        context.startActivity(intent)
                    } catch (e: SecurityException) {
                        // Both failures are logged at debug level and swallowed, so on a device
                        // with no dialer app the tap does nothing instead of crashing.
                        Log.d("infoScreen", e.message.toString())
                    } catch (e: ActivityNotFoundException) {
                        Log.d("infoScreen", e.message.toString())
                    }
                }
            )

            Spacer(modifier = Modifier.height(22.dp))

            Text(
                text = "Du loggar in med BankID eller Freja eID Plus för att göra vårdärenden när det passar dig. Notera att du inte kan logga in med Telia e-legitimation eller Foreign eID i 1177-appen.",
                color = Color.Black,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                modifier = Modifier.semantics { isTraversalGroup = false }
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Has no heading marker, so screen readers read it as plain text leading into the
            // list.
            Text(
                text = "Exempel på vad du kan göra när du har loggat in:",
                color = Color.Black,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Uses the default 20 dp indent and 0 dp line spacing, so no spacers are drawn between
            // the four items; the 10 dp padding surrounds the whole list.
            BulletList(
                modifier = Modifier.padding(10.dp),
                items = listOf(
                    "Läsa din journal",
                    "Boka, omboka eller avboka tid",
                    "Be om förnyat recept",
                    "Se information om ditt högkostnadsskydd"
                )
            )

            Spacer(modifier = Modifier.height(22.dp))

            Text(
                text = "Logga alltid ut när du är klar.",
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp,
                modifier = Modifier.semantics { heading() }
            )

            Spacer(modifier = Modifier.height(13.dp))

            Text(
                text = "Kom ihåg att alltid logga ut när du är klar med dina vårdärenden. Du kan välja ”logga ut” högst upp till höger på sidan när du är inloggad eller logga ut från startsidan i appen. Du blir automatiskt utloggad när du stänger ner appen.",
                color = Color.Black,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )

            Spacer(modifier = Modifier.height(22.dp))

            // Text for support
            Text(
                text = "Support",
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp,
                modifier = Modifier.semantics { heading() }
            )

            Spacer(modifier = Modifier.height(13.dp))

            Text(
                text = "Har du frågor eller synpunkter?",
                color = Color.Black,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )

            Spacer(modifier = Modifier.height(6.dp))

            // The address is URL-encoded, which turns its colon and slashes into %3A and %2F, so
            // it stays a single segment after web/ in the navigation route instead of being split
            // at every slash.
            ClickableText(
                text = AnnotatedString("Kontakta supporten"),
                style = TextStyle(color = Color(0xFF688292), fontSize = 17.sp),
                modifier = Modifier.semantics { isTraversalGroup = false },
                onClick = {
                    var url = "web/" + URLEncoder.encode("https://www.1177.se/kontakt/kontakta-varden/fragor-om--e-tjanster-pa-1177.se/", StandardCharsets.UTF_8.toString())
                    navController.navigate(url)
                }
            )

            // Call the composable to explain what favorites are.
            FavoriteAbout(16)
        }
    }
}


/**
 * basicTextSize is read as sp for each body line and for the closing version line, while both
 * headings keep a fixed 30 sp; FavoriteAbout(16) gives 16.sp body text, matching InfoScreen.
 */
@Composable
fun FavoriteAbout(basicTextSize: Int) {
    // Inside InfoScreen's scrolling column the height constraint is unbounded, so fillMaxSize only
    // fills the width here.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFAEEF0)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(modifier = Modifier.height(30.dp))

        Text(text = "Så funkar favoriter",
            color = Color(0xFFC71842),
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.semantics { heading() })

        Spacer(modifier = Modifier.height(13.dp))

        Text(text = "Du kan lägga till dina egna favoriter från 1177.se för att nå dem snabbt och enkelt från appen. De tre favoriter som ligger högst upp i din lista visas på startsidan.",
            color = Color.Black,
            fontSize = basicTextSize.sp,
            lineHeight = 22.sp,
            modifier = Modifier.semantics { isTraversalGroup = false })

        Spacer(modifier = Modifier.height(30.dp))

        // A 2 dp spacer with a background draws a divider line; the same pattern appears between
        // each pair of rows and after the last one.
        Spacer(modifier = Modifier
            .height(2.dp)
            .fillMaxWidth()
            .background(Color(0xFFEFBECA)))
        // The three rows alternate: icon left and text right, then text left and icon right, then
        // icon left again.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Takes a quarter of the row's width. When that quarter is narrower than 130 dp, the
            // icon's width is clamped to it; for example, a 360 dp row gives a 90 dp column and a
            // 90 dp wide icon.
            Column(
                modifier = Modifier.fillMaxWidth(0.25f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Icon
                Icon(
                    painter = painterResource(id = R.drawable.abt_favorite),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .width(130.dp)
                        .height(130.dp)
                )
            }

            // Row measures its children in order, so fillMaxWidth(1f) fills only the width the
            // icon column left, and the 10 dp start padding is taken from that.
            Column(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(start = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "Välj en favoritsida på 1177.se genom att markera stjärnan som visas högst upp till höger.",
                    color = Color.Black,
                    fontSize = basicTextSize.sp,
                    lineHeight = 22.sp,
                    modifier = Modifier.semantics { isTraversalGroup = false })
            }
        }

        Spacer(modifier = Modifier
            .height(2.dp)
            .fillMaxWidth()
            .background(Color(0xFFEFBECA)))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text gets three quarters of the width here, which leaves the last quarter for the
            // icon column next to it.
            Column(
                modifier = Modifier.fillMaxWidth(0.75f)
                    .padding(top = 20.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "Du kan döpa om dina favoriter och ändra ordningen i listan genom att klicka på Redigera. Bekräfta genom att klicka på spara.",
                    color = Color.Black,
                    fontSize = basicTextSize.sp,
                    lineHeight = 22.sp)
            }

            // Fills only the quarter that the text column left, so the 130 dp icon is clamped the
            // same way as in the first row.
            Column(
                modifier = Modifier
                    .fillMaxWidth(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Icon for the edit item
                Icon(
                    painter = painterResource(id = R.drawable.abt_favorite_edit),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .width(130.dp)
                        .height(130.dp)
                )
            }
        }


        Spacer(modifier = Modifier
            .height(2.dp)
            .fillMaxWidth()
            .background(Color(0xFFEFBECA)))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(0.25f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {    // Icon
                // As with the other two icons, the null contentDescription makes screen readers
                // skip the image and read the text beside it, and Color.Unspecified keeps the
                // drawable's own colours.
                Icon(
                    painter = painterResource(id = R.drawable.radera),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .width(130.dp)
                        .height(130.dp)
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(start = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "För att ta bort en favorit i din lista – klicka på papperskorgen. Bekräfta genom att klicka spara.",
                    color = Color.Black,
                    fontSize = basicTextSize.sp,
                    lineHeight = 22.sp)
            }
        }

            // Closes the last row with the same divider, so every row sits between two bars.
            Spacer(
                modifier = Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(Color(0xFFEFBECA))
            )

        Spacer(modifier = Modifier.height(30.dp)
            .fillMaxWidth())

            // A fixed string in bold at the caller's body text size, placed after a 30 dp gap.
            Text(
                text = "Version 2.0.8",
                color = Color.Black,
                fontSize = basicTextSize.sp, fontWeight = FontWeight.Bold,
                lineHeight = 22.sp
            )
    }
}


/*
   Hanterar varje sektion av listan
 */
@Composable
fun BulletList(
    modifier: Modifier = Modifier,
    indent: Dp = 20.dp,
    lineSpacing: Dp = 0.dp,
    items: List<String>
) {
    // The caller's modifier is applied only to the outer column, and each row starts from a fresh
    // Modifier.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The index is used only for the spoken label, so the numbering starts at 1.
        items.forEachIndexed { index, item ->

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The bullet cell is exactly indent wide and the text's weight(1f) takes the rest
                // of the row, so wrapped lines line up under the first word rather than under the
                // bullet.
                var bulletmodifier = Modifier
                    .width(indent)
                    .semantics {
                    // Replaces the spoken bullet character with a numbered label; for the second
                    // item, index 1 gives Punkt. 2. i punktlista.
                    contentDescription = "Punkt. ${index + 1}. i punktlista"
                }

                // Bullet
                Text(
                    text = "•",
                    modifier = bulletmodifier,
                    color = Color.Black
                )

                // Text
                Text(
                    text = item,
                    modifier = Modifier
                        .weight(1f)
                        .semantics { contentDescription = item
                        },
                    color = Color.Black)
            }

            // Adds a gap only between items and only when lineSpacing is positive: with the
            // default 0 dp nothing is added, while 8 dp with three distinct items gives two
            // spacers.
            if (lineSpacing > 0.dp && item != items.last()) {
                Spacer(modifier = Modifier.height(lineSpacing))
            }
        }
    }
}
