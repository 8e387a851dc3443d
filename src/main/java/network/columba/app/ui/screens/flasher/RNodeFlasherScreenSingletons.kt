/*
 * Supplies fixed composable slots: close and back icons, plus labels and titles for an error
 * dialog and an exit dialog. Each is a lambda held once by an object, so every read returns the
 * same instance. Strings are resolved only when a lambda is composed, so the text follows the
 * current configuration.
 */
package network.columba.app.ui.screens.flasher

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.R

object RNodeFlasherScreenSingletons {
    internal val closeIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.flasher_cd_close),
        )
    }

    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.flasher_cd_back),
        )
    }

    /**
     * The RowScope receiver matches the content slot type of Material3 buttons, so this and the
     * exit and cancel labels can be passed straight in.
     */
    internal val errorOkButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.flasher_ok))
    }

    internal val errorDialogTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.flasher_dialog_error_title))
    }

    internal val exitButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.flasher_btn_exit))
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.flasher_btn_cancel))
    }

    internal val exitDialogTitle: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.flasher_dialog_exit_title))
    }

    internal val exitDialogText: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.flasher_dialog_exit_text))
    }
}
