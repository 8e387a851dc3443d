package network.columba.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt
import network.columba.app.R
import network.columba.app.util.formatRelativeTime

/**
 * Resolves the short label used on a node's network-restriction chip.
 */
@Composable
fun networkRestrictionLabel(restriction: String): String =
    when (restriction.uppercase()) {
        "WIFI_ONLY" -> stringResource(R.string.interface_restriction_wifi_only)
        "CELLULAR_ONLY" -> stringResource(R.string.interface_restriction_cellular_only)
        else -> stringResource(R.string.prop_reorder_restriction_any)
    }

/**
 * Next value in the Any -> Wi-Fi only -> Cellular only -> Any cycle.
 */
fun nextNetworkRestriction(current: String): String =
    when (current.uppercase()) {
        "ANY" -> "WIFI_ONLY"
        "WIFI_ONLY" -> "CELLULAR_ONLY"
        else -> "ANY"
    }

/**
 * Maps a numeric propagation failure code to a short label; unknown codes are shown in hex.
 */
fun propagationFailureCodeLabel(code: Int): String =
    when (code) {
        // Two separate code ranges are mapped, 0xF0–0xF4 and 8–10, and NO_PATH appears in both.
        // Other codes fall to lowercase hex without padding, so 255 becomes "0xff" and -1 becomes
        // "0xffffffff".
        0xF0 -> "NO_PATH"
        0xF1 -> "LINK_FAILED"
        0xF2 -> "TRANSFER_FAILED"
        0xF3 -> "NO_IDENTITY"
        0xF4 -> "NO_ACCESS"
        8 -> "FAILED"
        9 -> "NO_PATH"
        10 -> "NO_LINK"
        else -> "0x${Integer.toHexString(code)}"
    }

/**
 * Moves the key at [from] to [to] and returns the new key order as a copy of [keys]. Out-of-range
 * indices leave the order unchanged.
 */
fun reorderKeyOrder(
    keys: List<String>,
    from: Int,
    to: Int,
): List<String> {
    // The copy means the caller's list is never changed, and an empty list comes back as a new
    // empty list.
    val mutable = keys.toMutableList()
    if (from in mutable.indices && to in mutable.indices) {
        // The insert index applies to the list after removal. Moving 0 to 2 in [a, b, c] removes a
        // to leave [b, c], then inserts at 2 to give [b, c, a]. Both indices are checked against
        // the original size, so `to` can be at most the shortened size and the insert becomes an
        // append.
        mutable.add(to, mutable.removeAt(from))
    }
    // A new list is returned even when the indices are out of range and the order is unchanged.
    return mutable
}

/**
 * Reorderable list of propagation nodes. Each row carries a drag handle, a `#N` priority badge, the
 * node name, an active-relay check or short hash, a network-restriction chip that cycles on tap, a
 * per-node "set active now" button (shown only when the row is not already the active relay), an
 * optional last-failure line, and a remove button.
 */
@Composable
fun PropagationNodeReorderList(
    items: List<PropagationNodeRow>,
    onReorder: (List<String>) -> Unit,
    onRestrictionChange: (destinationHash: String, newRestriction: String) -> Unit,
    onRemove: (destinationHash: String) -> Unit,
    onSetActiveNow: (destinationHash: String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keying by destination hash keeps each row's remembered drag state and gesture attached
        // to its node when the order changes.
        items.forEachIndexed { index, row ->
            key(row.destinationHash) {
                // The badge is 1-based, so index 0 shows #1.
                PropagationNodeRowContent(
                    row = row,
                    priorityPosition = index + 1,
                    index = index,
                    itemCount = items.size,
                    onReorderToNewIndex = { newIndex ->
                        if (index != newIndex) {
                            val reordered =
                                reorderKeyOrder(
                                    keys = items.map { it.destinationHash },
                                    from = index,
                                    to = newIndex,
                                )
                            onReorder(reordered)
                        }
                    },
                    onRestrictionChange = {
                        onRestrictionChange(row.destinationHash, nextNetworkRestriction(it))
                    },
                    onRemove = { onRemove(row.destinationHash) },
                    onSetActiveNow = { onSetActiveNow(row.destinationHash) },
                )
            }
        }
    }
}

@Composable
private fun PropagationNodeRowContent(
    row: PropagationNodeRow,
    priorityPosition: Int,
    index: Int,
    itemCount: Int,
    onReorderToNewIndex: (Int) -> Unit,
    onRestrictionChange: (currentRestriction: String) -> Unit,
    onRemove: () -> Unit,
    onSetActiveNow: () -> Unit,
) {
    val context = LocalContext.current
    val isDragging = remember { mutableStateOf(false) }
    // The height stays 0 until the first measure, and onDragEnded ignores drags while it is 0.
    val rowHeightPx = remember { mutableFloatStateOf(0f) }
    val density = LocalDensity.current

    // Latest values for closures inside the pointerInput { awaitEachGesture } block survive
    // recompositions without re-keying the gesture (re-keying mid-drag would lose pointer focus).
    val currentIndex = rememberUpdatedState(index)
    val currentItemCount = rememberUpdatedState(itemCount)
    val currentOnReorder = rememberUpdatedState(onReorderToNewIndex)

    // The short hash suffix needs at least 8 characters of the destination hash.
    val showShortHash = row.destinationHash.length >= 8
    val dragModifier =
        Modifier
            .fillMaxWidth()
            .onSizeChanged { rowHeightPx.floatValue = it.height.toFloat() }
            .dragReorderHandle(
                enabled = true,
                density = density,
                onDragStarted = { isDragging.value = true },
                onDragEnded = { totalDeltaPx ->
                    isDragging.value = false
                    // Convert the summed Y-delta of the drag into a number of rows to move.
                    val height = rowHeightPx.floatValue
                    if (height > 0f && totalDeltaPx != 0f) {
                        // The row count is the drag distance divided by this card's measured
                        // height, rounded. With a height of 80 px, a drag of -170 px gives -2.125,
                        // so the row moves up 2; a drag of +130 px gives 1.625, so it moves down
                        // 2.
                        val rowDelta = (totalDeltaPx / height).roundToInt()
                        // Index and count are read through the updated-state holders, so they come
                        // from the latest composition. This row is in the list, so the count is at
                        // least 1 and the range stays valid.
                        val target = (currentIndex.value + rowDelta).coerceIn(0, currentItemCount.value - 1)
                        currentOnReorder.value.invoke(target)
                    }
                },
            )

    val containerColor =
        when {
            // The active relay and a dragged row share the same container colour.
            row.isActive -> MaterialTheme.colorScheme.primaryContainer
            isDragging.value -> MaterialTheme.colorScheme.primaryContainer
            else -> MaterialTheme.colorScheme.surfaceVariant
        }

    Card(
        modifier = dragModifier,
        colors = CardDefaults.cardColors(containerColor = containerColor),
        elevation =
            CardDefaults.cardElevation(
                defaultElevation = if (isDragging.value) 4.dp else 0.dp,
            ),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
            // Centre the handle and the info column against each other.
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Drag handle; the touch region itself comes from dragReorderHandle on the card.
            Box(
                modifier =
                    Modifier
                        .width(HANDLE_WIDTH)
                        .testTag("prop_node_handle_${row.destinationHash}"),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.DragHandle,
                    contentDescription =
                        stringResource(
                            R.string.prop_reorder_reorder_node,
                            row.displayName,
                        ),
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // Middle column: name + chip row, takes the bulk of the width.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp),
            ) {
                // Name line: #N badge first, then name (flex), then optional active check or hash
                // suffix.
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier =
                            Modifier
                                .size(22.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.secondaryContainer),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = priorityPosition.toString(),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                        )
                    }
                    Spacer(Modifier.size(6.dp))
                    Text(
                        text = row.displayName,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.weight(1f),
                        // Long names are cut to a single line with an ellipsis.
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The check icon takes the place of the hash suffix; hashes shorter than 8
                    // characters show neither.
                    if (row.isActive) {
                        // Active relay: show a check icon instead of a short hash.
                        Spacer(Modifier.size(6.dp))
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = stringResource(R.string.prop_reorder_current_relay),
                            modifier = Modifier.size(14.dp),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    } else if (showShortHash) {
                        Spacer(Modifier.size(6.dp))
                        Text(
                            text = row.destinationHash.take(8),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                        )
                    }
                }

                // Last-failure line, shown only when the row carries a failure reason.
                row.failureReason?.let { msg ->
                    Spacer(Modifier.height(2.dp))
                    val labeled =
                        buildString {
                            // The parts go in a fixed order: reason, then "(CODE)" if a code is
                            // set, then " · " and the relative time if a timestamp is set. With
                            // code 0xF1 and no timestamp this gives "<reason> (LINK_FAILED)".
                            append(msg.resolve(context))
                            row.failureCode?.let { code ->
                                append(" (")
                                append(propagationFailureCodeLabel(code))
                                append(")")
                            }
                            row.failureAtMs?.let { at ->
                                append(" · ")
                                append(formatRelativeTime(context, at))
                            }
                        }
                    Text(
                        text = labeled,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier =
                            Modifier.testTag(
                                "prop_node_failure_${row.destinationHash}",
                            ),
                    )
                }

                // Control row: chip + (optional) set-active-now button on the start side, remove
                // button pinned at the end.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The chip is never shown as selected and only reports the current value. The
                    // list maps that value through nextNetworkRestriction, so unknown values
                    // restart the cycle at ANY.
                    FilterChip(
                        selected = false,
                        onClick = { onRestrictionChange(row.networkRestriction) },
                        label = { Text(networkRestrictionLabel(row.networkRestriction)) },
                        modifier = Modifier.testTag("prop_node_chip_${row.destinationHash}"),
                    )
                    Spacer(Modifier.size(4.dp))
                    // "Set active now" — only shown on rows that aren't already the active relay.
                    if (!row.isActive) {
                        // Hidden on the active row, so onSetActiveNow is never called for the node
                        // that is already active.
                        IconButton(
                            onClick = onSetActiveNow,
                            modifier =
                                Modifier.testTag(
                                    "prop_node_setactive_${row.destinationHash}",
                                ),
                        ) {
                            Text(
                                text = "▶",
                                style = MaterialTheme.typography.labelLarge,
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                    // The weighted spacer takes the leftover width, which pushes the remove button
                    // to the end of the row.
                    Spacer(Modifier.weight(1f))
                    // Remove button at the trailing edge of the control row.
                    TextButton(
                        onClick = onRemove,
                        modifier = Modifier.testTag("prop_node_remove_${row.destinationHash}"),
                    ) {
                        Text(
                            text = "✕",
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        }
    }
}

/**
 * This width sets both the visible handle box and the gesture's hit region, so changing it moves
 * both together.
 */
private val HANDLE_WIDTH = 40.dp

/**
 * Drag-reorder gesture confined to [HANDLE_WIDTH] at the row's start. Touches starting outside the
 * handle region are ignored so the row body (chip taps and the buttons) reaches its target. Drag
 * start is reported once the vertical movement passes the slop threshold, and the total vertical
 * delta is reported on release. No-op when [enabled] is false.
 */
private fun Modifier.dragReorderHandle(
    enabled: Boolean,
    density: androidx.compose.ui.unit.Density,
    onDragStarted: () -> Unit,
    onDragEnded: (Float) -> Unit,
): Modifier {
    if (!enabled) return this
    // The Unit key means this block never restarts on recomposition. The callbacks it captures
    // must reach changing values only through remembered state, which is why the row reads index,
    // count and reorder callback via rememberUpdatedState.
    return this.composed {
        val isRtl = rememberUpdatedState(LocalLayoutDirection.current == LayoutDirection.Rtl)
        pointerInput(Unit) {
        val handlePx = with(density) { HANDLE_WIDTH.toPx() }
        val touchSlopPx = with(density) { 8.dp.toPx() }
        // awaitEachGesture pattern: each gesture restarts cleanly when the previous one completes,
        // so a cancelled drag never leaks pointer state to the next attempt.
        awaitEachGesture {
            // With requireUnconsumed false, the drag can begin even when a descendant has already
            // consumed the down.
            val down = awaitFirstDown(requireUnconsumed = false)
            val startX = if (isRtl.value) size.width - down.position.x else down.position.x
            // Touches starting beyond the handle width from the start edge return here without
            // being consumed, so taps on the chip and buttons still reach them.
            if (startX > handlePx) return@awaitEachGesture
            // Consume the down so parent scroll containers don't also start their own gesture for
            // the same pointer.
            down.consume()
            var lastY = down.position.y
            var accumulatedY = 0f
            var inDrag = false
            while (true) {
                // The Initial pass sees each event before the card's descendants, so consuming it
                // below keeps children from reacting to the drag.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // Only the first pointer is tracked; a gesture ends as soon as that pointer is
                // released.
                val change = event.changes.firstOrNull()
                if (change == null || !change.pressed) break
                // Summing per-event steps keeps accumulatedY equal to the total vertical travel
                // since the down.
                accumulatedY += change.position.y - lastY
                // Movement within the 8 dp slop never starts a drag, so a tap on the handle never
                // calls onDragEnded and never reorders.
                if (!inDrag && abs(accumulatedY) > touchSlopPx) {
                    onDragStarted()
                    inDrag = true
                }
                // Consuming every move stops parent scroll containers from scrolling while the
                // handle is held.
                change.consume()
                lastY = change.position.y
                // The loop also ends once no pointer is pressed.
                if (!event.changes.any { it.pressed }) break
            }
            if (inDrag) {
                // The end callback fires only for gestures that crossed the slop, and it passes
                // the full signed distance: negative moves up, positive moves down.
                onDragEnded(accumulatedY)
            }
        }
        }
    }
}
