/*
 * Maps a lazy list index to a content type by applying the given function to the item at that
 * index.
 */
package network.columba.app.ui.components

import network.columba.app.rns.api.model.NodeType

class ContactFilterChipsItemContentType(
    private val contentType: Function1<Pair<NodeType, Int>, Any?>,
    private val items: List<Pair<NodeType, Int>>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = this.contentType.invoke(this.items[index])
}
