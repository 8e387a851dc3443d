/*
 * Builds one observable settings state for the settings screen from two kinds of sources. The
 * first is a single join of the stored settings in loadSettings. The second is a set of
 * independent collectors started in init, each writing only its own fields. Both write the same
 * StateFlow, so applySettingsUpdate carries the collector-owned fields over from the current state
 * and a later join cannot overwrite them. Action methods such as announcing, sending telemetry,
 * checking for updates and applying the announce filter call a service and record the outcome in
 * the state. A periodic TCP probe, read against the applied hosting flag, tells whether a listener
 * on the shared-instance port is our own instance or another app's.
 */
package network.columba.app.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.R
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.di.UpdateConfigModule
import network.columba.app.notifications.NotificationHelper
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.allowCallsFromContactsOnly
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.service.LocationSharingManager
import network.columba.app.service.PropagationNodeManager
import network.columba.app.service.TelemetryCollectorManager
import network.columba.app.service.UpdateChecker
import network.columba.app.util.CrashReportManager

/**
 * Backs the settings screen: one [SettingsState] fed by the stored settings (joined through
 * [LoadSettingsCombineFlow]) and by a collector per live source — relay, sync, network status,
 * shared-instance availability, location sharing, contacts.
 */
@HiltViewModel
class SettingsViewModel
    /**
     * Hilt supplies every dependency. The context is the application context, so the view model
     * keeps no reference to an activity.
     */
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        internal val settingsRepository: SettingsRepository,
        private val identityRepository: IdentityRepository,
        private val rnsBackend: RnsBackend,
        private val rnsCore: RnsCore,
        private val rnsLxmf: RnsLxmf,
        private val rnsTransportAdmin: RnsTransportAdmin,
        private val rnsTelephony: RnsTelephony,
        private val interfaceConfigManager: InterfaceConfigManager,
        internal val propagationNodeManager: PropagationNodeManager,
        internal val locationSharingManager: LocationSharingManager,
        private val interfaceRepository: InterfaceRepository,
        internal val telemetryCollectorManager: TelemetryCollectorManager,
        private val contactRepository: ContactRepository,
        private val updateChecker: UpdateChecker,
        internal val crashReportManager: CrashReportManager,
        private val notificationHelper: NotificationHelper,
    ) : ViewModel() {
        // Internal because the collector objects are constructed with this view model. Every
        // writer goes through update with copy, which retries atomically, so two collectors
        // changing different fields at once do not lose each other's change.
        internal val _state = MutableStateFlow(SettingsState())
        val state: StateFlow<SettingsState> = _state.asStateFlow()

        /** The host's access configuration to copy, or word that there is none. */
        internal val sharedInstanceAccessEvents = MutableSharedFlow<SharedInstanceAccessEvent>(extraBufferCapacity = 1)

        /** The periodic shared-instance probe; set while it runs. */
        internal var sharedInstanceAvailabilityJob: Job? = null

        /** When the shared instance we use was first seen not ready; null while it is ready. */
        internal var sharedInstanceDisconnectedTime: Long? = null

        // Each source gets its own coroutine in viewModelScope, and all of them end when the view
        // model is cleared. Launch order does not fix the order of first emissions, so the
        // settings join may land before or after any collector's first value; applySettingsUpdate
        // copes with either order.
        init {
            viewModelScope.launch { loadSettings() }
            launchCollector(settingsRepository.autoStartOnBootFlow, AutoStartOnBootCollector(this))
            launchCollector(settingsRepository.bottomNavTabsFlow, BottomNavTabsCollector(this))
            launchCollector(contactRepository.getEnrichedContacts(), ContactsCollector(this))
            launchCollector(settingsRepository.imageCompressionPresetFlow, ImageCompressionPresetCollector(this))
            launchCollector(interfaceRepository.getEnabledInterfaces(), ImageCompressionInterfacesCollector(this))
            launchCollector(settingsRepository.includePrereleaseUpdatesFlow, UpdateCheckCollector(this))
            launchCollector(locationSharingManager.activeSessions, LocationSharingCollector(this))
            launchCollector(settingsRepository.locationSharingEnabledFlow, LocationSharingEnabledCollector(this))
            launchCollector(settingsRepository.defaultSharingDurationFlow, LocationSharingDurationCollector(this))
            launchCollector(settingsRepository.locationPrecisionRadiusFlow, LocationSharingRadiusCollector(this))
            launchCollector(settingsRepository.notificationsEnabledFlow, NotificationsEnabledCollector(this))
            launchCollector(settingsRepository.notificationPrivacyLevelFlow, PrivacyLevelCollector(this))
            launchCollector(settingsRepository.telemetryCollectorEnabledFlow, TelemetryCollectorEnabledCollector(this))
            launchCollector(settingsRepository.telemetryAllowedRequestersFlow, TelemetryKeysCollector(this))
            // One-field sources are folded into the state inline instead of through a dedicated
            // collector object.
            launchCollector(settingsRepository.telemetryCollectorAddressFlow) { v -> _state.update { it.copy(telemetryCollectorAddress = v) } }
            launchCollector(settingsRepository.telemetryHostModeEnabledFlow) { v -> _state.update { it.copy(telemetryHostModeEnabled = v) } }
            launchCollector(settingsRepository.blockUnknownSendersFlow) { v -> _state.update { it.copy(blockUnknownSenders = v) } }
            launchCollector(settingsRepository.allowCallsFromContactsOnly) { v -> _state.update { it.copy(allowCallsFromContactsOnly = v) } }
            launchCollector(settingsRepository.threadsEnabledFlow) { v -> _state.update { it.copy(threadsEnabled = v) } }
            // combine emits nothing until both the current relay and the auto-select flag have
            // emitted once. After that, a change in either source re-emits the pair built by
            // relayWithAutoSelect.
            launchCollector(
                combine(propagationNodeManager.currentRelay, settingsRepository.autoSelectPropagationNodeFlow, ::relayWithAutoSelect),
                RelayMonitorCollector(this),
            )
            launchCollector(propagationNodeManager.isSyncing, SyncStateCollector(this))
            // The network status and the backend capabilities both feed the shared-instance
            // fields, each through its own collector.
            launchCollector(rnsCore.networkStatus, SharedInstanceMonitorCollector(this))
            launchCollector(rnsBackend.capabilities, SharedInstanceCapabilityCollector(this))
        }

        // Runs on viewModelScope's main dispatcher unless the source flow switches context itself.
        private fun <T> launchCollector(
            source: Flow<T>,
            collector: kotlinx.coroutines.flow.FlowCollector<T>,
        ) {
            viewModelScope.launch { source.collect(collector) }
        }

        /** Joins the stored settings, in the order [LoadSettingsCombineTransform] reads them. */
        private suspend fun loadSettings() {
            // Both hashes are read once, before the join starts, so a later identity change does
            // not update them here. runCatching turns a throwing call into a null hash instead of
            // aborting the whole load.
            val identityInfo =
                Pair(
                    runCatching { rnsLxmf.getLxmfIdentity().getOrNull()?.hash?.toHex() }.getOrNull(),
                    runCatching { rnsLxmf.getLxmfDestination().getOrNull()?.hash?.toHex() }.getOrNull(),
                )
            val repository = settingsRepository
            // The index of each flow is its position in the transform, so inserting or reordering
            // an entry shifts every later index. The elements are typed Flow<Any?>, and the
            // transform casts each value back to its type.
            val flows: Array<Flow<Any?>> =
                arrayOf(
                    identityRepository.activeIdentity,
                    repository.autoAnnounceEnabledFlow,
                    repository.autoAnnounceIntervalHoursFlow,
                    // The last announce is one interval before the next one AutoAnnounceManager keeps.
                    combine(repository.nextAutoAnnounceTimeFlow, repository.autoAnnounceIntervalHoursFlow) { next, hours ->
                        next?.minus(hours * HOUR_MS)
                    },
                    repository.nextAutoAnnounceTimeFlow,
                    repository.themeFlow,
                    SettingsViewModelLoadSettingsFlow(repository.getAllCustomThemes(), this),
                    repository.getPreferOwnInstanceFlow(),
                    repository.isSharedInstanceFlow,
                    repository.getRpcKeyFlow(),
                    repository.transportNodeEnabledFlow,
                    repository.batteryProfileFlow,
                    repository.defaultDeliveryMethodFlow,
                    repository.lastSyncTimestampFlow,
                    repository.autoRetrieveEnabledFlow,
                    repository.getRetrievalIntervalSeconds(),
                    repository.shareInstanceHostingEnabledFlow,
                    repository.crashReportingConsentFlow,
                    repository.themeModeFlow,
                    repository.announceFilterEnabledFlow,
                    repository.announceFilterWhileHostingFlow,
                    repository.announceFilterAllowCallsFlow,
                    repository.announceFilterAllowDiscoveryFlow,
                    repository.announceFilterCustomAspectsFlow,
                    repository.announceFilterMaxHopsFlow,
                    repository.discoverInterfacesEnabledFlow,
                    // The service applied the filter stored when this screen opened; edits wait for Apply.
                    flow {
                        // Reads the stored filter once and emits once. combine keeps this value
                        // for every later emission, while the editable filter flows above keep
                        // changing.
                        emit(
                            AnnounceFilterConfig(
                                enabled = repository.getAnnounceFilterEnabled(),
                                whileHosting = repository.getAnnounceFilterWhileHosting(),
                                allowCalls = repository.getAnnounceFilterAllowCalls(),
                                allowDiscovery = repository.getAnnounceFilterAllowDiscovery(),
                                customAspects = repository.getAnnounceFilterCustomAspects(),
                                maxHops = repository.getAnnounceFilterMaxHops(),
                            ),
                        )
                    },
                )
            // Resolved once per loadSettings call, so a locale change while the screen lives does
            // not reach it.
            val defaultName = context.getString(R.string.welcome_anonymous_peer)
            // collect suspends here while the combined flow keeps emitting. Each emission is
            // passed to SettingsStateCollector.
            LoadSettingsCombineFlow(flows, defaultName, identityInfo, this).collect(SettingsStateCollector(this))
        }

        /**
         * Takes a state built from the stored settings. The fields other collectors own are kept
         * from the current state, since they may have changed after the transform read it.
         */
        internal fun applySettingsUpdate(loaded: SettingsState) {
            // Example: the notifications collector sets notificationsEnabled to true after the
            // transform had read false. Copying current.notificationsEnabled keeps true. Fields
            // not listed here, such as the theme, the announce-filter fields and the display name,
            // take the loaded values.
            _state.update { current ->
                loaded.copy(
                    networkStatus = current.networkStatus,
                    autoSelectPropagationNode = current.autoSelectPropagationNode,
                    currentRelayName = current.currentRelayName,
                    currentRelayHops = current.currentRelayHops,
                    isSyncing = current.isSyncing,
                    autoStartOnBoot = current.autoStartOnBoot,
                    sharedInstanceAvailable = current.sharedInstanceAvailable,
                    isHostingSharedInstance = current.isHostingSharedInstance,
                    locationSharingEnabled = current.locationSharingEnabled,
                    activeSharingSessions = current.activeSharingSessions,
                    defaultSharingDuration = current.defaultSharingDuration,
                    locationPrecisionRadius = current.locationPrecisionRadius,
                    notificationsEnabled = current.notificationsEnabled,
                    notificationPrivacyLevel = current.notificationPrivacyLevel,
                    imageCompressionPreset = current.imageCompressionPreset,
                    detectedCompressionPreset = current.detectedCompressionPreset,
                    telemetryCollectorEnabled = current.telemetryCollectorEnabled,
                    telemetryAllowedRequesters = current.telemetryAllowedRequesters,
                    telemetryCollectorAddress = current.telemetryCollectorAddress,
                    telemetryHostModeEnabled = current.telemetryHostModeEnabled,
                    blockUnknownSenders = current.blockUnknownSenders,
                    allowCallsFromContactsOnly = current.allowCallsFromContactsOnly,
                    threadsEnabled = current.threadsEnabled,
                    contacts = current.contacts,
                    includePrereleaseUpdates = current.includePrereleaseUpdates,
                    bottomNavTabs = current.bottomNavTabs,
                )
            }
        }

        /**
         * Restarts the stack so that it takes the stored announce filter; on success that filter
         * becomes the applied one, and the screen's Apply button goes.
         */
        internal suspend fun applyAnnounceFilter(): Result<Unit> =
            interfaceConfigManager.applyInterfaceChanges().onSuccess {
                // Built from the edit fields in the state at success time, so the applied filter
                // equals what the screen shows. Example: with enabled true and maxHops 3, the
                // applied filter becomes enabled true and maxHops 3. On failure the applied filter
                // is left unchanged, and the failed Result goes back to the caller.
                _state.update {
                    it.copy(
                        appliedAnnounceFilter =
                            AnnounceFilterConfig(
                                enabled = it.announceFilterEnabled,
                                whileHosting = it.announceFilterWhileHosting,
                                allowCalls = it.announceFilterAllowCalls,
                                allowDiscovery = it.announceFilterAllowDiscovery,
                                customAspects = it.announceFilterCustomAspects,
                                maxHops = it.announceFilterMaxHops,
                            ),
                    )
                }
            }

        /** Reads the access configuration of the shared instance we host, for other apps to join it. */
        internal suspend fun copySharedInstanceAccess() {
            // Any exception from the transport admin becomes null, which is reported as
            // Unavailable. The shared flow has no replay, so if nothing is subscribed when emit
            // runs, the event is dropped.
            val configuration = runCatching { rnsTransportAdmin.getSharedInstanceAccessConfig() }.getOrNull()
            sharedInstanceAccessEvents.emit(configuration?.let { SharedInstanceAccessEvent.Copy(it) } ?: SharedInstanceAccessEvent.Unavailable)
        }

        /** Sends this device's location to the group host now. */
        internal suspend fun sendTelemetryNow() {
            // The busy flag brackets the call so the screen can show progress. The result is only
            // logged and is not put into the state.
            _state.update { it.copy(isSendingTelemetry = true) }
            val result = telemetryCollectorManager.sendTelemetryNow()
            Log.d(TAG, "Telemetry send: $result")
            _state.update { it.copy(isSendingTelemetry = false) }
        }

        /** Asks the group host for the group's locations now. */
        internal suspend fun requestTelemetryNow() {
            // Same bracketing as sendTelemetryNow, with its own flag so the two actions can run
            // side by side.
            _state.update { it.copy(isRequestingTelemetry = true) }
            val result = telemetryCollectorManager.requestTelemetryNow()
            Log.d(TAG, "Telemetry request: $result")
            _state.update { it.copy(isRequestingTelemetry = false) }
        }

        /** Announces this identity now, under the display name shown. */
        internal suspend fun announceNow() {
            // Clears the previous success flag and error first, so an old outcome is not shown
            // during the new attempt.
            _state.update { it.copy(isManualAnnouncing = true, showManualAnnounceSuccess = false, manualAnnounceError = null) }
            // Uses the display name in the state at call time, which may include unsaved edits.
            val result = rnsCore.triggerAutoAnnounce(_state.value.displayName)
            // Exactly one outcome is recorded. Success gives showManualAnnounceSuccess true with
            // no error. Failure gives false with an AnnounceError of reason TRIGGER_FAILED
            // carrying the exception message, which may be null.
            _state.update {
                it.copy(
                    isManualAnnouncing = false,
                    showManualAnnounceSuccess = result.isSuccess,
                    manualAnnounceError = result.exceptionOrNull()?.let { e -> AnnounceError(AnnounceErrorReason.TRIGGER_FAILED, e.message) },
                )
            }
        }

        /**
         * Asks the release list whether a newer version is out. The list's address is the setting
         * [KEY_RELEASES_URL] in the preferences file [UPDATE_PREFS_NAME], by default the build's
         * update URL; a build without one gets [UpdateChecker]'s not-configured answer.
         */
        internal suspend fun checkForUpdates() {
            // A stored URL wins. Only when the key is absent does the build's manifest URL apply.
            val releasesUrl =
                context.getSharedPreferences(UPDATE_PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_RELEASES_URL, null)
                    ?: UpdateConfigModule.provideUpdateConfig(context).manifestUrl
            // The prerelease choice is read from the state at call time.
            val result = updateChecker.checkForUpdates(releasesUrl, _state.value.includePrereleaseUpdates)
            _state.update { it.copy(updateCheckResult = result) }
        }

        /** Ends every location sharing session. */
        internal suspend fun stopAllSharing() {
            locationSharingManager.stopSharing(null)
        }

        /** Sets the preset AUTO stands for: the one the slowest enabled interface can carry. */
        internal suspend fun updateDetectedPreset() {
            // first() takes the current list once; this is not a subscription. Example: an enabled
            // TCPClient and an AndroidBLE interface give MEDIUM.
            val detected = detectPreset(interfaceRepository.getEnabledInterfaces().first())
            _state.update { it.copy(detectedCompressionPreset = detected) }
            Log.d(TAG, "Detected image compression preset: $detected")
        }

        /** Probes the shared instance port every [SHARED_INSTANCE_PROBE_MS] while the screen lives. */
        internal fun startSharedInstanceAvailabilityMonitor() {
            // Prevents a second loop while one is active. A cancelled or finished job lets a new
            // loop start.
            if (sharedInstanceAvailabilityJob?.isActive == true) return
            sharedInstanceAvailabilityJob =
                viewModelScope.launch {
                    // The delay comes before the probe, so the first result arrives 10 seconds
                    // after start. The delay is also a cancellation point.
                    while (isActive) {
                        delay(SHARED_INSTANCE_PROBE_MS)
                        // Passes a snapshot of the state, whose applied hosting flag decides how
                        // the result is read.
                        updateHostingShareInstanceState(sharedInstanceAvailability(), _state.value)
                    }
                }
        }

        /**
         * A listener on the shared instance port is our own instance while we host one, and
         * another app's shared instance otherwise.
         */
        internal fun updateHostingShareInstanceState(
            available: Boolean,
            state: SettingsState,
        ) {
            // Truth table: when a listener is available and we host, only isHostingSharedInstance
            // is true. When a listener is available and we do not host, only
            // sharedInstanceAvailable is true. When no listener is available, both are false.
            val hosting = state.appliedShareInstanceHosting
            _state.update {
                it.copy(
                    sharedInstanceAvailable = available && !hosting,
                    isHostingSharedInstance = available && hosting,
                )
            }
        }

        companion object {
            private const val TAG = "SettingsViewModel"
            /**
             * 3,600,000 ms. Example: next announce at T with a 6-hour interval gives a last
             * announce of T minus 21,600,000.
             */
            private const val HOUR_MS = 60 * 60 * 1000L
            /**
             * 10,000 ms between probes.
             */
            private const val SHARED_INSTANCE_PROBE_MS = 10_000L
            const val UPDATE_PREFS_NAME = "app_updates"
            const val KEY_RELEASES_URL = "releases_url"

            /** Whether something accepts a TCP connection at [host]:[port] within [timeoutMs]. */
            suspend fun sharedInstanceProbe(
                host: String,
                port: Int,
                timeoutMs: Int,
            ): Boolean =
                withContext(Dispatchers.IO) {
                    // connect blocks for up to timeoutMs, which is why the probe runs on the IO
                    // dispatcher.
                    try {
                        // use closes the socket whether connect succeeds or throws.
                        Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
                        true
                    } catch (e: IOException) {
                        // Refused connections, timeouts and unresolved hosts are all IOExceptions
                        // and give false. Other exceptions, such as IllegalArgumentException for a
                        // port outside 0..65535, are not caught here.
                        false
                    }
                }

            /** LoRa radios carry LOW, BLE MEDIUM, IP links HIGH; no enabled interface leaves HIGH. */
            internal fun detectPreset(interfaces: List<InterfaceConfig>): ImageCompressionPreset =
                when {
                    // The RNode check comes first, so a mix of RNode and BLE interfaces gives LOW.
                    // The slowest link wins.
                    interfaces.any { it is InterfaceConfig.RNode } -> ImageCompressionPreset.LOW
                    interfaces.any { it is InterfaceConfig.AndroidBLE } -> ImageCompressionPreset.MEDIUM
                    else -> ImageCompressionPreset.HIGH
                }

            /**
             * %02x formats a negative byte as its unsigned value, so each byte becomes exactly two
             * lowercase digits. Example: bytes 0x0a and -1 give "0aff".
             */
            private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
        }
    }
