/*
 * Holds the UI state shared by the app's screens and goes between them and the favorites
 * repository. Compose MutableState flags and LiveData lists are written here and read by the
 * screens. Favorites are edited in two parallel lists, one of Favorite copies and one of
 * Placeholder rows. Those edits reach the repository only when saved, by deleting every stored
 * favorite and inserting the new list. Login state follows WebView cookie handling, and on
 * creation any favorites waiting in MigrationFavorites are copied into the repository once.
 */
package se.telvavo.ui.viewModels

import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import se.telvavo.model.Favorite
import se.telvavo.model.MigrationFavorites
import se.telvavo.model.Placeholder
import se.telvavo.model.Repository

@Suppress("PrivatePropertyName")
@HiltViewModel
class SharedViewModel @Inject constructor(val repo: Repository) : ViewModel() {
    /**
     * Streams every stored favorite from the repository; unlike homePageFavList it is not filled
     * or changed by this class.
     */
    val favList: Flow<List<Favorite>> = repo.getAllFavorites()

    private val _homePageFavList = MutableLiveData<List<Favorite>>()
    /**
     * Filled either by getHomePageFavorites from the repository's top three or by the migration in
     * init.
     */
    val homePageFavList: MutableLiveData<List<Favorite>> get() = _homePageFavList

    val isLoggedIn: MutableState<Boolean> = mutableStateOf(false)
    val webFunctionsRanTimeStamps = mutableListOf<Long>()
    var showToast: MutableState<Boolean> = mutableStateOf(false)

    // Favorite button stuff
    val isFavoritable: MutableState<Boolean> = mutableStateOf(true)
    val currentIsFavorite: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set only through setCurrentFav; nothing in this class reads it back.
     */
    var currentFavorite: Favorite? = null
    var currentLink = ""
    var currentTitle = ""
    var pageFinishedLoading = false


    val showHeaderAndFooter: MutableState<Boolean> = mutableStateOf(true)
    val editingActivated: MutableState<Boolean> = mutableStateOf(false)
    val onStartOrLandingPage: MutableState<Boolean> = mutableStateOf(false)

    // Editing favorites
    private val _favEditList = MutableLiveData<List<Favorite>>()
    /**
     * Working copy used while editingActivated is true; every change re-sorts it by sortOrder, so
     * the list order always follows sortOrder.
     */
    val favEditList: MutableLiveData<List<Favorite>> get() = _favEditList
    private val _textInTextField = MutableLiveData<String>()
    val textInTextField: MutableLiveData<String> get() = _textInTextField
    private val _placeholderList = MutableLiveData<List<Placeholder>>()
    val showPdfReaderInsteadOfWebView: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Rows built in switchToEditingMode from each favorite's id, title and sortOrder, kept beside
     * favEditList and re-sorted the same way.
     */
    val placeholderList: MutableLiveData<List<Placeholder>> get() = _placeholderList
    val showFooter: MutableState<Boolean> = mutableStateOf(true)
    private val _portraitMode = MutableLiveData(true)
    val portraitMode: MutableLiveData<Boolean> get() = _portraitMode

    var viewModelUrl: String = ""

    // Used for download of files
    var contentDisposition: String = ""
    var mimeType: String = ""
    var downloadUrl: String = ""
    var customUserAgent: String = ""

    val showDownloadDialog: MutableState<Boolean> = mutableStateOf(false)

    // Permission stuff
    var upload: ValueCallback<Array<Uri>>? = null
    var viewModelCallback: GeolocationPermissions.Callback? = null
    var locationOrigin: String? = null
    var requestObject: PermissionRequest? = null
    var permissionsHasRan = false

    init {
        if (MigrationFavorites.favoriteMigrationList.isNotEmpty()) {
            // Copy the migrated favorites into the repository; the first three also go to the home page list
            viewModelScope.launch {
                val topThreeFavs = mutableListOf<Favorite>()
                for ((index, element) in MigrationFavorites.favoriteMigrationList.withIndex()) {
                    repo.insertFavorite(
                        Favorite(
                            id = 0,
                            title = element.title,
                            link = element.link,
                            sortOrder = element.sortOrder
                        )
                    )
                    if (index < 3) {
                        topThreeFavs.add(element)
                    }
                    _homePageFavList.value = topThreeFavs
                }
            }
        }
    }

    fun onOrientationChange(isPortrait: Boolean) {
        _portraitMode.value = isPortrait
    }

    fun dismissDialog() {
        showDownloadDialog.value = false
    }

    fun switchToEditingMode(favList: List<Favorite>) {
        // Guarded so a second call while editing cannot overwrite edits already made to the
        // working lists.
        if (!editingActivated.value) {
            // Copies are edited, so changes to titles or order do not reach the caller's Favorite
            // objects until saved.
            _favEditList.value = favList.map { it.copy() }.toMutableList()
            val tempSortList = mutableListOf<Placeholder>()
            for (tempFav in favList) {
                tempSortList.add(Placeholder(tempFav.id, tempFav.title, tempFav.sortOrder))
            }
            placeholderList.value = tempSortList
            editingActivated.value = true
            showFooter.value = false
        }
    }

    fun  saveEditedFavorites() {
        viewModelScope.launch {
            repo.deleteAllFavorites()
            // Each insert runs in its own child coroutine, and the editing flags are reset without
            // waiting for those inserts to finish.
            favEditList.value?.let {
                for (favItem in it) {
                    viewModelScope.launch { repo.insertFavorite(favItem) }
                }
            }
            editingActivated.value = false
            showFooter.value = true
        }
    }

    fun updateEditListSortOrder(
        thisFav: Favorite,
        aboveFav: Favorite,
        thisPlaceholder: Placeholder,
        aboveThisPlaceholder: Placeholder
    ) {
        // Entries are matched by link, not id. A favorite with thisFav's link is replaced by
        // thisFav and one with aboveFav's link by aboveFav, so any new sortOrder they carry
        // decides their place after sorting.
        _favEditList.value = _favEditList.value?.map {
            when (it.link) {
                thisFav.link -> thisFav
                aboveFav.link -> aboveFav
                else -> it
            }
        }?.sortedBy { it.sortOrder }

        // Placeholders are matched by id instead, and both lists are sorted by sortOrder in the
        // same way.
        _placeholderList.value = _placeholderList.value?.map {
            when (it.id) {
                thisPlaceholder.id -> thisPlaceholder
                aboveThisPlaceholder.id -> aboveThisPlaceholder
                else -> it
            }
        }?.sortedBy { it.sortOrder }
    }

    fun onTextFieldTextChanged(newText: String, favEditItem: Favorite) {
        _textInTextField.value = newText
        // apply changes the title on the object passed in before it replaces the entry with the
        // same id in the working list.
        updateEditFavorite(favEditItem.apply { title = newText })
    }

    private fun updateEditFavorite(updatedFav: Favorite) {
        _favEditList.value = _favEditList.value?.map {
            if (it.id == updatedFav.id) updatedFav else it
        }?.sortedBy { it.sortOrder }
    }

    fun getHomePageFavorites() {
        viewModelScope.launch {
            _homePageFavList.value = repo.getTop3Favorites()
        }
    }

    fun deleteEditFavorite(editFav: Favorite) {
        // Placeholders are removed by sortOrder but favorites by id, so the two lists stay matched
        // only while each sortOrder belongs to one entry.
        _placeholderList.value = _placeholderList.value?.filter { it.sortOrder != editFav.sortOrder }
            ?.sortedBy { it.sortOrder }
        _favEditList.value = _favEditList.value?.filter { it.id != editFav.id }
            ?.sortedBy { it.sortOrder }
    }

    fun deleteFavoriteByLink(link: String) {
        // The flag is cleared only after the repository delete call returns.
        viewModelScope.launch { repo.deleteFavoriteByLink(link); currentIsFavorite.value = false }
    }

    fun setCurrentFav(fav: Favorite) {
        currentFavorite = fav
    }

    fun setCurrentT(title: String) {
        currentTitle = title
    }

    fun setCurrentUrl(url: String) {
        currentLink = url
    }

    fun saveFavorite(favo: Favorite, favList: List<Favorite>) {
        // Every existing favorite moves down one place before the new one is added, so orders 0,
        // 1, 2 become 1, 2, 3. The new favorite keeps whatever sortOrder it already has.
        val tempFavoritesList = favList.map { it.copy() }.toMutableList()
        for (item in tempFavoritesList) {
            item.sortOrder += 1
        }
        tempFavoritesList.add(favo)
        viewModelScope.launch {
            // The stored list is replaced in full: delete everything, then insert each item in its
            // own child coroutine.
            repo.deleteAllFavorites()
            for (favoriteItem in tempFavoritesList) {
                viewModelScope.launch {
                    repo.insertFavorite(favoriteItem)
                }
            }
        }
    }

    fun setCurrentIsFavorite(value: Boolean) {
        currentIsFavorite.value = value
    }

    fun setIsFavoritable(value: Boolean){
        isFavoritable.value = value
    }

    fun setFavoriteCanBePressed(value: Boolean) {
        // Writes pageFinishedLoading, despite what the method name says.
        pageFinishedLoading = value
    }

    // User handling
    fun logIn(url: String?) {
        val cookieManager = CookieManager.getInstance()
        url?.let {
            val cookies = cookieManager.getCookie(url)
            // Only the number of cookies is logged, counted as the pieces between ';' signs, so
            // "a=1; b=2" logs 2.
            cookies?.let { Log.d("singleton", " cookies at login for $url: ${it.split(";").size} present") }
        }
        isLoggedIn.value = true
    }

    fun logOut(url: String?) {
        val cookieManager = CookieManager.getInstance()
        url?.let {
            val cookies = cookieManager.getCookie(url)
            cookies?.let {
                Log.d("singleton", " cookies BEFORE DELETION for $url: ${it.split(";").size} present")
            } ?: Log.d("singleton", "BEFORE DELETION $url: No cookies")
            Log.d("singleton", " $url: Logged out!")
        }
        // Passing null means no callback is told when the session cookies have been removed.
        cookieManager.removeSessionCookies(null)

        // Check
        url?.let {
            val cookies = cookieManager.getCookie(url)
            cookies?.let { Log.d("singleton", " cookies AFTER DELETION for $url: ${it.split(";").size} present") }
        }
        // Logged in logic
        isLoggedIn.value = false
        // The toast is shown only when a URL was given, so a logout without a URL changes the
        // state silently.
        if (url != null) {
            showToast.value = true
        }
        // Writes the cookie store to storage so the removal lasts beyond this process.
        cookieManager.flush()
    }
}
