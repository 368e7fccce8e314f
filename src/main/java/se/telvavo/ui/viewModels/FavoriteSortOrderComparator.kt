/*
 * Orders favorites by ascending sortOrder; equal values compare as 0, so a stable sort keeps their
 * input order.
 */
package se.telvavo.ui.viewModels

import java.util.Comparator

import kotlin.comparisons.compareValues

import se.telvavo.model.Favorite

class FavoriteSortOrderComparator : Comparator<Favorite> {
    override fun compare(first: Favorite, second: Favorite): Int =
        compareValues(first.sortOrder, second.sortOrder)
}
