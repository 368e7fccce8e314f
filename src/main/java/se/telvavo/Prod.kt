/*
 * Lists the approved production domains from three constants.
 */
package se.telvavo

object Prod {
    val approvedDomainsProd: List<String> = listOf(
        DONATIONSREGISTRET_PROD,
        DONATIONSREGISTRET_AUTH_PROD,
        DONATIONSREGISTRET_LOGOUT_PROD,
    )
}
