/*
 * Turns a per-identity key function into an index-based one over a fixed list of identities.
 */
package network.columba.app.ui.screens

import network.columba.app.data.db.entity.LocalIdentityEntity

/** Synthetic lambda for IdentityList: Key. */
internal class IdentityListKey(
    private val key: (LocalIdentityEntity) -> Any,
    private val items: List<LocalIdentityEntity>,
) : (Int) -> Any {
    /**
     * Unlike the content type, the key returned here must not be null.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
