/*
 * Adapts a per-item key function to an index-based lookup through items[i].
 */
package network.columba.app.ui.screens

internal class ThemeItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(i: Int) = key(items[i])
}
