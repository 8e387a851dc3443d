/*
 * Binds notification preferences from NotificationSettingsViewModel to a column of switches. The
 * preference state and the system permission flag are collected from the view model. A lifecycle
 * observer asks the view model to refresh the permission on every resume, so a change made in the
 * system settings shows up on return. Every switch goes through SwitchRow, where the whole row
 * acts as the toggle, and TypeRow resolves the string resources for the per-type switches.
 * NotificationSettingsDisposable removes the observer when the effect leaves composition or its
 * key changes.
 */
package network.columba.app.ui.screens

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import network.columba.app.R
import network.columba.app.viewmodel.NotificationSettingsViewModel

/**
 * Notification settings: the master switch, a pointer to the system settings when the system
 * blocks the app's notifications, and one switch per notification type.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationSettingsScreen(
    onBackClick: () -> Unit,
    viewModel: NotificationSettingsViewModel = hiltViewModel(),
) {
    // collectAsState keeps collecting while the screen is composed, regardless of lifecycle state.
    val state by viewModel.state.collectAsState()
    // systemAllowed only drives the warning and the settings button; no switch is disabled by it.
    val systemAllowed by viewModel.systemNotificationsAllowed.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner disposes the old observer and registers a fresh
    // one.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME matters. It fires when the screen first resumes and again on return from
        // the system settings page, where the permission may have changed.
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshSystemPermission()
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect calls dispose on the returned object, which pairs this addObserver with
        // a removeObserver on the same observer.
        NotificationSettingsDisposable(lifecycleOwner, observer)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_notifications_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The master switch's hint follows its own state, switching between the
                    // enabled and the disabled text.
                    SwitchRow(
                        title = stringResource(R.string.settings_notifications_title),
                        description =
                            stringResource(
                                if (state.notificationsEnabled) {
                                    R.string.settings_notifications_enabled_hint
                                } else {
                                    R.string.settings_notifications_disabled_hint
                                },
                            ),
                        checked = state.notificationsEnabled,
                        onCheckedChange = viewModel::setNotificationsEnabled,
                    )
                    // Shown whenever the system blocks the app's notifications, independent of the
                    // master switch, so the master switch can read on while this warning is
                    // visible.
                    if (!systemAllowed) {
                        Text(
                            stringResource(R.string.migration_notif_permission_body),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.error,
                        )
                        // EXTRA_APP_PACKAGE points the system screen at this app's own
                        // notification page. NEW_TASK is added because the context need not be an
                        // Activity.
                        Button(
                            onClick = {
                                context.startActivity(
                                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                )
                            },
                        ) { Text(stringResource(R.string.settings_notifications_enable)) }
                    }
                }
            }
            // Disabled type switches still show their stored values; only interaction with them is
            // blocked.
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(stringResource(R.string.settings_notification_types_title), style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(R.string.settings_notification_types_subtitle),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The types only matter while notifications are on; the announce filters only while announces notify.
                    val on = state.notificationsEnabled
                    // Five types depend only on the master switch. The two announce filters also
                    // need heardAnnounce, so with the master switch on and heardAnnounce off they
                    // stay visible but are greyed out.
                    TypeRow(R.string.settings_notif_type_received_message, R.string.settings_notif_desc_received_message,
                        state.receivedMessage, on, viewModel::setReceivedMessage)
                    TypeRow(R.string.settings_notif_type_saved_peer, R.string.settings_notif_desc_saved_peer,
                        state.receivedMessageFavorite, on, viewModel::setReceivedMessageFavorite)
                    TypeRow(R.string.settings_notif_type_heard_announce, R.string.settings_notif_desc_heard_announce,
                        state.heardAnnounce, on, viewModel::setHeardAnnounce)
                    TypeRow(R.string.settings_notif_type_direct_only, R.string.settings_notif_desc_direct_only,
                        state.announceDirectOnly, on && state.heardAnnounce, viewModel::setAnnounceDirectOnly)
                    // Gated like the direct-only filter above: true && false for master and
                    // heardAnnounce gives a disabled row that keeps its stored value.
                    TypeRow(R.string.settings_notif_type_exclude_tcp, R.string.settings_notif_desc_exclude_tcp,
                        state.announceExcludeTcp, on && state.heardAnnounce, viewModel::setAnnounceExcludeTcp)
                    TypeRow(R.string.settings_notif_type_ble_connected, R.string.settings_notif_desc_ble_connected,
                        state.bleConnected, on, viewModel::setBleConnected)
                    TypeRow(R.string.settings_notif_type_ble_disconnected, R.string.settings_notif_desc_ble_disconnected,
                        state.bleDisconnected, on, viewModel::setBleDisconnected)
                }
            }
        }
    }
}

/**
 * Resolves both resources and forwards to SwitchRow, where enabled comes last, after
 * onCheckedChange, unlike in this function's own parameter order.
 */
@Composable
private fun TypeRow(
    titleRes: Int,
    descriptionRes: Int,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) = SwitchRow(stringResource(titleRes), stringResource(descriptionRes), checked, onCheckedChange, enabled)

/**
 * enabled defaults to true, so the master switch, which passes no value, is always interactive.
 */
@Composable
private fun SwitchRow(
    title: String,
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // The whole row toggles, so the title and the description label the switch.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight gives the texts the free width so the switch sits at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // onCheckedChange is null, so the Switch does not handle clicks on its own; taps anywhere
        // on the row go to toggleable, which flips the value once.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

/**
 * Holds the owner and the observer paired at registration, so dispose removes exactly that
 * observer from that owner's lifecycle.
 */
private class NotificationSettingsDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Detaching stops lifecycle events reaching this observer once the effect leaves composition.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
