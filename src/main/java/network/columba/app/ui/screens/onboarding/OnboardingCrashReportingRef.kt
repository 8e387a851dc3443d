package network.columba.app.ui.screens.onboarding

import kotlin.jvm.internal.FunctionReferenceImpl

import network.columba.app.viewmodel.OnboardingViewModel

/**
 * Bound reference to setCrashReportingEnabled; the Z in the signature is the JVM boolean
 * parameter.
 */
internal class OnboardingCrashReportingRef(
    viewModel: OnboardingViewModel,
) : FunctionReferenceImpl(1, viewModel, OnboardingViewModel::class.java, "setCrashReportingEnabled", "setCrashReportingEnabled(Z)V", 0),
    // Any?, not Unit: the raw KFunction supertype of FunctionReferenceImpl fixes the result type.
    (Boolean) -> Any? {
    override fun invoke(enabled: Boolean) {
        (boundReceiver as OnboardingViewModel).setCrashReportingEnabled(enabled)
    }
}
