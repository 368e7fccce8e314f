package se.telvavo

// URL parts of the services that bring their own navigation: the web screen hides header and footer for them
object FullScreenDomains {
    val fullScreenDomains: List<String> = listOf(
        SOB_HOST,
        DIREKT1177_DOMAIN,
    )
}
