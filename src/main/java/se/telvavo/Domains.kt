package se.telvavo

// Hosts that the web screen keeps inside the app; links to any other host open in another app
object Domains {
    val approvedDomains: List<String> = listOf(
        DOMAIN,
        EHALSOMYNDIGHETEN_DOMAIN,
        IDP_INVANAR_PROD,
        IDP_INVANAR_QA,
        BANK_ID_DOMAIN,
        DIREKT1177_DOMAIN,
        VARDSYNPUNKTER_DOMAIN,
        VARDSYNPUNKTER_DOMAIN2,
        VARDSYNPUNKTER_DOMAIN3,
        JOURNALEN_INERA_DOMAIN,
        SYNPUNKTERKLAGOMAL_DOMAIN,
        SYNPUNKTERKLAGOMAL_DOMAIN2,
        SYNPUNKTERKLAGOMAL_DOMAIN3,
        DONATIONSREGISTRET_AT,
        DONATIONSREGISTRET_AUTH_AT,
        DONATIONSREGISTRET_LOGOUT_AT,
        MINA_TRANINGSPROGRAM_DOMAIN,
        BuildConfig.SKANE_TIDBOK_DOMAIN,
    )
}
