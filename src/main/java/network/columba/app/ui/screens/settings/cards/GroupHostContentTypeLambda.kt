package network.columba.app.ui.screens.settings.cards

import network.columba.app.data.model.EnrichedContact

// Maps an index in GroupHostPickerDialog's items() to the content type of that item.
internal class GroupHostContentTypeLambda(
    private val contentType: (EnrichedContact) -> Any?,
    private val items: List<EnrichedContact>,
) : (Int) -> Any? {
    /**
     * Index must come from the same list; an out-of-range index throws here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
