/*
 * Adapts a per-item contentType function to an index-based lookup through items[i].
 */
package network.columba.app.ui.screens

internal class ThemeItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
