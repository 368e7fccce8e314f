/*
 * Draws the favorites screen: a top banner, then the saved favorites as buttons, an editable list
 * with move, rename and delete controls, or an about text when there are no favorites.
 * SharedViewModel holds all the state. The saved list comes from a flow, while the edit copy, the
 * placeholders and the text field value come from LiveData. The editing flag chooses which branch
 * draws and whether the Cancel and Save bar appears. Entering edit mode passes the current saved
 * list to switchToEditingMode, and every row action goes back to the view model as a call, so this
 * file keeps no list state of its own. While editing, a back callback is added to the dispatcher
 * from inside a disposable effect.
 */
package se.telvavo.ui.screens

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import se.telvavo.BOTTOMBAR_HEIGHT
import se.telvavo.R
import se.telvavo.model.Favorite
import se.telvavo.model.Placeholder
import se.telvavo.ui.viewModels.SharedViewModel

/**
 * Reads every list and flag from the view model on each composition and hands user actions back as
 * view model calls, so what is drawn always follows the view model's current values.
 */
@Composable
fun FavoriteScreen(navController: NavController, vm: SharedViewModel) {

    // This assignment runs on every composition of the screen, not just once when the screen is
    // entered.
    vm.viewModelUrl = ""

    // The saved list comes from a flow collected only while the lifecycle is active; before the
    // first emission it is empty, so the about text shows briefly.
    val favList by vm.favList.collectAsStateWithLifecycle(
        initialValue = emptyList()
    )
    val favEditList by vm.favEditList.observeAsState(emptyList())
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues()
    val manager = LocalFocusManager.current
    // Observing the text field value makes the screen recompose whenever the view model changes
    // it; the value is then passed to each edit row.
    val recomposeVariable by vm.textInTextField.observeAsState("")
    val placeholderList by vm.placeholderList.observeAsState(emptyList())
    val isPortrait by vm.portraitMode.observeAsState(true)

    // Both handlers are plain lambdas so they can be passed unchanged to the bottom bar buttons.
    val onSaveClick = {
        vm.saveEditedFavorites()
    }
    // Cancel only flips these two values here; what happens to the edit copy is left to the view
    // model.
    val onCancelClick = {
        vm.editingActivated.value = false
        vm.showFooter.value = true
    }


    // Both modifiers are assigned once in each branch below, so they can be declared as vals
    // without initial values.
    val backgroundModifier: Modifier
    val columnModifier: Modifier
    // While editing, the outer Box gets a white background; outside editing it stays transparent.
    if (vm.editingActivated.value) {
        // Called only in the editing branch, so the back callback exists only while this branch
        // stays composed.
        DisableBackButton()
        backgroundModifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFFFFFF))

        // The column keeps the same pink background and tap handling in both modes; only the outer
        // background differs.
        columnModifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFAEEF0))
            .pointerInput(Unit) {
                // The Unit key keeps the same gesture detector across recompositions, so the
                // handler built from the first focus manager stays in use.
                detectTapGestures(onTap = ClearFocusOnTap(manager))
            }
    } else {
        backgroundModifier = Modifier.fillMaxSize()
        columnModifier = Modifier.fillMaxSize()
            .background(Color(0xFFFAEEF0))
            .pointerInput(Unit) {
                detectTapGestures(onTap = ClearFocusOnTap(manager))
            }
    }


    // BottomCenter places the Cancel and Save row at the bottom of the Box, drawn over the end of
    // the column.
    Box(modifier = backgroundModifier, contentAlignment = Alignment.BottomCenter) {
        Column(modifier = columnModifier) {

            TopBanner(
                onOrientationChange = {orientation -> vm.onOrientationChange(orientation)},
                isPortrait = isPortrait
            )
            // An empty saved list shows the about text instead of the header and list, and hides
            // the edit link, so editing cannot be started with nothing to edit.
            if (favList.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 15.dp,
                            top = 30.dp,
                            end = 15.dp
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "Dina favoriter",
                        modifier = Modifier.semantics(properties = FavoritesHeadingSemantics),
                        color = Color(0xFFC71842),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Starts editing from the saved list as it is now; the edit rows below then
                    // read from the separate edit list.
                    ClickableText(
                        text = AnnotatedString("Redigera"),
                        modifier = Modifier.semantics(properties = EditButtonSemantics),
                        style = TextStyle(
                            color = Color(0xFF3B6390),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        onClick = {
                            vm.switchToEditingMode(favList)
                        }
                    )
                }
                // The 70 dp bottom padding leaves empty space after the last row so it can be
                // scrolled up from under the bottom edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(1f)
                        .padding(start = 10.dp, top = 20.dp, end = 10.dp, bottom = 70.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The edit branch renders favEditList, not favList, so changes stay out of the
                    // saved list until the view model applies them.
                    if (vm.editingActivated.value) {
                        // placeholderList is indexed with the same index as favEditList, so both
                        // lists must be in the same order and have at least as many placeholders
                        // as favorites, or a move click throws IndexOutOfBoundsException.
                        favEditList.forEachIndexed { index, favEditItem ->
                            FavTextEdit(favEditItem, vm, recomposeVariable, index, placeholderList)
                            Box(
                                modifier = Modifier
                                    .padding(
                                        start = 18.dp,
                                        top = 5.dp,
                                        end = 18.dp
                                    )
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .background(Color.Transparent),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                Row(
                                    modifier = Modifier
                                        .padding(start = 10.dp)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column {
                                        Row(
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            // The first row has no Up button and the last row has
                                            // no Down button; a list of one row shows neither,
                                            // only Radera.
                                            if (index > 0) {
                                                Icon(
                                                    painter = painterResource(id = R.drawable.move_up),
                                                    contentDescription = "flytta upp ${favEditItem.title}",
                                                    modifier = Modifier
                                                        .width(35.dp)
                                                        .height(35.dp)
                                                        .clickable {
                                                            // A move swaps sortOrder values with the neighbour,
                                                            // not list positions. For example, a row at index 2
                                                            // with sortOrder 3 and the row above with sortOrder
                                                            // 2 come out with 2 and 3.
                                                            val aboveFav = favEditList[index - 1]
                                                            val aboveFavPlaceholder =
                                                                placeholderList[index - 1]
                                                            // New Favorite and Placeholder objects are built
                                                            // with the same ids, titles, links and placeholders
                                                            // and only the sortOrder values swapped; the view
                                                            // model receives both pairs in one call.
                                                            vm.updateEditListSortOrder(
                                                                thisFav = Favorite(
                                                                    id = favEditItem.id,
                                                                    title = favEditItem.title,
                                                                    link = favEditItem.link,
                                                                    sortOrder = aboveFav.sortOrder
                                                                ),
                                                                aboveFav = Favorite(
                                                                    id = aboveFav.id,
                                                                    title = aboveFav.title,
                                                                    link = aboveFav.link,
                                                                    sortOrder = favEditItem.sortOrder
                                                                ),
                                                                thisPlaceholder = Placeholder(
                                                                    placeholderList[index].id,
                                                                    placeholderList[index].placeholder,
                                                                    aboveFavPlaceholder.sortOrder
                                                                ),
                                                                aboveThisPlaceholder = Placeholder(
                                                                    aboveFavPlaceholder.id,
                                                                    aboveFavPlaceholder.placeholder,
                                                                    placeholderList[index].sortOrder
                                                                )
                                                            )
                                                        },
                                                    tint = Color.Unspecified
                                                )
                                                EditButtonWord("Upp")
                                            }

                                            // Down is the same swap with the next row. The row
                                            // below goes into the aboveFav and
                                            // aboveThisPlaceholder parameters, so the view model
                                            // sees the same pair shape for both directions.
                                            if (index != favEditList.size - 1) {
                                                Icon(
                                                    painter = painterResource(id = R.drawable.move_down),
                                                    contentDescription = "flytta ner ${favEditItem.title}",
                                                    modifier = Modifier
                                                        .width(35.dp)
                                                        .height(35.dp)
                                                        .clickable {
                                                            // Reading the neighbour from favEditList at click
                                                            // time uses the list captured in this composition; a
                                                            // second click before recomposition swaps with the
                                                            // same captured values again.
                                                            val belowFav = favEditList[index + 1]
                                                            val belowFavPlaceholder =
                                                                placeholderList[index + 1]
                                                            vm.updateEditListSortOrder(
                                                                thisFav = Favorite(
                                                                    id = favEditItem.id,
                                                                    title = favEditItem.title,
                                                                    link = favEditItem.link,
                                                                    sortOrder = belowFav.sortOrder
                                                                ),
                                                                aboveFav = Favorite(
                                                                    id = belowFav.id,
                                                                    title = belowFav.title,
                                                                    link = belowFav.link,
                                                                    sortOrder = favEditItem.sortOrder
                                                                ),
                                                                thisPlaceholder = Placeholder(
                                                                    placeholderList[index].id,
                                                                    placeholderList[index].placeholder,
                                                                    belowFavPlaceholder.sortOrder
                                                                ),
                                                                aboveThisPlaceholder = Placeholder(
                                                                    belowFavPlaceholder.id,
                                                                    belowFavPlaceholder.placeholder,
                                                                    placeholderList[index].sortOrder
                                                                )
                                                            )
                                                        },
                                                    tint = Color.Unspecified
                                                )
                                                EditButtonWord("Ner")

                                            }
                                        }
                                    }

                                    // Delete passes the edit item itself; removing it from the
                                    // edit list and from the placeholders is up to the view model.
                                    Row {
                                        Icon(
                                            painter = painterResource(id = R.drawable.radera),
                                            contentDescription = "Ta bort ${favEditItem.title}",
                                            modifier = Modifier
                                                .width(35.dp)
                                                .height(35.dp)
                                                .clickable { vm.deleteEditFavorite(favEditItem) },
                                            tint = Color.Unspecified
                                        )
                                        EditButtonWord("Radera")
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside edit mode each saved favorite is drawn by FavBtn, which receives
                        // the NavController for its own navigation.
                        favList.forEach { fav ->
                            FavBtn(favItem = fav, navController = navController)
                        }
                    }
                }
            } else {
                // The bottom padding adds the navigation bar inset to 12 dp, so the about text
                // ends above the system bar; with a 48 dp inset the padding is 60 dp.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(1f)
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            bottom = bottomPadding.calculateBottomPadding() + 12.dp
                        )
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The about text gets 16 as its base text size.
                    FavoriteAbout(basicTextSize = 16)
                }
            }
        }
        // The bar is drawn after the column inside the Box, so it appears on top of the list's
        // bottom area.
        if (vm.editingActivated.value) {
            Row(
                modifier = Modifier
                    .background(Color(0xFFFFFFFF))
                    .fillMaxWidth()
                    .height(BOTTOMBAR_HEIGHT.dp)
                    .padding(
                        horizontal = 40.dp,
                        vertical = 10.dp
                    ),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Uses the two-argument OutlinedButton declared in this file, because the Material
                // button with the same name has no text parameter.
                OutlinedButton(onCancelClick, text = "Avbryt")

                OrdinaryButton(onSaveClick, text = "Spara")
            }
        }
    }
}



/**
 * Shows one favorite's title as a controlled field: it displays favEditItem.title, and each
 * keystroke goes to onTextFieldTextChanged. Typed text therefore shows up only once the view model
 * stores it in the edit list.
 */
@Composable
fun FavTextEdit(
    favEditItem: Favorite,
    vm: SharedViewModel,
    recomposeVariable: String,
    index: Int,
    placeholderList: List<Placeholder>
) {

    Column(
        modifier = Modifier.fillMaxWidth().padding(5.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The "Favorit" placeholder shows only while the title is empty.
        TextField(
            value = favEditItem.title,
            onValueChange = { change: String -> vm.onTextFieldTextChanged(change, favEditItem) },
            modifier = Modifier.fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(color = Color.Black),
            placeholder = { Text(text = "Favorit") },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.LightGray,
                cursorColor = Color(0xFF6200EE),
                focusedIndicatorColor = Color(0xFF6200EE),
                focusedLabelColor = Color(0xFF6200EE),
                unfocusedLabelColor = Color.Black
            )
        )
    }
}

/**
 * Outlined pill button for secondary actions, white with blue border and text. fillMaxHeight lets
 * it take the height of the bar row that holds it.
 */
@Composable
fun OutlinedButton(onClick: () -> Unit, text: String) {
    // The named border, shape and colors arguments and the trailing content block make this call
    // resolve to the Material button, not to this function itself.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxHeight(1f)
            .widthIn(min = 115.dp)
            .padding(horizontal = 10.dp),
        border = BorderStroke(
            2.dp, Color(0xFF3B6390)
        ),
        shape = RoundedCornerShape(25.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color(0xFFFFFFFF),
            contentColor = Color(0xFF3B6390)
        )
    ) {
        Text(text)
    }
}

/**
 * Filled pill button for the main action, using the same size and shape as the outlined one so the
 * two sit evenly in the bar.
 */
@Composable
fun OrdinaryButton(onClick: () -> Unit, text: String) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxHeight(1f)
            .widthIn(min = 115.dp)
            .padding(horizontal = 10.dp),
        shape = RoundedCornerShape(25.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color(0xFF3B6390),
            contentColor = Color(0xFFFFFFFF)
        )
    ) {
        Text(text)
    }
}

/**
 * Adds a back callback while this composable stays in composition. What the callback does is built
 * by SaveOrCancelBackCallback from the current context.
 */
@Composable
fun DisableBackButton() {
    // Back dispatcher of the hosting owner, if there is one
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val context = LocalContext.current
    // The Unit key runs the effect once when the composable enters composition; recompositions do
    // not add more callbacks.
    DisposableEffect (key1 = Unit) {
        val backCallback = SaveOrCancelBackCallback(context)
        backDispatcher?.addCallback(backCallback)

        // The value returned from the effect block is the dispose result that Compose runs when
        // the composable leaves composition, for example when editing ends.
        RemoveBackCallbackOnDispose(backCallback)
    }
}

// The word beside an edit button that shows by its image alone; the image carries the spoken text
@Composable
private fun RowScope.EditButtonWord(word: String) = Text(
    text = " $word",
    modifier = Modifier
        .align(Alignment.CenterVertically)
        .clearAndSetSemantics { }
)
