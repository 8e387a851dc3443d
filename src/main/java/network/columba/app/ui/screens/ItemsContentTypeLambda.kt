package network.columba.app.ui.screens

// Maps an item index to the content type of the item at that index.
class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must be in 0 until items.size, else get throws. For example, invoke(0) on [a, b]
     * returns contentType(a).
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
