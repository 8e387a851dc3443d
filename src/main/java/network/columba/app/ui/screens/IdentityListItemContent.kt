/*
 * Looks up the identity at a list position, decides whether it is active, and hands a card that
 * flag plus callbacks bound to that identity.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import network.columba.app.data.db.entity.LocalIdentityEntity

/** Renders one identity of the list as a card, marking it active when its hash matches the active identity. */
@Composable
fun LazyItemScope.IdentityListItemContent(
    index: Int,
    items: List<LocalIdentityEntity>,
    activeIdentity: LocalIdentityEntity?,
    onSwitchClick: (LocalIdentityEntity) -> Unit,
    onRenameClick: (LocalIdentityEntity) -> Unit,
    onExportFileClick: (LocalIdentityEntity) -> Unit,
    onExportTextClick: (LocalIdentityEntity) -> Unit,
    onDeleteClick: (LocalIdentityEntity) -> Unit,
) {
    // The index must lie within items; otherwise this lookup throws.
    val identity = items[index]
    // With no active identity the right side is null, so a non-null hash compares false and the
    // card shows as inactive.
    val isActive = identity.identityHash == activeIdentity?.identityHash
    // Each wrapper lets the card's parameterless click handlers report which identity they belong
    // to.
    IdentityCard(
        identity = identity,
        isActive = isActive,
        onSwitchClick = { onSwitchClick(identity) },
        onRenameClick = { onRenameClick(identity) },
        onExportFileClick = { onExportFileClick(identity) },
        onExportTextClick = { onExportTextClick(identity) },
        onDeleteClick = { onDeleteClick(identity) },
    )
}
