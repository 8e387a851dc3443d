/*
 * Turns an index into whatever key returns for the contact at that index; an out-of-range index
 * throws.
 */
package network.columba.app.ui.screens

import network.columba.app.data.model.EnrichedContact

class ContactsScreenItems6(
    private val key: Function1<Any?, Any?>,
    private val items: List<EnrichedContact>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return key.invoke(items[p1])
    }
}
