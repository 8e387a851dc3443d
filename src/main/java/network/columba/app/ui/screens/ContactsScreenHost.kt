/*
 * Shows the contacts screen and owns all of its transient UI state: the view models' contacts,
 * selected filter types and pending shared text or images are collected once here, and a saved tab
 * choice decides whether the network content or the contact list is drawn. The list is split into
 * pinned and other contacts, and each row receives freshly built action objects that capture the
 * contact together with the MutableState flags they may set. Dialogs and sheets are plain flags
 * declared at the top and drawn after the Scaffold, so one can open another: the add sheet opens
 * manual entry, and manual entry can raise the pending-identity or already-added dialog. An
 * incoming add link first fills the entry text and only then opens the entry dialog, so the dialog
 * starts with the link.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.data.model.EnrichedContact
import network.columba.app.rns.api.model.NodeType
import network.columba.app.ui.components.ColumbaIcons
import network.columba.app.ui.components.ContactFilterChipsItemContent
import network.columba.app.ui.components.ContactFilterChipsItemContentType
import network.columba.app.ui.components.StarToggleButton
import network.columba.app.ui.util.rememberLifecycleTickerMillis
import network.columba.app.util.formatTimeSince
import network.columba.app.viewmodel.ContactsViewModel
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

// Not ContactsScreen.kt: the compiler would generate the ComposableSingletons class that the piece declares.

/** The node types a contact list can be narrowed to, with the label of each chip. */
private val contactFilterTypes =
    listOf(
        NodeType.PEER to R.string.announce_filter_aspect_peers,
        NodeType.NODE to R.string.announce_filter_aspect_sites,
        NodeType.PROPAGATION_NODE to R.string.announce_filter_aspect_relays,
        NodeType.PHONE to R.string.announce_filter_aspect_audio,
    )

/**
 * The contacts tab: pinned and other contacts with their menus, the type filter, adding a contact
 * (by QR code or typed), editing nicknames and the sheet of a contact still waiting for its
 * identity. The network tab shows [networkTabContent]. An [addContactLink] opened from outside the
 * app fills the typed entry, as if pasted there; [onAddContactLinkShown] once it is.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsScreen(
    onContactClick: (destinationHash: String, displayName: String) -> Unit,
    onStartChat: (destinationHash: String, displayName: String) -> Unit,
    onViewPeerDetails: (destinationHash: String) -> Unit,
    onScanQr: () -> Unit,
    networkTabContent: @Composable () -> Unit,
    viewModel: ContactsViewModel = hiltViewModel(),
    sharedTextViewModel: SharedTextViewModel = viewModel(),
    sharedImageViewModel: SharedImageViewModel = viewModel(),
    addContactLink: String? = null,
    onAddContactLinkShown: () -> Unit = {},
) {
    // Each of the following collectors recomposes the screen when its flow emits, so every block
    // below reads current values.
    val contacts by viewModel.contacts.collectAsState()
    val selectedTypes by viewModel.selectedContactTypes.collectAsState()
    val pendingText by sharedTextViewModel.pendingSharedText.collectAsState()
    val pendingImages by sharedImageViewModel.pendingSharedImages.collectAsState()
    // The value is passed to every row as `now` for the last-seen text; 60_000 ms sets the period
    // to one minute.
    val timestampTick = rememberLifecycleTickerMillis(periodMs = 60_000)
    // rememberSaveable keeps the chosen tab across activity recreation, while the plain remember
    // flags below, including the open dialogs, start over as closed.
    var tab by rememberSaveable { mutableStateOf(ContactsTab.MY_CONTACTS) }
    var showAddSheet by remember { mutableStateOf(false) }
    // Kept as MutableState objects rather than delegated vars because they are handed to
    // ManualEntryDialog and the action classes, which set them from outside this function.
    val showManualEntryDialog = remember { mutableStateOf(false) }
    var manualEntryText by remember { mutableStateOf("") }
    val showPendingIdentityMessage = remember { mutableStateOf(false) }
    val existingContactName = remember { mutableStateOf("") }
    val showContactExistsDialog = remember { mutableStateOf(false) }
    // Filled in by the click actions that receive it; the pending sheet is drawn only while its
    // flag is true and this is non-null.
    val pendingContactToShow = remember { mutableStateOf<EnrichedContact?>(null) }
    val showPendingContactSheet = remember { mutableStateOf(false) }
    // Hash, current nickname and flag are written together by the edit-nickname actions; the
    // dialog needs both the flag and a non-null hash.
    val editNicknameContactHash = remember { mutableStateOf<String?>(null) }
    val editNicknameCurrentValue = remember { mutableStateOf<String?>(null) }
    val showEditNicknameDialog = remember { mutableStateOf(false) }
    // Text already given to a chat is not offered to another contact.
    val effectivePendingSharedText = pendingText?.takeIf { it.destinationHash == null }?.text
    // True only when images are pending and not yet tied to a destination; a null pending value
    // gives null, which `== true` turns into false.
    val hasPendingSharedImages = pendingImages?.let { it.destinationHash == null } == true
    // Keyed on the link, so the effect runs again whenever a different link arrives; a null link
    // does nothing.
    LaunchedEffect(addContactLink) {
        addContactLink ?: return@LaunchedEffect
        // The text is set before the flag so the dialog's first composition already holds the link
        // as its initial identity.
        manualEntryText = addContactLink
        showManualEntryDialog.value = true
        onAddContactLinkShown()
    }
    // Builds a new click action on each call; the pinned flag alone picks the action class, and
    // both classes get identical arguments.
    val clickFor = { contact: EnrichedContact, pinned: Boolean ->
        if (pinned) {
            ContactClickAction(
                contact, effectivePendingSharedText, hasPendingSharedImages, sharedTextViewModel, sharedImageViewModel,
                onStartChat, onContactClick, pendingContactToShow, showPendingContactSheet,
            )
        } else {
            ContactClickAction2(
                contact, effectivePendingSharedText, hasPendingSharedImages, sharedTextViewModel, sharedImageViewModel,
                onStartChat, onContactClick, pendingContactToShow, showPendingContactSheet,
            )
        }
    }

    // The top bar and tab row stay in place for both tabs; only the body below the tabs changes.
    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.nav_contacts)) }) },
        floatingActionButton = {
            if (tab == ContactsTab.MY_CONTACTS) {
                // The add button exists only on the contacts tab, so the add sheet cannot be
                // opened from the network tab.
                FloatingActionButton(onClick = { showAddSheet = true }) {
                    Icon(ColumbaIcons.plus, contentDescription = stringResource(R.string.contacts_add_contact))
                }
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Using the ordinal as the index relies on the tabs being drawn from
            // ContactsTab.entries in declaration order, as the loop below does.
            TabRow(selectedTabIndex = tab.ordinal) {
                ContactsTab.entries.forEach { entry ->
                    Tab(selected = tab == entry, onClick = { tab = entry }, text = { Text(stringResource(entry.displayNameRes)) })
                }
            }
            // The network tab replaces everything after the tab row; the early return skips the
            // filter row and the list.
            if (tab == ContactsTab.NETWORK) {
                networkTabContent()
                return@Column
            }
            // The view model function reference receives the full new set of selected types from
            // the chips or the clear button.
            ContactFilterRow(selectedTypes, UpdateSelectedContactTypesRef(viewModel))
            // Partition keeps the view model's order inside each group, and each contact lands in
            // exactly one group by its isPinned flag.
            val (pinned, others) = contacts.partition { it.isPinned }
            // Leaves 88 dp under the last row, so it can be scrolled above the space covered by
            // the floating add button.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 88.dp)) {
                if (pinned.isNotEmpty()) {
                    // Header keys are fixed strings, so headers keep their identity as rows come
                    // and go.
                    item(key = "pinned-header") { SectionHeader(stringResource(R.string.contacts_badge_pinned)) }
                    // The "pinned-" prefix gives a contact a different key once it is pinned. Keys
                    // must be unique within the list, so two pinned contacts with the same hash
                    // would make the list fail.
                    items(pinned, key = { "pinned-" + it.destinationHash }) { contact ->
                        ContactListItemWithMenu(
                            contact = contact,
                            timestamp = timestampTick,
                            onClick = clickFor(contact, true),
                            onTogglePin = TogglePinAction(viewModel, contact),
                            onEditNickname = EditNicknameAction(contact, editNicknameContactHash, editNicknameCurrentValue, showEditNicknameDialog),
                            onViewPeerDetails = ContactPeerDetailsAction(onViewPeerDetails, contact),
                            onDelete = DeleteContactAction(viewModel, contact),
                        )
                    }
                }
                // The second section is left out entirely when every contact is pinned, so no
                // empty header is drawn.
                if (others.isNotEmpty()) {
                    item(key = "all-header") { SectionHeader(stringResource(R.string.contacts_badge_all_contacts)) }
                    // These rows use the bare hash as key; they take EditNicknameAction2 where
                    // pinned rows take EditNicknameAction, with the same arguments.
                    items(others, key = { it.destinationHash }) { contact ->
                        ContactListItemWithMenu(
                            contact = contact,
                            timestamp = timestampTick,
                            onClick = clickFor(contact, false),
                            onTogglePin = TogglePinAction(viewModel, contact),
                            onEditNickname = EditNicknameAction2(contact, editNicknameContactHash, editNicknameCurrentValue, showEditNicknameDialog),
                            onViewPeerDetails = ContactPeerDetailsAction(onViewPeerDetails, contact),
                            onDelete = DeleteContactAction(viewModel, contact),
                        )
                    }
                }
            }
        }
    }

    // Each option closes the sheet first. Manual entry also clears the saved text, so a link used
    // earlier does not refill a fresh entry.
    if (showAddSheet) {
        AddContactSheet(
            onDismiss = { showAddSheet = false },
            onScanQr = {
                showAddSheet = false
                onScanQr()
            },
            onManualEntry = {
                showAddSheet = false
                manualEntryText = ""
                showManualEntryDialog.value = true
            },
        )
    }
    // The dialog gets the flags for itself and for the two follow-up dialogs, and it can set any
    // of them.
    if (showManualEntryDialog.value) {
        ManualEntryDialog(
            viewModel, manualEntryText, showManualEntryDialog, showPendingIdentityMessage, existingContactName, showContactExistsDialog,
        )
    }
    // Shows whatever name was last written into existingContactName; OK and dismissal only clear
    // the flag.
    if (showContactExistsDialog.value) {
        AlertDialog(
            onDismissRequest = { showContactExistsDialog.value = false },
            icon = { Icon(Icons.Default.CheckCircle, contentDescription = stringResource(R.string.contacts_exists_cd)) },
            title = { Text(stringResource(R.string.contacts_already_added_title)) },
            text = { Text(existingContactName.value) },
            confirmButton = { TextButton(onClick = { showContactExistsDialog.value = false }) { Text(stringResource(R.string.contacts_ok)) } },
        )
    }
    // Only the flag changes here. The message text is the same fixed string the pending sheet
    // shows.
    if (showPendingIdentityMessage.value) {
        AlertDialog(
            onDismissRequest = { showPendingIdentityMessage.value = false },
            text = { Text(stringResource(R.string.contacts_pending_identity)) },
            confirmButton = { TextButton(onClick = { showPendingIdentityMessage.value = false }) { Text(stringResource(R.string.contacts_ok)) } },
        )
    }
    // The state is read once into a local so the null check smart-casts and every lambda below
    // captures this same contact.
    val pendingContact = pendingContactToShow.value
    if (showPendingContactSheet.value && pendingContact != null) {
        // Retry leaves the sheet open. Remove deletes by hash and then hides the sheet. Dismissing
        // hides it without clearing the stored contact.
        PendingContactSheet(
            contact = pendingContact,
            onRetry = { viewModel.retryIdentitySearch(pendingContact.destinationHash) },
            onRemove = {
                viewModel.deleteContact(pendingContact.destinationHash)
                showPendingContactSheet.value = false
            },
            onDismiss = { showPendingContactSheet.value = false },
        )
    }
    // Read into a local for the same smart cast; onSave passes this captured hash to
    // updateNickname.
    val nicknameHash = editNicknameContactHash.value
    if (showEditNicknameDialog.value && nicknameHash != null) {
        // onSave only writes through the view model. EditNicknameDialog itself calls onDismiss
        // after saving, which clears the flag.
        EditNicknameDialog(
            current = editNicknameCurrentValue.value,
            onSave = { viewModel.updateNickname(nicknameHash, it) },
            onDismiss = { showEditNicknameDialog.value = false },
        )
    }
}

/** A contact with its pin star, last-seen time and a menu (long press or the overflow button). */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContactListItemWithMenu(
    contact: EnrichedContact,
    timestamp: Long,
    onClick: () -> Unit,
    onTogglePin: () -> Unit,
    onEditNickname: () -> Unit,
    onViewPeerDetails: () -> Unit,
    onDelete: () -> Unit,
) {
    // The context lets formatTimeSince build the localized "time since" text.
    val context = LocalContext.current
    // The row keeps its own menu flag, so each row's menu opens and closes on its own.
    var menuOpen by remember { mutableStateOf(false) }
    // Tap runs onClick, and a long press opens the same menu as the overflow button. The end
    // padding is left out because the icon buttons at the end add their own space.
    Row(
        Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick, onLongClick = { menuOpen = true })
            .padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text all the width the star and menu button leave over, so long names
        // end in an ellipsis instead of pushing the buttons out.
        Column(Modifier.weight(1f)) {
            Text(contact.displayName, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // timestamp is the screen's ticking clock, so "seen 5 minutes ago" moves on by itself.
            val seen = contact.lastSeenTimestamp?.let { formatTimeSince(context, it, now = timestamp) }
            // Joins the first 16 characters of the hash and, when lastSeenTimestamp is set, the
            // time-since text with " · ". A contact never seen shows the shortened hash alone,
            // because listOfNotNull drops the null.
            Text(
                listOfNotNull(contact.destinationHash.take(16), seen).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The star shows isPinned and toggles through the row's pin action, which also moves the
        // contact between the two list sections.
        StarToggleButton(isStarred = contact.isPinned, onClick = onTogglePin)
        Box {
            IconButton(onClick = { menuOpen = true }) {
                Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.contacts_more_options))
            }
            // The menu is anchored in the Box beside the overflow button, so it drops from there
            // even when a long press opened it.
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                ContactMenuItem(R.string.contacts_view_peer_details, Icons.Default.Info, onViewPeerDetails) { menuOpen = false }
                ContactMenuItem(R.string.contacts_edit_nickname, Icons.Default.Edit, onEditNickname) { menuOpen = false }
                ContactMenuItem(R.string.contacts_remove_contact, Icons.Default.Delete, onDelete) { menuOpen = false }
            }
        }
    }
}

/**
 * Runs close before action, so the menu is already dismissed when the action opens a dialog or a
 * sheet.
 */
@Composable
private fun ContactMenuItem(
    labelRes: Int,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    action: () -> Unit,
    close: () -> Unit,
) {
    DropdownMenuItem(
        text = { Text(stringResource(labelRes)) },
        leadingIcon = { Icon(icon, contentDescription = null) },
        onClick = {
            close()
            action()
        },
    )
}

/**
 * Chips narrow the list by node type, and a clear button appears once any type is selected.
 */
@Composable
private fun ContactFilterRow(
    selectedTypes: Set<NodeType>,
    onTypesChange: (Set<NodeType>) -> Unit,
) {
    // singleOrNull passes the one selected type and null for an empty set or for two or more
    // types. For example, {PEER} gives PEER, and both {} and {PEER, NODE} give null.
    val chips = ContactFilterChipsItemContent(contactFilterTypes, selectedTypes.singleOrNull(), onTypesChange)
    Row(verticalAlignment = Alignment.CenterVertically) {
        LazyRow(
            Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // One item per entry of contactFilterTypes; each index is drawn by calling the chips
            // content with the item scope and that index.
            items(
                count = contactFilterTypes.size,
                contentType = ContactFilterChipsItemContentType({ "filter-chip" }, contactFilterTypes),
            ) { index -> chips.invoke(this, index) }
        }
        // The clear button appears only while any type is selected, and it sends an empty set
        // instead of removing types one by one.
        if (selectedTypes.isNotEmpty()) {
            IconButton(onClick = { onTypesChange(emptySet()) }) {
                Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.contacts_clear_filters))
            }
        }
    }
}

/**
 * Label text in the primary colour, used above the pinned and the other contacts.
 */
@Composable
private fun SectionHeader(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    )
}

/**
 * A bottom sheet with two ways to add a contact. Both callbacks come from the screen, which closes
 * the sheet before acting.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddContactSheet(
    onDismiss: () -> Unit,
    onScanQr: () -> Unit,
    onManualEntry: () -> Unit,
) {
    // Dismissal only reports through onDismiss. The caller's flag decides whether the sheet stays
    // drawn.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Text(
            stringResource(R.string.contacts_add_contact_title),
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
        )
        ListItem(
            headlineContent = { Text(stringResource(R.string.contacts_scan_qr)) },
            supportingContent = { Text(stringResource(R.string.contacts_scan_qr_sub)) },
            leadingContent = { Icon(Icons.Default.QrCodeScanner, contentDescription = null) },
            modifier = Modifier.clickable(onClick = onScanQr),
        )
        ListItem(
            headlineContent = { Text(stringResource(R.string.contacts_manual_entry)) },
            supportingContent = { Text(stringResource(R.string.contacts_paste_rns_identity)) },
            leadingContent = { Icon(Icons.Default.Edit, contentDescription = null) },
            modifier = Modifier.clickable(onClick = onManualEntry).padding(bottom = 24.dp),
        )
    }
}

/**
 * Holds the typed identity and nickname, and on confirm starts the add in a coroutine with the
 * screen's dialog flags passed along.
 */
@Composable
private fun ManualEntryDialog(
    viewModel: ContactsViewModel,
    initialIdentity: String,
    showManualEntryDialog: MutableState<Boolean>,
    showPendingIdentityMessage: MutableState<Boolean>,
    existingContactName: MutableState<String>,
    showContactExistsDialog: MutableState<Boolean>,
) {
    // The scope belongs to this dialog's composition, so coroutines launched from it are cancelled
    // when the dialog leaves composition.
    val scope = rememberCoroutineScope()
    // Keyed on the initial text, so a new link arriving while the dialog is open replaces what was
    // typed. The nickname below is not keyed and keeps its value.
    var identity by remember(initialIdentity) { mutableStateOf(initialIdentity) }
    var nickname by remember { mutableStateOf("") }
    // Dismissing or cancelling only hides the dialog; the typed text stays in the screen's
    // manualEntryText.
    AlertDialog(
        onDismissRequest = { showManualEntryDialog.value = false },
        title = { Text(stringResource(R.string.contacts_add_contact_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = identity,
                    onValueChange = { identity = it },
                    label = { Text(stringResource(R.string.contacts_identity_or_address)) },
                    placeholder = { Text(stringResource(R.string.contacts_lxma_placeholder)) },
                )
                OutlinedTextField(
                    value = nickname,
                    onValueChange = { nickname = it },
                    label = { Text(stringResource(R.string.contacts_nickname_optional)) },
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = identity.isNotBlank(),
                onClick = {
                    scope.launch {
                        // Receives the entered identity and nickname exactly as typed, together
                        // with every flag, so it can close this dialog or open either follow-up
                        // dialog.
                        addContactAndReport(
                            viewModel, identity, nickname, showManualEntryDialog, showPendingIdentityMessage, existingContactName,
                            showContactExistsDialog,
                        )
                    }
                },
            ) { Text(stringResource(R.string.contacts_add)) }
        },
        dismissButton = { TextButton(onClick = { showManualEntryDialog.value = false }) { Text(stringResource(R.string.cancel)) } },
    )
}

/**
 * Shows the full destination hash, unlike the shortened one in the list. Retry and Remove go back
 * to the screen through its callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PendingContactSheet(
    contact: EnrichedContact,
    onRetry: () -> Unit,
    onRemove: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Dismissal goes to onDismiss; the sheet stays up until the caller clears its flag.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(contact.displayName, style = MaterialTheme.typography.titleLarge)
            Text(contact.destinationHash, style = MaterialTheme.typography.bodySmall)
            Text(stringResource(R.string.contacts_pending_identity), style = MaterialTheme.typography.bodyMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onRetry) {
                    Icon(Icons.Default.Refresh, contentDescription = null)
                    Text(stringResource(R.string.contacts_retry_search))
                }
                OutlinedButton(onClick = onRemove) {
                    Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                    Text(stringResource(R.string.contacts_remove_contact), color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}

/**
 * Edits a nickname. A null current value means there is none, which also hides the clear option.
 */
@Composable
private fun EditNicknameDialog(
    current: String?,
    onSave: (String?) -> Unit,
    onDismiss: () -> Unit,
) {
    // Not keyed on current, so the field keeps its first value while the dialog stays in
    // composition. A new contact needs the dialog to leave composition first.
    var nickname by remember { mutableStateOf(current.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.contacts_edit_nickname)) },
        text = {
            Column {
                // Single line, so the typed nickname cannot contain line breaks from the
                // keyboard's enter key.
                OutlinedTextField(
                    value = nickname,
                    onValueChange = { nickname = it },
                    label = { Text(stringResource(R.string.contacts_nickname)) },
                    placeholder = { Text(stringResource(R.string.contacts_enter_custom_name)) },
                    singleLine = true,
                )
                // Clearing saves null, not an empty string, and is offered only when a nickname
                // exists. Saving an emptied field instead sends "".
                if (current != null) {
                    TextButton(onClick = {
                        onSave(null)
                        onDismiss()
                    }) { Text(stringResource(R.string.contacts_clear_nickname)) }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onSave(nickname)
                onDismiss()
            }) { Text(stringResource(R.string.contacts_save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
