package network.columba.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.saveLocationPrecisionRadius
import network.columba.app.ui.screens.settings.cards.AboutCard
import network.columba.app.ui.screens.settings.cards.AdvancedCard
import network.columba.app.ui.screens.settings.cards.AppUpdateCard
import network.columba.app.ui.screens.settings.cards.AutoAnnounceCard
import network.columba.app.ui.screens.settings.cards.ImageCompressionCard
import network.columba.app.ui.screens.settings.cards.ProfileCard
import network.columba.app.ui.screens.settings.cards.BatteryOptimizationCard
import network.columba.app.ui.screens.settings.cards.BottomNavigationCard
import network.columba.app.ui.screens.settings.cards.LocationSharingCard
import network.columba.app.ui.screens.settings.cards.PrivacyCard
import network.columba.app.ui.screens.settings.cards.RelayCard
import network.columba.app.ui.screens.settings.cards.SharedInstanceCard
import network.columba.app.ui.screens.settings.cards.ThemeCard
import network.columba.app.util.SystemInfo
import network.columba.app.util.safeOpenUrl
import network.columba.app.viewmodel.refreshShareInstanceHosting
import network.columba.app.viewmodel.setAutoSelectPropagation
import network.columba.app.viewmodel.setCrashReportingConsent
import network.columba.app.viewmodel.setLocationSharing
import network.columba.app.ui.screens.settings.cards.NetworkCard
import network.columba.app.ui.screens.settings.cards.NotificationSettingsCard
import network.columba.app.viewmodel.AppUpdateViewModel
import network.columba.app.viewmodel.SettingsCardId
import network.columba.app.viewmodel.SettingsViewModel

/**
 * The settings hub: one collapsible card per area, fed by [SettingsViewModel]'s state. The cards
 * remember their expansion in [network.columba.app.viewmodel.SettingsState.cardExpansionStates];
 * the sub-screens are opened through the navigation callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onViewStatus: () -> Unit,
    onBleConnections: () -> Unit,
    onNavigateToInterfaces: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToThemes: () -> Unit,
    onNavigateToPropagationNodes: () -> Unit,
    onNavigateToBlockedUsers: () -> Unit,
    onNavigateToAnnounceFilter: () -> Unit,
    onNavigateToMyIdentity: () -> Unit,
    onNavigateToIdentityManager: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
    appUpdateViewModel: AppUpdateViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val isExpanded = { card: SettingsCardId -> state.cardExpansionStates[card.name] == true }
    // Expansion is screen state only; the stored settings never hold it.
    val setExpanded = { card: SettingsCardId, expanded: Boolean ->
        viewModel._state.update { it.copy(cardExpansionStates = it.cardExpansionStates + (card.name to expanded)) }
    }
    // Stored values come back into the state through the view model's collectors.
    val save = { block: suspend SettingsRepository.() -> Unit -> viewModel.viewModelScope.launch { viewModel.settingsRepository.block() } }
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    LaunchedEffect(viewModel) { viewModel.sharedInstanceAccessEvents.collect(SharedInstanceAccessCollector(context, snackbarHostState)) }

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.settings_title)) }) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            ProfileCard(
                isExpanded = isExpanded(SettingsCardId.PROFILE),
                onExpandedChange = { setExpanded(SettingsCardId.PROFILE, it) },
                displayName = state.displayName,
                identityHash = state.identityHash,
                destinationHash = state.destinationHash,
                onOpenIdentity = onNavigateToMyIdentity,
                onOpenIdentityManager = onNavigateToIdentityManager,
            )
            AutoAnnounceCard(
                isExpanded = isExpanded(SettingsCardId.AUTO_ANNOUNCE),
                onExpandedChange = { setExpanded(SettingsCardId.AUTO_ANNOUNCE, it) },
                autoAnnounceEnabled = state.autoAnnounceEnabled,
                onAutoAnnounceEnabledChange = { enabled -> save { saveAutoAnnounceEnabled(enabled) } },
                intervalHours = state.autoAnnounceIntervalHours,
                onIntervalHoursChange = { hours -> save { saveAutoAnnounceIntervalHours(hours) } },
                isManualAnnouncing = state.isManualAnnouncing,
                showManualAnnounceSuccess = state.showManualAnnounceSuccess,
                manualAnnounceError = state.manualAnnounceError,
                onAnnounceNow = { viewModel.viewModelScope.launch { viewModel.announceNow() } },
            )
            NetworkCard(
                isExpanded = isExpanded(SettingsCardId.NETWORK),
                onExpandedChange = { setExpanded(SettingsCardId.NETWORK, it) },
                onViewStatus = onViewStatus,
                onBleConnections = onBleConnections,
                isSharedInstance = state.isSharedInstance,
                sharedInstanceOnline = state.sharedInstanceOnline,
                interfaceList = {
                    OutlinedButton(onClick = onNavigateToInterfaces, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.settings_network_manage_interfaces))
                    }
                },
            )
            SharedInstanceCard(
                isExpanded = isExpanded(SettingsCardId.SHARED_INSTANCE),
                onExpandedChange = { setExpanded(SettingsCardId.SHARED_INSTANCE, it) },
                state = state,
                onHostingChange = { enabled ->
                    viewModel.viewModelScope.launch {
                        viewModel.settingsRepository.saveShareInstanceHostingEnabled(enabled)
                        viewModel.refreshShareInstanceHosting()
                    }
                },
                onPreferOwnInstanceChange = { preferOwn -> save { savePreferOwnInstance(preferOwn) } },
                onSaveRpcKey = { key -> save { saveRpcKey(key) } },
                onCopyAccessConfig = { viewModel.viewModelScope.launch { viewModel.copySharedInstanceAccess() } },
            )
            NotificationSettingsCard(
                isExpanded = isExpanded(SettingsCardId.NOTIFICATIONS),
                onExpandedChange = { setExpanded(SettingsCardId.NOTIFICATIONS, it) },
                notificationsEnabled = state.notificationsEnabled,
                // The stored value comes back into the state through NotificationsEnabledCollector.
                onNotificationsEnabledChange = { enabled ->
                    viewModel.viewModelScope.launch { viewModel.settingsRepository.saveNotificationsEnabled(enabled) }
                },
                onManageClick = onNavigateToNotifications,
            )
            ThemeCard(
                isExpanded = isExpanded(SettingsCardId.THEME),
                onExpandedChange = { setExpanded(SettingsCardId.THEME, it) },
                themeMode = state.themeMode,
                onThemeModeChange = { mode -> save { saveThemeMode(mode) } },
                selectedTheme = state.selectedTheme,
                onThemeChange = { theme -> save { saveThemePreference(theme) } },
                onNavigateToThemes = onNavigateToThemes,
            )
            RelayCard(
                isExpanded = isExpanded(SettingsCardId.RELAY),
                onExpandedChange = { setExpanded(SettingsCardId.RELAY, it) },
                currentRelayName = state.currentRelayName,
                autoSelectPropagationNode = state.autoSelectPropagationNode,
                onAutoSelectChange = { enabled -> viewModel.viewModelScope.launch { viewModel.setAutoSelectPropagation(enabled) } },
                autoRetrieveEnabled = state.autoRetrieveEnabled,
                onAutoRetrieveChange = { enabled -> save { saveAutoRetrieveEnabled(enabled) } },
                onNavigateToPropagationNodes = onNavigateToPropagationNodes,
            )
            PrivacyCard(
                isExpanded = isExpanded(SettingsCardId.PRIVACY),
                onExpandedChange = { setExpanded(SettingsCardId.PRIVACY, it) },
                blockUnknownSenders = state.blockUnknownSenders,
                onBlockUnknownSendersChange = { enabled -> save { saveBlockUnknownSenders(enabled) } },
                allowCallsFromContactsOnly = state.allowCallsFromContactsOnly,
                onAllowCallsFromContactsOnlyChange = { enabled -> save { saveAllowCallsFromContactsOnly(enabled) } },
                threadsEnabled = state.threadsEnabled,
                onThreadsEnabledChange = { enabled -> save { saveThreadsEnabled(enabled) } },
                onNavigateToBlockedUsers = onNavigateToBlockedUsers,
            )
            ImageCompressionCard(
                isExpanded = isExpanded(SettingsCardId.IMAGE_COMPRESSION),
                onExpandedChange = { setExpanded(SettingsCardId.IMAGE_COMPRESSION, it) },
                preset = state.imageCompressionPreset,
                detectedPreset = state.detectedCompressionPreset,
                onPresetChange = { preset -> save { saveImageCompressionPreset(preset) } },
            )
            LocationSharingCard(
                isExpanded = isExpanded(SettingsCardId.LOCATION_SHARING),
                onExpandedChange = { setExpanded(SettingsCardId.LOCATION_SHARING, it) },
                locationSharingEnabled = state.locationSharingEnabled,
                onLocationSharingEnabledChange = { enabled -> viewModel.viewModelScope.launch { viewModel.setLocationSharing(enabled) } },
                activeSessions = state.activeSharingSessions,
                onStopSharing = { hash -> viewModel.locationSharingManager.stopSharing(hash) },
                onStopAllSharing = { viewModel.viewModelScope.launch { viewModel.stopAllSharing() } },
                defaultSharingDuration = state.defaultSharingDuration,
                onDefaultSharingDurationChange = { duration -> save { saveDefaultSharingDuration(duration) } },
                locationPrecisionRadius = state.locationPrecisionRadius,
                onLocationPrecisionRadiusChange = { radius -> save { saveLocationPrecisionRadius(radius) } },
                contacts = state.contacts,
                telemetryCollectorEnabled = state.telemetryCollectorEnabled,
                onTelemetryCollectorEnabledChange = { enabled -> viewModel.viewModelScope.launch { viewModel.telemetryCollectorManager.setEnabled(enabled) } },
                telemetryCollectorAddress = state.telemetryCollectorAddress,
                onTelemetryCollectorAddressChange = { address -> save { saveTelemetryCollectorAddress(address) } },
                isSendingTelemetry = state.isSendingTelemetry,
                onSendNow = { viewModel.viewModelScope.launch { viewModel.sendTelemetryNow() } },
                isRequestingTelemetry = state.isRequestingTelemetry,
                onRequestNow = { viewModel.viewModelScope.launch { viewModel.requestTelemetryNow() } },
                telemetryHostModeEnabled = state.telemetryHostModeEnabled,
                onTelemetryHostModeEnabledChange = { enabled -> save { saveTelemetryHostModeEnabled(enabled) } },
                telemetryAllowedRequesters = state.telemetryAllowedRequesters,
                onTelemetryAllowedRequestersChange = { requesters -> save { saveTelemetryAllowedRequesters(requesters) } },
            )
            BottomNavigationCard(
                isExpanded = isExpanded(SettingsCardId.BOTTOM_NAVIGATION),
                onExpandedChange = { setExpanded(SettingsCardId.BOTTOM_NAVIGATION, it) },
                tabs = state.bottomNavTabs,
                onTabsChange = { tabs -> save { saveBottomNavTabs(tabs.joinToString(",") { it.name }) } },
            )
            BatteryOptimizationCard(
                isExpanded = isExpanded(SettingsCardId.BATTERY_OPTIMIZATION),
                onExpandedChange = { setExpanded(SettingsCardId.BATTERY_OPTIMIZATION, it) },
                batteryProfile = state.batteryProfile,
                onBatteryProfileChange = { profile -> save { saveBatteryProfile(profile) } },
                autoStartOnBoot = state.autoStartOnBoot,
                onAutoStartOnBootChange = { enabled -> save { saveAutoStartOnBoot(enabled) } },
            )
            AdvancedCard(
                isExpanded = isExpanded(SettingsCardId.ADVANCED),
                onExpandedChange = { setExpanded(SettingsCardId.ADVANCED, it) },
                announceFilterEnabled = state.announceFilterEnabled,
                onNavigateToAnnounceFilter = onNavigateToAnnounceFilter,
            )
            AppUpdateCard(viewModel = appUpdateViewModel)
            val systemInfo = SystemInfo(reticulumVersion = state.reticulumVersion, lxmfVersion = state.lxmfVersion)
            AboutCard(
                isExpanded = isExpanded(SettingsCardId.ABOUT),
                onExpandedChange = { setExpanded(SettingsCardId.ABOUT, it) },
                reticulumVersion = state.reticulumVersion,
                lxmfVersion = state.lxmfVersion,
                onViewLicense = { context.safeOpenUrl(LICENSE_URL) },
                onViewRelease = { context.safeOpenUrl(RELEASES_URL) },
                includePrereleaseUpdates = state.includePrereleaseUpdates,
                onIncludePrereleaseUpdatesChange = { enabled -> save { setIncludePrereleaseUpdates(enabled) } },
                updateCheckResult = state.updateCheckResult,
                onCheckForUpdates = { viewModel.viewModelScope.launch { viewModel.checkForUpdates() } },
                onOpenUpdateRelease = { url -> context.safeOpenUrl(url) },
                onCopySystemInfo = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val report = viewModel.crashReportManager.generateBugReport(systemInfo)
                    clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.settings_system_info_clip_label), report))
                    scope.launch { showSystemInfoCopied(snackbarHostState, context) }
                },
                onReportBug = { scope.launch { copyBugReport(viewModel.crashReportManager, systemInfo, context, snackbarHostState) } },
                crashReportingEnabled = state.crashReportingEnabled,
                onCrashReportingChange = { enabled -> viewModel.viewModelScope.launch { viewModel.setCrashReportingConsent(enabled) } },
            )
        }
    }
}

private const val LICENSE_URL = "https://git.example/example-org/example-app/blob/main/LICENSE"
private const val RELEASES_URL = "https://git.example/example-org/example-app/releases"
