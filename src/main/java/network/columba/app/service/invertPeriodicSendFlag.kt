/*
 * Flips the send flag: passing true returns false, passing false returns true.
 */
package network.columba.app.service

internal suspend fun invertPeriodicSendFlag(isEnabled: Boolean): Boolean {
    return !isEnabled
}
