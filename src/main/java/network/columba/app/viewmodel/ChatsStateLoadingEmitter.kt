/*
 * Emits one ChatsState with isLoading true and every other field at its default.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Loading emitter of [ChatsViewModel]. */
class ChatsStateLoadingEmitter {
    suspend fun emitLoading(collector: FlowCollector<ChatsState>) {
        collector.emit(ChatsState(isLoading = true))
    }
}
