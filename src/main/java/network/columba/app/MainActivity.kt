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
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import kotlinx.coroutines.launch
import network.columba.app.ui.screens.AnnounceDetailScreen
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
import network.columba.app.viewmodel.InterfaceStatsViewModel
import network.columba.app.ui.screens.ChatsScreen
import network.columba.app.ui.screens.ContactsScreen
import network.columba.app.ui.screens.IdentityManagerScreen
import network.columba.app.ui.screens.IdentityScreen
import network.columba.app.ui.screens.IdentityUnlockScreen
import network.columba.app.ui.screens.MessagingScreen
import network.columba.app.ui.screens.MyIdentityScreen
import network.columba.app.ui.screens.NotificationSettingsScreen
import network.columba.app.ui.screens.PropagationNodesScreen
import network.columba.app.ui.screens.ThemeEditorScreen
import network.columba.app.ui.screens.ThemeManagementScreen
import network.columba.app.ui.screens.WelcomeScreen
import network.columba.app.ui.screens.onboarding.OnboardingPagerScreen
import network.columba.app.viewmodel.ThemeEditorViewModel
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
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

    @Inject lateinit var mainActivityVisibility: MainActivityVisibility

    private val sharedTextViewModel: SharedTextViewModel by viewModels()

    private val sharedImageViewModel: SharedImageViewModel by viewModels()

    /** The navigation the latest intent asks for, until the NavHost has followed it. */
    internal val pendingNavigation = MutableStateFlow<PendingNavigation?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Pulse)
        super.onCreate(savedInstanceState)
        enableTransparentEdgeToEdge()
        if (savedInstanceState == null) pendingNavigation.value = parseIntent(intent)
        setContent {
            val theme by settingsRepository.themeFlow.collectAsState(initial = PresetTheme.VIBRANT)
            val themeMode by settingsRepository.themeModeFlow.collectAsState(initial = ThemeMode.SYSTEM)
            ColumbaTheme(selectedTheme = theme, themeMode = themeMode) {
                ColumbaNavHost()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent(intent)?.let { pendingNavigation.value = it }
    }

    override fun onResume() {
        super.onResume()
        mainActivityVisibility.setVisible(true)
    }

    override fun onPause() {
        mainActivityVisibility.setVisible(false)
        super.onPause()
    }

    private fun parseIntent(intent: Intent?): PendingNavigation? {
        if (intent == null) return null
        NotificationIntentParser.parseOpenConversation(intent)?.let { return it }
        return when (intent.action) {
            Intent.ACTION_SEND ->
                intent.getStringExtra(Intent.EXTRA_TEXT)?.let { PendingNavigation.SharedText(it) }
                    ?: IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)?.let { PendingNavigation.SharedImage(listOf(it)) }
            Intent.ACTION_SEND_MULTIPLE ->
                IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)?.let { PendingNavigation.SharedImage(it) }
            UsbManager.ACTION_USB_DEVICE_ATTACHED ->
                IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)?.let { device ->
                    PendingNavigation.UsbDeviceAction(device.deviceId, device.vendorId, device.productId, device.deviceName)
                }
            else -> null
        }
    }

    @Composable
    private fun ColumbaNavHost() {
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
        val start = startDestination ?: return
        val navController = rememberNavController()
        val lastRoute = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(navController) {
            navController.currentBackStackEntryFlow.collect(LastRouteCollector(sharedTextViewModel, sharedImageViewModel, lastRoute))
        }
        LaunchedEffect(navController) { usbDetachedDeviceIds().collect(UsbActionDismissCollector(navController)) }
        val pending by pendingNavigation.collectAsState()
        LaunchedEffect(pending) {
            val target = pending ?: return@LaunchedEffect
            navigateTo(navController, target)
            pendingNavigation.value = null
        }
        val tabsCsv by settingsRepository.bottomNavTabsFlow.collectAsState(initial = "")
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
        val toChats: () -> Unit = {
            navController.navigate(Screen.Chats.route) { popUpTo(0) { inclusive = true } }
        }
        val toMyIdentity: () -> Unit = { navController.navigate(AppDestination.MY_IDENTITY.routePattern) }
        val toIdentityManager: () -> Unit = { navController.navigate(AppDestination.IDENTITY_MANAGER.route("")) }
        val toAnnounceDetail: (String) -> Unit = { hash -> navController.navigate(AppDestination.ANNOUNCE_DETAIL.route(hash)) }
        val toBleConnections: () -> Unit = { navController.navigate(AppDestination.BLE_CONNECTIONS.routePattern) }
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
                onScanQrCode = {},
            )
        }
        composable(AppDestination.INTERFACES.routePattern) {
            InterfaceManagementScreen(
                onBackClick = back,
                onAddTcpClient = { navController.navigate(tcpClientWizardRoute()) },
                onAddRNode = {},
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
                onEditRNode = {},
            )
        }
        composable(AppDestination.DISCOVERED_INTERFACES.routePattern) {
            DiscoveredInterfacesScreen(
                onBackClick = back,
                onNavigateToTcpClientWizard = { host, port, name, netname, netkey ->
                    navController.navigate(tcpClientWizardRoute(prefill = TcpClientPrefill(host, port, name, netname, netkey)))
                },
                onNavigateToRNodeWizardWithParams = { _, _, _, _ -> },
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
            )
        }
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
                onViewMessageDetails = {},
                onUpdatePyxisPackage = { uri -> navController.navigate(AppDestination.PYXIS_UPDATER.route(uri.toString())) },
                threadId = args?.getString("threadIdHex")?.ifEmpty { null },
            )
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
        composable(Screen.Chats.route) {
            ChatsScreen(
                onChatClick = { hash, name -> openConversation(navController, hash, name) },
                onViewPeerDetails = toAnnounceDetail,
                onCallHistoryClick = {},
                onActiveCallHistoryClick = { _, _, _, _ -> },
                onNewCall = {},
                onScanQrCode = {},
                onShowQrCode = toMyIdentity,
                sharedTextViewModel = sharedTextViewModel,
                sharedImageViewModel = sharedImageViewModel,
            )
        }
        composable(Screen.Contacts.route) {
            ContactsScreen(
                onContactClick = { hash, name -> openConversation(navController, hash, name) },
                onStartChat = { hash, name -> openConversation(navController, hash, name) },
                onViewPeerDetails = toAnnounceDetail,
                onScanQr = {},
                networkTabContent = {
                    AnnounceStreamScreen(
                        onPeerClick = { hash, _ -> toAnnounceDetail(hash) },
                        onStartChat = { hash, name -> openConversation(navController, hash, name) },
                    )
                },
                sharedTextViewModel = sharedTextViewModel,
                sharedImageViewModel = sharedImageViewModel,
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

    /** Opens the conversation with [destinationHash]. */
    private fun openConversation(
        navController: NavHostController,
        destinationHash: String,
        peerName: String,
        threadIdHex: String? = null,
    ) {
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
                    onClick = {
                        navController.navigate(tab.route) {
                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = { screen?.let { Icon(it.icon, contentDescription = null) } },
                    label = { Text(stringResource(tab.labelRes)) },
                )
            }
        }
    }

    /** Follows [target] from wherever the NavHost is. */
    private fun navigateTo(
        navController: NavHostController,
        target: PendingNavigation,
    ) {
        when (target) {
            is PendingNavigation.Conversation -> openConversation(navController, target.destinationHash, target.peerName, target.threadIdHex)
            is PendingNavigation.AnnounceDetail -> navController.navigate(AppDestination.ANNOUNCE_DETAIL.route(target.destinationHash))
            is PendingNavigation.InterfaceStats -> navController.navigate(AppDestination.INTERFACE_STATS.route(target.interfaceId))
            is PendingNavigation.ImportIdentityFromText -> navController.navigate(AppDestination.IDENTITY_MANAGER.route(target.base32Text))
            is PendingNavigation.SharedText -> {
                sharedTextViewModel.setPendingText(target.text)
                navController.navigate(Screen.Chats.route) { launchSingleTop = true }
            }
            is PendingNavigation.SharedImage -> {
                sharedImageViewModel.setPendingImages(target.uris)
                navController.navigate(Screen.Chats.route) { launchSingleTop = true }
            }
            is PendingNavigation.UsbDeviceAction ->
                navController.navigate(
                    AppDestination.USB_DEVICE_ACTION.route(target.usbDeviceId, target.vendorId, target.productId, target.deviceName, target.pyxisVersion.orEmpty()),
                )
            is PendingNavigation.DirectFlash -> navController.navigate(AppDestination.RNODE_FLASHER.route(target.usbDeviceId, false))
            else -> Log.w(TAG, "No screen for $target yet")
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
                        IntentCompat.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)?.let { trySend(it.deviceId) }
                    }
                }
            ContextCompat.registerReceiver(this@MainActivity, receiver, IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED), ContextCompat.RECEIVER_NOT_EXPORTED)
            awaitClose { unregisterReceiver(receiver) }
        }

    private companion object {
        const val TAG = "MainActivity"
    }
}

/** The USB device action screen goes away when the device it is about is detached. */
internal fun shouldDismissUsbAction(
    currentRoute: String?,
    currentUsbDeviceId: Int?,
    detachedUsbDeviceId: Int,
): Boolean = currentRoute == AppDestination.USB_DEVICE_ACTION.routePattern && currentUsbDeviceId == detachedUsbDeviceId
