/*
 * Turns a function that gives a lazy-list content type for an item into one that takes a position,
 * by looking up items[index] and passing that item on.
 */
package network.columba.app.ui.screens.rnode

internal class RegionSelectionItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws from List.get before contentType is called.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
