/*
 * Shows the theme at index i of items as a ThemeCard, turning the id-based edit and apply
 * callbacks into no-argument handlers bound to that theme.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import network.columba.app.data.repository.CustomThemeData

@Composable
internal fun ThemeItemsContentLambda(
    scope: LazyItemScope,
    i: Int,
    items: List<CustomThemeData>,
    onEditTheme: (Long) -> Unit,
    onApplyTheme: (Long) -> Unit,
    showDeleteDialog: MutableState<CustomThemeData?>
) {
    val data = items[i]
    val onEdit = remember(onEditTheme, data) { { onEditTheme(data.id) }
    }
    // Deleting does not run directly: it stores this theme in showDeleteDialog, and the lambda is
    // rebuilt only when the theme changes.
    val onDelete = remember(data) { { showDeleteDialog.value = data }
    }
    val onApply = remember(onApplyTheme, data) { { onApplyTheme(data.id) }
    }
    ThemeCard(
        theme = data,
        onEdit = onEdit,
        onDelete = onDelete,
        onApply = onApply
    )
}
