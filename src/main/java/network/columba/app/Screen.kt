/*
 * Defines a closed set of navigation entries, each a singleton carrying a route string, a display
 * title and a Material icon. Most routes come from AppDestination route patterns, so changing a
 * pattern there changes the route here too.
 */
package network.columba.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import network.columba.app.navigation.AppDestination

/**
 * Sealed class representing the app's navigation destinations, each with a route, title and icon.
 */
sealed class Screen(
    val route: String,
    val title: String,
    val icon: ImageVector,
) {
    object Chats : Screen(AppDestination.CHATS.routePattern, "Chats", Icons.Default.Chat)

    object Contacts : Screen(AppDestination.CONTACTS.routePattern, "Contacts", Icons.Default.People)

    /**
     * Announces uses a literal route string instead of an AppDestination pattern, so it has to be
     * kept in step by hand with wherever that route is registered.
     */
    object Announces : Screen("announce_stream", "Announces", Icons.Default.Sensors)

    object Identity : Screen(AppDestination.IDENTITY.routePattern, "Network Status", Icons.Default.Info)

    object Settings : Screen(AppDestination.SETTINGS.routePattern, "Settings", Icons.Default.Settings)

    object Welcome : Screen(AppDestination.WELCOME.routePattern, "Welcome", Icons.Default.Sensors)

    object IdentityUnlock : Screen(AppDestination.IDENTITY_UNLOCK.routePattern, "Restore Identity", Icons.Default.Sensors)
}
