/*
 * Holds fixed pieces of the theme management screen's UI as composable lambda values: titles,
 * button labels, menu texts and icons. Each value is created once, when the object is first used.
 * Callers can then pass the same lambda instance to slots such as a top bar title, a navigation
 * icon or a dropdown item. All text comes through stringResource, so it follows the current locale
 * at composition time.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

/** Shared composable lambdas used by the theme management screen. */
internal object ComposableSingletonsThemeManagementScreenKt {
    val themeCustomThemesTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.theme_custom_themes_title))
    }

    val backIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back))
    }

    val createIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.Add, contentDescription = stringResource(R.string.theme_create_title))
    }

    val deleteTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.theme_delete_title))
    }

    /**
     * The RowScope receiver lets this lambda fill a button's content slot. The error colour marks
     * deletion as the destructive choice.
     */
    val deleteTextButton: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    val cancelTextButton: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.cancel))
    }

    val moreOptionsIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.theme_more_options))
    }

    val applyThemeText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.theme_apply_theme))
    }

    val checkIcon: @Composable () -> Unit = @Composable {
        // A null contentDescription makes accessibility services treat this icon as decorative.
        Icon(Icons.Default.Check, contentDescription = null)
    }

    val editText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.theme_edit))
    }

    val editIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.Edit, contentDescription = null)
    }

    /**
     * Same text and colour as deleteTextButton but without a RowScope receiver, so it fits a plain
     * composable slot.
     */
    val deleteMenuText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    val deleteMenuIcon: @Composable () -> Unit = @Composable {
        // The error tint matches deleteMenuText so the icon and label read as one destructive
        // item.
        Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }
}
