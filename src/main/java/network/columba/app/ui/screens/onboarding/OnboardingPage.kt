/*
 * Names the onboarding pages as one fixed set of constants.
 */
package network.columba.app.ui.screens.onboarding

enum class OnboardingPage {
    WELCOME,
    IDENTITY,
    CONNECTIVITY,
    PERMISSIONS,
    CRASH_REPORTING,
    COMPLETE,
}
