package network.columba.app

import android.content.Intent
import android.os.Bundle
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
        return null
    }

    @Composable
    private fun ColumbaNavHost() {
        val startDestination by
            remember {
                combine(settingsRepository.needsIdentityUnlockFlow, settingsRepository.hasCompletedOnboardingFlow) { unlock, onboarded ->
                    when {
                        unlock -> Screen.IdentityUnlock.route
                        !onboarded -> Screen.Welcome.route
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
                composable(AppDestination.CHATS.routePattern) { }
            }
        }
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
            else -> Unit
        }
    }
}
