/*
 * Wraps an RnsError in an unchecked exception so callers can catch a single type and still branch
 * on the error variant. The message is built by describe while the superclass constructor runs, so
 * describe must not touch instance state and stays in the companion object.
 */
package network.columba.app.rns.api

/**
 * Typed exception wrapping [RnsError].
 *
 * Carries the [error] for programmatic handling; the message is a readable
 * description of that error.
 */
class RnsException(
    val error: RnsError,
) : RuntimeException(describe(error)) {
    private companion object {
        /**
         * The when has no else branch, so the compiler requires every RnsError subtype to be
         * listed here, and adding a new variant means adding a branch.
         */
        fun describe(error: RnsError): String =
            when (error) {
                is RnsError.BackendNotReady -> "Backend not ready"
                is RnsError.Generic -> {
                    val base = error.message
                    val stack = error.stackTraceText
                    // For example, message "boom" with stack text "at x" gives "boom\nat x", while
                    // a null or blank stack gives just "boom".
                    if (!stack.isNullOrBlank()) "$base\n$stack" else base
                }
                is RnsError.IdentityNotFound -> "Identity not found: ${error.hashHex}"
                is RnsError.TimeoutExceeded ->
                    "Timeout (${error.timeoutMs}ms) on ${error.operation}"
                is RnsError.FeatureUnsupported -> "Feature unsupported: ${error.feature}"
                is RnsError.CallStateInvalid ->
                    "Invalid call state: expected ${error.expected}, was ${error.actual}"
                is RnsError.CallManagerNotInitialized -> "Call manager not initialized"
            }
    }
}
