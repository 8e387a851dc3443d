/*
 * Draws a card with a clickable header row and a body that AnimatedVisibility shows or hides. The
 * card keeps no state of its own: a tap sends the negation of isExpanded out through
 * onExpandedChange, and nothing changes on screen until the caller stores that value and passes it
 * back in as isExpanded.
 */
package network.columba.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Settings card whose header (icon, title, optional action, chevron) toggles the body. The
 * expansion state is the caller's, so the settings screen can remember it per card.
 */
@Composable
fun CollapsibleSettingsCard(
    title: String,
    icon: ImageVector,
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    iconTint: Color = MaterialTheme.colorScheme.primary,
    headerAction: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            // The whole row is the tap target, so the icon, the title and the chevron all toggle
            // the card. A caller that ignores the callback leaves the card as it is.
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onExpandedChange(!isExpanded) },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(imageVector = icon, contentDescription = null, tint = iconTint)
                // weight(1f) gives the title the width left over, which pushes the header action
                // and the chevron to the row's end.
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f),
                )
                // The action (e.g. a switch) stays usable while the card is collapsed.
                headerAction?.invoke()
                Icon(
                    imageVector = if (isExpanded) ColumbaIcons.chevronUp else ColumbaIcons.chevronDown,
                    contentDescription = null,
                )
            }
            // Once collapsed and its exit animation has ended, the body is taken out of
            // composition, so content is not composed while the card is closed.
            AnimatedVisibility(visible = isExpanded) {
                // Handing content to this Column gives it a ColumnScope, which is why the
                // parameter is typed ColumnScope.() -> Unit. Its children get 12 dp spacing below
                // the header.
                Column(
                    modifier = Modifier.padding(top = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = content,
                )
            }
        }
    }
}
