/*
 * Returns the negated request flag, so true yields false and false yields true.
 */
package network.columba.app.service

internal suspend fun invertPeriodicRequestFlag(isRequestEnabled: Boolean): Boolean {
    return !isRequestEnabled
}
