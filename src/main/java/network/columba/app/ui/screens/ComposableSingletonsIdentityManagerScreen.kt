/*
 * Holds one object of ready-made composable lambdas (icons, text labels and button row contents)
 * for a screen that creates, imports, exports, switches, renames and deletes identities, including
 * its app bar, create button, loading and restart status, empty state, per-card options menu and
 * each dialog. Every field is a val that is built once when the object is first used and then
 * reused, so a caller can pass the same lambda instance into a slot parameter on each
 * recomposition. Fields typed as RowScope.() -> Unit fit slots that provide RowScope, such as
 * button content. Fields typed as () -> Unit fit icon, title, label and placeholder slots. No
 * state is shared between fields. The only rule on calls is that each lambda must run inside a
 * composition, because stringResource and MaterialTheme read composition locals, so text and
 * colors follow the current locale and theme on every call.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.TextSnippet
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material.icons.filled.Warning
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

@Suppress("ktlint:standard:function-naming", "ktlint:standard:annotation")
object ComposableSingletonsIdentityManagerScreen {
    // ---------------------------------------------------------------------------
    // TopAppBar title
    // ---------------------------------------------------------------------------
    @JvmField
    val titleText: @Composable () -> Unit = { Text(text = stringResource(R.string.identity_manager_title)) }

    // ---------------------------------------------------------------------------
    // Navigation back icon
    // ---------------------------------------------------------------------------
    @JvmField
    val navigateBackIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, stringResource(R.string.identity_navigate_back)) }

    // ---------------------------------------------------------------------------
    // Paste key icon in TopAppBar
    // ---------------------------------------------------------------------------
    @JvmField
    val pasteKeyIcon: @Composable () -> Unit = { Icon(Icons.Default.ContentPaste, stringResource(R.string.identity_paste_key_cd)) }

    // ---------------------------------------------------------------------------
    // Import identity icon in TopAppBar
    // ---------------------------------------------------------------------------
    @JvmField
    val importIdentityIcon: @Composable () -> Unit = { Icon(Icons.Default.Download, stringResource(R.string.identity_import_identity_cd)) }

    // ---------------------------------------------------------------------------
    // FABs
    // ---------------------------------------------------------------------------

    /** Create-identity FAB icon, tinted with the onPrimary color */
    @JvmField
    val createIdentityIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = stringResource(R.string.identity_create_identity_cd),
                tint = MaterialTheme.colorScheme.onPrimary,
            )
        }

    // ---------------------------------------------------------------------------
    // Loading / status section
    // ---------------------------------------------------------------------------

    /** Loading spinner */
    @JvmField
    val circularProgress: @Composable () -> Unit = {
        CircularProgressIndicator(modifier = Modifier.size(48.dp))
    }

    /** Network restarting column */
    @JvmField
    val restartingNetworkColumn: @Composable () -> Unit =
        {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The Column fills the full width and centers its children horizontally, so both
                // lines sit centered under each other whatever their length. The first line uses
                // bodyLarge to state the main status message.
                Text(
                    text = stringResource(R.string.identity_restarting_network_service),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The 8.dp Spacer adds vertical space only, because it sits in a Column. Without
                // it the two Text lines would touch.
                Spacer(modifier = Modifier.height(8.dp))
                // The follow-up line uses bodyMedium and the onSurfaceVariant color so it reads as
                // secondary to the line above. The color comes from MaterialTheme on each call, so
                // it follows the current color scheme, such as a switch between light and dark.
                Text(
                    text = stringResource(R.string.identity_may_take_few_seconds),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

    // ---------------------------------------------------------------------------
    // Empty state
    // ---------------------------------------------------------------------------

    /** Empty content slot */
    @JvmField
    val emptyContentA: @Composable () -> Unit = { }

    // ---------------------------------------------------------------------------
    // Empty state action buttons
    // ---------------------------------------------------------------------------

    /** Create-new-identity button content */
    @JvmField
    val createNewIdentityButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.Add, null)
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.identity_create_new_identity))
        }

    /** Import-from-file button content */
    @JvmField
    val importFromFileButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.Download, null)
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.identity_import_from_file))
        }

    /** Paste-key button content */
    @JvmField
    val pasteKeyButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.ContentPaste, null)
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.identity_paste_key))
        }

    // ---------------------------------------------------------------------------
    // IdentityCard — "More options" dropdown trigger
    // ---------------------------------------------------------------------------

    /** More-options icon */
    @JvmField
    val moreOptionsIcon: @Composable () -> Unit =
        {
            Icon(Icons.Default.MoreVert, stringResource(R.string.identity_more_options))
        }

    // ---------------------------------------------------------------------------
    // IdentityCard — DropdownMenu items
    // ---------------------------------------------------------------------------

    /** Switch-to menu item text */
    @JvmField
    val switchToText: @Composable () -> Unit = { Text(stringResource(R.string.identity_switch_to)) }

    /** Switch-to menu item leading icon */
    @JvmField
    val swapHorizIcon: @Composable () -> Unit = { Icon(Icons.Default.SwapHoriz, null) }

    /** Rename menu item text */
    @JvmField
    val renameText: @Composable () -> Unit = { Text(stringResource(R.string.identity_rename)) }

    /** Rename menu item leading icon */
    @JvmField
    val editIcon: @Composable () -> Unit = { Icon(Icons.Default.Edit, null) }

    /** Export-as-file menu item text */
    @JvmField
    val exportAsFileText: @Composable () -> Unit = { Text(stringResource(R.string.identity_export_as_file)) }

    /** Export-as-file menu item leading icon */
    @JvmField
    val uploadIcon: @Composable () -> Unit = { Icon(Icons.Default.Upload, null) }

    /** Copy-key menu item text */
    @JvmField
    val copyKeyAsTextText: @Composable () -> Unit = { Text(stringResource(R.string.identity_copy_key_as_text)) }

    /** Copy-key menu item leading icon */
    @JvmField
    val textSnippetIcon: @Composable () -> Unit = { Icon(Icons.Default.TextSnippet, null) }

    /** Delete menu item text */
    @JvmField
    val deleteText: @Composable () -> Unit = { Text(stringResource(R.string.delete)) }

    /** Delete menu item leading icon */
    @JvmField
    val deleteIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, null) }

    // ---------------------------------------------------------------------------
    // CreateIdentityDialog
    // ---------------------------------------------------------------------------

    /** Dialog headline text */
    @JvmField
    val createNewIdentityText: @Composable () -> Unit = { Text(stringResource(R.string.identity_create_new_identity)) }

    /** Display-name text-field label */
    @JvmField
    val displayNameText1: @Composable () -> Unit = { Text(stringResource(R.string.identity_display_name)) }

    /** Display-name text-field placeholder (create) */
    @JvmField
    val createPlaceholderText: @Composable () -> Unit = { Text(stringResource(R.string.identity_create_placeholder)) }

    /** Confirm button label (create) */
    @JvmField
    val createActionText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_create_action)) }

    /** Cancel/dismiss button label (create) */
    @JvmField
    val cancelButtonText1: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_cancel_action)) }

    // ---------------------------------------------------------------------------
    // ImportFromFileDialog
    // ---------------------------------------------------------------------------

    /** Dialog headline icon (import) */
    @JvmField
    val importDownloadIcon: @Composable () -> Unit = { Icon(Icons.Default.Download, null) }

    /** Display-name text-field label (import) */
    @JvmField
    val displayNameText2: @Composable () -> Unit = { Text(stringResource(R.string.identity_display_name)) }

    /** Display-name text-field placeholder (import) */
    @JvmField
    val importPlaceholderText: @Composable () -> Unit = { Text(stringResource(R.string.identity_import_placeholder)) }

    /** Confirm button label (import) */
    @JvmField
    val importActionText1: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_import_action)) }

    /** Cancel button label (import) */
    @JvmField
    val cancelButtonText2: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_cancel_action)) }

    // ---------------------------------------------------------------------------
    // ImportFromKeyDialog
    // ---------------------------------------------------------------------------

    /** "Paste from clipboard" icon */
    @JvmField
    val contentPasteIcon1: @Composable () -> Unit = { Icon(Icons.Default.ContentPaste, null) }

    /** Import-key dialog headline text */
    @JvmField
    val importKeyTitleText: @Composable () -> Unit = { Text(stringResource(R.string.identity_import_key_title)) }

    /** Base32-key text-field label */
    @JvmField
    val base32KeyLabelText: @Composable () -> Unit = { Text(stringResource(R.string.identity_base32_key_label)) }

    /** Base32-key text-field placeholder */
    @JvmField
    val pasteKeyPlaceholderText: @Composable () -> Unit = { Text(stringResource(R.string.identity_paste_key_placeholder)) }

    /** Display-name text-field label (key import) */
    @JvmField
    val displayNameText3: @Composable () -> Unit = { Text(stringResource(R.string.identity_display_name)) }

    /** Display-name text-field placeholder (key import) */
    @JvmField
    val pasteNamePlaceholderText: @Composable () -> Unit = { Text(stringResource(R.string.identity_paste_name_placeholder)) }

    /** Confirm button label (from-key) */
    @JvmField
    val importActionText2: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_import_action)) }

    /** Cancel button label (from-key) */
    @JvmField
    val cancelButtonText3: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_cancel_action)) }

    // ---------------------------------------------------------------------------
    // KeyExportDialog
    // ---------------------------------------------------------------------------

    /** Key-export dialog headline icon */
    @JvmField
    val keyIcon1: @Composable () -> Unit = { Icon(Icons.Default.Key, null) }

    /** Key-export dialog headline text */
    @JvmField
    val keyTitleText: @Composable () -> Unit = { Text(stringResource(R.string.identity_key_title)) }

    /** "Copy" outlined button content */
    @JvmField
    val copyButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(stringResource(R.string.identity_copy))
        }

    /** "Share" outlined button content */
    @JvmField
    val shareButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Share,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(stringResource(R.string.identity_share))
        }

    /** Confirm/dismiss button label in key-export dialog */
    @JvmField
    val doneActionText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_done_action)) }

    // ---------------------------------------------------------------------------
    // ImportDialog (main import picker)
    // ---------------------------------------------------------------------------

    /** Import-picker dialog headline icon */
    @JvmField
    val downloadIcon1: @Composable () -> Unit = { Icon(Icons.Default.Download, null) }

    /** Import-picker dialog headline text */
    @JvmField
    val importTitleText: @Composable () -> Unit = { Text(stringResource(R.string.identity_import_title)) }

    /** "From identity file" button content */
    @JvmField
    val fromIdentityFileButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Key,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.identity_from_identity_file))
        }

    /** "From sideband backup" button content */
    @JvmField
    val fromSidebandBackupButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Download,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.identity_from_sideband_backup))
        }

    /** "Paste base32 key" button content */
    @JvmField
    val pasteBase32KeyButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.ContentPaste,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.identity_paste_base32_key))
        }

    /** Import-picker dialog empty content slot */
    @JvmField
    val emptyContentB: @Composable () -> Unit = { }

    /** Cancel button label in import-picker */
    @JvmField
    val cancelButtonText4: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_cancel_action)) }

    // ---------------------------------------------------------------------------
    // SwitchConfirmationDialog
    // ---------------------------------------------------------------------------

    /** Switch-confirmation headline icon */
    @JvmField
    val swapHorizIcon2: @Composable () -> Unit = { Icon(Icons.Default.SwapHoriz, null) }

    /** Switch-confirmation title text */
    @JvmField
    val switchTitleText: @Composable () -> Unit = { Text(stringResource(R.string.identity_switch_title)) }

    /** Confirm button label in switch-confirmation */
    @JvmField
    val switchActionText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_switch_action)) }

    /** Cancel button label in switch-confirmation */
    @JvmField
    val cancelButtonText5: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_cancel_action)) }

    // ---------------------------------------------------------------------------
    // DeleteConfirmationDialog
    // ---------------------------------------------------------------------------

    /** Delete-confirmation warning icon (error tint) */
    @JvmField
    val warningIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error,
            )
        }

    /** Delete-confirmation title text */
    @JvmField
    val deleteTitleText: @Composable () -> Unit = { Text(stringResource(R.string.identity_delete_title)) }

    /** Confirm (destructive) button label */
    @JvmField
    val deleteActionText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_delete_action)) }

    /** Cancel button label in delete-confirmation */
    @JvmField
    val cancelButtonText6: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_cancel_action)) }

    // ---------------------------------------------------------------------------
    // RenameDialog
    // ---------------------------------------------------------------------------

    /** Rename-dialog headline text */
    @JvmField
    val renameTitleText: @Composable () -> Unit = { Text(stringResource(R.string.identity_rename_title)) }

    /** Display-name text-field label (rename) */
    @JvmField
    val displayNameText4: @Composable () -> Unit = { Text(stringResource(R.string.identity_display_name)) }

    /** Confirm button label (rename) */
    @JvmField
    val saveActionText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_save_action)) }

    /** Cancel button label (rename) */
    @JvmField
    val cancelButtonText7: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.identity_cancel_action)) }
}
