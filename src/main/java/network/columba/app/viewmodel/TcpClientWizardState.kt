package network.columba.app.viewmodel

import network.columba.app.data.model.TcpCommunityServer
import network.columba.app.rns.api.model.InterfaceMode
import network.columba.app.rns.api.model.NetworkRestriction

/** Consolidated UI state for the TCP Client Wizard */
data class TcpClientWizardState(
    val currentStep: TcpClientWizardStep = TcpClientWizardStep.SERVER_SELECTION,
    val editingInterfaceId: Long? = null,
    val selectedServer: TcpCommunityServer? = null,
    val isCustomMode: Boolean = false,
    // Form fields
    val interfaceName: String = "",
    val targetHost: String = "",
    val targetPort: String = "",
    val networkName: String = "",
    val passphrase: String = "",
    val passphraseVisible: Boolean = false,
    val bootstrapOnly: Boolean = false,
    val interfaceMode: String = InterfaceMode.FULL.value,
    val kissFraming: Boolean = false,
    val socksProxyEnabled: Boolean = false,
    val socksProxyHost: String = "127.0.0.1",
    val socksProxyPort: String = "9050",
    val networkRestriction: String = NetworkRestriction.ANY.value,
    // Operation state
    val isSaving: Boolean = false,
    val saveError: UiMessage? = null,
    val saveSuccess: Boolean = false,
)
