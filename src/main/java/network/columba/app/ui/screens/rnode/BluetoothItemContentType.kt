/*
 * Adapts a per-item content-type function into an index-based lookup over items.
 */
package network.columba.app.ui.screens.rnode

class BluetoothItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
