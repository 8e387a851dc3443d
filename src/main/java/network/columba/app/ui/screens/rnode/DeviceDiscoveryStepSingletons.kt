/*
 * Holds ready-made Compose lambdas for the chips, text fields, buttons, cards and list items of an
 * RNode device discovery screen, mostly showing string resources and Material icons. Each lambda
 * is a val created once in an object, so a slot can receive the same lambda instance on every
 * recomposition instead of a new one built inline. The receiver type matches the slot it fills:
 * plain () -> Unit for chip and text field slots, RowScope for button content, ColumnScope for
 * card bodies and LazyItemScope for lazy list items. None of them holds state; each reads
 * resources and theme values only when invoked inside a composition.
 */
package network.columba.app.ui.screens.rnode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R

/**
 * As a Kotlin object this is initialised on first access, and its vals are then built once and
 * shared for the rest of the process.
 */
internal object DeviceDiscoveryStepSingletons {
  /**
   * Chip labels and icons come in pairs per connection type; the icons are 18dp, and a null
   * contentDescription marks each icon as decorative so accessibility services read only the
   * label.
   */
  internal val bluetoothChipLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_conn_bt))
  }

  internal val bluetoothChipIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Bluetooth,
      contentDescription = null,
      modifier = Modifier.size(size = 18.dp)
    )
  }

  internal val tcpChipLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_conn_tcp))
  }

  internal val tcpChipIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Wifi,
      contentDescription = null,
      modifier = Modifier.size(size = 18.dp)
    )
  }

  internal val usbChipLabel: @Composable () -> Unit = @Composable {
    // This label is a string literal, not a resource, so it is the same in every locale.
    Text(text = "USB")
  }

  internal val usbChipIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Usb,
      contentDescription = null,
      modifier = Modifier.size(size = 18.dp)
    )
  }

  internal val tcpHostLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_tcp_host_label))
  }

  internal val tcpHostPlaceholder: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_tcp_host_placeholder))
  }

  /**
   * No size modifier is given, so this icon uses Icon's default size rather than the 18dp of the
   * chip icons.
   */
  internal val tcpHostIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Default.Wifi, contentDescription = null)
  }

  /**
   * dismissButtonLabel1, dismissButtonLabel2 and dismissButtonLabel3 show the same string but are
   * separate objects, so changing the text of one leaves the other two as they are.
   */
  internal val dismissButtonLabel1: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_dismiss))
      }

  internal val retryButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_retry))
      }

  /**
   * The ColumnScope receiver goes unused: the content builds its own Column with 16dp padding. Its
   * text colours are onPrimaryContainer, so it reads correctly only on a primaryContainer-coloured
   * surface.
   */
  internal val pairingInProgressContent: @Composable ColumnScope.() -> Unit =
      @Composable {
        Column(
          modifier = Modifier.padding(all = 16.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          // CenterVertically lines up the 20dp spinner with the middle of the bodyMedium text
          // line.
          Row(verticalAlignment = Alignment.CenterVertically) {
            // A 2dp stroke keeps this small indicator's ring thin.
            CircularProgressIndicator(
              modifier = Modifier.size(size = 20.dp),
              strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(width = 12.dp))
            Text(
              text = stringResource(id = R.string.rnode_wizard_pairing_in_progress),
              color = MaterialTheme.colorScheme.onPrimaryContainer,
              style = MaterialTheme.typography.bodyMedium,
            )
          }
          Spacer(modifier = Modifier.height(height = 8.dp))
          // The hint uses onPrimaryContainer at alpha 0.8 so it looks lighter than the status line
          // above it while keeping the same hue.
          Text(
            text = stringResource(id = R.string.rnode_wizard_pairing_pin_hint),
            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
            style = MaterialTheme.typography.bodySmall,
          )
        }
      }

  /**
   * Uses the same resource as pinCancelButtonLabel; the two are independent instances.
   */
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_cancel))
      }

  internal val dismissButtonLabel2: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_dismiss))
      }

  /**
   * Lays out an icon beside a two-line title and description, with 16dp padding and a 16dp gap;
   * bluetoothPairingCardContent repeats this layout.
   */
  internal val manualEntryCardContent: @Composable ColumnScope.() -> Unit =
      @Composable {
        Row(
          modifier = Modifier.padding(all = 16.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
          )
          Spacer(modifier = Modifier.width(width = 16.dp))
          Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
          ) {
            Text(
              text = stringResource(id = R.string.rnode_wizard_manual_entry_title),
              style = MaterialTheme.typography.titleMedium,
            )
            Text(
              text = stringResource(id = R.string.rnode_wizard_manual_entry_desc),
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              style = MaterialTheme.typography.bodySmall,
            )
          }
        }
      }

  /**
   * Emitted as lazy list item content, adding 16dp of space before the title and 8dp after it, so
   * the header stands apart from the items around it.
   */
  internal val troublePairingHeader: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(height = 16.dp))
    Text(
      text = stringResource(id = R.string.rnode_wizard_trouble_pairing),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.titleSmall,
    )
    Spacer(modifier = Modifier.height(height = 8.dp))
  }

  /**
   * Because the receiver is RowScope, the icon, 8dp spacer and text are placed side by side in the
   * button's own Row.
   */
  internal val scanAgainButtonContent: @Composable RowScope.() -> Unit =
      @Composable {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = null)
        Spacer(modifier = Modifier.width(width = 8.dp))
        Text(text = stringResource(id = R.string.rnode_wizard_scan_again))
      }

  /**
   * Adds 100dp of empty height as list item content; usbListBottomSpacer is a separate instance
   * with the same height, so the two can be changed independently.
   */
  internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit =
      @Composable {
        Spacer(modifier = Modifier.height(height = 100.dp))
      }

  internal val deviceNameLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_bt_device_name))
  }

  internal val deviceNamePlaceholder: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_bt_device_name_placeholder))
  }

  /**
   * Like tcpHostIcon, this leading icon has no size modifier and takes Icon's default size.
   */
  internal val deviceNameIcon: @Composable () -> Unit =
      @Composable {
        Icon(imageVector = Icons.Default.Bluetooth, contentDescription = null)
      }

  /**
   * Same string resource as classicMenuText; bleChipLabel and bleMenuText likewise share one, so
   * the chip and menu wording stay matched only while both keep the same resource id.
   */
  internal val classicChipLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_conn_bt_classic))
  }

  /**
   * classicChipCheckIcon and bleChipCheckIcon draw the same 18dp check mark.
   */
  internal val classicChipCheckIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Check,
      contentDescription = null,
      modifier = Modifier.size(size = 18.dp)
    )
  }

  internal val bleChipLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_conn_bt_le))
  }

  internal val bleChipCheckIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Check,
      contentDescription = null,
      modifier = Modifier.size(size = 18.dp)
    )
  }

  internal val cancelManualEntryButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_cancel_manual_entry))
      }

  internal val pairButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_pair))
  }

  internal val classicMenuText: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_conn_bt_classic))
  }

  internal val bleMenuText: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_conn_bt_le))
  }

  internal val dismissButtonLabel3: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_dismiss))
      }

  /**
   * Same structure and spacing as manualEntryCardContent, but the icon is tinted with the primary
   * colour.
   */
  internal val bluetoothPairingCardContent: @Composable ColumnScope.() -> Unit = @Composable {
    Row(
      modifier = Modifier.padding(all = 16.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Icon(
        imageVector = Icons.Default.Bluetooth,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary,
      )
      Spacer(modifier = Modifier.width(width = 16.dp))
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        Text(
          text = stringResource(id = R.string.rnode_wizard_enter_bt_pairing),
          style = MaterialTheme.typography.titleMedium,
        )
        Text(
          text = stringResource(id = R.string.rnode_wizard_enter_bt_pairing_desc),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.bodySmall,
        )
      }
    }
  }

  /**
   * Same icon, spacing and order as scanAgainButtonContent, differing only in its string resource.
   */
  internal val rescanUsbButtonContent: @Composable RowScope.() -> Unit =
      @Composable {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = null)
        Spacer(modifier = Modifier.width(width = 8.dp))
        Text(text = stringResource(id = R.string.rnode_wizard_rescan_usb))
      }

  internal val usbListBottomSpacer: @Composable LazyItemScope.() -> Unit =
      @Composable {
        Spacer(modifier = Modifier.height(height = 100.dp))
      }

  internal val grantButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_grant))
  }

  internal val pinCodeLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_pin_code))
  }

  /**
   * A literal rather than a resource, so the placeholder is not localised.
   */
  internal val pinCodePlaceholder: @Composable () -> Unit = @Composable {
    Text(text = "000000")
  }

  internal val pinCancelButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_cancel))
      }

  /**
   * Button content pairs with pinCancelButtonLabel; both take RowScope, so either fits a button's
   * content slot.
   */
  internal val pinSubmitButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.rnode_wizard_submit))
  }

  /**
   * Has its own string resource, separate from the cancel and dismiss labels.
   */
  internal val exitPairingButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = stringResource(id = R.string.rnode_wizard_exit_pairing))
      }
}
