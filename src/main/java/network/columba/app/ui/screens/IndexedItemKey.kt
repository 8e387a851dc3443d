/*
 * Maps an index to the key of items[index]; an out-of-range index throws.
 */
package network.columba.app.ui.screens

private class IndexedItemKey(
    private val key: (item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any {
        return key.invoke(items.get(index))
    }
}
