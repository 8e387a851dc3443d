/*
 * Drives a two-step wizard, SERVER_SELECTION then REVIEW_CONFIGURE, over one immutable state. It
 * starts either at step one through selectServer or enableCustomMode, or directly at review
 * through prefill or loadExistingInterface. The field updaters normalize input: hosts are trimmed
 * and ports keep digits only. canProceed gates both moving forward and saving. saveConfiguration
 * turns the state into a TCPClient config, inserts it or updates it depending on
 * editingInterfaceId, and then flags pending changes with the config manager.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.data.model.TcpCommunityServer
import network.columba.app.data.model.TcpCommunityServers
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.InterfaceMode
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.service.InterfaceConfigManager

/**
 * Adds (or edits) a TCP client interface: pick a community server or enter one, review, save. A
 * saved interface is marked pending until the interface changes are applied.
 */
@HiltViewModel
class TcpClientWizardViewModel
    @Inject
    constructor(
        private val interfaceRepository: InterfaceRepository,
        private val configManager: InterfaceConfigManager,
    ) : ViewModel() {
        private val _state = MutableStateFlow(TcpClientWizardState())
        val state: StateFlow<TcpClientWizardState> = _state.asStateFlow()

        // Taken once when the view model is created.
        val communityServers: List<TcpCommunityServer> = TcpCommunityServers.servers

        fun selectServer(server: TcpCommunityServer) {
            // Copies the server's fields into the editable fields. The network name, passphrase
            // and other advanced fields are left as they were.
            _state.update {
                it.copy(
                    selectedServer = server,
                    isCustomMode = false,
                    interfaceName = server.name,
                    targetHost = server.host,
                    targetPort = server.port.toString(),
                    bootstrapOnly = server.isBootstrap,
                )
            }
        }

        fun enableCustomMode() {
            // Blanks the server fields so custom entry starts empty. Step one can still proceed
            // because isCustomMode is true.
            _state.update {
                it.copy(selectedServer = null, isCustomMode = true, interfaceName = "", targetHost = "", targetPort = "", bootstrapOnly = false)
            }
        }

        /** Starts at the review step with an interface found by discovery. */
        fun prefill(
            host: String,
            port: Int,
            name: String,
            ifacNetname: String,
            ifacNetkey: String,
        ) {
            // Replaces the whole state, so earlier edits, flags and editingInterfaceId return to
            // their defaults. With editingInterfaceId null, a save inserts a new interface.
            _state.value =
                TcpClientWizardState(
                    currentStep = TcpClientWizardStep.REVIEW_CONFIGURE,
                    isCustomMode = true,
                    interfaceName = name,
                    targetHost = host,
                    targetPort = port.toString(),
                    networkName = ifacNetname,
                    passphrase = ifacNetkey,
                )
        }

        /** Starts at the review step with the stored TCP client [id]. */
        fun loadExistingInterface(id: Long) {
            viewModelScope.launch {
                // Asynchronous and a single read. The state is unchanged until the load finishes.
                // If the id is missing or not a TCP client, the function returns and the state
                // stays as it was.
                val config = interfaceRepository.getInterfaceById(id).first() as? InterfaceConfig.TCPClient ?: return@launch
                // Null network name and passphrase become empty strings here. saveConfiguration's
                // ifBlank turns them back into null.
                _state.value =
                    TcpClientWizardState(
                        currentStep = TcpClientWizardStep.REVIEW_CONFIGURE,
                        editingInterfaceId = id,
                        isCustomMode = true,
                        interfaceName = config.name,
                        targetHost = config.targetHost,
                        targetPort = config.targetPort.toString(),
                        networkName = config.networkName.orEmpty(),
                        passphrase = config.passphrase.orEmpty(),
                        interfaceMode = config.mode,
                        kissFraming = config.kissFraming,
                        socksProxyEnabled = config.socksProxyEnabled,
                        socksProxyHost = config.socksProxyHost,
                        socksProxyPort = config.socksProxyPort.toString(),
                        networkRestriction = config.networkRestriction.value,
                    )
            }
        }

        fun canProceed(): Boolean =
            _state.value.let { s ->
                when (s.currentStep) {
                    // Step one needs either a chosen server or custom mode.
                    TcpClientWizardStep.SERVER_SELECTION -> s.selectedServer != null || s.isCustomMode
                    // Examples: port "70000" parses to a number outside the range and fails. An
                    // empty port gives null, and null in range is false. A name of spaces fails
                    // isNotBlank.
                    TcpClientWizardStep.REVIEW_CONFIGURE ->
                        s.interfaceName.isNotBlank() && s.targetHost.isNotBlank() && s.targetPort.toIntOrNull() in PORT_RANGE
                }
            }

        fun goToNextStep() {
            // Both steps lead to REVIEW_CONFIGURE, so calling this at review just re-checks and
            // stays put.
            if (canProceed()) _state.update { it.copy(currentStep = TcpClientWizardStep.REVIEW_CONFIGURE) }
        }

        fun goToPreviousStep() {
            // Always returns to selection, even for a prefilled or edited interface. The entered
            // fields are kept.
            _state.update { it.copy(currentStep = TcpClientWizardStep.SERVER_SELECTION) }
        }

        fun updateInterfaceName(value: String) = _state.update { it.copy(interfaceName = value) }

        // Trimmed as typed, so a host of spaces becomes blank and fails canProceed.
        fun updateTargetHost(value: String) = _state.update { it.copy(targetHost = value.trim()) }

        // Non-digits are removed: "80a80" becomes "8080" and "-1" becomes "1". Range checking is
        // left to canProceed.
        fun updateTargetPort(value: String) = _state.update { it.copy(targetPort = value.filter(Char::isDigit)) }

        fun updateNetworkName(value: String) = _state.update { it.copy(networkName = value) }

        fun updatePassphrase(value: String) = _state.update { it.copy(passphrase = value) }

        fun togglePassphraseVisibility() = _state.update { it.copy(passphraseVisible = !it.passphraseVisible) }

        fun setKissFraming(enabled: Boolean) = _state.update { it.copy(kissFraming = enabled) }

        fun setSocksProxyEnabled(enabled: Boolean) = _state.update { it.copy(socksProxyEnabled = enabled) }

        fun updateSocksProxyHost(value: String) = _state.update { it.copy(socksProxyHost = value.trim()) }

        // Same digit filter as the target port. An empty result falls back to the default SOCKS
        // port on save.
        fun updateSocksProxyPort(value: String) = _state.update { it.copy(socksProxyPort = value.filter(Char::isDigit)) }

        fun clearSaveError() = _state.update { it.copy(saveError = null) }

        /** Stores the interface (new or edited) and marks it pending; saveSuccess tells the screen to leave. */
        fun saveConfiguration() {
            // Re-checking canProceed makes toInt on the target port below succeed. isSaving blocks
            // a second save from repeated taps until the first one ends.
            if (!canProceed() || _state.value.isSaving) return
            // Snapshot taken before the coroutine starts, so edits made while saving do not go
            // into this save.
            val s = _state.value
            _state.update { it.copy(isSaving = true, saveError = null) }
            viewModelScope.launch {
                try {
                    // Fallbacks: an unknown interface mode becomes FULL, a blank network name or
                    // passphrase becomes null, an unknown restriction becomes ANY, and an empty
                    // SOCKS port becomes 9050.
                    val config =
                        InterfaceConfig.TCPClient(
                            name = s.interfaceName.trim(),
                            enabled = true,
                            targetHost = s.targetHost,
                            targetPort = s.targetPort.toInt(),
                            kissFraming = s.kissFraming,
                            mode = InterfaceMode.fromValue(s.interfaceMode)?.value ?: InterfaceMode.FULL.value,
                            networkName = s.networkName.ifBlank { null },
                            passphrase = s.passphrase.ifBlank { null },
                            networkRestriction = NetworkRestriction.fromValue(s.networkRestriction) ?: NetworkRestriction.ANY,
                            socksProxyEnabled = s.socksProxyEnabled,
                            socksProxyHost = s.socksProxyHost,
                            socksProxyPort = s.socksProxyPort.toIntOrNull() ?: DEFAULT_SOCKS_PORT,
                        )
                    // When editing, the existing id is updated and reused. Otherwise the id
                    // returned by the insert is used.
                    val id = s.editingInterfaceId?.also { interfaceRepository.updateInterface(it, config) } ?: interfaceRepository.insertInterface(config)
                    // Marks this interface pending, so it waits for the interface changes to be
                    // applied.
                    configManager.setPendingChanges(true, id)
                    _state.update { it.copy(isSaving = false, saveSuccess = true) }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that clearing the view model is not reported as
                    // a save failure.
                    throw e
                } catch (e: Exception) {
                    // Any other failure ends saving and stores a message built from the exception,
                    // with the string resource as the fallback argument.
                    _state.update { it.copy(isSaving = false, saveError = e.toUiMessage(R.string.tcp_client_save_failed)) }
                }
            }
        }

        private companion object {
            /**
             * Inclusive range, so 0 is rejected and 65535 is accepted.
             */
            val PORT_RANGE = 1..65535
            const val DEFAULT_SOCKS_PORT = 9050
        }
    }
