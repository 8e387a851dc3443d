/*
 * Draws the rows of a thread sheet: a swipeable, selectable row per thread, a Main row for the
 * conversation outside threads, a footer that expands a section, and a delete confirmation dialog.
 * Every row takes its data from a UI model (ThreadRowUi or ThreadMainRowUi) and reports user
 * actions through callbacks. The only state held here is the swipe state and each menu's open
 * flag. Selection mode changes ThreadSheetRow: tap toggles selection, a checkbox appears, and
 * swipes and the overflow menu are disabled. ThreadRowPreview and UnreadDot are shared by the
 * thread row and the Main row, so both show time, preview and unread state the same way.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Unarchive
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import network.columba.app.R
import network.columba.app.ui.model.ThreadMainRowUi
import network.columba.app.ui.model.ThreadRowUi
import network.columba.app.util.formatRelativeTime

/**
 * These are getters, so each read returns the icon again. Callers pass them in as the swipe icon
 * or as menu action icons.
 */
internal val threadArchiveIcon: ImageVector get() = Icons.Default.Archive
internal val threadUnarchiveIcon: ImageVector get() = Icons.Default.Unarchive
internal val threadRenameIcon: ImageVector get() = Icons.Default.Edit
internal val threadMarkReadIcon: ImageVector get() = Icons.Default.DoneAll
internal val threadDeleteIcon: ImageVector get() = Icons.Default.Delete

/**
 * One thread of the sheet: tap opens it (or toggles it while selecting), long press starts the
 * selection, a swipe runs [swipeAction] and the overflow menu lists [menuActions].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ThreadSheetRow(
    row: ThreadRowUi,
    modifier: Modifier,
    isCurrent: Boolean,
    selectionMode: Boolean,
    checked: Boolean,
    archivedSection: Boolean,
    swipeLabel: String,
    swipeIcon: ImageVector,
    menuActions: List<ThreadRowMenuAction>,
    onOpen: () -> Unit,
    onToggleSelection: () -> Unit,
    swipeAction: () -> Unit,
) {
    // confirmValueChange always returns false, so the box never settles in a dismissed position. A
    // swipe past the threshold in either direction runs the same swipeAction, and the direction is
    // not passed on.
    val swipeState =
        rememberSwipeToDismissBoxState(
            confirmValueChange = { value ->
                // The row leaves its list through the state change, so the box never stays swiped.
                if (value != SwipeToDismissBoxValue.Settled) swipeAction()
                false
            },
        )
    // Both swipe directions are turned off in selection mode, so a swipe cannot archive or delete
    // while the user is picking rows.
    SwipeToDismissBox(
        state = swipeState,
        modifier = modifier,
        enableDismissFromStartToEnd = !selectionMode,
        enableDismissFromEndToStart = !selectionMode,
        backgroundContent = {
            Row(
                modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.secondaryContainer).padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The background puts the icon and label at the end edge whatever the swipe
                // direction. The icon has no content description because the label beside it says
                // the same.
                Icon(imageVector = swipeIcon, contentDescription = null)
                Text(swipeLabel, style = MaterialTheme.typography.labelLarge)
            }
        },
    ) {
        // The current thread gets the surfaceVariant background. A tap toggles selection in
        // selection mode and opens the thread otherwise. A long press always toggles, so a long
        // press on a checked row unchecks it.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(if (isCurrent) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface)
                    .combinedClickable(
                        onClick = if (selectionMode) onToggleSelection else onOpen,
                        onLongClick = onToggleSelection,
                    ).padding(start = 20.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox ignores the new value it reports and just calls onToggleSelection. Its
            // checked state always comes from the caller.
            if (selectionMode) Checkbox(checked = checked, onCheckedChange = { onToggleSelection() })
            Column(modifier = Modifier.weight(1f)) {
                // Uses the untitled text when displayTitle is null. The title is bold when the
                // unread count is above 0 and dimmed inside the archived section.
                Text(
                    text = row.displayTitle ?: stringResource(R.string.thread_untitled),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = if (row.unreadCount > 0) FontWeight.Bold else FontWeight.Normal,
                    color = if (archivedSection) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ThreadRowPreview(row.preview, row.timestamp)
            }
            UnreadDot(row.unreadCount)
            // The menu is disabled in selection mode, matching the disabled swipes.
            ThreadRowMenu(menuActions, enabled = !selectionMode)
        }
    }
}

@Composable
private fun ThreadRowMenu(
    menuActions: List<ThreadRowMenuAction>,
    enabled: Boolean,
) {
    // Each row's menu has its own open flag, reset to false when the menu is dismissed or an item
    // is chosen.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }, enabled = enabled, content = threadMoreActionsIcon)
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Destructive actions use the error color for both text and icon. Each click closes
            // the menu before running the action.
            menuActions.forEach { action ->
                val tint = if (action.destructive) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
                DropdownMenuItem(
                    text = { Text(action.label, color = tint) },
                    leadingIcon = { Icon(imageVector = action.icon, contentDescription = null, tint = tint) },
                    onClick = {
                        open = false
                        action.onClick()
                    },
                )
            }
        }
    }
}

/** The "Main" entry at the top of the sheet: the conversation outside any thread. */
@Composable
internal fun ThreadSheetMainRow(
    row: ThreadMainRowUi,
    isCurrent: Boolean,
    onClick: () -> Unit,
) {
    // The Main row has no swipe, selection or menu; a click is its only action, and it shares the
    // current-row highlight.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(if (isCurrent) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface)
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(imageVector = Icons.AutoMirrored.Filled.Chat, contentDescription = null)
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.thread_chip_main), style = MaterialTheme.typography.titleSmall)
            ThreadRowPreview(row.preview, row.timestamp)
        }
        UnreadDot(row.unreadCount)
    }
}

/** Footer entry that expands or collapses the dormant or archived section. */
@Composable
internal fun ThreadSectionFooterRow(
    label: String,
    count: Int,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    // The whole footer width is clickable, not only the arrow.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The count is shown in parentheses after the label; for example, label "Dormant" and
        // count 3 give "Dormant (3)".
        Text("$label ($count)", style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
        // The arrow points up when the section is expanded and down when it is collapsed.
        Icon(imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null)
    }
}

/** Asks before a thread is deleted for good. */
@Composable
internal fun ThreadDeleteConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A tap outside the dialog or a back press calls onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = threadDeleteDialogTitle,
        text = threadDeleteDialogMessage,
        confirmButton = { TextButton(onClick = onConfirm, content = threadDeleteConfirmLabel) },
        dismissButton = { TextButton(onClick = onDismiss, content = threadDeleteCancelLabel) },
    )
}

@Composable
private fun ThreadRowPreview(
    preview: String,
    timestamp: Long,
) {
    // formatRelativeTime needs the Context to build its text.
    val context = LocalContext.current
    // A thread without messages has timestamp 0 and shows no time.
    val text = if (timestamp > 0) "${formatRelativeTime(context, timestamp)} · $preview" else preview
    // The text is empty only when there is no timestamp and the preview is empty. In that case no
    // Text is added, and the row has no second line.
    if (text.isNotEmpty()) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun UnreadDot(unreadCount: Int) {
    // Nothing is drawn for a count of 0 or less, so no space is reserved and the menu button moves
    // toward the title.
    if (unreadCount > 0) {
        // Screen readers announce only that the thread is unread, not the number of unread
        // messages.
        val description = stringResource(R.string.thread_unread_indicator)
        Box(
            modifier =
                Modifier
                    .padding(horizontal = 8.dp)
                    .size(10.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
                    .semantics { contentDescription = description },
        )
    }
}
