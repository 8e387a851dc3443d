/*
 * Ignores its argument and returns null for every input.
 */
package network.columba.app.ui.screens

object ContactsScreenItems5 : Function1<Any?, Void?> {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
