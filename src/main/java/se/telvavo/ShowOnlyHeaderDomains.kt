/*
 * Holds an empty domain list, so every lookup in it finds nothing.
 */
package se.telvavo

object ShowOnlyHeaderDomains {
    val showOnlyHeaderDomains: List<String> = listOf()
}
