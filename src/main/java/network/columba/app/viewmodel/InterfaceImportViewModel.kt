package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.data.config.InterfaceConfigCodec
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.service.InterfaceImportManager

/**
 * ViewModel for importing interface configurations from a pasted config snippet.
 *
 * The dialog is stateful: it parses the pasted text live, shows a preview with
 * duplicate detection, lets the user deselect entries, and imports the selected set.
 */
class InterfaceImportViewModel
    @Inject
    constructor(
        private val interfaceRepository: InterfaceRepository,
        private val importManager: InterfaceImportManager,
    ) : ViewModel() {
        data class ImportItem(
            val config: InterfaceConfig,
            val originalName: String,
            val duplicate: Boolean,
            val warnings: List<String>,
            val selected: Boolean,
        ) {
            /**
             * Resolution may rename a config to avoid a clash. This is true whenever the resolved
             * name differs from the pasted one.
             */
            val wasRenamed: Boolean get() = config.name != originalName
        }

        data class State(
            val isOpen: Boolean = false,
            val text: String = "",
            val items: List<ImportItem> = emptyList(),
            val errors: List<String> = emptyList(),
            val warnings: List<String> = emptyList(),
            val isLoadingExisting: Boolean = false,
            val isImporting: Boolean = false,
            val importedCount: Int = 0,
            val resultMessage: String? = null,
            val needsManualApply: Boolean = false,
            val importGeneration: Int = 0,
        ) {
            val selectedCount: Int get() = items.count { it.selected }
            /**
             * Import stays disabled until the existing set is loaded, because duplicate flags are
             * not final before then.
             */
            val canImport: Boolean get() = selectedCount > 0 && !isImporting && !isLoadingExisting
        }

        private val _state = MutableStateFlow(State())
        val state: StateFlow<State> = _state.asStateFlow()

        private var existingConfigs: List<InterfaceConfig> = emptyList()
        private var loadJob: Job? = null
        private var importJob: Job? = null

        /**
         * Session id, bumped by [open]. A background existing-interfaces load only
         * updates state if its captured session still matches, so a late result from an
         * earlier open can never populate a fresh session.
         */
        @Volatile
        private var session = 0

        /** True while an import is running; blocks a second import and keeps a reopened dialog in the importing state. */
        @Volatile
        private var importRunning = false

        /** Serializes [open] and [importSelected]. */
        private val stateLock = Any()

        /**
         * Open the dialog with optional pre-filled text.
         *
         * The preview state is reset in a single write and the existing interfaces are loaded again.
         */
        fun open(initialText: String = "") {
            // Shares a lock with importSelected so the importRunning read and the session bump
            // cannot interleave with an import starting.
            synchronized(stateLock) {
                // Invalidate any in-flight import/load from the previous session.
                session++
                // A new session starts with empty parse/preview state,
                // except an import that is still running from a previous session.
                _state.value =
                    State(
                        isOpen = true,
                        text = initialText,
                        isImporting = importRunning,
                        // Start in the loading state so the Import action stays disabled
                        // until the existing-interfaces set has actually been fetched.
                        isLoadingExisting = true,
                    )
                loadExisting(session)
            }
        }

        /** Update the pasted text and (re)parse. */
        fun updateText(text: String) {
            _state.update { it.copy(text = text) }
            // Selections are not kept here, so editing the text resets every item to its default
            // choice.
            reparse()
        }

        /** Toggle selection for one item by index. */
        fun toggle(index: Int) {
            // An index outside the list changes nothing.
            _state.update { s ->
                s.copy(
                    items =
                        s.items.mapIndexed { i, item ->
                            if (i == index) item.copy(selected = !item.selected) else item
                        },
                )
            }
        }

        /** Import all currently-selected, parsed configs. */
        fun importSelected() {
            synchronized(stateLock) {
                val current = _state.value
                // importRunning is checked too, because open() rebuilds the state and the flag
                // outlives any one session.
                if (current.isLoadingExisting || current.isImporting || importRunning) return
                val selected = current.items.filter { it.selected }
                if (selected.isEmpty()) return

                importRunning = true
                _state.update { it.copy(isImporting = true) }
                // Cancel any previous import job; an in-flight one is blocked by the
                // importRunning guard above.
                importJob?.cancel()
                val sessionAtStart = session
                importJob =
                    viewModelScope.launch(ioDispatcher) {
                        val imported =
                            runCatching { importManager.importInterfaces(selected.map { it.config }) }
                        val applied = imported.getOrNull()
                        // Clear the flag before the state write. An open() that runs between the
                        // two then starts with isImporting false instead of leaving it stuck true.
                        importRunning = false
                        // importGeneration grows on every finished import, successful or not, so
                        // observers see each completion even when the count repeats.
                        _state.update {
                            it.copy(
                                isImporting = false,
                                importedCount = applied?.insertedIds?.size ?: 0,
                                resultMessage = imported.exceptionOrNull()?.message ?: applied?.applyErrorMessage,
                                // Saved but not live: the user has to restart the network to use them.
                                needsManualApply = applied?.appliedLive == false,
                                importGeneration = it.importGeneration + 1,
                            )
                        }
                        // Reload only if the dialog was not reopened during the import. Selections
                        // are kept so that re-resolving against the now larger existing set does
                        // not reset the user's choices.
                        if (sessionAtStart == session) loadExisting(sessionAtStart, preserveSelection = true)
                    }
            }
        }

        fun reparse(preserveSelection: Boolean = false) {
            val current = _state.value
            // Keep the user's selection per name and identity when asked.
            val priorChoices: Map<String, Boolean> =
                if (preserveSelection) {
                    // The key joins name and identity, so same-named entries with different
                    // identities keep separate choices. Entries with equal keys collapse, and the
                    // last one wins.
                    current.items.associate { "${it.originalName}|${InterfaceConfigCodec.identityKey(it.config)}" to it.selected }
                } else {
                    emptyMap()
                }

            // Blank text clears the items and issues without calling the parser.
            if (current.text.isBlank()) {
                _state.update {
                    // A newer text has its own parse; skip writing items from an older one.
                    if (it.text != current.text) return@update it
                    it.copy(
                        items = emptyList(),
                        errors = emptyList(),
                        warnings = emptyList(),
                    )
                }
                return
            }

            val result = InterfaceConfigCodec.parseSnippet(current.text)
            val items =
                InterfaceConfigCodec
                    .resolveImports(result.interfaces, existingConfigs)
                    .map { resolved ->
                        val key = "${resolved.originalName}|${InterfaceConfigCodec.identityKey(resolved.config)}"
                        ImportItem(
                            config = resolved.config,
                            originalName = resolved.originalName,
                            duplicate = resolved.duplicate,
                            warnings = resolved.warnings,
                            // A prior decision wins; otherwise default selected unless duplicate.
                            selected = priorChoices[key] ?: !resolved.duplicate,
                        )
                    }

            _state.update {
                // A newer text has its own parse; skip writing items from an older one.
                if (it.text != current.text) return@update it
                it.copy(
                    items = items,
                    errors = result.issues.filter { issue -> issue.isError }.map(::describe),
                    warnings = result.issues.filter { issue -> !issue.isError }.map(::describe),
                )
            }
        }

        /** Close the dialog. */
        fun close() {
            // Only the load is cancelled. A running import continues, and importRunning keeps a
            // reopened dialog in the importing state.
            loadJob?.cancel()
            _state.update { it.copy(isOpen = false) }
        }

        /** Clear a delivered result banner so it is not replayed as a one-shot event. */
        fun consumeResult() {
            _state.update { it.copy(resultMessage = null) }
        }

        private fun loadExisting(
            sessionAtStart: Int,
            preserveSelection: Boolean = false,
        ) {
            // At most one load runs at a time; a newer load cancels the older one.
            loadJob?.cancel()
            loadJob =
                viewModelScope.launch(ioDispatcher) {
                    // A failed fetch counts as no existing interfaces, so nothing is flagged as a
                    // duplicate.
                    existingConfigs =
                        runCatching { interfaceRepository.getAllInterfaces().first() }
                            .onFailure { if (it is CancellationException) throw it }
                            .getOrDefault(emptyList())
                    // Ignore the result if the dialog was reopened since we started.
                    if (sessionAtStart != session) return@launch
                    // Existing set loaded: enable Import and re-resolve duplicates against it.
                    _state.update { it.copy(isLoadingExisting = false) }
                    reparse(preserveSelection = preserveSelection)
                }
        }

        // Issues without a section name are shown bare; otherwise they read "section: message".
        private fun describe(issue: InterfaceConfigCodec.Issue): String =
            if (issue.sectionName.isNullOrBlank()) issue.message else "${issue.sectionName}: ${issue.message}"

        companion object {
            /** Dispatcher for background loading and importing. */
            internal var ioDispatcher: CoroutineDispatcher = Dispatchers.IO
        }
    }
