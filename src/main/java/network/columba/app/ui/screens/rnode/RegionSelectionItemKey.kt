/*
 * Turns a function that gives a key for an item into one that takes a position, so each row's key
 * is key(items[index]).
 */
package network.columba.app.ui.screens.rnode

internal class RegionSelectionItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    /**
     * The result type is non-null Any, so the key function must give a value for every item.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
