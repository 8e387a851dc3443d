/*
 * Turns a per-item key function into an index-based key lookup.
 */
package network.columba.app.ui.screens.rnode

class UsbItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key(items[it])
}
