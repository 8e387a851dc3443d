package network.columba.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import network.columba.app.R
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.ui.components.IdentityQrCodeDialogContent
import network.columba.app.ui.components.ProfileIcon
import network.columba.app.ui.screens.settings.dialogs.IdentityQrCodeDialog
import network.columba.app.viewmodel.IdentityManagerUiState
import network.columba.app.viewmodel.IdentityManagerViewModel

/** The three hashes that have a "what is this" dialog. */
private enum class HashHelp { IDENTITY, DESTINATION, PUBLIC_KEY }

/**
 * The active identity: its icon, display name (editable), hashes, and its QR code to share
 * (`lxma://<destination>:<public key>`, the link the contacts screen adds from).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyIdentityScreen(
    onBackClick: () -> Unit,
    viewModel: IdentityManagerViewModel = hiltViewModel(),
) {
    val identity by viewModel.activeIdentity.collectAsStateWithLifecycle()
    val publicKey by viewModel.activePublicKey.collectAsStateWithLifecycle()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    var name by rememberSaveable(identity?.identityHash) { mutableStateOf(identity?.displayName.orEmpty()) }
    var help by remember { mutableStateOf<HashHelp?>(null) }
    var showQr by remember { mutableStateOf(false) }
    var showFullScreen by remember { mutableStateOf(false) }
    val defaultName = stringResource(R.string.welcome_anonymous_peer)
    val current = identity
    val link = current?.let { "lxma://" + it.destinationHash + (publicKey?.let { key -> ":$key" } ?: "") }
    val share = { link?.let { shareText(context, it, context.getString(R.string.identity_share_chooser)) } }

    LaunchedEffect(uiState) {
        if (uiState is IdentityManagerUiState.Success) {
            delay(SAVED_NOTICE_MS)
            viewModel.resetUiState()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsMyIdentityScreen.identityMyIdentityTitle,
                navigationIcon = { IconButton(onClick = onBackClick, content = ComposableSingletonsMyIdentityScreen.backIcon) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (current == null) return@Column
            ProfileIcon(
                iconName = current.iconName,
                foregroundColor = current.iconForegroundColor,
                backgroundColor = current.iconBackgroundColor,
                size = 72.dp,
                fallbackHash = current.identityHash.hexToBytes(),
            )
            Text(current.displayName, style = MaterialTheme.typography.titleLarge)
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = ComposableSingletonsMyIdentityScreen.customDisplayNameLabel,
                placeholder = ComposableSingletonsMyIdentityScreen.leaveEmptyDefaultText,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = { viewModel.renameIdentity(current.identityHash, name.ifBlank { defaultName }) },
                    content = ComposableSingletonsMyIdentityScreen.saveButtonContent,
                )
                OutlinedButton(onClick = { showQr = true }, content = ComposableSingletonsMyIdentityScreen.viewQrButtonContent)
            }
            AnimatedVisibility(
                visible = uiState is IdentityManagerUiState.Success,
                content = ComposableSingletonsMyIdentityScreen.displayNameSavedContent,
            )
            HashRow(stringResource(R.string.identity_hash), current.identityHash, { help = HashHelp.IDENTITY }, clipboard::setText)
            HashRow(stringResource(R.string.identity_destination_hash), current.destinationHash, { help = HashHelp.DESTINATION }, clipboard::setText)
            publicKey?.let { HashRow(stringResource(R.string.identity_public_key), it, { help = HashHelp.PUBLIC_KEY }, clipboard::setText) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { showFullScreen = true }, content = ComposableSingletonsMyIdentityScreen.fullScreenButtonContent)
                OutlinedButton(onClick = { share() }, content = ComposableSingletonsMyIdentityScreen.shareButtonContent)
            }
        }
    }

    help?.let { HashHelpDialog(it) { help = null } }
    if (showQr && current != null) {
        IdentityQrCodeDialogContent(displayName = current.displayName, qrCodeData = link, onDismiss = { showQr = false }) {
            ComposableSingletonsMyIdentityScreen.shareYourIdentityText()
            Row {
                IconButton(onClick = { share() }, content = ComposableSingletonsMyIdentityScreen.shareIcon)
                IconButton(onClick = { showQr = false }, content = ComposableSingletonsMyIdentityScreen.qrCloseIcon)
            }
            OutlinedButton(
                onClick = { link?.let { clipboard.setText(AnnotatedString(it)) } },
                content = ComposableSingletonsMyIdentityScreen.copyLinkButtonContent,
            )
        }
    }
    if (showFullScreen && current != null) {
        IdentityQrCodeDialog(
            displayName = current.displayName,
            identityHash = current.identityHash,
            destinationHash = current.destinationHash,
            qrCodeData = link,
            onDismiss = { showFullScreen = false },
            onShareClick = { share() },
        )
    }
}

@Composable
private fun HashRow(
    label: String,
    value: String,
    onHelp: () -> Unit,
    onCopy: (AnnotatedString) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            TextButton(onClick = onHelp) { Text(label) }
            Text(value, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
        }
        IconButton(onClick = { onCopy(AnnotatedString(value)) }, content = ComposableSingletonsMyIdentityScreen.copyIconPrimary)
    }
}

@Composable
private fun HashHelpDialog(
    help: HashHelp,
    onDismiss: () -> Unit,
) {
    val s = ComposableSingletonsMyIdentityScreen
    when (help) {
        HashHelp.IDENTITY -> InfoDialog(s.infoIconPrimary, s.whatIsIdentityHashLabel, s.identityHashHelpText, s.gotItTextButtonContent, onDismiss)
        HashHelp.DESTINATION ->
            InfoDialog(s.infoIconPrimaryAlt, s.whatIsDestinationHashLabel, s.destinationHashHelpText, s.gotItTextButtonContentAlt, onDismiss)
        HashHelp.PUBLIC_KEY -> InfoDialog(s.infoIconPrimarySecond, s.whatIsPublicKeyLabel, s.publicKeyHelpText, s.gotItTextButtonContentSecond, onDismiss)
    }
}

@Composable
private fun InfoDialog(
    icon: @Composable () -> Unit,
    title: @Composable () -> Unit,
    body: @Composable () -> Unit,
    gotIt: @Composable RowScope.() -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = icon,
        title = title,
        text = body,
        confirmButton = { TextButton(onClick = onDismiss, content = gotIt) },
    )
}

/** Opens the system share sheet for [text]. */
internal fun shareText(
    context: Context,
    text: String,
    chooserTitle: String,
) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(send, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

private const val SAVED_NOTICE_MS = 3_000L
