package network.columba.app.ui.screens.onboarding

import kotlin.jvm.internal.FunctionReferenceImpl

import network.columba.app.data.model.NotificationPrivacyLevel
import network.columba.app.viewmodel.OnboardingViewModel

/**
 * Bound reference to setNotificationPrivacyLevel; its ::invoke serves where a
 * (NotificationPrivacyLevel) -> Unit callback is expected.
 */
internal class OnboardingPrivacyLevelRef(
    viewModel: OnboardingViewModel,
) : FunctionReferenceImpl(1, viewModel, OnboardingViewModel::class.java, "setNotificationPrivacyLevel", "setNotificationPrivacyLevel(Lnetwork/columba/app/data/model/NotificationPrivacyLevel;)V", 0),
    // Any?, not Unit: the raw KFunction supertype of FunctionReferenceImpl fixes the result type.
    (NotificationPrivacyLevel) -> Any? {
    /**
     * boundReceiver is always the view model given to the constructor.
     */
    override fun invoke(level: NotificationPrivacyLevel) {
        (boundReceiver as OnboardingViewModel).setNotificationPrivacyLevel(level)
    }
}
