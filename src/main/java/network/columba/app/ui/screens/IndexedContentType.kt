/*
 * Adapts a per-item content-type function to index lookups via items[index]; out-of-range indices
 * throw.
 */
package network.columba.app.ui.screens

private class IndexedContentType(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? {
        return contentType.invoke(items.get(index))
    }
}
