/*
 * One shared function object that ignores its argument and always returns null.
 */
package network.columba.app.ui.screens

private data object ContactsScreenNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
