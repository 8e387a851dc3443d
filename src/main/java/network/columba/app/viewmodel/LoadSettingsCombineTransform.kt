/*
 * Builds and emits one SettingsState for each combined update. emit reads 27 values by position
 * (indices 0 to 26), names them through an anonymous object and places them in the new state. Most
 * other fields are copied from the current viewModel._state value, so transient flags such as
 * dialogs, sync progress and telemetry activity survive each settings update. Identity and
 * destination hashes come from identityInfo first, then the stored identity, then the current
 * state. The caller must supply the values in the fixed index order the casts expect.
 */
package network.columba.app.viewmodel

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.ui.theme.AppTheme
import network.columba.app.ui.theme.ThemeMode

/** Builds a [SettingsState] from one set of combined settings values and emits it. */
class LoadSettingsCombineTransform(
    private val defaultName: String,
    private val identityInfo: Pair<String?, String?>,
    private val viewModel: SettingsViewModel,
) {
    /**
     * Each slot is cast to its expected type by position. An array shorter than 27 elements throws
     * an index exception, a value of the wrong class fails its cast, and a null in a slot cast to
     * a non-null type also fails.
     */
    @Suppress("LongParameterList", "CyclomaticComplexMethod", "UNCHECKED_CAST")
    suspend fun emit(collector: FlowCollector<SettingsState>, fields: Array<Any?>) {
        // The anonymous object's properties are initialised when it is created, so all 27 casts
        // run here at once and a bad input stops the emit before any state is built.
        val emit =
            object {
                // A null identity is allowed: the display name then falls back to defaultName, the
                // hashes fall through to the current state, and the three icon fields become null.
                val identity = fields[0] as LocalIdentityEntity?
                val autoAnnounceEnabled = fields[1] as Boolean
                val autoAnnounceIntervalHours = fields[2] as Int
                val lastAutoAnnounceTime = fields[3] as Long?
                val nextAutoAnnounceTime = fields[4] as Long?
                val selectedTheme = fields[5] as AppTheme
                // The element type is erased, so this cast and the one for announceFilterCustomAspects only
                // check that the value is a List.
                val customThemes = fields[6] as List<AppTheme>
                val preferOwnInstance = fields[7] as Boolean
                val isSharedInstance = fields[8] as Boolean
                val rpcKey = fields[9] as String?
                val transportNodeEnabled = fields[10] as Boolean
                val batteryProfile = fields[11] as BatteryProfile
                val defaultDeliveryMethod = fields[12] as String
                val lastSyncTimestamp = fields[13] as Long?
                val autoRetrieveEnabled = fields[14] as Boolean
                val retrievalIntervalSeconds = fields[15] as Int
                val shareInstanceHostingEnabled = fields[16] as Boolean
                val crashReportingEnabled = fields[17] as Boolean
                // The slot order does not follow SettingsState's order. themeMode sits at index 18
                // but is passed right after customThemes, so slots must be matched to constructor
                // arguments by name, not by position.
                val themeMode = fields[18] as ThemeMode
                val announceFilterEnabled = fields[19] as Boolean
                val announceFilterWhileHosting = fields[20] as Boolean
                val announceFilterAllowCalls = fields[21] as Boolean
                val announceFilterAllowDiscovery = fields[22] as Boolean
                val announceFilterCustomAspects = fields[23] as List<String>
                val announceFilterMaxHops = fields[24] as Int
                val discoverInterfacesEnabled = fields[25] as Boolean
                // The applied announce filter is taken directly from its flow on every update. The
                // applied share-instance hosting flag below is different: it follows the stored
                // value only while loading.
                val appliedAnnounceFilter = fields[26] as AnnounceFilterConfig
            }

        // Example: with no stored identity the shown name is defaultName. The argument right after
        // it is defaultName in every case.
        val displayName = emit.identity?.displayName ?: defaultName
        // Lookup order is identityInfo, then the stored identity, then the current state. Example:
        // identityInfo.first is null and the identity's hash is "ab12", so the result is "ab12".
        // If the identity is also null, the hash already in state is kept, so a missing row never
        // blanks it.
        val identityHashToUse =
            identityInfo.first
                ?: emit.identity?.identityHash
                ?: viewModel._state.value.identityHash
        // Uses the same three-step fallback, with identityInfo.second in place of first.
        val destinationHashToUse =
            identityInfo.second
                ?: emit.identity?.destinationHash
                ?: viewModel._state.value.destinationHash

        // Positional and named arguments are mixed. Kotlin accepts this only while each positional
        // argument stands at its own parameter's position. Adding, removing or reordering a
        // SettingsState constructor parameter therefore means updating this call in the same
        // order.
        val newState =
            SettingsState(
                // === My Profile ===
                displayName,
                defaultName, // Use default name, not database name
                false,
                showSaveSuccess = viewModel._state.value.showSaveSuccess,
                emit.autoAnnounceEnabled,
                emit.autoAnnounceIntervalHours,
                emit.lastAutoAnnounceTime,
                emit.nextAutoAnnounceTime,
                isManualAnnouncing = viewModel._state.value.isManualAnnouncing,
                showManualAnnounceSuccess = viewModel._state.value.showManualAnnounceSuccess,
                manualAnnounceError = viewModel._state.value.manualAnnounceError,
                identityHash = identityHashToUse,
                destinationHash = destinationHashToUse,
                showQrDialog = viewModel._state.value.showQrDialog,
                emit.identity?.iconName,
                emit.identity?.iconForegroundColor,
                emit.identity?.iconBackgroundColor,
                // === App Settings ===
                emit.selectedTheme,
                emit.customThemes,
                emit.themeMode,
                isRestarting = viewModel._state.value.isRestarting,
                networkStatus = viewModel._state.value.networkStatus,
                emit.isSharedInstance,
                emit.preferOwnInstance,
                // === Network ===
                isSharedInstanceBannerExpanded = viewModel._state.value.isSharedInstanceBannerExpanded,
                emit.rpcKey,
                wasUsingSharedInstance = viewModel._state.value.wasUsingSharedInstance,
                sharedInstanceAvailable = viewModel._state.value.sharedInstanceAvailable,
                sharedInstanceOnline = viewModel._state.value.sharedInstanceOnline,
                emit.defaultDeliveryMethod,
                tryPropagationOnFail = viewModel._state.value.tryPropagationOnFail,
                autoSelectPropagationNode = viewModel._state.value.autoSelectPropagationNode,
                currentRelayName = viewModel._state.value.currentRelayName,
                currentRelayHops = viewModel._state.value.currentRelayHops,
                emit.autoRetrieveEnabled,
                emit.retrievalIntervalSeconds,
                emit.lastSyncTimestamp,
                isSyncing = viewModel._state.value.isSyncing,
                emit.transportNodeEnabled,
                // === Power ===
                emit.batteryProfile,
                autoStartOnBoot = viewModel._state.value.autoStartOnBoot,
                // === Share Instance ===
                emit.crashReportingEnabled,
                emit.shareInstanceHostingEnabled,
                // While loading, the stored value is also taken as the applied one
                if (viewModel._state.value.isLoading) {
                    // Example: while isLoading is true and the stored flag is true, the stored and
                    // applied values both become true. After loading, a stored change to false
                    // updates only the stored value. The applied value stays true, copied from the
                    // current state, until the state's own applied value changes.
                    emit.shareInstanceHostingEnabled
                } else {
                    viewModel._state.value.appliedShareInstanceHosting
                },
                isHostingSharedInstance = viewModel._state.value.isHostingSharedInstance,
                isHostingShareInstanceConflict = viewModel._state.value.isHostingShareInstanceConflict,
                // === Tab Visibility ===
                emit.announceFilterEnabled,
                emit.announceFilterWhileHosting,
                emit.announceFilterAllowCalls,
                emit.announceFilterAllowDiscovery,
                emit.announceFilterCustomAspects,
                // === Announce Filter ===
                emit.announceFilterMaxHops,
                emit.appliedAnnounceFilter,
                emit.discoverInterfacesEnabled,
                // === Location Sharing ===
                locationSharingEnabled = viewModel._state.value.locationSharingEnabled,
                activeSharingSessions = viewModel._state.value.activeSharingSessions,
                defaultSharingDuration = viewModel._state.value.defaultSharingDuration,
                locationPrecisionRadius = viewModel._state.value.locationPrecisionRadius,
                // === Privacy ===
                notificationsEnabled = viewModel._state.value.notificationsEnabled,
                blockUnknownSenders = viewModel._state.value.blockUnknownSenders,
                allowCallsFromContactsOnly = viewModel._state.value.allowCallsFromContactsOnly,
                allowVoiceCalls = viewModel._state.value.allowVoiceCalls,
                notificationPrivacyLevel = viewModel._state.value.notificationPrivacyLevel,
                incomingMessageSizeLimitKb = viewModel._state.value.incomingMessageSizeLimitKb,
                // === Telemetry ===
                telemetryCollectorEnabled = viewModel._state.value.telemetryCollectorEnabled,
                telemetryCollectorAddress = viewModel._state.value.telemetryCollectorAddress,
                telemetrySendIntervalSeconds = viewModel._state.value.telemetrySendIntervalSeconds,
                lastTelemetrySendTime = viewModel._state.value.lastTelemetrySendTime,
                isSendingTelemetry = viewModel._state.value.isSendingTelemetry,
                telemetryRequestEnabled = viewModel._state.value.telemetryRequestEnabled,
                telemetryRequestIntervalSeconds = viewModel._state.value.telemetryRequestIntervalSeconds,
                lastTelemetryRequestTime = viewModel._state.value.lastTelemetryRequestTime,
                isRequestingTelemetry = viewModel._state.value.isRequestingTelemetry,
                telemetryHostModeEnabled = viewModel._state.value.telemetryHostModeEnabled,
                telemetryAllowedRequesters = viewModel._state.value.telemetryAllowedRequesters,
                contacts = viewModel._state.value.contacts,
                reticulumVersion = viewModel._state.value.reticulumVersion,
                lxmfVersion = viewModel._state.value.lxmfVersion,
                bleReticulumVersion = viewModel._state.value.bleReticulumVersion,
                lxstVersion = viewModel._state.value.lxstVersion,
                cardExpansionStates = viewModel._state.value.cardExpansionStates,
                updateCheckResult = viewModel._state.value.updateCheckResult,
                includePrereleaseUpdates = viewModel._state.value.includePrereleaseUpdates,
                sortMessagesBySentTime = viewModel._state.value.sortMessagesBySentTime,
                bottomNavTabs = viewModel._state.value.bottomNavTabs,
            )

        // emit suspends, so this method returns only after the downstream collector has taken
        // newState. Each call emits exactly one state.
        collector.emit(newState)
    }
}
