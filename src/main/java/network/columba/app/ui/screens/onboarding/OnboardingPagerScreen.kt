/*
 * Runs the first-run flow as a horizontal pager with one page per OnboardingPage entry, choosing
 * the page by the entry at each index. Pages change only through each page's Back and Continue
 * callbacks, which launch the step functions on a remembered coroutine scope. Page content reads
 * the view model's state and interface flows and writes choices back through the view model. The
 * notification-permission flag is local state that stays current three ways: a first check, the
 * permission request's result, and a new check on every resume.
 */
package network.columba.app.ui.screens.onboarding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import network.columba.app.ui.screens.onboarding.pages.CompletePage
import network.columba.app.ui.screens.onboarding.pages.ConnectivityPage
import network.columba.app.ui.screens.onboarding.pages.CrashReportingPage
import network.columba.app.ui.screens.onboarding.pages.IdentityPage
import network.columba.app.ui.screens.onboarding.pages.PermissionsPage
import network.columba.app.ui.screens.onboarding.pages.WelcomePage
import network.columba.app.viewmodel.OnboardingViewModel

/**
 * First-run pager over the [OnboardingPage]s. Skip and the last page both complete onboarding
 * (name saved, identity present, onboarding marked done) before calling [onComplete];
 * "show QR" completes it too, then calls [onShowQrCode].
 */
@Composable
fun OnboardingPagerScreen(
    onComplete: () -> Unit,
    onRestoreIdentity: () -> Unit,
    onShowQrCode: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    // Both flows are collected only while the lifecycle is at least started, so nothing is read in
    // the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val interfaces by viewModel.interfaces.collectAsStateWithLifecycle()
    // The page count follows the enum, so adding an entry adds a page, and the when below then
    // needs a branch for it.
    val pagerState = rememberPagerState { OnboardingPage.entries.size }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Each takes the index of the page that asked, so the step functions move relative to that
    // page. Launching lets the page change run as a coroutine outside the click handler.
    val next = { page: Int -> scope.launch { goToNextPage(pagerState, page) } }
    val previous = { page: Int -> scope.launch { goToPreviousPage(pagerState, page) } }

    // Remembered without a key, so the check runs once when this enters composition. After that,
    // only the launcher result and the resume observer change it.
    var notificationsGranted by remember { mutableStateOf(notificationsGranted(context)) }
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { notificationsGranted = it }
    // Permissions granted in the system settings show once the user comes back.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a different owner restarts the effect with a fresh observer.
    DisposableEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) notificationsGranted = notificationsGranted(context)
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect must end with a DisposableEffectResult. Its dispose runs when the owner
        // changes or the screen leaves composition, and it is given the owner and the observer
        // added above.
        OnboardingPagerObserverDisposable(lifecycleOwner, observer)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // User swiping is off, so pages change only through next and previous, and no page can be
        // passed without its Continue step.
        HorizontalPager(state = pagerState, userScrollEnabled = false, modifier = Modifier.fillMaxSize()) { page ->
            when (OnboardingPage.entries[page]) {
                // Restore goes straight to the caller, without completeOnboarding.
                OnboardingPage.WELCOME -> WelcomePage(onGetStarted = { next(page) }, onRestore = onRestoreIdentity)
                OnboardingPage.IDENTITY ->
                    IdentityPage(
                        displayName = state.displayName,
                        onDisplayNameChange = OnboardingDisplayNameRef(viewModel)::invoke,
                        onBack = { previous(page) },
                        onContinue = { next(page) },
                    )
                OnboardingPage.CONNECTIVITY -> ConnectivityPage(interfaces, onBack = { previous(page) }, onContinue = { next(page) })
                OnboardingPage.PERMISSIONS ->
                    PermissionsPage(
                        notificationsGranted = notificationsGranted,
                        onEnablePermissions = {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // The request exists only on API 33 and up. Below that,
                                // notificationsGranted is already true, so the page hides the
                                // button and this branch is not reached from it.
                                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        },
                        privacyLevel = state.notificationPrivacyLevel,
                        onPrivacyLevelChange = OnboardingPrivacyLevelRef(viewModel)::invoke,
                        onBack = { previous(page) },
                        onContinue = { next(page) },
                    )
                OnboardingPage.CRASH_REPORTING ->
                    CrashReportingPage(
                        enabled = state.crashReportingEnabled,
                        onEnabledChange = OnboardingCrashReportingRef(viewModel)::invoke,
                        onBack = { previous(page) },
                        onContinue = { next(page) },
                    )
                // Both buttons finish through completeOnboarding and differ only in the callback
                // it is given.
                OnboardingPage.COMPLETE ->
                    CompletePage(
                        displayName = state.displayName,
                        onShowQrCode = { viewModel.completeOnboarding(onShowQrCode) },
                        onFinish = { viewModel.completeOnboarding(onComplete) },
                    )
            }
        }
        // Hidden on the last page, which has its own finish buttons. Skip takes the same
        // completeOnboarding path as that page's Continue.
        if (pagerState.currentPage != OnboardingPage.COMPLETE.ordinal) {
            TextButton(
                onClick = { viewModel.completeOnboarding(onComplete) },
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
                content = ComposableSingletonsOnboardingPagerScreenKt.skipButtonContent,
            )
        }
    }
}

/**
 * Before API 33, posting notifications needs no runtime grant, so the answer is true without a
 * check. From 33 on, it reflects the current POST_NOTIFICATIONS grant.
 */
private fun notificationsGranted(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
