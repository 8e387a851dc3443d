/*
 * Key function that returns null for any item, supplying no key.
 */
package network.columba.app.ui.screens

private object DefaultItemKey : (Any) -> Any? {
    override fun invoke(
        item: Any,
    ): Any? {
        return null
    }
}
