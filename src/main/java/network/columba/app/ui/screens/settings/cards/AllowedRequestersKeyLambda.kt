package network.columba.app.ui.screens.settings.cards

import network.columba.app.data.model.EnrichedContact

// Maps an index in AllowedRequestersDialog's items() to the key of that item.
internal class AllowedRequestersKeyLambda(
    private val key: (EnrichedContact) -> Any,
    private val items: List<EnrichedContact>,
) : (Int) -> Any {
    /**
     * Index must come from the same list; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
