/*
 * Turns a per-identity content-type function into an index-based one by reading the identity at
 * that position.
 */
package network.columba.app.ui.screens

import network.columba.app.data.db.entity.LocalIdentityEntity

/** Synthetic lambda for IdentityList: ContentType. */
internal class IdentityListContentType(
    private val contentType: (LocalIdentityEntity) -> Any?,
    private val items: List<LocalIdentityEntity>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, as standard list indexing does.
     */
    override fun invoke(p1: Int) = contentType(items[p1])
}
