/*
 * Every phase of export and import is written into the single State flow that the UI collects.
 * Export is one call, from Exporting to ExportComplete or Error. Import needs two calls in order.
 * loadPreview reads the bundle, prompting for a password when it is wrong, and parks the result in
 * PreviewReady. importData works only from that state, reusing the previewed file and password.
 * reset returns to Idle from any phase.
 */
package network.columba.app.viewmodel

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.migration.BundleVersionException
import network.columba.app.migration.ExportResult
import network.columba.app.migration.MigrationExporter
import network.columba.app.migration.MigrationImporter
import network.columba.app.migration.MigrationPreview
import network.columba.app.migration.MigrationArchive
import network.columba.app.migration.PreviewWithData
import network.columba.app.migration.WrongPasswordException
import network.columba.app.service.InterfaceConfigManager

/**
 * Exports all app data to a bundle and imports one: preview first, then import, then the network
 * stack restarts with the imported identities and interfaces.
 */
@HiltViewModel
class MigrationViewModel
    @Inject
    constructor(
        private val migrationExporter: MigrationExporter,
        private val migrationImporter: MigrationImporter,
        private val interfaceConfigManager: InterfaceConfigManager,
    ) : ViewModel() {
        /** The screen's phase. */
        sealed interface State {
            data object Idle : State

            data object Exporting : State

            data class ExportComplete(
                val result: ExportResult.Success,
            ) : State

            data object ReadingFile : State

            /** The picked bundle is encrypted and needs the password (again, after a wrong one). */
            data class PasswordRequired(
                val uri: Uri,
            ) : State

            data class PreviewReady(
                val data: PreviewWithData,
                val password: String?,
            ) : State

            data class Importing(
                val progress: Float,
            ) : State

            data object RestartingService : State

            data class ImportComplete(
                val imported: MigrationPreview,
            ) : State

            data class Error(
                val message: UiMessage,
            ) : State
        }

        private val _state = MutableStateFlow<State>(State.Idle)
        val state: StateFlow<State> = _state.asStateFlow()

        fun exportData(
            uri: Uri,
            password: String?,
            includeAttachments: Boolean,
        ) {
            // Set before launching so the UI shows Exporting at once, before the export coroutine
            // first runs.
            _state.value = State.Exporting
            viewModelScope.launch {
                // A Success is kept whole in ExportComplete; an Error carries the exporter's own
                // message to the screen.
                _state.value =
                    when (val result = migrationExporter.exportToUri(uri, password, includeAttachments)) {
                        is ExportResult.Success -> State.ExportComplete(result)
                        is ExportResult.Error -> State.Error(result.message)
                    }
            }
        }

        fun loadPreview(
            uri: Uri,
            password: String? = null,
        ) {
            // A first call passes no password; after PasswordRequired the screen calls again with
            // the same uri and the typed password.
            _state.value = State.ReadingFile
            viewModelScope.launch {
                // The password is kept with the preview in PreviewReady so importData can open the
                // same bundle without asking again.
                migrationImporter
                    .previewFromUri(uri, password)
                    .onSuccess { _state.value = State.PreviewReady(it, password) }
                    .onFailure { e ->
                        Log.w(TAG, "Preview failed", e)
                        // A wrong password sends the user back to the password prompt for the same
                        // uri instead of showing an error; every other failure is turned into a
                        // message by readError.
                        _state.value = if (e is WrongPasswordException) State.PasswordRequired(uri) else State.Error(readError(e))
                    }
            }
        }

        /** Imports the previewed bundle, then restarts the stack with what it brought. */
        fun importData() {
            // Acts only from PreviewReady: a second tap while Importing, or a call after reset,
            // finds another state and returns.
            val preview = _state.value as? State.PreviewReady ?: return
            // Progress starts at 0f; the importer's callback replaces the state with each value it
            // reports.
            _state.value = State.Importing(0f)
            viewModelScope.launch {
                migrationImporter
                    .importData(preview.data.file, preview.password) { _state.value = State.Importing(it) }
                    .onSuccess { imported ->
                        preview.data.file.delete()
                        _state.value = State.RestartingService
                        // RestartingService is shown while the stack restarts; a failed restart is
                        // only logged, and the state still moves on to ImportComplete.
                        interfaceConfigManager.applyInterfaceChanges().onFailure { Log.w(TAG, "Restart after import failed", it) }
                        _state.value = State.ImportComplete(imported)
                    }.onFailure { e ->
                        Log.e(TAG, "Import failed", e)
                        // Every import failure shows the same message; the cause appears only in
                        // the log.
                        _state.value = State.Error(UiMessage.Text(R.string.migration_import_failed))
                    }
            }
        }

        fun reset() {
            _state.value = State.Idle
        }

        // Order matters: a bundle with version FORMAT_VERSION + 1 gets the newer-version message,
        // while any other BundleVersionException, one not above FORMAT_VERSION, gets the
        // old-version one.
        private fun readError(e: Throwable): UiMessage =
            when {
                e is BundleVersionException && e.version > MigrationArchive.FORMAT_VERSION -> UiMessage.Text(R.string.migration_file_newer_version)
                e is BundleVersionException -> UiMessage.Text(R.string.migration_file_old_version)
                e is IOException -> UiMessage.Text(R.string.migration_could_not_read_file)
                else -> UiMessage.Text(R.string.migration_could_not_load_preview)
            }

        private companion object {
            const val TAG = "MigrationViewModel"
        }
    }
