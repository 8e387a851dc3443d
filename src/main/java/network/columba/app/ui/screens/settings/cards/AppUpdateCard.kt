/*
 * Renders a settings card that runs an app update check and shows its result. The card collects
 * the view model's state; while it is Checking, the check button is disabled and shows a spinner.
 * A Result state goes to UpdateResult, which picks a message for each outcome kind. Only a
 * ReadyToInstall outcome adds an install button, and that button appears only after a check has
 * produced such an outcome. Pressing it calls viewModel.install with a callback that starts the
 * system installer through launchInstaller and returns whether the installer opened.
 */
package network.columba.app.ui.screens.settings.cards

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import network.columba.app.R
import network.columba.app.update.ApkInstallIntent
import network.columba.app.update.UpdateOutcome
import network.columba.app.update.VerifiedUpdate
import network.columba.app.viewmodel.AppUpdateUiState
import network.columba.app.viewmodel.AppUpdateViewModel

/** Settings "App update" card: manual check and handoff to the system installer. */
@Composable
fun AppUpdateCard(
    modifier: Modifier = Modifier,
    viewModel: AppUpdateViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // collectAsState recomposes the card on every emission of the view model's state, so the
    // button and result area always reflect the latest state.
    val state by viewModel.state.collectAsState()

    Card(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.apk_update_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )

            // Only Checking disables the button, so a new check can be started after any result,
            // including a failure or a ready update.
            val checking = state is AppUpdateUiState.Checking
            OutlinedButton(
                onClick = { viewModel.check() },
                enabled = !checking, // disabled while a check is running
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The spinner and spacer sit before the label inside the button's row content, so
                // the label stays visible while checking.
                if (checking) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Text(stringResource(R.string.apk_update_check))
            }

            (state as? AppUpdateUiState.Result)?.let { result ->
                UpdateResult(
                    result = result,
                    onInstall = {
                        viewModel.install { update -> launchInstaller(context, update) }
                    },
                )
            }
        }
    }
}

@Composable
private fun UpdateResult(
    result: AppUpdateUiState.Result,
    onInstall: () -> Unit,
) {
    // Failed wraps its reason text inside the generic failure string, while Rejected shows its
    // reason text alone, both in the error colour.
    when (val outcome = result.outcome) {
        is UpdateOutcome.UpToDate ->
            ResultText(stringResource(R.string.apk_update_up_to_date))

        // NotConfigured is matched by equality rather than `is`, so it is a single object with no
        // payload.
        UpdateOutcome.NotConfigured ->
            ResultText(stringResource(R.string.apk_update_not_configured))

        is UpdateOutcome.Failed ->
            ResultText(
                stringResource(R.string.apk_update_failed, stringResource(outcome.reason.messageRes)),
                isError = true,
            )

        is UpdateOutcome.Rejected ->
            ResultText(stringResource(outcome.reason.messageRes), isError = true)

        is UpdateOutcome.ReadyToInstall -> {
            // The verified update's versionName fills the placeholder in the ready message.
            ResultText(
                stringResource(R.string.apk_update_ready, outcome.update.versionName),
            )
            // Shown when the system installer could not be opened.
            if (result.installFailed) {
                // This line is added below the ready message rather than replacing it, so the
                // install button stays available for another attempt.
                ResultText(stringResource(R.string.apk_update_install_failed), isError = true)
            }
            Button(
                onClick = onInstall,
                modifier = Modifier.fillMaxWidth(),
                content = AppUpdateCardSingletons.installButtonLabel,
            )
        }
    }
}

@Composable
private fun ResultText(
    text: String,
    isError: Boolean = false,
) {
    // The error colour is used for failed, rejected and install-failure messages, and
    // onSurfaceVariant for every other message.
    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        color =
            if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Fire the system installer for the verified update. Returns whether the
 * installer could be opened.
 */
private fun launchInstaller(
    context: Context,
    update: VerifiedUpdate,
): Boolean =
    try {
        // startActivity throws, for example ActivityNotFoundException, when no activity handles
        // the intent, so catching any Exception turns that into false instead of crashing the
        // click handler.
        context.startActivity(ApkInstallIntent.create(context, update))
        true
    } catch (e: Exception) {
        false
    }
