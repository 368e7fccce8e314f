/*
 * Orders placeholders by ascending sortOrder; ties return 0, so stable sorts such as sortedWith
 * keep their existing order.
 */
package se.telvavo.ui.viewModels

import java.util.Comparator

import kotlin.comparisons.compareValues

import se.telvavo.model.Placeholder

class PlaceholderSortOrderComparator : Comparator<Placeholder> {
    override fun compare(first: Placeholder, second: Placeholder): Int =
        compareValues(first.sortOrder, second.sortOrder)
}
