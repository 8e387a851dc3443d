package network.columba.app.ui.screens.onboarding

import kotlin.jvm.internal.FunctionReferenceImpl

import network.columba.app.viewmodel.OnboardingViewModel

/**
 * Passes each edited display name straight through; no trimming or validation happens here.
 */
internal class OnboardingDisplayNameRef(
    viewModel: OnboardingViewModel,
) : FunctionReferenceImpl(1, viewModel, OnboardingViewModel::class.java, "updateDisplayName", "updateDisplayName(Ljava/lang/String;)V", 0),
    // Any?, not Unit: the raw KFunction supertype of FunctionReferenceImpl fixes the result type.
    (String) -> Any? {
    override fun invoke(name: String) {
        (boundReceiver as OnboardingViewModel).updateDisplayName(name)
    }
}
