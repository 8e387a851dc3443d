package network.columba.app.viewmodel

import kotlin.Result
import kotlin.Unit
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/** Runs recorded compensation operations after an original failure. */
internal class CompensationRunner(
    private val operations: List<suspend () -> Result<Unit>>,
    private val model: CallDetailsViewModel,
    private val recoveryFailed: Ref.BooleanRef,
    private val original: Throwable,
) {
    /** Retries each operation and records any failure on the original exception. */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Every operation is tried, even after an earlier one fails.
        for (operation in operations) {
            try {
                model.retryCompensation(operation)
            } catch (recoveryException: Throwable) {
                // Failures are attached as suppressed, so the original exception stays the primary
                // one.
                recoveryFailed.element = true
                original.addSuppressed(recoveryException)
            }
        }
    }
}
