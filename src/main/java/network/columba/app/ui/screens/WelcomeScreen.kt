/*
 * Collects a display name and finishes onboarding through OnboardingViewModel, or hands off to
 * backup restore. The text field reads the name from the view model's state and writes each edit
 * back through updateDisplayName, so the field always shows what the view model holds. Both
 * finishing buttons pass onComplete to completeOnboarding rather than calling it here.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.R
import network.columba.app.viewmodel.OnboardingViewModel

/**
 * Single-page welcome: pick a display name (or skip with the default) and complete onboarding,
 * or go restore an identity from a backup.
 */
@Composable
fun WelcomeScreen(
    onComplete: () -> Unit,
    onRestoreBackup: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    // Lifecycle-aware collection: updates pause while the screen is below the started state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.welcome_title), style = MaterialTheme.typography.displaySmall)
        Text(stringResource(R.string.welcome_subtitle), style = MaterialTheme.typography.bodyLarge)
        // The label and placeholder are prebuilt composable lambdas held in
        // ComposableSingletonsWelcomeScreen.
        OutlinedTextField(
            value = state.displayName,
            onValueChange = viewModel::updateDisplayName,
            label = ComposableSingletonsWelcomeScreen.displayNameLabel,
            placeholder = ComposableSingletonsWelcomeScreen.anonymousPeerPlaceholder,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Button(onClick = { viewModel.completeOnboarding(onComplete) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.welcome_continue))
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = onRestoreBackup, content = ComposableSingletonsWelcomeScreen.restoreBackupButtonLabel)
            // Skip writes an empty name before completing, so any text typed so far is discarded.
            // The order matters because completeOnboarding must see the cleared name.
            TextButton(
                onClick = {
                    viewModel.updateDisplayName("")
                    viewModel.completeOnboarding(onComplete)
                },
                content = ComposableSingletonsWelcomeScreen.skipButtonLabel,
            )
        }
    }
}
