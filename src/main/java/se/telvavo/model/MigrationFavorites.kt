/*
 * Process-wide mutable list of Favorite objects, shared through a singleton object.
 */
package se.telvavo.model

object MigrationFavorites {
    val favoriteMigrationList:MutableList<Favorite> = mutableListOf()
}
