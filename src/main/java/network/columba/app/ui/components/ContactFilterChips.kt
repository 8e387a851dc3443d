package network.columba.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.rns.api.model.NodeType

/** Filter chip colours of the app: the selected chip takes the primary container. */
@Composable
fun columbaFilterChipColors(): SelectableChipColors =
    FilterChipDefaults.filterChipColors(
        selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
        selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer,
    )

/** Outline of an unselected filter chip; a selected one has none. */
@Composable
fun columbaFilterChipBorder(selected: Boolean): BorderStroke =
    FilterChipDefaults.filterChipBorder(
        enabled = true,
        selected = selected,
        borderColor = MaterialTheme.colorScheme.outline,
    )

/** Tapping the active type clears the filter; any other type becomes the only one shown. */
class ContactFilterChipsOnClick(
    private val onTypesChange: (Set<NodeType>) -> Unit,
    private val activeType: NodeType?,
    private val type: NodeType,
) : () -> Unit {
    override fun invoke() = onTypesChange(if (activeType == type) emptySet() else setOf(type))
}

/** A filter chip's label, from the string resource of its node type. */
@Suppress("ktlint:standard:function-naming")
fun ContactFilterChipsLabel(labelRes: Int): @Composable () -> Unit = { Text(stringResource(labelRes)) }
