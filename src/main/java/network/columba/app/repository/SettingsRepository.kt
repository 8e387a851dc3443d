/*
 * Keeps the app's settings in one Preferences DataStore named "settings" and gives callers a typed
 * key, a read flow and a suspend save for most of them. Each flow is built from the whole
 * preference stream and picks out one key, with a default when the key is absent. The startup
 * getters take the current value once with first(). Theme reads combine the stored identifier with
 * CustomThemeRepository, so a saved custom theme keeps emitting as it is edited. Saves of settings
 * that another process or the boot path needs call mirrorCrossProcessSettings after their edit,
 * which copies the current values into SharedPreferences files.
 */
package network.columba.app.repository

import android.content.Context
import androidx.core.content.edit
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.data.model.NotificationPrivacyLevel
import network.columba.app.data.repository.CustomThemeData
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.migration.PreferenceEntry
import network.columba.app.rns.api.notify.MessageNotificationBridge
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.ui.theme.AppTheme
import network.columba.app.ui.theme.CustomTheme
import network.columba.app.ui.theme.PresetTheme
import network.columba.app.ui.theme.ThemeMode

/** Set when the settings file was unreadable and replaced by an empty one. */
val SETTINGS_CORRUPTION_RECOVERED = booleanPreferencesKey("settings_corruption_recovered")

/** Prefix of a custom theme's identifier, as [CustomTheme.identifier] writes it. */
private const val CUSTOM_THEME_PREFIX = "custom:"

/** The app's settings store; a corrupt file is replaced by one that only carries the recovery marker. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "settings",
    corruptionHandler = ReplaceFileCorruptionHandler { mutablePreferencesOf(SETTINGS_CORRUPTION_RECOVERED to true) },
)

/**
 * The app's settings, kept in DataStore Preferences: one flow per setting, one-shot reads for the
 * startup config, and a save per setting.
 */
@Singleton
class SettingsRepository
    /**
     * Hilt makes one instance, and the application context it receives is what the dataStore
     * delegate binds to. The context is internal, so other code in the same module can reach it.
     */
    @Inject
    constructor(
        @param:ApplicationContext internal val context: Context,
        private val customThemeRepository: CustomThemeRepository,
    ) {
        /** The keys of the stored settings; each name is its constant in snake case. */
        object PreferencesKeys {
            /**
             * The string given to each key is the name stored in the file. Renaming one leaves the
             * old value on disk under the old name and makes it unreadable, and a name must keep
             * the same value type it was written with.
             */
            val ALLOW_CALLS_FROM_CONTACTS_ONLY = booleanPreferencesKey("allow_calls_from_contacts_only")
            val ALLOW_VOICE_CALLS = booleanPreferencesKey("allow_voice_calls")
            val ANNOUNCE_FILTER_ALLOW_CALLS = booleanPreferencesKey("announce_filter_allow_calls")
            val ANNOUNCE_FILTER_ALLOW_DISCOVERY = booleanPreferencesKey("announce_filter_allow_discovery")
            /**
             * A string-set key holds its entries without order, and adding an entry that is
             * already present leaves the set unchanged. The flow for this key exposes the set as a
             * list.
             */
            val ANNOUNCE_FILTER_CUSTOM_ASPECTS = stringSetPreferencesKey("announce_filter_custom_aspects")
            val ANNOUNCE_FILTER_ENABLED = booleanPreferencesKey("announce_filter_enabled")
            val ANNOUNCE_FILTER_MAX_HOPS = intPreferencesKey("announce_filter_max_hops")
            val ANNOUNCE_FILTER_WHILE_HOSTING = booleanPreferencesKey("announce_filter_while_hosting")
            val AUTOCONNECT_DISCOVERED_COUNT = intPreferencesKey("autoconnect_discovered_count")
            val AUTOCONNECT_IFAC_ONLY = booleanPreferencesKey("autoconnect_ifac_only")
            val AUTOCONNECT_INTERFACE_MODE = stringPreferencesKey("autoconnect_interface_mode")
            val AUTO_ANNOUNCE_ENABLED = booleanPreferencesKey("auto_announce_enabled")
            /**
             * The interval is a whole number of hours; the flow below reads an unset value as 3.
             */
            val AUTO_ANNOUNCE_INTERVAL_HOURS = intPreferencesKey("auto_announce_interval_hours")
            val AUTO_RETRIEVE_ENABLED = booleanPreferencesKey("auto_retrieve_enabled")
            val AUTO_SELECT_PROPAGATION_NODE = booleanPreferencesKey("auto_select_propagation_node")
            val AUTO_START_ON_BOOT = booleanPreferencesKey("auto_start_on_boot")
            val BATTERY_PROFILE = stringPreferencesKey("battery_profile")
            val BLOCK_UNKNOWN_SENDERS = booleanPreferencesKey("block_unknown_senders")
            /**
             * The tab list is stored as one string, exactly as saveBottomNavTabs receives it.
             */
            val BOTTOM_NAV_TABS = stringPreferencesKey("bottom_nav_tabs")
            val CRASH_REPORTING_CONSENT = booleanPreferencesKey("crash_reporting_consent")
            val DEFAULT_DELIVERY_METHOD = stringPreferencesKey("default_delivery_method")
            val DEFAULT_SHARING_DURATION = stringPreferencesKey("default_sharing_duration")
            val DISCOVER_INTERFACES_ENABLED = booleanPreferencesKey("discover_interfaces_enabled")
            /**
             * A string set whose entries setChatCardExpanded adds or removes one at a time.
             */
            val EXPANDED_CHAT_CARDS = stringSetPreferencesKey("expanded_chat_cards")
            val HAS_COMPLETED_ONBOARDING = booleanPreferencesKey("has_completed_onboarding")
            val HAS_DISMISSED_LOCATION_PERMISSION_SHEET = booleanPreferencesKey("has_dismissed_location_permission_sheet")
            val HAS_REQUESTED_NOTIFICATION_PERMISSION = booleanPreferencesKey("has_requested_notification_permission")
            val HAS_SEEN_CRASH_REPORTING_PROMPT = booleanPreferencesKey("has_seen_crash_reporting_prompt")
            val IMAGE_COMPRESSION_PRESET = stringPreferencesKey("image_compression_preset")
            val INCLUDE_PRERELEASE_UPDATES = booleanPreferencesKey("include_prerelease_updates")
            val INCOMING_MESSAGE_SIZE_LIMIT_KB = intPreferencesKey("incoming_message_size_limit_kb")
            val IS_SHARED_INSTANCE = booleanPreferencesKey("is_shared_instance")
            val LAST_PROPAGATION_NODE = stringPreferencesKey("last_propagation_node")
            val LAST_SERVICE_STATUS = stringPreferencesKey("last_service_status")
            /**
             * Timestamps are stored as longs and read back as nullable, so null means "never
             * recorded".
             */
            val LAST_SYNC_TIMESTAMP = longPreferencesKey("last_sync_timestamp")
            val LAST_TELEMETRY_REQUEST_TIME = longPreferencesKey("last_telemetry_request_time")
            val LAST_TELEMETRY_SEND_TIME = longPreferencesKey("last_telemetry_send_time")
            val LOCATION_PRECISION_RADIUS = intPreferencesKey("location_precision_radius")
            val LOCATION_SHARING_ENABLED = booleanPreferencesKey("location_sharing_enabled")
            val MANUAL_PROPAGATION_NODE = stringPreferencesKey("manual_propagation_node")
            val MESSAGE_FONT_SCALE = floatPreferencesKey("message_font_scale")
            val NEEDS_IDENTITY_UNLOCK = booleanPreferencesKey("needs_identity_unlock")
            /**
             * There is no default for this key, so its flow emits null until a next time has been
             * written.
             */
            val NEXT_AUTO_ANNOUNCE_TIME = longPreferencesKey("next_auto_announce_time")
            val NOTIFICATIONS_ENABLED = booleanPreferencesKey("notifications_enabled")
            val NOTIFICATION_ANNOUNCE_DIRECT_ONLY = booleanPreferencesKey("notification_announce_direct_only")
            val NOTIFICATION_ANNOUNCE_EXCLUDE_TCP = booleanPreferencesKey("notification_announce_exclude_tcp")
            val NOTIFICATION_BLE_CONNECTED = booleanPreferencesKey("notification_ble_connected")
            val NOTIFICATION_BLE_DISCONNECTED = booleanPreferencesKey("notification_ble_disconnected")
            val NOTIFICATION_HEARD_ANNOUNCE = booleanPreferencesKey("notification_heard_announce")
            val NOTIFICATION_PRIVACY_LEVEL = stringPreferencesKey("notification_privacy_level")
            val NOTIFICATION_RECEIVED_MESSAGE = booleanPreferencesKey("notification_received_message")
            val NOTIFICATION_RECEIVED_MESSAGE_FAVORITE = booleanPreferencesKey("notification_received_message_favorite")
            val PENDING_DISCOVERY_RESTART = booleanPreferencesKey("pending_discovery_restart")
            val PRECISE_LOCATION_PROMPT_DISMISSED = booleanPreferencesKey("precise_location_prompt_dismissed")
            val PREFERRED_NODES_IMPORT_OFFERED = booleanPreferencesKey("preferred_nodes_import_offered")
            val PREFER_OWN_INSTANCE = booleanPreferencesKey("prefer_own_instance")
            val RETRIEVAL_INTERVAL_SECONDS = intPreferencesKey("retrieval_interval_seconds")
            val RPC_KEY = stringPreferencesKey("rpc_key")
            val SHARE_INSTANCE_HOSTING_ENABLED = booleanPreferencesKey("share_instance_hosting_enabled")
            val SORT_MESSAGES_BY_SENT_TIME = booleanPreferencesKey("sort_messages_by_sent_time")
            /**
             * Entries are stored already normalized by normalizeTelemetryAllowedRequesters, so
             * comparisons against them can use lowercase trimmed text.
             */
            val TELEMETRY_ALLOWED_REQUESTERS = stringSetPreferencesKey("telemetry_allowed_requesters")
            val TELEMETRY_COLLECTOR_ADDRESS = stringPreferencesKey("telemetry_collector_address")
            val TELEMETRY_COLLECTOR_ENABLED = booleanPreferencesKey("telemetry_collector_enabled")
            val TELEMETRY_HOST_MODE_ENABLED = booleanPreferencesKey("telemetry_host_mode_enabled")
            val TELEMETRY_REQUEST_ENABLED = booleanPreferencesKey("telemetry_request_enabled")
            val TELEMETRY_REQUEST_INTERVAL_SECONDS = intPreferencesKey("telemetry_request_interval_seconds")
            val TELEMETRY_SEND_INTERVAL_SECONDS = intPreferencesKey("telemetry_send_interval_seconds")
            val THEME_MODE_PREFERENCE = stringPreferencesKey("theme_mode_preference")
            val THEME_PREFERENCE = stringPreferencesKey("theme_preference")
            val THREADS_ENABLED = booleanPreferencesKey("threads_enabled")
            val TRANSPORT_NODE_ENABLED = booleanPreferencesKey("transport_node_enabled")
            val TRY_PROPAGATION_ON_FAIL = booleanPreferencesKey("try_propagation_on_fail")
        }

        // Every flow and every edit in this class goes through this one instance. The delegate
        // gives one DataStore per process for the "settings" file, and two DataStores on the same
        // file in one process are not allowed.
        internal val dataStore: DataStore<Preferences> = context.dataStore

        // Notifications
        val notificationsEnabledFlow: Flow<Boolean> = NotificationsEnabledFlow(dataStore.data)
        // dataStore.data emits a new Preferences after any key changes. This map therefore emits
        // again when an unrelated setting is saved, and collectors see repeats of the same value.
        // An unset value reads as true, the same default mirrorCrossProcessSettings writes.
        val notificationReceivedMessageFlow: Flow<Boolean> =
            dataStore.data.map { it[PreferencesKeys.NOTIFICATION_RECEIVED_MESSAGE] ?: true }
        // This and the flows below are each handed the whole preference stream and select their
        // own key.
        val notificationReceivedMessageFavoriteFlow: Flow<Boolean> = NotificationReceivedMessageFavoriteFlow(dataStore.data)
        val notificationHeardAnnounceFlow: Flow<Boolean> = NotificationHeardAnnounceFlow(dataStore.data)
        val notificationAnnounceDirectOnlyFlow: Flow<Boolean> = NotificationAnnounceDirectOnlyFlow(dataStore.data)
        val notificationAnnounceExcludeTcpFlow: Flow<Boolean> = NotificationAnnounceExcludeTcpFlow(dataStore.data)
        val notificationBleConnectedFlow: Flow<Boolean> = NotificationBleConnectedFlow(dataStore.data)
        val notificationBleDisconnectedFlow: Flow<Boolean> = NotificationBleDisconnectedFlow(dataStore.data)
        val hasRequestedNotificationPermissionFlow: Flow<Boolean> = NotificationPermissionRequestedFlow(dataStore.data)

        /** A missing level reads as NONE after the file was replaced for corruption, else as the default. */
        val notificationPrivacyLevelFlow: Flow<NotificationPrivacyLevel> =
            dataStore.data.map { preferences ->
                NotificationPrivacyLevel.resolve(
                    storedName = preferences[PreferencesKeys.NOTIFICATION_PRIVACY_LEVEL],
                    corruptionRecovered = preferences[SETTINGS_CORRUPTION_RECOVERED] ?: false,
                )
            }

        // Auto-announce (AutoAnnounceManager keeps the next time)
        val autoAnnounceEnabledFlow: Flow<Boolean> = dataStore.data.map { it[PreferencesKeys.AUTO_ANNOUNCE_ENABLED] ?: true }
        // An unset interval reads as 3 hours, so a fresh install announces on that interval until
        // the user picks another one.
        val autoAnnounceIntervalHoursFlow: Flow<Int> = dataStore.data.map { it[PreferencesKeys.AUTO_ANNOUNCE_INTERVAL_HOURS] ?: 3 }
        // There is no default here: null tells the reader that no next announce time has been
        // stored.
        val nextAutoAnnounceTimeFlow: Flow<Long?> = dataStore.data.map { it[PreferencesKeys.NEXT_AUTO_ANNOUNCE_TIME] }

        // Messages and app
        val autoStartOnBootFlow: Flow<Boolean> = AutoStartOnBootFlow(dataStore.data)
        // The blocking rule is also copied to the service's cross-process preferences by
        // mirrorCrossProcessSettings, where an unset value is written as false.
        val blockUnknownSendersFlow: Flow<Boolean> = BlockUnknownSendersFlow(dataStore.data)
        val imageCompressionPresetFlow: Flow<ImageCompressionPreset> = ImageCompressionPresetFlow(dataStore.data)
        val incomingMessageSizeLimitKbFlow: Flow<Int> = IncomingMessageSizeLimitKbFlow(dataStore.data)
        val messageFontScaleFlow: Flow<Float> = FontScaleFlow(dataStore.data)
        val sortMessagesBySentTimeFlow: Flow<Boolean> = SortMessagesBySentTimeFlow(dataStore.data)
        val threadsEnabledFlow: Flow<Boolean> = ThreadsEnabledFlow(dataStore.data)
        // The set of expanded chat cards changes through setChatCardExpanded, one entry per call.
        val expandedChatCardsFlow: Flow<Set<String>> = StringSetFlow(dataStore.data)
        val includePrereleaseUpdatesFlow: Flow<Boolean> = IncludePrereleaseUpdatesFlow(dataStore.data)
        // Consent is off until it has been saved as true, so an unset or recovered file never
        // reports consent.
        val crashReportingConsentFlow: Flow<Boolean> =
            dataStore.data.map { it[PreferencesKeys.CRASH_REPORTING_CONSENT] ?: false }

        /** The chosen theme: a preset by name, or a stored custom theme ("custom:<id>") followed as it is edited. */
        @OptIn(ExperimentalCoroutinesApi::class)
        val themeFlow: Flow<AppTheme> =
            dataStore.data
                .map { it[PreferencesKeys.THEME_PREFERENCE] }
                .distinctUntilChanged()
                .flatMapLatest { identifier -> flow { collectThemeFlow(this, identifier) } }
        // The light/dark mode is stored apart from the theme choice, under THEME_MODE_PREFERENCE,
        // and written by saveThemeMode.
        val themeModeFlow: Flow<ThemeMode> = ThemeModeFlow(dataStore.data)

        /** Only a stored tab list is emitted; until one is saved the screen keeps its default tabs. */
        val bottomNavTabsFlow: Flow<String> = BottomNavTabsFlow(dataStore.data).filterNotNull()

        // Network and shared instance
        val batteryProfileFlow: Flow<BatteryProfile> = BatteryProfileFlow(dataStore.data)
        // Like most flows here, this one starts over on every store change, because it is built
        // from dataStore.data.
        val isSharedInstanceFlow: Flow<Boolean> = IsSharedInstanceFlow(dataStore.data)
        val shareInstanceHostingEnabledFlow: Flow<Boolean> = ShareInstanceHostingFlow(dataStore.data)
        val transportNodeEnabledFlow: Flow<Boolean> = TransportNodeEnabledFlow(dataStore.data)
        val discoverInterfacesEnabledFlow: Flow<Boolean> = DiscoverInterfacesEnabledFlow(dataStore.data)
        val autoconnectDiscoveredCountFlow: Flow<Int> = AutoconnectDiscoveredCountFlow(dataStore.data)
        val autoconnectIfacOnlyFlow: Flow<Boolean> = AutoconnectIfacOnlyFlow(dataStore.data)
        val autoconnectInterfaceModeFlow: Flow<String?> = AutoconnectInterfaceModeFlow(dataStore.data)

        // Announce filter
        val announceFilterEnabledFlow: Flow<Boolean> = AnnounceFilterEnabledFlow(dataStore.data)
        val announceFilterWhileHostingFlow: Flow<Boolean> = AnnounceFilterWhileHostingFlow(dataStore.data)
        val announceFilterAllowCallsFlow: Flow<Boolean> = AnnounceAllowCallsFlow(dataStore.data)
        val announceFilterAllowDiscoveryFlow: Flow<Boolean> = AnnounceAllowDiscoveryFlow(dataStore.data)
        // The stored form is a string set, so the list this flow gives carries no duplicates.
        // addAnnounceFilterCustomAspect also relies on that to report whether an aspect was new.
        val announceFilterCustomAspectsFlow: Flow<List<String>> = StringListFlow(dataStore.data)
        val announceFilterMaxHopsFlow: Flow<Int> = AnnounceFilterMaxHopsFlow(dataStore.data)

        // Propagation and delivery
        val defaultDeliveryMethodFlow: Flow<String> = DefaultDeliveryMethodFlow(dataStore.data)
        val tryPropagationOnFailFlow: Flow<Boolean> = TryPropagationOnFailFlow(dataStore.data)
        val manualPropagationNodeFlow: Flow<String?> = ManualPropagationNodeFlow(dataStore.data)
        val lastPropagationNodeFlow: Flow<String?> = LastPropagationNodeFlow(dataStore.data)
        val autoSelectPropagationNodeFlow: Flow<Boolean> = AutoSelectPropagationNodeFlow(dataStore.data)
        val autoRetrieveEnabledFlow: Flow<Boolean> = AutoRetrieveEnabledFlow(dataStore.data)
        val lastSyncTimestampFlow: Flow<Long?> = LastSyncTimestampFlow(dataStore.data)
        // False until markPreferredNodesImportOffered runs, so the import is offered at most once
        // per stored state.
        val preferredNodesImportOfferedFlow: Flow<Boolean> =
            dataStore.data.map { it[PreferencesKeys.PREFERRED_NODES_IMPORT_OFFERED] ?: false }

        // Location sharing and telemetry
        val locationSharingEnabledFlow: Flow<Boolean> = LocationSharingEnabledFlow(dataStore.data)
        val defaultSharingDurationFlow: Flow<String> = DefaultSharingDurationFlow(dataStore.data)
        val locationPrecisionRadiusFlow: Flow<Int> = LocationPrecisionRadiusFlow(dataStore.data)
        val hasDismissedLocationPermissionSheetFlow: Flow<Boolean> = LocationSheetDismissedFlow(dataStore.data)
        val preciseLocationPromptDismissedFlow: Flow<Boolean> = PreciseLocationPromptDismissedFlow(dataStore.data)
        val telemetryCollectorEnabledFlow: Flow<Boolean> = TelemetryCollectorEnabledFlow(dataStore.data)
        val telemetryCollectorAddressFlow: Flow<String?> = TelemetryCollectorAddressFlow(dataStore.data)
        val telemetrySendIntervalSecondsFlow: Flow<Int> = TelemetrySendIntervalSecondsFlow(dataStore.data)
        val lastTelemetrySendTimeFlow: Flow<Long?> = LastTelemetrySendTimeFlow(dataStore.data)
        val telemetryRequestEnabledFlow: Flow<Boolean> = TelemetryRequestEnabledFlow(dataStore.data)
        val telemetryRequestIntervalSecondsFlow: Flow<Int> = TelemetryRequestIntervalSecondsFlow(dataStore.data)
        val lastTelemetryRequestTimeFlow: Flow<Long?> = LastTelemetryRequestTimeFlow(dataStore.data)
        val telemetryHostModeEnabledFlow: Flow<Boolean> = TelemetryHostModeEnabledFlow(dataStore.data)
        // This flow also receives the repository itself, not only the preference stream.
        val telemetryAllowedRequestersFlow: Flow<Set<String>> = TelemetryAllowedRequestersFlow(dataStore.data, this)

        // Each call builds a new cold flow. An unset interval reads as 3600 seconds, for example
        // one retrieval per hour.
        fun getRetrievalIntervalSeconds(): Flow<Int> =
            dataStore.data.map { preferences ->
                preferences[PreferencesKeys.RETRIEVAL_INTERVAL_SECONDS] ?: 3600
            }

        // Unlike manualPropagationNodeFlow, an unset node reads as an empty string instead of
        // null, so callers of this method test for emptiness.
        fun getManualPropagationNode(): Flow<String> =
            dataStore.data.map { preferences ->
                preferences[PreferencesKeys.MANUAL_PROPAGATION_NODE] ?: ""
            }

        // False when unset. It turns true through savePendingDiscoveryRestart or the combined
        // count/mode saves, and clearPendingDiscoveryRestartIfUnchanged turns it false again.
        fun getPendingDiscoveryRestart(): Flow<Boolean> =
            dataStore.data.map { preferences ->
                preferences[PreferencesKeys.PENDING_DISCOVERY_RESTART] ?: false
            }

        // first() suspends until DataStore has loaded the file, takes the current value and stops
        // collecting. An unset value returns false.
        suspend fun getShareInstanceHostingEnabled(): Boolean =
            dataStore.data.map { preferences ->
                preferences[PreferencesKeys.SHARE_INSTANCE_HOSTING_ENABLED] ?: false
            }.first()

        // Each call returns a new flow over the same store, so two callers do not share
        // collection.
        fun getPreferOwnInstanceFlow(): Flow<Boolean> = PreferOwnInstanceFlow(dataStore.data)

        // The key is stored as a nullable string; saveRpcKey writes what it is given.
        fun getRpcKeyFlow(): Flow<String?> = RpcKeyFlow(dataStore.data)

        // One-shot reads for the startup config
        suspend fun getTransportNodeEnabled(): Boolean = transportNodeEnabledFlow.first()

        // This reuses the shared batteryProfileFlow, so the startup value has the same default as
        // the live one.
        suspend fun getBatteryProfile(): BatteryProfile = batteryProfileFlow.first()

        // This reads through a newly built flow on each call, not through
        // discoverInterfacesEnabledFlow, and takes its first value.
        suspend fun getDiscoverInterfacesEnabled(): Boolean = DiscoverInterfacesFlow(dataStore.data).first()

        // These one-shot getters read the current value at the moment of the call and do not
        // follow later changes; a restart path must call them again.
        suspend fun getAutoconnectDiscoveredCount(): Int = autoconnectDiscoveredCountFlow.first()

        suspend fun getAutoconnectIfacOnly(): Boolean = autoconnectIfacOnlyFlow.first()

        suspend fun getAutoconnectInterfaceMode(): String? = autoconnectInterfaceModeFlow.first()

        suspend fun getAnnounceFilterEnabled(): Boolean = announceFilterEnabledFlow.first()

        suspend fun getAnnounceFilterWhileHosting(): Boolean = announceFilterWhileHostingFlow.first()

        // Like the getters that follow, this builds its own flow object for a single read and does
        // not use the matching public flow field.
        suspend fun getAnnounceFilterAllowCalls(): Boolean = AnnounceFilterAllowCallsFlow(dataStore.data).first()

        suspend fun getAnnounceFilterAllowDiscovery(): Boolean = AnnounceFilterAllowDiscoveryFlow(dataStore.data).first()

        suspend fun getAnnounceFilterCustomAspects(): List<String> = AnnounceFilterCustomAspectsFlow(dataStore.data).first()

        // The hop limit comes from its own flow object. Any default for an unset value is decided
        // there, not in this class.
        suspend fun getAnnounceFilterMaxHops(): Int = MaxHopsFlow(dataStore.data).first()

        /** Stored custom themes, for the theme pickers. */
        fun getAllCustomThemes(): Flow<List<CustomThemeData>> = customThemeRepository.getAllThemes()

        /** The theme a saved identifier names; an unknown preset or a malformed custom id gives VIBRANT. */
        fun parseThemeIdentifierFlow(identifier: String): Flow<AppTheme> {
            // Identifiers without the custom prefix are matched exactly against each preset's
            // identifier, with case counting, so a preset identifier saved in different case does
            // not match.
            if (!identifier.startsWith(CUSTOM_THEME_PREFIX)) {
                // flowOf emits once and completes. For example, a stored preset name that no entry
                // carries any longer gives VIBRANT once and no further updates.
                return flowOf(PresetTheme.entries.firstOrNull { it.identifier == identifier } ?: PresetTheme.VIBRANT)
            }
            // For example, "custom:42" gives id 42, while "custom:" or "custom:abc" fails
            // toLongOrNull and falls back to VIBRANT.
            val id = identifier.removePrefix(CUSTOM_THEME_PREFIX).toLongOrNull() ?: return flowOf(PresetTheme.VIBRANT)
            // The result follows the repository's live flow for that id, so edits to the saved
            // colors reach themeFlow without a new save.
            return ThemeIdentifierFlow(customThemeRepository.getThemeByIdFlow(id), this)
        }

        /** A stored custom theme with its light and dark schemes built from the saved colors. */
        fun customThemeDataToAppTheme(data: CustomThemeData): CustomTheme =
            CustomTheme(
                id = data.id,
                displayName = data.name,
                description = data.description,
                lightColorScheme =
                    lightColorScheme(
                        primary = Color(data.lightPrimary),
                        onPrimary = Color(data.lightOnPrimary),
                        primaryContainer = Color(data.lightPrimaryContainer),
                        onPrimaryContainer = Color(data.lightOnPrimaryContainer),
                        secondary = Color(data.lightSecondary),
                        onSecondary = Color(data.lightOnSecondary),
                        secondaryContainer = Color(data.lightSecondaryContainer),
                        onSecondaryContainer = Color(data.lightOnSecondaryContainer),
                        tertiary = Color(data.lightTertiary),
                        onTertiary = Color(data.lightOnTertiary),
                        tertiaryContainer = Color(data.lightTertiaryContainer),
                        onTertiaryContainer = Color(data.lightOnTertiaryContainer),
                        error = Color(data.lightError),
                        onError = Color(data.lightOnError),
                        errorContainer = Color(data.lightErrorContainer),
                        onErrorContainer = Color(data.lightOnErrorContainer),
                        background = Color(data.lightBackground),
                        onBackground = Color(data.lightOnBackground),
                        surface = Color(data.lightSurface),
                        onSurface = Color(data.lightOnSurface),
                        surfaceVariant = Color(data.lightSurfaceVariant),
                        onSurfaceVariant = Color(data.lightOnSurfaceVariant),
                        outline = Color(data.lightOutline),
                        outlineVariant = Color(data.lightOutlineVariant),
                    ),
                darkColorScheme =
                    darkColorScheme(
                        primary = Color(data.darkPrimary),
                        onPrimary = Color(data.darkOnPrimary),
                        primaryContainer = Color(data.darkPrimaryContainer),
                        onPrimaryContainer = Color(data.darkOnPrimaryContainer),
                        secondary = Color(data.darkSecondary),
                        onSecondary = Color(data.darkOnSecondary),
                        secondaryContainer = Color(data.darkSecondaryContainer),
                        onSecondaryContainer = Color(data.darkOnSecondaryContainer),
                        tertiary = Color(data.darkTertiary),
                        onTertiary = Color(data.darkOnTertiary),
                        tertiaryContainer = Color(data.darkTertiaryContainer),
                        onTertiaryContainer = Color(data.darkOnTertiaryContainer),
                        error = Color(data.darkError),
                        onError = Color(data.darkOnError),
                        errorContainer = Color(data.darkErrorContainer),
                        onErrorContainer = Color(data.darkOnErrorContainer),
                        background = Color(data.darkBackground),
                        onBackground = Color(data.darkOnBackground),
                        surface = Color(data.darkSurface),
                        onSurface = Color(data.darkOnSurface),
                        surfaceVariant = Color(data.darkSurfaceVariant),
                        onSurfaceVariant = Color(data.darkOnSurfaceVariant),
                        outline = Color(data.darkOutline),
                        outlineVariant = Color(data.darkOutlineVariant),
                    ),
                baseTheme = PresetTheme.entries.firstOrNull { it.name == data.baseTheme },
            )

        /** Requester hashes are compared as lowercase hex, so they are trimmed and lowercased; blanks are dropped. */
        fun normalizeTelemetryAllowedRequesters(requesters: Set<String>): Set<String> =
            requesters.map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()

        // Saves
        suspend fun saveNotificationsEnabled(enabled: Boolean) {
            // edit returns only after the new value is written to the store. The mirror that
            // follows therefore reads the value just saved, and running the mirror before the edit
            // would copy the old one.
            dataStore.edit { it.saveNotificationsEnabled(enabled) }
            // Notifications-enabled is read by the service process, so it is copied across after
            // each change.
            mirrorCrossProcessSettings()
        }

        suspend fun saveNotificationReceivedMessage(enabled: Boolean) {
            dataStore.edit { it.saveNotificationReceivedMessage(enabled) }
            // The received-message setting is written to the bridge file with the same default
            // true as notificationReceivedMessageFlow.
            mirrorCrossProcessSettings()
        }

        suspend fun saveNotificationReceivedMessageFavorite(enabled: Boolean) {
            dataStore.edit { it.saveNotificationReceivedMessageFavorite(enabled) }
            // The favorite variant is mirrored too; an unset value is written as true.
            mirrorCrossProcessSettings()
        }

        suspend fun saveNotificationHeardAnnounce(enabled: Boolean) {
            // Heard-announce notifications are not among the values mirrorCrossProcessSettings
            // copies, so this save skips the mirror.
            dataStore.edit { it.saveNotificationHeardAnnounce(enabled) }
        }

        suspend fun saveNotificationBleConnected(enabled: Boolean) {
            // BLE connect and disconnect notifications are likewise left out of the mirror.
            dataStore.edit { it.saveNotificationBleConnected(enabled) }
        }

        suspend fun saveNotificationBleDisconnected(enabled: Boolean) {
            dataStore.edit { it.saveNotificationBleDisconnected(enabled) }
        }

        suspend fun saveNotificationPrivacyLevel(level: NotificationPrivacyLevel) {
            // The level reaches the service as two booleans, reveal-preview and reveal-sender,
            // which the mirror derives from the saved level.
            dataStore.edit { it.saveNotificationPrivacyLevel(level) }
            mirrorCrossProcessSettings()
        }

        suspend fun markNotificationPermissionRequested() {
            // This only sets a flag and never clears it. hasRequestedNotificationPermissionFlow
            // reads it.
            dataStore.edit { markNotificationPermissionRequested(it) }
        }

        suspend fun saveAutoStartOnBoot(enabled: Boolean) {
            // The edit is passed as an object, not a lambda. Start-on-boot is mirrored to
            // "columba_prefs", because the boot path reads that file.
            dataStore.edit(SaveAutoStartOnBootEdit(enabled))
            mirrorCrossProcessSettings()
        }

        suspend fun saveBlockUnknownSenders(enabled: Boolean) {
            // The blocking rule is enforced in the service, which reads the mirrored copy.
            dataStore.edit { it.saveBlockUnknownSenders(enabled) }
            mirrorCrossProcessSettings()
        }

        suspend fun saveImageCompressionPreset(preset: ImageCompressionPreset) {
            // The preset is read only inside the app, so there is no mirror.
            dataStore.edit { it.saveImageCompressionPreset(preset) }
        }

        suspend fun saveIncomingMessageSizeLimitKb(limitKb: Int) {
            // The limit is stored as given; this method checks no range.
            dataStore.edit { it.saveIncomingMessageSizeLimitKb(limitKb) }
        }

        suspend fun setSortMessagesBySentTime(enabled: Boolean) {
            dataStore.edit { setSortMessagesBySentTime(it, enabled) }
        }

        suspend fun saveThreadsEnabled(enabled: Boolean) {
            dataStore.edit { saveThreadsEnabled(it, enabled) }
        }

        suspend fun setChatCardExpanded(
            peerHash: String,
            expanded: Boolean,
        ) {
            // The helper takes expanded before peerHash, which is the reverse of this method's
            // parameter order.
            dataStore.edit { setChatCardExpanded(it, expanded, peerHash) }
        }

        suspend fun saveBottomNavTabs(csv: String) {
            // The string is stored unparsed, and bottomNavTabsFlow emits it once it exists.
            dataStore.edit { it.saveBottomNavTabs(csv) }
        }

        suspend fun setIncludePrereleaseUpdates(enabled: Boolean) {
            dataStore.edit { setIncludePrereleaseUpdates(it, enabled) }
        }

        suspend fun setCrashReportingConsent(enabled: Boolean) {
            // Consent is stored here; markCrashReportingPromptSeen separately records that the
            // prompt was shown.
            dataStore.edit { setCrashReportingConsent(it, enabled) }
        }

        suspend fun markCrashReportingPromptSeen() {
            dataStore.edit { markCrashReportingPromptSeen(it) }
        }

        // False until markOnboardingCompleted runs, and false again after
        // clearOnboardingCompleted.
        val hasCompletedOnboardingFlow: Flow<Boolean> = dataStore.data.map { it[PreferencesKeys.HAS_COMPLETED_ONBOARDING] ?: false }

        // False when unset, so a fresh or recovered store does not ask for an unlock.
        val needsIdentityUnlockFlow: Flow<Boolean> = dataStore.data.map { it[PreferencesKeys.NEEDS_IDENTITY_UNLOCK] ?: false }

        suspend fun markOnboardingCompleted() {
            dataStore.edit { markOnboardingCompleted(it) }
        }

        suspend fun clearOnboardingCompleted() {
            dataStore.edit { clearOnboardingCompletedEdit(it) }
        }

        suspend fun setNeedsIdentityUnlock(value: Boolean) {
            dataStore.edit { setNeedsIdentityUnlock(it, value) }
        }

        suspend fun saveServiceStatus(status: String) {
            // The status string is written under LAST_SERVICE_STATUS, which has no read flow in
            // this class.
            dataStore.edit { it.saveServiceStatusEdit(status) }
        }

        suspend fun saveThemePreference(theme: AppTheme) {
            // The stored form is the identifier string that themeFlow reads; for a custom theme
            // that is "custom:<id>".
            dataStore.edit { saveThemePreference(it, theme) }
        }

        suspend fun saveThemePreferenceByIdentifier(identifier: String) {
            // The identifier is saved as given. An unknown or malformed one is not rejected here
            // but resolves to VIBRANT when read.
            dataStore.edit { saveThemePreferenceByIdentifier(it, identifier) }
        }

        suspend fun saveThemeMode(mode: ThemeMode) {
            // Only the mode key changes, so themeFlow's distinctUntilChanged keeps it from
            // re-subscribing to the custom theme.
            dataStore.edit { it.saveThemeModePreferenceEdit(mode) }
        }

        suspend fun saveAutoAnnounceEnabled(enabled: Boolean) {
            dataStore.edit(SaveAutoAnnounceEnabledEdit(enabled))
        }

        suspend fun saveAutoAnnounceIntervalHours(hours: Int) {
            // Hours go to AUTO_ANNOUNCE_INTERVAL_HOURS; autoAnnounceIntervalHoursFlow reads an
            // unset value as 3.
            dataStore.edit(SaveAutoAnnounceIntervalHoursEdit(hours))
        }

        suspend fun saveAllowVoiceCalls(enabled: Boolean) {
            // Voice calls are allowed or refused inside the app, so only the contacts-only rule
            // below is mirrored.
            dataStore.edit { it.saveAllowVoiceCalls(enabled) }
        }

        suspend fun saveAllowCallsFromContactsOnly(enabled: Boolean) {
            dataStore.edit { it.saveAllowCallsFromContactsOnly(enabled) }
            // The contacts-only call rule is read by the service from the mirrored file, where an
            // unset value is written as false.
            mirrorCrossProcessSettings()
        }

        suspend fun saveBatteryProfile(profile: BatteryProfile) {
            // The profile is stored by the save helper. The startup read takes it once through
            // getBatteryProfile.
            dataStore.edit { it.saveBatteryProfile(profile) }
        }

        suspend fun saveIsSharedInstance(isShared: Boolean) {
            dataStore.edit { it.saveIsSharedInstance(isShared) }
        }

        suspend fun savePreferOwnInstance(preferOwn: Boolean) {
            dataStore.edit { it.savePreferOwnInstance(preferOwn) }
        }

        suspend fun saveRpcKey(rpcKey: String?) {
            dataStore.edit { it.saveRpcKeyEdit(rpcKey) }
        }

        suspend fun saveShareInstanceHostingEnabled(enabled: Boolean) {
            // getShareInstanceHostingEnabled reads this key with a default of false.
            dataStore.edit { it.saveShareInstanceHostingEnabledEdit(enabled) }
        }

        suspend fun saveTransportNodeEnabled(enabled: Boolean) {
            dataStore.edit { saveTransportNodeEnabled(it, enabled) }
        }

        suspend fun saveDiscoverInterfacesEnabled(enabled: Boolean) {
            // A save here changes only the enabled flag. Restarting discovery is tracked apart
            // from it, by PENDING_DISCOVERY_RESTART.
            dataStore.edit { it.saveDiscoverInterfacesEnabled(enabled) }
        }

        suspend fun saveAutoconnectDiscoveredCount(count: Int) {
            // This writes only the count and leaves any pending restart flag as it was.
            dataStore.edit(SaveAutoconnectDiscoveredCountEdit(count))
        }

        suspend fun saveAutoconnectDiscoveredCountAndPending(
            count: Int,
            pending: Boolean,
        ) {
            // The count and the pending flag change in one edit, which is one DataStore
            // transaction. A reader never sees the new count without the pending flag, or the
            // other way round.
            dataStore.edit(SaveAutoconnectDiscoveredCountAndPendingEdit(count, pending))
        }

        suspend fun saveAutoconnectIfacOnly(enabled: Boolean) {
            dataStore.edit(SaveAutoconnectIfacOnlyEdit(enabled))
        }

        suspend fun saveAutoconnectInterfaceMode(mode: String?) {
            // A null mode is passed through to the helper unchanged.
            dataStore.edit { it.saveAutoconnectInterfaceMode(mode) }
        }

        suspend fun saveAutoconnectInterfaceModeAndPending(
            mode: String?,
            pending: Boolean,
        ) {
            // Like the count variant, the mode and the pending flag are written in one
            // transaction.
            dataStore.edit { it.saveAutoconnectInterfaceModeAndPending(mode, pending) }
        }

        suspend fun savePendingDiscoveryRestart(pending: Boolean) {
            dataStore.edit { it.savePendingDiscoveryRestart(pending) }
        }

        /**
         * Clears the pending restart only if neither the count nor the mode changed since the restart
         * began; returns whether it was cleared.
         */
        suspend fun clearPendingDiscoveryRestartIfUnchanged(
            countAtStart: Int,
            modeAtStart: String?,
        ): Boolean {
            // edit returns the new Preferences, not the lambda's result, so the outcome is carried
            // out in a BooleanRef. Its element starts false and stays false unless the helper sets
            // it.
            val cleared = Ref.BooleanRef()
            // The comparison and the clear run inside one transaction. For example, a restart
            // begins with count 2; if a save of count 3 lands before this call, the flag stays set
            // and the method returns false, so the later change still triggers a restart.
            dataStore.edit { clearPendingDiscoveryRestartIfUnchangedEdit(it, countAtStart, modeAtStart, cleared) }
            return cleared.element
        }

        suspend fun saveAnnounceFilterEnabled(enabled: Boolean) {
            dataStore.edit { it.saveAnnounceFilterEnabled(enabled) }
        }

        suspend fun saveAnnounceFilterWhileHosting(enabled: Boolean) {
            // The while-hosting filter is stored on its own; getAnnounceFilterWhileHosting reads
            // it for startup.
            dataStore.edit(SaveAnnounceFilterWhileHostingEdit(enabled))
        }

        suspend fun saveAnnounceFilterAllowCalls(enabled: Boolean) {
            dataStore.edit { it.saveAnnounceFilterAllowCalls(enabled) }
        }

        suspend fun saveAnnounceFilterAllowDiscovery(enabled: Boolean) {
            dataStore.edit { it.saveAnnounceFilterAllowDiscovery(enabled) }
        }

        suspend fun saveAnnounceFilterMaxHops(hops: Int) {
            // Hops are stored as given, with no range check in this method.
            dataStore.edit(SaveAnnounceFilterMaxHopsEdit(hops))
        }

        /** Adds the trimmed aspect; returns false when it was already in the selection. */
        suspend fun addAnnounceFilterCustomAspect(aspect: String): Boolean {
            // Like the discovery restart check, the result leaves the edit through a BooleanRef
            // that stays false unless the helper marks the aspect as added.
            val added = Ref.BooleanRef()
            // Surrounding spaces are removed before the set check, so " foo " and "foo" count as
            // the same aspect.
            dataStore.edit { addAnnounceFilterCustomAspectEdit(it, aspect.trim(), added) }
            return added.element
        }

        suspend fun removeAnnounceFilterCustomAspect(aspect: String) {
            // The aspect is passed as given, without trimming, so it must match the stored,
            // already-trimmed entry to be removed.
            dataStore.edit { it.removeAnnounceFilterCustomAspect(aspect) }
        }

        suspend fun saveDefaultDeliveryMethod(method: String) {
            // The method is stored as a free string and is not checked against a list of known
            // values.
            dataStore.edit { it.saveDefaultDeliveryMethod(method) }
        }

        suspend fun saveTryPropagationOnFail(enabled: Boolean) {
            dataStore.edit { saveTryPropagationOnFail(it, enabled) }
        }

        suspend fun saveAutoSelectPropagationNode(enabled: Boolean) {
            // Auto-select and a manual node are separate keys; this save does not touch
            // MANUAL_PROPAGATION_NODE.
            dataStore.edit(SaveAutoSelectPropagationNodeEdit(enabled))
        }

        suspend fun saveAutoRetrieveEnabled(enabled: Boolean) {
            dataStore.edit(SaveAutoRetrieveEnabledEdit(enabled))
        }

        suspend fun saveRetrievalIntervalSeconds(seconds: Int) {
            // getRetrievalIntervalSeconds reads this key, with 3600 when unset.
            dataStore.edit { it.saveRetrievalIntervalSeconds(seconds) }
        }

        suspend fun markPreferredNodesImportOffered() {
            // A one-way flag, read by preferredNodesImportOfferedFlow.
            dataStore.edit { markPreferredNodesImportOffered(it) }
        }

        suspend fun saveDefaultSharingDuration(duration: String) {
            dataStore.edit { it.saveDefaultSharingDuration(duration) }
        }

        suspend fun markLocationPermissionSheetDismissed() {
            // resetLocationPermissionSheetDismissal below undoes this, so the sheet can be shown
            // again.
            dataStore.edit { markLocationPermissionSheetDismissed(it) }
        }

        suspend fun resetLocationPermissionSheetDismissal() {
            dataStore.edit { it.resetLocationPermissionSheetDismissal() }
        }

        suspend fun savePreciseLocationPromptDismissed(dismissed: Boolean) {
            dataStore.edit { it.savePreciseLocationPromptDismissed(dismissed) }
        }

        suspend fun saveTelemetryCollectorEnabled(enabled: Boolean) {
            dataStore.edit { it.saveTelemetryCollectorEnabledEdit(enabled) }
        }

        suspend fun saveTelemetryCollectorAddress(address: String?) {
            // A null address is passed to the helper as is.
            dataStore.edit { it.saveTelemetryCollectorAddressEdit(address) }
        }

        suspend fun saveTelemetrySendIntervalSeconds(seconds: Int) {
            dataStore.edit { it.saveTelemetrySendIntervalSecondsEdit(seconds) }
        }

        suspend fun saveTelemetryRequestEnabled(enabled: Boolean) {
            dataStore.edit { it.saveTelemetryRequestEnabledEdit(enabled) }
        }

        suspend fun saveTelemetryRequestIntervalSeconds(seconds: Int) {
            dataStore.edit { it.saveTelemetryRequestIntervalSecondsEdit(seconds) }
        }

        suspend fun saveTelemetryHostModeEnabled(enabled: Boolean) {
            dataStore.edit { it.saveTelemetryHostModeEnabledEdit(enabled) }
        }

        suspend fun saveTelemetryAllowedRequesters(requesters: Set<String>) {
            // Requesters are normalized before storing. For example, {" AB12 ", "ab12", ""} is
            // stored as {"ab12"}.
            dataStore.edit { it.saveTelemetryAllowedRequestersEdit(normalizeTelemetryAllowedRequesters(requesters)) }
        }

        /** Writes the entries of a migration export; entries that don't parse are skipped. */
        suspend fun importAllPreferences(entries: List<PreferenceEntry>) {
            // All entries are written in one transaction, so readers see either none or all of the
            // import.
            dataStore.edit { importAllPreferences(entries, it) }
            // The mirror runs after the import, so imported notification, contact-rule and
            // start-on-boot values reach the other readers.
            mirrorCrossProcessSettings()
        }

        /**
         * Copies the settings read outside this process or before the app starts: the notification
         * settings and the calls- and messages-from-contacts rules to the cross-process preferences
         * the service reads ([ServiceSettingsAccessor]), and start-on-boot to the preferences the
         * boot receiver reads. Every save of one of them calls it; the app calls it once at start.
         */
        suspend fun mirrorCrossProcessSettings() {
            // A single snapshot feeds every copied value except the privacy level, so those values
            // come from the same state of the store.
            val preferences = dataStore.data.first()
            // The level is read through notificationPrivacyLevelFlow, so the corruption-recovery
            // rule for a missing level also applies to what the service sees.
            val level = notificationPrivacyLevelFlow.first()
            // The warning is suppressed because MODE_MULTI_PROCESS is a deprecated constant.
            @Suppress("DEPRECATION")
            context.getSharedPreferences(
                MessageNotificationBridge.CROSS_PROCESS_PREFS_NAME,
                Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS,
            ).edit {
                // The ?: defaults here must match the defaults of the in-app flows; otherwise the
                // service acts on an unset value differently from the settings screen. The KTX
                // edit block applies asynchronously after the in-memory change.
                putBoolean(MessageNotificationBridge.KEY_NOTIFICATIONS_ENABLED, preferences[PreferencesKeys.NOTIFICATIONS_ENABLED] ?: true)
                putBoolean(MessageNotificationBridge.KEY_RECEIVED_MESSAGE, preferences[PreferencesKeys.NOTIFICATION_RECEIVED_MESSAGE] ?: true)
                putBoolean(
                    MessageNotificationBridge.KEY_RECEIVED_MESSAGE_FAVORITE,
                    preferences[PreferencesKeys.NOTIFICATION_RECEIVED_MESSAGE_FAVORITE] ?: true,
                )
                // revealsPreview and revealsSender turn the enum into booleans, so the reader of
                // the bridge file needs only two boolean keys.
                putBoolean(MessageNotificationBridge.KEY_REVEAL_PREVIEW, level.revealsPreview())
                putBoolean(MessageNotificationBridge.KEY_REVEAL_SENDER, level.revealsSender())
                putBoolean(
                    ServiceSettingsAccessor.KEY_ALLOW_CALLS_FROM_CONTACTS_ONLY,
                    preferences[PreferencesKeys.ALLOW_CALLS_FROM_CONTACTS_ONLY] ?: false,
                )
                // An unset blocking rule is written as false, so unknown senders are let through
                // until the setting is saved.
                putBoolean(ServiceSettingsAccessor.KEY_BLOCK_UNKNOWN_SENDERS, preferences[PreferencesKeys.BLOCK_UNKNOWN_SENDERS] ?: false)
                // This is written as true on every run, so a reader can tell a file this method
                // has written from one it never touched.
                putBoolean(MessageNotificationBridge.KEY_MIRROR_WRITTEN, true)
            }
            // BootAutostartPolicy reads this file before any of the app's code runs.
            context.getSharedPreferences("columba_prefs", Context.MODE_PRIVATE).edit {
                // The literal key must match what the boot-time reader looks up. An unset
                // start-on-boot value is written as true.
                putBoolean("auto_start_on_boot", preferences[PreferencesKeys.AUTO_START_ON_BOOT] ?: true)
            }
        }
    }
