/*
 * Shows one call-history record from `CallDetailsViewModel` together with the actions that apply
 * to it. The collected state decides between a spinner, a not-found message, and a lazy list. That
 * list holds the record card, notices and buttons chosen by state flags. Deleting first goes
 * through a confirmation dialog kept in local state; the view model then calls `onBackClick` once
 * the record is gone. A call-again failure handed in by the caller stays on screen as a dialog
 * until `onCallAgainFailureShown` clears it. The helpers at the end map stored direction and
 * outcome strings, and each `CallInitiationFailure`, to string resources.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.layout.padding
import network.columba.app.R
import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.util.formatRelativeTime
import network.columba.app.viewmodel.CallDetailsViewModel
import network.columba.app.viewmodel.CallInitiationFailure

/**
 * A short alias for `CallDetailsScreenSingletons`, whose members fill the title, icon and button
 * slots below.
 */
private typealias DetailsSingletons = CallDetailsScreenSingletons

// The piece holds these lambdas in their lowered type; at run time that is the Compose slot's type.
@Suppress("UNCHECKED_CAST")
private val Function2<Composer, Int, Unit>.slot get() = this as @Composable () -> Unit

/**
 * One call of the history (route argument `callAttemptId`): who, when, which way and how it ended,
 * with calling again ([onCallAgain] with the peer's identity and the call's profile), returning to
 * the call while it is live ([onReturnToCall]), opening the peer's conversation ([onViewPeer]) and
 * deleting the record. [callAgainFailure] is why the last call-again could not be placed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallDetailsScreen(
    onBackClick: () -> Unit,
    onCallAgain: (remoteIdentityHash: String, profileCode: Int?) -> Unit,
    onReturnToCall: () -> Unit,
    onViewPeer: (remoteIdentityHash: String, peerName: String) -> Unit,
    callAgainFailure: CallInitiationFailure? = null,
    onCallAgainFailureShown: () -> Unit = {},
    viewModel: CallDetailsViewModel = hiltViewModel(),
) {
    // `collectAsStateWithLifecycle` only collects while the lifecycle is at least `STARTED`, so
    // state updates pause while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Controls whether the delete confirmation dialog is shown; it is cleared by confirm, cancel
    // and dismiss alike.
    var confirmDelete by remember { mutableStateOf(false) }
    // Copying `record` into a local `val` lets Kotlin smart-cast it to non-null in the `else`
    // branch and inside the item lambdas.
    val record = state.record

    // The delete action only appears in the top bar once a record has loaded.
    Scaffold(
        topBar = {
            TopAppBar(
                title = DetailsSingletons.callDetailsTitle.slot,
                navigationIcon = { IconButton(onClick = onBackClick, content = DetailsSingletons.navigateUpIcon.slot) },
                actions = {
                    if (record != null) IconButton(onClick = { confirmDelete = true }, content = DetailsSingletons.deleteIcon.slot)
                },
            )
        },
    ) { padding ->
        when {
            // Loading is checked before `record == null`, so a record that has not arrived yet
            // shows the spinner rather than the not-found text.
            state.isLoading ->
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // Reached once loading has finished and no record was found.
            record == null ->
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.call_details_not_found))
                }
            else ->
                LazyColumn(
                    Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The record card is always the first item; the items below are added only
                    // when their flags allow.
                    item { CallRecordCard(record) }
                    // The content of this item, and of the other `lambda_` items below, comes from
                    // shared lambdas rather than being written inline here.
                    item(content = lambda_topDivider)
                    // Added only for records whose `inferredEnding` is set.
                    if (record.inferredEnding) item(content = lambda_inferredEndingText)
                    // Added only while `state.showCall` is true.
                    if (state.showCall) item(content = lambda_runtimeRecoveryText)
                    // Added when the active call cannot be retaken and either the return banner
                    // applies or the call has ended. For example, `canRetakeActiveCall` false with
                    // `endedAt` set adds this item even when `showReturnToActiveCallBanner` is
                    // false.
                    if (!state.canRetakeActiveCall && (state.showReturnToActiveCallBanner || record.endedAt != null)) {
                        item(content = lambda_identityChangedText)
                    }
                    // Added only when the state reports an action error.
                    if (state.actionError) item(content = lambda_actionErrorText)
                    // Requires both the banner flag and `canRetakeActiveCall`. With the banner on,
                    // exactly one of this button and the item at 218 appears, depending on
                    // `canRetakeActiveCall`.
                    if (state.showReturnToActiveCallBanner && state.canRetakeActiveCall) {
                        item {
                            Button(onClick = onReturnToCall, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.call_details_return_to_call))
                            }
                        }
                    }
                    // Calling again needs both `showCallBack` and `canStartCall`. It passes the
                    // stored `codecProfileCode`, which may be null, so the call reuses the
                    // record's profile when it has one.
                    if (state.showCallBack && state.canStartCall) {
                        item {
                            Button(
                                onClick = { onCallAgain(record.remoteIdentityHash, record.codecProfileCode) },
                                modifier = Modifier.fillMaxWidth(),
                                content = lambda_callAgainText,
                            )
                        }
                    }
                    item {
                        // Falls back from the live name to the name snapshot, then to the hash's
                        // first 12 characters (`take` returns the whole hash if it is shorter).
                        // The same name goes to `onViewPeer`.
                        val name = record.displayName ?: record.peerDisplayNameSnapshot ?: record.remoteIdentityHash.take(12)
                        OutlinedButton(
                            onClick = { onViewPeer(record.remoteIdentityHash, name) },
                            modifier = Modifier.fillMaxWidth(),
                            content = lambda_viewPeerText,
                        )
                    }
                    // The list always ends with this item.
                    item(content = lambda_bottomDivider)
                }
        }
    }

    // Confirming hides the dialog first, then asks the view model to delete. `onBackClick` is
    // passed as `onDeleted`, so leaving the screen is up to the view model's callback rather than
    // happening here.
    if (confirmDelete) {
        // Drawn outside the `Scaffold`, so it overlays every body state.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = DetailsSingletons.deleteDialogTitle.slot,
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmDelete = false
                        viewModel.deleteRecord(onDeleted = onBackClick)
                    },
                    content = DetailsSingletons.deleteConfirmButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }, content = DetailsSingletons.deleteCancelButtonLabel) },
        )
    }
    // Shown for as long as the caller passes a non-null failure. Dismissing, OK and cancel all
    // call `onCallAgainFailureShown`, and the dialog stays up unless the caller then passes null.
    callAgainFailure?.let { failure ->
        AlertDialog(
            onDismissRequest = onCallAgainFailureShown,
            title = DetailsSingletons.callAgainFailedDialogTitle.slot,
            text = { Text(stringResource(failure.messageRes())) },
            confirmButton = { TextButton(onClick = onCallAgainFailureShown, content = DetailsSingletons.callAgainFailedOkButtonLabel) },
            dismissButton = { TextButton(onClick = onCallAgainFailureShown, content = DetailsSingletons.callAgainFailedCancelButtonLabel) },
        )
    }
}

/** The record's fields, each under its label. */
@Composable
private fun CallRecordCard(record: CallHistoryRecord) {
    // `formatRelativeTime` takes a `Context`, and the context has to be read from `LocalContext`
    // here during composition.
    val context = LocalContext.current
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Uses the same name chain as the view-peer button, but it ends in a generic fallback
            // string instead of a hash prefix.
            Text(
                record.displayName ?: record.peerDisplayNameSnapshot ?: stringResource(R.string.call_peer_fallback),
                style = MaterialTheme.typography.titleLarge,
            )
            Field(R.string.call_details_direction, stringResource(directionRes(record)))
            Field(R.string.call_details_outcome, stringResource(outcomeRes(record)))
            // `attemptedAt` is always present and is shown relative to now.
            Field(R.string.call_details_attempted, formatRelativeTime(context, record.attemptedAt))
            // Copied into locals so the null checks below smart-cast both timestamps to `Long`.
            val connectedAt = record.connectedAt
            val endedAt = record.endedAt
            Field(
                R.string.call_details_duration,
                if (connectedAt != null && endedAt != null) {
                    // Both timestamps are in milliseconds; integer division gives whole seconds.
                    // For example, connected at 10_000 and ended at 75_500 gives 65 seconds, which
                    // `formatElapsedTime` shows as "01:05".
                    android.text.format.DateUtils.formatElapsedTime((endedAt - connectedAt) / 1_000)
                } else {
                    // Used whenever the call never connected or has not ended, since either
                    // missing timestamp leaves no duration to show.
                    stringResource(R.string.call_duration_unavailable)
                },
            )
            // Optional fields only get a row when they are non-null.
            record.failureReason?.let { Field(R.string.call_details_failure_reason, it) }
            // The profile is shown as its raw integer code.
            record.codecProfileCode?.let { Field(R.string.call_details_profile, it.toString()) }
            // Hashes are drawn in monospace so their characters line up and stay easy to compare.
            Field(R.string.call_details_remote_identity, record.remoteIdentityHash, monospace = true)
            Field(R.string.call_details_local_identity, record.localIdentityHash, monospace = true)
        }
    }
}

/**
 * One labelled value: a resource-id label above the value text.
 */
@Composable
private fun Field(
    label: Int,
    value: String,
    monospace: Boolean = false,
) {
    Column {
        Text(stringResource(label), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // A null `fontFamily` leaves the family from `bodyMedium` unchanged.
        Text(value, style = MaterialTheme.typography.bodyMedium, fontFamily = if (monospace) FontFamily.Monospace else null)
    }
}

/**
 * Only "INCOMING", in any letter case, counts as incoming. Every other value, including an unknown
 * one, is shown as outgoing.
 */
internal fun directionRes(record: CallHistoryRecord): Int =
    if (record.direction.equals("INCOMING", ignoreCase = true)) R.string.call_direction_incoming else R.string.call_direction_outgoing

/** The outcome as the service's call manager records it. */
internal fun outcomeRes(record: CallHistoryRecord): Int =
    when (record.outcome?.lowercase()) {
        "completed" -> R.string.call_outcome_connected_ended
        "declined" -> R.string.call_outcome_declined
        "busy" -> R.string.call_outcome_busy
        "missed" -> R.string.call_outcome_missed
        "rejected" -> R.string.call_outcome_rejected
        "unanswered" -> R.string.call_outcome_not_connected
        // A record with no outcome reads as in progress while `endedAt` is null, and as unknown
        // once it has ended.
        null -> if (record.endedAt == null) R.string.call_outcome_in_progress else R.string.call_outcome_unknown
        else -> R.string.call_outcome_unknown
    }

/** Why a call could not be placed, as told to the user. */
internal fun CallInitiationFailure.messageRes(): Int =
    when (this) {
        // The `when` has no `else`, so it must cover every `CallInitiationFailure` constant. A new
        // constant will not compile until it is mapped here.
        CallInitiationFailure.INVALID_IDENTITY -> R.string.call_error_invalid_identity
        CallInitiationFailure.LOCAL_IDENTITY_CHANGED -> R.string.call_error_local_identity_changed
        CallInitiationFailure.REMOTE_IDENTITY_UNAVAILABLE -> R.string.call_error_remote_identity_unavailable
        CallInitiationFailure.BLOCKED_IDENTITY -> R.string.call_error_blocked_identity
        CallInitiationFailure.TELEPHONY_DESTINATION_UNAVAILABLE -> R.string.call_error_destination_unavailable
        CallInitiationFailure.MICROPHONE_PERMISSION_DENIED -> R.string.call_error_microphone_permission
        CallInitiationFailure.SERVICE_FAILURE -> R.string.call_error_service_failure
    }
