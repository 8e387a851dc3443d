package network.columba.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import network.columba.app.R
import network.columba.app.ui.model.ThreadPillUi

/**
 * Per-thread pill button. Tapping the pill calls [onClick].
 *
 * The title is truncated with ellipsis at [MAX_PILL_WIDTH].
 */
@Composable
fun ThreadPill(
    pill: ThreadPillUi,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val title = if (pill.isMain) {
        stringResource(R.string.thread_chip_main)
    } else {
        pill.title ?: stringResource(R.string.thread_untitled)
    }
    val accessibilityLabel = if (pill.unreadCount > 0) {
        stringResource(R.string.thread_pill_switch_unread, title, pill.unreadCount)
    } else {
        stringResource(R.string.thread_pill_switch, title)
    }
    AssistChip(
        onClick = onClick,
        label = {
            Text(
                text = title,
                modifier = Modifier.widthIn(max = MAX_PILL_WIDTH),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        },
        modifier =
            modifier
                .widthIn(max = 240.dp)
                .minimumInteractiveComponentSize()
                .semantics {
                    contentDescription = accessibilityLabel
                },
        // Unread threads get a small dot as leading icon.
        leadingIcon = if (pill.unreadCount > 0) {
            {
                Box(
                    modifier =
                        Modifier
                            .size(8.dp)
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = CircleShape,
                            ),
                )
            }
        } else {
            null
        },
        trailingIcon = {
            Box(modifier = Modifier.size(24.dp)) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(16.dp)
                            .align(Alignment.Center),
                )
            }
        },
    )
}

private val MAX_PILL_WIDTH = 200.dp
