/*
 * Edits the bottom bar's tab list as a whole and holds no state. Every change builds a new list
 * and hands it to onTabsChange. Current tabs are listed in order with a remove button. Tabs
 * missing from the list are offered as chips. For example, with tabs [A, SETTINGS], tapping B
 * builds [A] + B + SETTINGS, which is [A, B, SETTINGS].
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.navigation.NavTab
import network.columba.app.ui.components.CollapsibleSettingsCard

/**
 * Bottom navigation card: the tabs shown in the bar, in order. Settings always stays, so the
 * screen that changes the bar can always be reached.
 */
@Composable
fun BottomNavigationCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    tabs: List<NavTab>,
    onTabsChange: (List<NavTab>) -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_bottom_nav_title),
        icon = Icons.Default.Menu,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        // Rows follow the list's order, which is the bar's order.
        tabs.forEach { tab ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(tab.labelRes), modifier = Modifier.weight(1f))
                // Settings gets no remove button, so this card can never drop it from the list.
                if (tab != NavTab.SETTINGS) {
                    // List minus an element removes only its first occurrence.
                    IconButton(onClick = { onTabsChange(tabs - tab) }) {
                        Icon(Icons.Default.Close, contentDescription = stringResource(tab.labelRes))
                    }
                }
            }
        }
        // Added tabs go before Settings, which keeps the last place.
        (NavTab.entries - tabs.toSet()).forEach { tab ->
            AssistChip(
                onClick = { onTabsChange((tabs - NavTab.SETTINGS) + tab + NavTab.SETTINGS) },
                label = { Text(stringResource(tab.labelRes)) },
                leadingIcon = BottomNavigationCardSingletons.addTabIcon,
            )
        }
    }
}
