package network.columba.app.viewmodel

/**
 * Combines the thread hex with its flag for
 * [network.columba.app.viewmodel.MessagingViewModel.activeThreadHex]:
 * yields the hex only while the flag is set, `null` otherwise.
 */
internal suspend fun activeThreadHex(threadHex: String?, isActive: Boolean): String? =
    if (isActive) threadHex else null
