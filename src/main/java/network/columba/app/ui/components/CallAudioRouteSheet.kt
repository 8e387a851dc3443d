/*
 * Renders an in-call picker for audio output as a modal bottom sheet. CallAudioRouteSheet wraps
 * CallAudioRouteSheetContent, which draws a title, a subtitle, a divider and one selectable row
 * per route. Tapping a row only reports that route's deviceId through onRouteSelected; the sheet
 * neither switches the route nor closes itself. The selected mark comes from each route's isActive
 * flag, so the caller must pass updated routes for the mark to move. The label and icon helpers
 * map AudioDeviceInfo type constants to strings and icons, with fallbacks for types they do not
 * match.
 */
package network.columba.app.ui.components

import android.media.AudioDeviceInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.PhoneInTalk
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import network.columba.app.R
import network.columba.app.rns.api.model.CallAudioRoute

/**
 * In-call audio route picker listing the available output routes.
 */
@Composable
fun CallAudioRouteSheet(
    routes: List<CallAudioRoute>,
    onRouteSelected: (deviceId: Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Skipping the partially expanded state makes the sheet open straight to full height instead
    // of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The sheet's own content insets are zeroed while systemBarsPadding pads the sheet, so
    // system-bar space is added once, by the modifier.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = Modifier.systemBarsPadding(),
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // Only this wrapper knows about dismissal; the content takes no dismiss callback, so
        // choosing a route leaves the sheet open until onDismiss fires.
        CallAudioRouteSheetContent(routes = routes, onRouteSelected = onRouteSelected)
    }
}

/**
 * Column content for the route-picker sheet.
 */
@Composable
fun CallAudioRouteSheetContent(
    routes: List<CallAudioRoute>,
    onRouteSelected: (deviceId: Int) -> Unit,
) {
    // The padding follows verticalScroll in the chain, so the 24dp bottom gap sits inside the
    // scrollable content and scrolls with a long route list.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.call_audio_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
        )
        Text(
            text = stringResource(R.string.call_audio_subtitle),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 12.dp),
        )
        HorizontalDivider()
        // With an empty routes list, only the header texts and the divider are shown.
        for (route in routes) {
            // Keyed on both route and callback, so each row keeps the same lambda across
            // recompositions until either changes; a route with deviceId 7 always reports 7.
            val onClick = remember(route, onRouteSelected) { { onRouteSelected(route.deviceId) } }
            CallAudioRouteRow(route = route, onClick = onClick)
        }
    }
}

/**
 * The whole row is one selectable target with the radio-button role, so accessibility services
 * announce it as a single radio option whose state is route.isActive.
 */
@Composable
private fun CallAudioRouteRow(
    route: CallAudioRoute,
    onClick: () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .selectable(
                    selected = route.isActive,
                    onClick = onClick,
                    role = Role.RadioButton,
                ).padding(horizontal = 24.dp, vertical = 12.dp)
                // Locale-invariant hook for instrumented route-selection tests.
                .testTag("callAudioRoute-${route.deviceId}"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label text beside it already names the
        // route.
        Icon(
            imageVector = callAudioRouteIcon(route.type),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Rows use the full label, so a named Bluetooth headset shows its device name rather than
        // the short "Bluetooth" category.
        Text(
            text = callAudioRouteLabel(route),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
        // The row handles selection; the radio button only shows the state.
        RadioButton(selected = route.isActive, onClick = null)
    }
}

/**
 * Localized display name for a route: earpiece and speaker get fixed labels; other routes
 * use the device name, or a generic label when that is blank.
 */
@Composable
fun callAudioRouteLabel(route: CallAudioRoute): String =
    when (route.type) {
        // Earpiece and speaker always get fixed labels, even when route.name is set.
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> stringResource(R.string.call_earpiece)
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> stringResource(R.string.call_speaker)
        else -> route.name.ifBlank { stringResource(R.string.call_audio_unknown_device) }
    }

/**
 * Short category label for a route (earpiece, speaker, wired, Bluetooth, USB, hearing aid),
 * falling back to [callAudioRouteLabel] for other types.
 */
@Composable
fun callAudioRouteShortLabel(route: CallAudioRoute): String =
    when (route.type) {
        // These two branches repeat callAudioRouteLabel's fixed labels for earpiece and speaker.
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> stringResource(R.string.call_earpiece)
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> stringResource(R.string.call_speaker)
        // Headsets and headphones share one wired label.
        AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
        -> stringResource(R.string.call_audio_wired)
        // Only SCO and the two BLE types count as Bluetooth here; any other Bluetooth type falls
        // to the else branch and gets its device name.
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        AudioDeviceInfo.TYPE_BLE_SPEAKER,
        AudioDeviceInfo.TYPE_BLE_HEADSET,
        -> stringResource(R.string.call_audio_bluetooth)
        // USB device and USB headset share one label.
        AudioDeviceInfo.TYPE_USB_DEVICE,
        AudioDeviceInfo.TYPE_USB_HEADSET,
        -> stringResource(R.string.call_audio_usb)
        // Hearing aids get their own category label rather than the device name.
        AudioDeviceInfo.TYPE_HEARING_AID -> stringResource(R.string.call_audio_hearing_aid)
        else -> callAudioRouteLabel(route)
    }

/**
 * Only earpiece, speaker and the three Bluetooth types get distinct icons; every other type, such
 * as a wired headset, USB or hearing aid, gets the headset icon.
 */
fun callAudioRouteIcon(type: Int): ImageVector =
    when (type) {
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> Icons.Filled.PhoneInTalk
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> Icons.Filled.VolumeUp
        // One icon for all Bluetooth route types.
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        AudioDeviceInfo.TYPE_BLE_SPEAKER,
        AudioDeviceInfo.TYPE_BLE_HEADSET,
        -> Icons.Filled.Bluetooth
        else -> Icons.Filled.Headset
    }
