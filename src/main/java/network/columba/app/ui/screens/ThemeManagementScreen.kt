/*
 * Lists the user's custom themes and routes each action on them. ThemeManagementScreen collects
 * the list from ThemeManagementViewModel and shows either an empty message or a lazy list of
 * cards. Create, edit and apply go up through callbacks, the last two carrying the theme id.
 * Delete is the only action the view model handles here, and only after the user confirms it in a
 * dialog. The theme awaiting deletion sits in a MutableState that the list items receive, so a
 * card can set it and the screen-level dialog can read it; ThemeCard draws one theme and its
 * action menu.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import network.columba.app.R
import network.columba.app.data.repository.CustomThemeData
import network.columba.app.ui.screens.ComposableSingletonsThemeManagementScreenKt as Singletons
import network.columba.app.viewmodel.ThemeManagementViewModel

/**
 * The user's custom themes: create, edit, apply or delete them. Applying goes through
 * [onApplyTheme], since the chosen theme is a setting of the app, not of the theme list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemeManagementScreen(
    onBackClick: () -> Unit,
    onCreateTheme: () -> Unit,
    onEditTheme: (Long) -> Unit,
    onApplyTheme: (Long) -> Unit,
    viewModel: ThemeManagementViewModel = hiltViewModel(),
) {
    // Recomposes whenever the view model emits a new list, so the list refreshes after a delete
    // with no extra call.
    val themes by viewModel.themes.collectAsState()
    // Kept as a MutableState object, not a delegated var, because item content receives the holder
    // itself. Null means no delete dialog.
    val showDeleteDialog = remember { mutableStateOf<CustomThemeData?>(null) }

    // The floating button goes straight to onCreateTheme without the view model; the back button
    // only calls onBackClick.
    Scaffold(
        topBar = {
            TopAppBar(
                title = Singletons.themeCustomThemesTitle,
                navigationIcon = { IconButton(onClick = onBackClick, content = Singletons.backIcon) },
            )
        },
        floatingActionButton = { FloatingActionButton(onClick = onCreateTheme, content = Singletons.createIcon) },
    ) { padding ->
        if (themes.isEmpty()) {
            // The empty message appears only when the list is empty. The Alignment passed to
            // spacedBy centers its texts vertically as well as horizontally.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            ) {
                Text(stringResource(R.string.theme_empty_title), style = MaterialTheme.typography.titleMedium)
                Text(
                    stringResource(R.string.theme_empty_body),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            // The list replaces the empty message as soon as one theme exists. Its content padding
            // keeps the first and last cards off the edges.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The key selector maps each item to its CustomThemeData id. Per-item state, such
                // as an open menu, therefore follows a theme rather than a position when an item
                // is removed. LazyColumn throws on duplicate keys, so ids must be unique within
                // the list.
                items(
                    count = themes.size,
                    key = ThemeItemsKeyLambda({ (it as CustomThemeData).id }, themes),
                    contentType = ThemeItemsContentTypeLambda(ThemeItemsNullLambda, themes),
                ) { i ->
                    ThemeItemsContentLambda(this, i, themes, onEditTheme, onApplyTheme, showDeleteDialog)
                }
            }
        }
    }

    // The dialog holds the theme captured when it opened and deletes by that theme's id. Confirm
    // deletes and then clears the holder; cancel and dismissal only clear it.
    showDeleteDialog.value?.let { theme ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = null },
            title = Singletons.deleteTitle,
            text = { Text(stringResource(R.string.theme_delete_body)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteTheme(theme.id)
                        showDeleteDialog.value = null
                    },
                    content = Singletons.deleteTextButton,
                )
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = null }, content = Singletons.cancelTextButton) },
        )
    }
}

/** One custom theme: its name, description and seed colors, with an apply/edit/delete menu. */
@Composable
internal fun ThemeCard(
    theme: CustomThemeData,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onApply: () -> Unit,
) {
    // Each card keeps its own menu flag. Because items are keyed by id, the flag stays with its
    // theme.
    var menuOpen by remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The three stored seeds become Colors through the Color constructor, which reads
                // them as packed ARGB values.
                for (seed in listOf(theme.seedPrimary, theme.seedSecondary, theme.seedTertiary)) {
                    Box(Modifier.size(20.dp).clip(CircleShape).background(Color(seed)))
                }
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(theme.name, style = MaterialTheme.typography.titleMedium)
                // The description line is left out when it is empty, so cards without one are
                // shorter.
                if (theme.description.isNotEmpty()) {
                    Text(
                        theme.description,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The Box anchors the dropdown to the overflow button, so the menu opens next to it.
            Box {
                IconButton(onClick = { menuOpen = true }, content = Singletons.moreOptionsIcon)
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Each item closes the menu before running its callback, so the menu is not
                    // still open when the user returns from another screen. What each callback
                    // does is set by the caller.
                    DropdownMenuItem(
                        text = Singletons.applyThemeText,
                        leadingIcon = Singletons.checkIcon,
                        onClick = {
                            menuOpen = false
                            onApply()
                        },
                    )
                    DropdownMenuItem(
                        text = Singletons.editText,
                        leadingIcon = Singletons.editIcon,
                        onClick = {
                            menuOpen = false
                            onEdit()
                        },
                    )
                    DropdownMenuItem(
                        text = Singletons.deleteMenuText,
                        leadingIcon = Singletons.deleteMenuIcon,
                        onClick = {
                            menuOpen = false
                            onDelete()
                        },
                    )
                }
            }
        }
    }
}
