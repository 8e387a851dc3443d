package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Cache collector of [ChatsViewModel]. */
class ChatsThreadsCacheCollector(
    private val viewModel: ChatsViewModel,
) : FlowCollector<String> {
    /**
     * Any emission clears the whole cache; the emitted value itself is ignored.
     */
    override suspend fun emit(value: String) {
        // Drop the memoised card threads.
        viewModel.cardThreadsCache.clear()
    }
}
