package network.columba.app.ui.screens.settings.cards

import network.columba.app.data.model.EnrichedContact

// Orders contacts by lowercased display name, as GroupHostPickerDialog's sortedBy does.
internal class GroupHostNameComparator : Comparator<EnrichedContact> {
    /**
     * Both names are lowercased, so "bob" sorts before "Carl"; names equal ignoring case compare
     * as 0.
     */
    override fun compare(
        a: EnrichedContact,
        b: EnrichedContact,
    ): Int = compareValues(a.displayName.lowercase(), b.displayName.lowercase())
}
