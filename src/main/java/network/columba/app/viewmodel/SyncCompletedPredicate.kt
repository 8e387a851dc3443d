package network.columba.app.viewmodel

/** Predicate: we're done once syncing flips back to false. */
internal class SyncCompletedPredicate {
    /**
     * Returns true for a false syncing value, ending the first() wait.
     */
    operator fun invoke(it: Boolean) = !it
}
