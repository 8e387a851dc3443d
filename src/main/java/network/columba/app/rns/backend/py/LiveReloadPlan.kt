package network.columba.app.rns.backend.py

import network.columba.app.rns.api.model.InterfaceConfig

/**
 * Diff a requested set of interfaces against the running ones to decide which
 * must be torn down, attached from scratch, or live-reloaded in place.
 */
object LiveReloadPlan {
    /**
     * @property toDetach running names known to the baseline but absent from `desired`.
     * @property toAttach names in `desired` that are not running.
     * @property toReload names both desired and running whose baseline config differs
     *   from the desired one.
     */
    data class Result(
        val toDetach: Set<String>,
        val toAttach: Set<String>,
        val toReload: Set<String>,
    )

    /**
     * @param running names of the interfaces currently running.
     * @param desired the configs the interfaces should have after the reload.
     * @param baseline the known configs of the running interfaces.
     */
    fun compute(
        running: Set<String>,
        desired: Map<String, InterfaceConfig>,
        baseline: Map<String, InterfaceConfig>,
    ): Result {
        val desiredNames = desired.keys
        /**
         * Only running names with a baseline config may be detached; running names without one are
         * never detached or reloaded.
         */
        val runningOverlap = running intersect baseline.keys

        // Sorted for deterministic plan output.
        val toDetach = (runningOverlap - desiredNames).toSortedSet()
        /**
         * Example: running {a,b,c}, baseline {a,b}, desired {b,d} gives detach {a}, attach {d},
         * reload {b} only if b's config changed; c stays untouched.
         */
        val toAttach = (desiredNames - running).toSortedSet()
        val toReload =
            (desiredNames intersect running).mapNotNull { name ->
                val baselineConfig = baseline[name] ?: return@mapNotNull null
                // Compared with equals, so any differing field triggers a reload.
                if (baselineConfig != desired[name]) name else null
            }.toSortedSet()

        return Result(
            toDetach = toDetach,
            toAttach = toAttach,
            toReload = toReload,
        )
    }
}
