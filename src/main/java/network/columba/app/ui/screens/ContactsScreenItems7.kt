/*
 * Turns an index into whatever contentType returns for the contact at that index; an out-of-range
 * index throws.
 */
package network.columba.app.ui.screens

import network.columba.app.data.model.EnrichedContact

class ContactsScreenItems7(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<EnrichedContact>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType.invoke(items[p1])
    }
}
