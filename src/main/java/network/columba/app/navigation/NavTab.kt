package network.columba.app.navigation

import androidx.annotation.StringRes
import network.columba.app.R

/**
 * A tab of the bottom navigation bar. The chosen tabs are stored as a comma-separated list of their
 * names (SettingsRepository.bottomNavTabsFlow); [sanitize] turns that list back into tabs.
 */
enum class NavTab(
    val route: String,
    @StringRes val labelRes: Int,
) {
    CHATS(AppDestination.CHATS.routePattern, R.string.nav_chats),
    CONTACTS(AppDestination.CONTACTS.routePattern, R.string.nav_contacts),
    ANNOUNCES("announce_stream", R.string.nav_announces),
    VOICE("voice", R.string.nav_voice),
    SETTINGS(AppDestination.SETTINGS.routePattern, R.string.nav_settings),
    ;

    companion object {
        val DEFAULT: List<NavTab> = listOf(CHATS, CONTACTS, ANNOUNCES, SETTINGS)

        /** The known tabs named in [csv], in order and once each; the default tabs when none is known. */
        fun sanitize(csv: String): List<NavTab> {
            val tabs =
                csv.split(',')
                    .mapNotNull { name -> entries.firstOrNull { it.name == name.trim() } }
                    .distinct()
            return tabs.ifEmpty { DEFAULT }
        }
    }
}
