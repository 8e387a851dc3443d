/*
 * Manages the device's identities: creating, importing, exporting, renaming, switching and
 * deleting them. Most actions go through run, which shows a progress message, runs the step,
 * reloads the identity list and ends in Success, or in Idle when the step returns null. All
 * actions go through launchCatching, which turns any failure into an Error state. The identity
 * list is refreshed both after each run step and whenever the repository's active identity emits.
 * Base32 text is encoded and decoded in the companion, without padding.
 */
package network.columba.app.viewmodel

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.rns.api.util.toHex
import network.columba.app.service.InterfaceConfigManager

/**
 * Backs the identity manager: create, import (file or base32 text), export, rename, switch and
 * delete identities. Switching restarts the network stack with the chosen identity's key.
 */
@HiltViewModel
class IdentityManagerViewModel
    /**
     * Every dependency is injected; context is the application context, so the view model can hold
     * it past an activity's lifetime.
     */
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
        private val identityRepository: IdentityRepository,
        private val identityKeyProvider: IdentityKeyProvider,
        private val rnsCore: RnsCore,
        private val interfaceConfigManager: InterfaceConfigManager,
    ) : ViewModel() {
        // Only this class writes the list, from activeIdentity's onEach and at the end of each run
        // step.
        private val _identities = MutableStateFlow<List<LocalIdentityEntity>>(emptyList())
        val identities: StateFlow<List<LocalIdentityEntity>> = _identities.asStateFlow()

        // Any change of the active row (switch, rename, create) reloads the list too.
        val activeIdentity: StateFlow<LocalIdentityEntity?> =
            identityRepository.activeIdentity
                .onEach { _identities.value = identityRepository.getAllIdentities() }
                .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        /** The active identity's public key in hex, when the running stack knows it. */
        @OptIn(ExperimentalCoroutinesApi::class)
        val activePublicKey: StateFlow<String?> =
            activeIdentity
                .mapLatest { identity -> identity?.let { rnsCore.recallIdentity(it.destinationHash.hexToBytes())?.publicKey?.toHex() } }
                .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        // Callers must call resetUiState after handling a Success, Error or ExportReady, because
        // nothing else returns the state to Idle.
        private val _uiState = MutableStateFlow<IdentityManagerUiState>(IdentityManagerUiState.Idle)
        val uiState: StateFlow<IdentityManagerUiState> = _uiState.asStateFlow()

        fun resetUiState() {
            _uiState.value = IdentityManagerUiState.Idle
        }

        // The backend builds the identity from the name, and store saves the returned map; an
        // unsuccessful map ends as the generic unknown-error message.
        fun createNewIdentity(displayName: String) {
            run(R.string.identity_loading, R.string.identity_unknown_error) {
                store(rnsCore.createIdentityWithName(displayName))
                UiMessage.Text(R.string.identity_initialized)
            }
        }

        /** Imports a 64-byte identity file picked by the user. */
        fun importIdentity(
            fileUri: Uri,
            displayName: String,
        ) {
            // A null stream fails checkNotNull and gives the generic import failure; an
            // IdentityFileInvalidException from the reader's Result reaches launchCatching and
            // shows its own message.
            run(R.string.identity_importing, R.string.identity_import_failed) {
                val bytes =
                    checkNotNull(context.contentResolver.openInputStream(fileUri)) { "Cannot open $fileUri" }
                        .use { IdentityFileReader.read(it) }
                        .getOrThrow()
                store(rnsCore.importIdentityFile(bytes, displayName))
                UiMessage.Text(R.string.identity_imported)
            }
        }

        /** Imports a private key given as base32 text (as copied with "copy key as text"). */
        fun importIdentityFromText(
            base32Text: String,
            displayName: String,
        ) {
            // Blank characters, '=' and lower case are accepted, but any other non-alphabet
            // character makes base32Decode return null. A text of the right characters but the
            // wrong decoded length fails the size check, and so does an empty text, which decodes
            // to zero bytes.
            run(R.string.identity_importing, R.string.identity_import_text_failed) {
                val bytes =
                    base32Decode(base32Text)
                        ?: throw IdentityFileInvalidException(UiMessage.Text(R.string.identity_invalid_base32_key))
                if (bytes.size != IdentityFileReader.IDENTITY_BYTES) {
                    throw IdentityFileInvalidException(UiMessage.Text(R.string.identity_invalid_key_size))
                }
                store(rnsCore.importIdentityFile(bytes, displayName))
                UiMessage.Text(R.string.identity_imported)
            }
        }

        /** Writes the identity file to the cache and offers it for sharing. */
        fun exportIdentity(identityHash: String) {
            // Unlike run, this path ends in ExportReady rather than Success and does not reload
            // the list.
            launchCatching(R.string.identity_export_failed) {
                _uiState.value = IdentityManagerUiState.Loading(UiMessage.Text(R.string.identity_exporting))
                val key = identityKeyProvider.getDecryptedKey(identityHash).getOrThrow()
                // mkdirs runs before the File is used, so a missing cache subfolder is created
                // first; an earlier export of the same hash is overwritten.
                val file = File(File(context.cacheDir, EXPORT_DIR).apply { mkdirs() }, "$identityHash.identity")
                rnsCore.exportIdentityFile(key, file.path)
                // FileProvider.getUriForFile throws unless the manifest declares a provider with
                // this authority and a path covering cacheDir/identity_export, and the failure
                // then shows identity_export_failed.
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                _uiState.value = IdentityManagerUiState.ExportReady(uri)
            }
        }

        // Produces the key as unpadded base32 with no Loading state first; a 64-byte key, for
        // example, gives 103 characters, since 512 bits make 102 full groups of 5 plus 2 bits in
        // the tail.
        fun exportIdentityText(identityHash: String) {
            launchCatching(R.string.identity_export_text_failed) {
                val key = identityKeyProvider.getDecryptedKey(identityHash).getOrThrow()
                _uiState.value = IdentityManagerUiState.ExportTextReady(base32Encode(key))
            }
        }

        fun renameIdentity(
            identityHash: String,
            newName: String,
        ) {
            // The name is trimmed before saving, so "  Bob " is stored as "Bob".
            run(R.string.identity_renaming, R.string.identity_rename_failed) {
                identityRepository.updateDisplayName(identityHash, newName.trim()).getOrThrow()
                UiMessage.Text(R.string.identity_renamed)
            }
        }

        /** Makes the identity active and restarts the network stack under it. */
        fun switchToIdentity(identityHash: String) {
            // The state moves through Loading, RequiresRestart and then Success or Error. If the
            // restart fails, the active identity has already been switched in the repository, and
            // only the error message reports the failed restart.
            launchCatching(R.string.identity_switch_failed) {
                _uiState.value = IdentityManagerUiState.Loading(UiMessage.Text(R.string.identity_switching))
                identityRepository.switchActiveIdentity(identityHash).getOrThrow()
                _uiState.value = IdentityManagerUiState.RequiresRestart
                interfaceConfigManager
                    .applyInterfaceChanges()
                    .onFailure { _uiState.value = IdentityManagerUiState.Error(UiMessage.Text(R.string.identity_switch_restart_failed)) }
                    .onSuccess { _uiState.value = IdentityManagerUiState.Success(UiMessage.Text(R.string.identity_switched)) }
            }
        }

        /** Deletes an inactive identity with its key file. */
        fun deleteIdentity(identityHash: String) {
            // Both checks run before anything is removed, so an unknown or active identity leaves
            // the database and key file unchanged. The key file is deleted only after the row is
            // gone, and its result is ignored.
            run(R.string.identity_deleting, R.string.identity_unknown_database_error) {
                val identity = checkNotNull(identityRepository.getIdentity(identityHash)) { "Unknown identity" }
                check(!identity.isActive) { "The active identity cannot be deleted" }
                identityRepository.deleteIdentity(identityHash).getOrThrow()
                if (identity.filePath.isNotEmpty()) File(identity.filePath).delete()
                // Returning null makes run end in Idle rather than Success.
                null
            }
        }

        /** Records a key map from the backend (see [RnsCore.createIdentityWithName]) as a new identity. */
        private suspend fun store(created: Map<String, Any?>) {
            // Only a Boolean true under "success" counts. The "error" text goes into an
            // IllegalStateException, which launchCatching replaces with the caller's failure
            // string.
            if (created["success"] != true) error(created["error"]?.toString() ?: "Identity not created")
            // Each cast throws when its entry is missing or has another type, and that too ends as
            // the caller's failure message.
            identityRepository
                .createIdentity(
                    identityHash = created["identity_hash"] as String,
                    displayName = created["display_name"] as String,
                    destinationHash = created["destination_hash"] as String,
                    filePath = created["file_path"] as String,
                    privateKey = created["key_data"] as ByteArray,
                ).getOrThrow()
        }

        // progress and failure are string resource ids. The list is reloaded only when block
        // completes without throwing.
        private fun run(
            progress: Int,
            failure: Int,
            block: suspend () -> UiMessage?,
        ) {
            launchCatching(failure) {
                _uiState.value = IdentityManagerUiState.Loading(UiMessage.Text(progress))
                val message = block()
                _identities.value = identityRepository.getAllIdentities()
                _uiState.value = message?.let { IdentityManagerUiState.Success(it) } ?: IdentityManagerUiState.Idle
            }
        }

        private fun launchCatching(
            failure: Int,
            block: suspend () -> Unit,
        ) {
            // The catch order matters: the specific exception keeps its own message, and
            // cancellation is rethrown so that clearing the scope is not reported as an Error.
            viewModelScope.launch {
                try {
                    block()
                } catch (e: IdentityFileInvalidException) {
                    _uiState.value = IdentityManagerUiState.Error(e.uiMessage)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    _uiState.value = IdentityManagerUiState.Error(UiMessage.Text(failure))
                }
            }
        }

        companion object {
            private const val EXPORT_DIR = "identity_export"
            /**
             * The alphabet's index is each character's 5-bit value, so encoding and decoding use
             * the same table.
             */
            private const val BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

            /** RFC 4648 base32 without padding. */
            fun base32Encode(bytes: ByteArray): String {
                val out = StringBuilder()
                var buffer = 0
                var bits = 0
                for (b in bytes) {
                    // Only the low bits of buffer are ever read, so high bits shifted out of the
                    // Int do no harm. Example: the byte 0xFF gives index 31 here, then 3 bits
                    // remain.
                    buffer = (buffer shl 8) or (b.toInt() and 0xff)
                    bits += 8
                    while (bits >= 5) {
                        out.append(BASE32[(buffer shr (bits - 5)) and 31])
                        bits -= 5
                    }
                }
                // The remaining bits are padded with zeros on the right; for 0xFF the 3 leftover
                // bits 111 become 11100, index 28, so the output is two characters.
                if (bits > 0) out.append(BASE32[(buffer shl (5 - bits)) and 31])
                return out.toString()
            }

            /** Decodes base32 text (case, blanks and padding ignored); null when it holds another character. */
            fun base32Decode(text: String): ByteArray? {
                val out = java.io.ByteArrayOutputStream()
                var buffer = 0
                var bits = 0
                // Upper-casing lets lower-case input match the alphabet.
                for (c in text.uppercase().filterNot { it.isWhitespace() || it == '=' }) {
                    val value = BASE32.indexOf(c).takeIf { it >= 0 } ?: return null
                    buffer = (buffer shl 5) or value
                    bits += 5
                    // At most one byte can be complete after each 5-bit character, so an if is
                    // enough. Leftover bits under 8 at the end are dropped: 103 characters make
                    // 515 bits, which give 64 bytes.
                    if (bits >= 8) {
                        out.write((buffer shr (bits - 8)) and 0xff)
                        bits -= 8
                    }
                }
                return out.toByteArray()
            }
        }
    }
