package network.columba.app.ui.screens

// Maps an item index to the key of the item at that index.
class ItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must be in 0 until items.size, else get throws. For example, invoke(1) on [a, b]
     * returns key(b).
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
