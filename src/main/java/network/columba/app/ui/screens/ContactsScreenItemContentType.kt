/*
 * Adapts a per-item content-type function to an index lookup over a fixed list.
 */
package network.columba.app.ui.screens

private class ContactsScreenItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
