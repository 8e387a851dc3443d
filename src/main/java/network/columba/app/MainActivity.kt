/*
 * Hosts the whole UI. onCreate composes ColumbaNavHost inside the theme the settings choose.
 * ColumbaNavHost picks the start route from the unlock and onboarding flags, registers every route
 * and shows the bottom tabs on tab routes. Launch and new intents are parsed into one
 * pendingNavigation value, which a ringing call can also set. An effect follows it through
 * navigateTo once the graph exists, then clears it. Shared text, images and contact links reach
 * their screens through the shared view models and addContactLink, which are set before the tab
 * switch that shows them.
 */
package network.columba.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import android.net.Uri
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import kotlinx.coroutines.launch
import network.columba.app.ui.screens.AnnounceDetailScreen
import network.columba.app.ui.screens.AnnounceFilterScreen
import network.columba.app.ui.screens.CallDetailsScreen
import network.columba.app.ui.screens.CallScreen
import network.columba.app.ui.screens.NewCallHashEntryScreen
import network.columba.app.ui.screens.NewCallPickerScreen
import network.columba.app.di.RnsTelephonyEntryPoint
import network.columba.app.rns.api.model.CallState
import network.columba.app.util.LxstDestination
import network.columba.app.viewmodel.CALL_AGAIN_FAILURE_RESULT
import network.columba.app.viewmodel.CallInitiationFailure
import network.columba.app.viewmodel.ChatsSegment
import network.columba.app.viewmodel.NewCallInputMode
import dagger.hilt.android.EntryPointAccessors
import network.columba.app.ui.screens.AnnounceStreamScreen
import network.columba.app.ui.screens.BleConnectionStatusScreen
import network.columba.app.ui.screens.BlockedUsersScreen
import network.columba.app.ui.screens.DiscoveredInterfacesScreen
import network.columba.app.ui.screens.InterfaceManagementScreen
import network.columba.app.ui.screens.InterfaceStatsScreen
import network.columba.app.ui.screens.SettingsScreen
import network.columba.app.ui.screens.TcpClientPrefill
import network.columba.app.ui.screens.TcpClientWizardScreen
import network.columba.app.ui.screens.UsbDeviceActionScreen
import network.columba.app.ui.screens.flasher.PyxisUpdaterScreen
import network.columba.app.ui.screens.flasher.RNodeFlasherScreen
import network.columba.app.ui.screens.rnode.RNodeRadioParams
import network.columba.app.ui.screens.rnode.RNodeWizardScreen
import network.columba.app.viewmodel.InterfaceStatsViewModel
import network.columba.app.ui.screens.ChatsScreen
import network.columba.app.ui.screens.ContactsScreen
import network.columba.app.ui.screens.IdentityManagerScreen
import network.columba.app.ui.screens.IdentityScreen
import network.columba.app.ui.screens.IdentityUnlockScreen
import network.columba.app.ui.screens.MessageDetailScreen
import network.columba.app.ui.screens.MessagingScreen
import network.columba.app.ui.screens.MyIdentityScreen
import network.columba.app.ui.screens.NotificationSettingsScreen
import network.columba.app.ui.screens.PropagationNodesScreen
import network.columba.app.ui.screens.QrScannerScreen
import network.columba.app.ui.screens.ThemeEditorScreen
import network.columba.app.ui.screens.ThemeManagementScreen
import network.columba.app.ui.screens.WelcomeScreen
import network.columba.app.ui.screens.onboarding.OnboardingPagerScreen
import network.columba.app.viewmodel.ThemeEditorViewModel
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import network.columba.app.navigation.AppDestination
import network.columba.app.navigation.NavTab
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.ui.theme.ColumbaTheme
import network.columba.app.ui.theme.PresetTheme
import network.columba.app.ui.theme.ThemeMode
import network.columba.app.ui.theme.enableTransparentEdgeToEdge
import network.columba.app.util.CrashReportManager
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

/**
 * The one activity: Compose content in the chosen theme with the NavHost and the bottom tabs.
 * Intents it is started with (a notification tap, a share, a link) become a [PendingNavigation]
 * that the NavHost follows.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var interfaceRepository: InterfaceRepository

    @Inject lateinit var crashReportManager: CrashReportManager

    @Inject lateinit var transportAdmin: RnsTransportAdmin

    /**
     * Visibility is true between onResume and onPause.
     */
    @Inject lateinit var mainActivityVisibility: MainActivityVisibility

    /**
     * These activity-scoped view models are passed to the chats, contacts and messaging screens,
     * so navigateTo can store shared content that those screens then read.
     */
    private val sharedTextViewModel: SharedTextViewModel by viewModels()

    private val sharedImageViewModel: SharedImageViewModel by viewModels()

    /** The navigation the latest intent asks for, until the NavHost has followed it. */
    internal val pendingNavigation = MutableStateFlow<PendingNavigation?>(null)

    /** An lxma link opened from outside, until the contacts screen has put it in its add dialog. */
    private val addContactLink = MutableStateFlow<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.Theme_Pulse)
        super.onCreate(savedInstanceState)
        enableTransparentEdgeToEdge()
        // The intent is parsed only on a fresh start. A recreated activity would otherwise follow
        // the launching intent a second time.
        if (savedInstanceState == null) pendingNavigation.value = parseIntent(intent)
        setContent {
            // Until the settings flows emit, the preset and system defaults are shown.
            val theme by settingsRepository.themeFlow.collectAsState(initial = PresetTheme.VIBRANT)
            val themeMode by settingsRepository.themeModeFlow.collectAsState(initial = ThemeMode.SYSTEM)
            ColumbaTheme(selectedTheme = theme, themeMode = themeMode) {
                ColumbaNavHost()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the activity's intent the latest one. An intent that parses to null
        // leaves any pending navigation as it is.
        setIntent(intent)
        parseIntent(intent)?.let { pendingNavigation.value = it }
    }

    override fun onResume() {
        super.onResume()
        mainActivityVisibility.setVisible(true)
    }

    override fun onPause() {
        // Visibility is cleared before super.onPause.
        mainActivityVisibility.setVisible(false)
        super.onPause()
    }

    private fun parseIntent(intent: Intent?): PendingNavigation? {
        if (intent == null) return null
        // A conversation opened from a notification is checked before the action.
        NotificationIntentParser.parseOpenConversation(intent)?.let { return it }
        return when (intent.action) {
            ACTION_INCOMING_CALL -> intent.getStringExtra(EXTRA_IDENTITY_HASH)?.let { PendingNavigation.IncomingCall(it) }
            ACTION_ANSWER_CALL -> intent.getStringExtra(EXTRA_IDENTITY_HASH)?.let { PendingNavigation.AnswerCall(it) }
            // The text extra wins. Only when it is absent is a single stream Uri taken, as a
            // one-item SharedImage. If neither is present, nothing happens.
            Intent.ACTION_SEND ->
                intent.getStringExtra(Intent.EXTRA_TEXT)?.let { PendingNavigation.SharedText(it) }
                    ?: IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)?.let { PendingNavigation.SharedImage(listOf(it)) }
            Intent.ACTION_SEND_MULTIPLE ->
                IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)?.let { PendingNavigation.SharedImage(it) }
            // The whole data string is handed on as the contact link.
            Intent.ACTION_VIEW -> intent.dataString?.let { PendingNavigation.AddContact(it) }
            UsbManager.ACTION_USB_DEVICE_ATTACHED ->
                IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)?.let { device ->
                    PendingNavigation.UsbDeviceAction(device.deviceId, device.vendorId, device.productId, device.deviceName)
                }
            else -> null
        }
    }

    @Composable
    private fun ColumbaNavHost() {
        // remember keeps one combined flow across recompositions. combine emits only after both
        // flags have emitted, and unlocking takes priority over onboarding.
        val startDestination by
            remember {
                combine(settingsRepository.needsIdentityUnlockFlow, settingsRepository.hasCompletedOnboardingFlow) { unlock, onboarded ->
                    when {
                        unlock -> Screen.IdentityUnlock.route
                        !onboarded -> AppDestination.ONBOARDING.routePattern
                        else -> Screen.Chats.route
                    }
                }
            }.collectAsState(initial = null)
        // Nothing is composed until the start route is known.
        val start = startDestination ?: return
        val navController = rememberNavController()
        // Held across recompositions and handed to the collector, along with the shared view
        // models.
        val lastRoute = remember { mutableStateOf<String?>(null) }
        // Keyed on the controller, so the collection starts once per NavHost controller.
        LaunchedEffect(navController) {
            navController.currentBackStackEntryFlow.collect(LastRouteCollector(sharedTextViewModel, sharedImageViewModel, lastRoute))
        }
        // Collects the ids of detached USB devices for as long as this controller stays in use.
        LaunchedEffect(navController) { usbDetachedDeviceIds().collect(UsbActionDismissCollector(navController)) }
        LaunchedEffect(Unit) {
            // A call that rings while the app is on screen opens the call screen at once.
            EntryPointAccessors.fromApplication(applicationContext, RnsTelephonyEntryPoint::class.java).telephony().callState.collect { state ->
                if (state is CallState.Incoming) pendingNavigation.compareAndSet(null, PendingNavigation.IncomingCall(state.identityHash))
            }
        }
        val pending by pendingNavigation.collectAsState()
        // The effect reruns on each new pending value. Clearing it afterwards reruns the effect
        // with null, and that run returns at once.
        LaunchedEffect(pending) {
            val target = pending ?: return@LaunchedEffect
            // The NavHost sets its graph as it is first laid out, which may come after this effect's first run.
            navController.currentBackStackEntryFlow.first()
            navigateTo(navController, target)
            pendingNavigation.value = null
        }
        val tabsCsv by settingsRepository.bottomNavTabsFlow.collectAsState(initial = "")
        // The stored comma-separated tab setting is passed through sanitize before any tab is
        // shown.
        val tabs = NavTab.sanitize(tabsCsv)
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
        Scaffold(
            bottomBar = {
                if (tabs.any { it.route == currentRoute }) {
                    BottomTabs(navController, tabs, currentRoute)
                }
            },
        ) { padding ->
            NavHost(navController = navController, startDestination = start, modifier = Modifier.padding(padding)) {
                columbaRoutes(navController)
            }
        }
    }

    /** Every screen of the app under its route, each navigation callback going where it says. */
    private fun NavGraphBuilder.columbaRoutes(navController: NavHostController) {
        val back: () -> Unit = { navController.popBackStack() }
        // popUpTo(0) with inclusive set pops every entry, so chats becomes the only screen on the
        // stack.
        val toChats: () -> Unit = {
            navController.navigate(Screen.Chats.route) { popUpTo(0) { inclusive = true } }
        }
        val toMyIdentity: () -> Unit = { navController.navigate(AppDestination.MY_IDENTITY.routePattern) }
        // An empty import text arrives at the manager screen as null.
        val toIdentityManager: () -> Unit = { navController.navigate(AppDestination.IDENTITY_MANAGER.route("")) }
        val toAnnounceDetail: (String) -> Unit = { hash -> navController.navigate(AppDestination.ANNOUNCE_DETAIL.route(hash)) }
        val toBleConnections: () -> Unit = { navController.navigate(AppDestination.BLE_CONNECTIONS.routePattern) }
        val toQrScanner: () -> Unit = { navController.navigate(AppDestination.QR_SCANNER.routePattern) }
        // onShowQrCode first resets to chats, then opens my identity on top, so back leads to
        // chats.
        composable(AppDestination.ONBOARDING.routePattern) {
            OnboardingPagerScreen(
                onComplete = toChats,
                onRestoreIdentity = toIdentityManager,
                onShowQrCode = {
                    toChats()
                    toMyIdentity()
                },
            )
        }
        composable(Screen.Welcome.route) { WelcomeScreen(onComplete = toChats, onRestoreBackup = toIdentityManager) }
        composable(Screen.IdentityUnlock.route) {
            IdentityUnlockScreen(
                onUnlocked = toChats,
                onStartFresh = { navController.navigate(Screen.Welcome.route) { popUpTo(0) { inclusive = true } } },
            )
        }
        composable(AppDestination.MY_IDENTITY.routePattern) { MyIdentityScreen(onBackClick = back) }
        composable(
            AppDestination.IDENTITY_MANAGER.routePattern,
            arguments = listOf(navArgument("importText") { defaultValue = "" }),
        ) { entry ->
            IdentityManagerScreen(onBackClick = back, initialImportText = entry.arguments?.getString("importText")?.ifEmpty { null })
        }
        composable(Screen.Identity.route) {
            IdentityScreen(
                onBackClick = back,
                onManageInterfaces = { navController.navigate(AppDestination.INTERFACES.routePattern) },
                onBleConnectionsClick = toBleConnections,
                onScanQrCode = toQrScanner,
            )
        }
        composable(AppDestination.INTERFACES.routePattern) {
            InterfaceManagementScreen(
                onBackClick = back,
                onAddTcpClient = { navController.navigate(tcpClientWizardRoute()) },
                onAddRNode = { navController.navigate(AppDestination.RNODE_WIZARD.route("", "", "", "", "", "")) },
                onInterfaceClick = { id -> navController.navigate(AppDestination.INTERFACE_STATS.route(id)) },
                onDiscoveredInterfacesClick = { navController.navigate(AppDestination.DISCOVERED_INTERFACES.routePattern) },
            )
        }
        composable(
            AppDestination.INTERFACE_STATS.routePattern,
            arguments = listOf(navArgument(InterfaceStatsViewModel.ARG_INTERFACE_ID) { type = NavType.LongType }),
        ) {
            InterfaceStatsScreen(
                onBackClick = back,
                onEditTcpClient = { id -> navController.navigate(tcpClientWizardRoute(editingInterfaceId = id)) },
                onEditRNode = { id -> navController.navigate(AppDestination.RNODE_WIZARD.route(id, "", "", "", "", "")) },
            )
        }
        composable(AppDestination.DISCOVERED_INTERFACES.routePattern) {
            DiscoveredInterfacesScreen(
                onBackClick = back,
                onNavigateToTcpClientWizard = { host, port, name, netname, netkey ->
                    navController.navigate(tcpClientWizardRoute(prefill = TcpClientPrefill(host, port, name, netname, netkey)))
                },
                onNavigateToRNodeWizardWithParams = { frequency, bandwidth, sf, cr ->
                    navController.navigate(AppDestination.RNODE_WIZARD.route("", frequency, bandwidth, sf, cr, ""))
                },
            )
        }
        composable(
            AppDestination.TCP_CLIENT_WIZARD.routePattern,
            arguments =
                listOf("editingInterfaceId", "host", "port", "name", "ifacNetname", "ifacNetkey").map { name ->
                    navArgument(name) { defaultValue = "" }
                },
        ) { entry ->
            val args = entry.arguments
            fun arg(name: String) = args?.getString(name).orEmpty()
            TcpClientWizardScreen(
                onBackClick = back,
                onComplete = back,
                editingInterfaceId = arg("editingInterfaceId").toLongOrNull(),
                prefill =
                    arg("host").takeIf { it.isNotEmpty() }?.let { host ->
                        TcpClientPrefill(host, arg("port").toIntOrNull() ?: 0, arg("name"), arg("ifacNetname"), arg("ifacNetkey"))
                    },
            )
        }
        composable(
            AppDestination.RNODE_WIZARD.routePattern,
            arguments =
                listOf("editingInterfaceId", "frequency", "bandwidth", "spreadingFactor", "codingRate", "usbDeviceId").map { name ->
                    navArgument(name) { defaultValue = "" }
                },
        ) { entry ->
            fun arg(name: String) = entry.arguments?.getString(name).orEmpty()
            // radioParams exists only when the frequency parses. A route that sets a frequency
            // must also carry bandwidth, spreading factor and coding rate as integers, because
            // toInt is applied to them.
            val frequency = arg("frequency").toLongOrNull()
            RNodeWizardScreen(
                onBackClick = back,
                onComplete = back,
                editingInterfaceId = arg("editingInterfaceId").toLongOrNull(),
                radioParams =
                    frequency?.let {
                        RNodeRadioParams(it, arg("bandwidth").toInt(), arg("spreadingFactor").toInt(), arg("codingRate").toInt())
                    },
                usbDeviceId = arg("usbDeviceId").toIntOrNull(),
            )
        }
        composable(AppDestination.BLE_CONNECTIONS.routePattern) { BleConnectionStatusScreen(onBackClick = back) }
        composable(
            AppDestination.USB_DEVICE_ACTION.routePattern,
            arguments =
                listOf("usbDeviceId", "vendorId", "productId").map { name -> navArgument(name) { type = NavType.IntType; defaultValue = 0 } } +
                    listOf("deviceName", "pyxisVersion").map { name -> navArgument(name) { defaultValue = "" } },
        ) { entry ->
            val args = entry.arguments
            val id = args?.getInt("usbDeviceId") ?: 0
            val vendorId = args?.getInt("vendorId") ?: 0
            val productId = args?.getInt("productId") ?: 0
            val deviceName = args?.getString("deviceName").orEmpty()
            UsbDeviceActionScreen(
                usbDeviceId = id,
                vendorId = vendorId,
                productId = productId,
                deviceName = deviceName,
                pyxisVersion = args?.getString("pyxisVersion")?.ifEmpty { null },
                onBackClick = back,
                onConfigureRNode = { navigateTo(navController, PendingNavigation.RNodeWizardWithUsb(id, vendorId, productId, deviceName)) },
                onFlashFirmware = { navigateTo(navController, PendingNavigation.DirectFlash(id, vendorId, productId, deviceName)) },
                onConfigureTransport = { navController.navigate(AppDestination.RNODE_FLASHER.route(id, true)) },
                onUpdatePyxis = { navController.navigate(AppDestination.PYXIS_UPDATER.route("")) },
            )
        }
        composable(
            AppDestination.RNODE_FLASHER.routePattern,
            arguments = listOf("usbDeviceId", "tncOnly").map { name -> navArgument(name) { defaultValue = "" } },
        ) { entry ->
            RNodeFlasherScreen(
                onNavigateBack = back,
                onComplete = back,
                preselectedUsbDeviceId = entry.arguments?.getString("usbDeviceId")?.toIntOrNull(),
                tncConfigOnly = entry.arguments?.getString("tncOnly") == "true",
            )
        }
        composable(AppDestination.PYXIS_UPDATER.routePattern, arguments = listOf(navArgument("packageUri") { defaultValue = "" })) { entry ->
            PyxisUpdaterScreen(onNavigateBack = back, packageUri = entry.arguments?.getString("packageUri")?.ifEmpty { null }?.let(Uri::parse))
        }
        composable(Screen.Settings.route) {
            SettingsScreen(
                onViewStatus = { navController.navigate(Screen.Identity.route) },
                onBleConnections = toBleConnections,
                onNavigateToInterfaces = { navController.navigate(AppDestination.INTERFACES.routePattern) },
                onNavigateToNotifications = { navController.navigate(AppDestination.NOTIFICATION_SETTINGS.routePattern) },
                onNavigateToThemes = { navController.navigate(AppDestination.THEMES.routePattern) },
                onNavigateToPropagationNodes = { navController.navigate(AppDestination.PROPAGATION_NODES.routePattern) },
                onNavigateToBlockedUsers = { navController.navigate(AppDestination.BLOCKED_USERS.routePattern) },
                onNavigateToAnnounceFilter = { navController.navigate(AppDestination.ANNOUNCE_FILTER.routePattern) },
                onNavigateToMyIdentity = toMyIdentity,
                onNavigateToIdentityManager = toIdentityManager,
            )
        }
        composable(AppDestination.ANNOUNCE_FILTER.routePattern) { AnnounceFilterScreen(onBackClick = back) }
        composable(AppDestination.NOTIFICATION_SETTINGS.routePattern) { NotificationSettingsScreen(onBackClick = back) }
        composable(AppDestination.THEMES.routePattern) {
            ThemeManagementScreen(
                onBackClick = back,
                onCreateTheme = { navController.navigate(AppDestination.THEME_EDITOR.route(-1L)) },
                onEditTheme = { id -> navController.navigate(AppDestination.THEME_EDITOR.route(id)) },
                onApplyTheme = { id -> lifecycleScope.launch { settingsRepository.saveThemePreferenceByIdentifier("custom:$id") } },
            )
        }
        composable(
            AppDestination.THEME_EDITOR.routePattern,
            arguments = listOf(navArgument(ThemeEditorViewModel.THEME_ID_ARG) { type = NavType.LongType; defaultValue = -1L }),
        ) { ThemeEditorScreen(onBackClick = back) }
        composable(AppDestination.PROPAGATION_NODES.routePattern) { PropagationNodesScreen(onBackClick = back) }
        composable(AppDestination.BLOCKED_USERS.routePattern) { BlockedUsersScreen(onBackClick = back) }
        composable(
            AppDestination.MESSAGING.routePattern,
            arguments = listOf("destinationHash", "peerName", "threadIdHex").map { name -> navArgument(name) { defaultValue = "" } },
        ) { entry ->
            val args = entry.arguments
            MessagingScreen(
                destinationHash = args?.getString("destinationHash").orEmpty(),
                peerName = args?.getString("peerName").orEmpty(),
                onBackClick = back,
                onPeerClick = { toAnnounceDetail(args?.getString("destinationHash").orEmpty()) },
                onViewMessageDetails = { id -> navController.navigate(AppDestination.MESSAGE_DETAIL.route(id)) },
                onUpdatePyxisPackage = { uri -> navController.navigate(AppDestination.PYXIS_UPDATER.route(uri.toString())) },
                threadId = args?.getString("threadIdHex")?.ifEmpty { null },
                onVoiceCall = { profileCode ->
                    navController.navigate(voiceCallRoute(destinationHash = args?.getString("destinationHash").orEmpty(), profileCode = profileCode))
                },
                sharedTextViewModel = sharedTextViewModel,
                sharedImageViewModel = sharedImageViewModel,
            )
        }
        composable(AppDestination.MESSAGE_DETAIL.routePattern) { entry ->
            MessageDetailScreen(messageId = entry.arguments?.getString("messageId").orEmpty(), onBackClick = back)
        }
        composable(Screen.Announces.route) {
            AnnounceStreamScreen(
                onPeerClick = { hash, _ -> toAnnounceDetail(hash) },
                onStartChat = { hash, name -> openConversation(navController, hash, name) },
            )
        }
        composable(AppDestination.ANNOUNCE_DETAIL.routePattern) { entry ->
            AnnounceDetailScreen(
                destinationHash = entry.arguments?.getString("destinationHash").orEmpty(),
                onBackClick = back,
                onStartChat = { hash, name -> openConversation(navController, hash, name) },
                onViewDestination = toAnnounceDetail,
            )
        }
        // The voice tab is the chats screen opened on its call history segment.
        val chats: @Composable () -> Unit = {
            ChatsScreen(
                onChatClick = { hash, name -> openConversation(navController, hash, name) },
                onThreadClick = { hash, name, threadId -> openConversation(navController, hash, name, threadId) },
                onViewPeerDetails = toAnnounceDetail,
                onCallHistoryClick = { id -> navController.navigate(AppDestination.CALL_DETAILS.route(id)) },
                onActiveCallHistoryClick = { _, _, _, _ -> navController.navigate(voiceCallRoute()) },
                onNewCall = { navController.navigate(AppDestination.NEW_CALL.routePattern) },
                onScanQrCode = toQrScanner,
                onShowQrCode = toMyIdentity,
                sharedTextViewModel = sharedTextViewModel,
                sharedImageViewModel = sharedImageViewModel,
            )
        }
        composable(AppDestination.QR_SCANNER.routePattern) { QrScannerScreen(onBackClick = back) }
        composable(Screen.Chats.route) { chats() }
        // This route adds a segment argument whose default is the voice segment's name, and it
        // shows the same chats content as the chats route.
        composable(NavTab.VOICE.route, arguments = listOf(navArgument("chats_selected_segment") { defaultValue = ChatsSegment.VOICE.name })) {
            chats()
        }
        composable(AppDestination.NEW_CALL.routePattern) {
            NewCallPickerScreen(
                onBackClick = back,
                onEnterHash = { mode -> navController.navigate(AppDestination.NEW_CALL_HASH_ENTRY.route(mode.name, "")) },
                onRecentDestination = { hash, mode -> navController.navigate(AppDestination.NEW_CALL_HASH_ENTRY.route(mode.name, hash)) },
            )
        }
        composable(AppDestination.NEW_CALL_HASH_ENTRY.routePattern, arguments = listOf(navArgument("initialHash") { defaultValue = "" })) { entry ->
            NewCallHashEntryScreen(
                mode = NewCallInputMode.valueOf(entry.arguments?.getString("mode") ?: NewCallInputMode.IDENTITY_HASH.name),
                initialHash = entry.arguments?.getString("initialHash")?.ifEmpty { null },
                onBackClick = back,
                onViewNodeDetails = toAnnounceDetail,
                onStartCall = { hash ->
                    navController.navigate(voiceCallRoute(destinationHash = hash)) {
                        // Popping up to the picker, inclusive, removes the picker and the hash
                        // entry, so back from the call skips both.
                        popUpTo(AppDestination.NEW_CALL.routePattern) { inclusive = true }
                    }
                },
            )
        }
        composable(
            AppDestination.VOICE_CALL.routePattern,
            arguments = listOf("destinationHash", "profileCode", "answer").map { name -> navArgument(name) { defaultValue = "" } },
        ) { entry ->
            val args = entry.arguments
            // Leaves only this entry, once: the call may end and fail in the same moment.
            val leave = { if (navController.currentBackStackEntry == entry) navController.popBackStack() }
            CallScreen(
                destinationHash = args?.getString("destinationHash")?.ifEmpty { null },
                profileCode = args?.getString("profileCode")?.toIntOrNull(),
                answerOnOpen = args?.getString("answer") == "true",
                onCallEnded = { leave() },
                onInitiationFailed = { failure ->
                    navController.previousBackStackEntry?.savedStateHandle?.set(CALL_AGAIN_FAILURE_RESULT, failure.name)
                    leave()
                },
            )
        }
        composable(AppDestination.CALL_DETAILS.routePattern) { entry ->
            val failure by entry.savedStateHandle.getStateFlow<String?>(CALL_AGAIN_FAILURE_RESULT, null).collectAsState()
            CallDetailsScreen(
                onBackClick = back,
                onCallAgain = { identityHash, profileCode ->
                    LxstDestination.telephonyDestinationHashFromIdentity(identityHash)?.let { hash ->
                        navController.navigate(voiceCallRoute(destinationHash = hash, profileCode = profileCode))
                    }
                },
                onReturnToCall = { navController.navigate(voiceCallRoute()) },
                onViewPeer = { identityHash, name ->
                    LxstDestination.deliveryDestinationHashFromIdentity(identityHash)?.let { openConversation(navController, it, name) }
                },
                callAgainFailure = failure?.let { CallInitiationFailure.valueOf(it) },
                onCallAgainFailureShown = { entry.savedStateHandle[CALL_AGAIN_FAILURE_RESULT] = null },
            )
        }
        composable(Screen.Contacts.route) {
            // The link waits here until the contacts screen reports it as shown, and it is then
            // cleared.
            val link by addContactLink.collectAsState()
            ContactsScreen(
                onContactClick = { hash, name -> openConversation(navController, hash, name) },
                onStartChat = { hash, name -> openConversation(navController, hash, name) },
                onViewPeerDetails = toAnnounceDetail,
                onScanQr = toQrScanner,
                networkTabContent = {
                    AnnounceStreamScreen(
                        onPeerClick = { hash, _ -> toAnnounceDetail(hash) },
                        onStartChat = { hash, name -> openConversation(navController, hash, name) },
                    )
                },
                sharedTextViewModel = sharedTextViewModel,
                sharedImageViewModel = sharedImageViewModel,
                addContactLink = link,
                onAddContactLinkShown = { addContactLink.value = null },
            )
        }
    }

    /** The TCP client wizard's route, for a new interface, one to edit, or one prefilled from a discovered interface. */
    private fun tcpClientWizardRoute(
        editingInterfaceId: Long? = null,
        prefill: TcpClientPrefill? = null,
    ): String =
        AppDestination.TCP_CLIENT_WIZARD.route(
            editingInterfaceId ?: "",
            prefill?.host.orEmpty(),
            prefill?.port ?: "",
            prefill?.name.orEmpty(),
            prefill?.ifacNetname.orEmpty(),
            prefill?.ifacNetkey.orEmpty(),
        )

    /** The call screen's route: placing a call to [destinationHash], answering, or showing the call in progress. */
    private fun voiceCallRoute(
        destinationHash: String = "",
        profileCode: Int? = null,
        answer: Boolean = false,
    ): String = AppDestination.VOICE_CALL.route(destinationHash, profileCode ?: "", if (answer) "true" else "")

    /** Opens the conversation with [destinationHash]. */
    private fun openConversation(
        navController: NavHostController,
        destinationHash: String,
        peerName: String,
        threadIdHex: String? = null,
    ) {
        // A null thread id becomes an empty argument, which the messaging route turns back into
        // null.
        navController.navigate(AppDestination.MESSAGING.route(destinationHash, peerName, threadIdHex.orEmpty()))
    }

    @Composable
    private fun BottomTabs(
        navController: NavHostController,
        tabs: List<NavTab>,
        currentRoute: String?,
    ) {
        NavigationBar {
            tabs.forEach { tab ->
                val screen = listOf(Screen.Chats, Screen.Contacts, Screen.Announces, Screen.Settings).firstOrNull { it.route == tab.route }
                NavigationBarItem(
                    selected = tab.route == currentRoute,
                    onClick = { switchTab(navController, tab.route) },
                    // The voice tab has no Screen of its own; it shows the call glyph.
                    icon = { Icon(screen?.icon ?: Icons.Default.Call, contentDescription = null) },
                    label = { Text(stringResource(tab.labelRes)) },
                )
            }
        }
    }

    /** Switches to the tab at [route]; each tab keeps its own back stack. */
    private fun switchTab(
        navController: NavHostController,
        route: String,
    ) {
        // Already there: popping and restoring the tab would compose it twice, the leaving copy taking a pending link.
        if (navController.currentDestination?.route == route) return
        navController.navigate(route) {
            // Saving state on the way back to the start destination and restoring it on arrival
            // gives each tab its own back stack, and launchSingleTop stops duplicate tab entries.
            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }

    /** Follows [target] from wherever the NavHost is. */
    private fun navigateTo(
        navController: NavHostController,
        target: PendingNavigation,
    ) {
        // Each kind of pending navigation is mapped to a route here, including those from
        // notifications, shares, links, USB and calls.
        when (target) {
            is PendingNavigation.Conversation -> openConversation(navController, target.destinationHash, target.peerName, target.threadIdHex)
            is PendingNavigation.AnnounceDetail -> navController.navigate(AppDestination.ANNOUNCE_DETAIL.route(target.destinationHash))
            is PendingNavigation.InterfaceStats -> navController.navigate(AppDestination.INTERFACE_STATS.route(target.interfaceId))
            is PendingNavigation.ImportIdentityFromText -> navController.navigate(AppDestination.IDENTITY_MANAGER.route(target.base32Text))
            is PendingNavigation.AddContact -> {
                // The link is stored before the switch, so the contacts screen already finds it
                // when it is composed.
                addContactLink.value = target.lxmaUrl
                switchTab(navController, Screen.Contacts.route)
            }
            is PendingNavigation.SharedText -> {
                // The text is handed to the shared view model before chats is shown.
                sharedTextViewModel.setPendingText(target.text)
                switchTab(navController, Screen.Chats.route)
            }
            is PendingNavigation.SharedImage -> {
                sharedImageViewModel.setPendingImages(target.uris)
                switchTab(navController, Screen.Chats.route)
            }
            is PendingNavigation.UsbDeviceAction ->
                navController.navigate(
                    AppDestination.USB_DEVICE_ACTION.route(target.usbDeviceId, target.vendorId, target.productId, target.deviceName, target.pyxisVersion.orEmpty()),
                )
            is PendingNavigation.RNodeWizardWithUsb -> navController.navigate(AppDestination.RNODE_WIZARD.route("", "", "", "", "", target.usbDeviceId))
            is PendingNavigation.DirectFlash -> navController.navigate(AppDestination.RNODE_FLASHER.route(target.usbDeviceId, false))
            is PendingNavigation.IncomingCall -> navController.navigate(voiceCallRoute()) { launchSingleTop = true }
            is PendingNavigation.AnswerCall -> navController.navigate(voiceCallRoute(answer = true)) { launchSingleTop = true }
        }
    }

    /** The ids of USB devices as they are detached. */
    private fun usbDetachedDeviceIds(): Flow<Int> =
        callbackFlow {
            val receiver =
                object : BroadcastReceiver() {
                    override fun onReceive(
                        context: Context,
                        intent: Intent,
                    ) {
                        // A broadcast without a device extra sends nothing.
                        IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)?.let { trySend(it.deviceId) }
                    }
                }
            // The receiver is registered unexported, for the detach action only.
            ContextCompat.registerReceiver(this@MainActivity, receiver, IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED), ContextCompat.RECEIVER_NOT_EXPORTED)
            awaitClose { unregisterReceiver(receiver) }
        }

    internal companion object {
        /** The call notification's intents: open the ringing call, or answer it. */
        const val ACTION_INCOMING_CALL = "network.columba.app.ACTION_INCOMING_CALL"
        /**
         * Both call actions carry the caller's identity hash in the extra below, and parseIntent
         * needs it to build either navigation.
         */
        const val ACTION_ANSWER_CALL = "network.columba.app.ACTION_ANSWER_CALL"
        const val EXTRA_IDENTITY_HASH = "identity_hash"
    }
}

/** The USB device action screen goes away when the device it is about is detached. */
internal fun shouldDismissUsbAction(
    currentRoute: String?,
    currentUsbDeviceId: Int?,
    detachedUsbDeviceId: Int,
): Boolean = currentRoute == AppDestination.USB_DEVICE_ACTION.routePattern && currentUsbDeviceId == detachedUsbDeviceId
