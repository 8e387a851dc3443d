/*
 * Produces voice call history for one identity and query by combining stored history rows with the
 * live call state through VoiceHistoryCombiner. Stored rows come from the repository, or an empty
 * list when there is no identity. Each call state update is mapped, and only the latest mapping is
 * kept. On a cache hit, the cached list is emitted first and also feeds the error fallback.
 */
package network.columba.app.viewmodel

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

import network.columba.app.data.db.entity.CallHistoryEntity

class VoiceHistoryFlatMap(
    private val viewModel: ChatsViewModel,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Any?>,
        params: VoiceHistoryScope,
    ) {
        // A hit needs both the identity and the query to equal the cached values, and two null
        // identities count as equal.
        val isCacheHit =
            viewModel.cachedVoiceHistoryIdentity == params.localIdentityHash &&
                viewModel.cachedVoiceHistoryQuery == params.query
        val initialData: List<CallHistoryEntity> =
            if (isCacheHit) {
                viewModel.cachedVoiceHistory
            } else {
                emptyList()
            }
        val dbFlow =
            if (params.localIdentityHash != null) {
                viewModel.callHistoryRepository.observeHistory(params.localIdentityHash, params.query)
            } else {
                flowOf<List<CallHistoryEntity>>(emptyList())
            }
        val liveCallFlow =
            viewModel.rnsTelephony.callState
                .transformLatest { state -> VoiceHistoryCallStateFlatMap(viewModel)(this, state) }
                .catch { e ->
                    Log.e("ChatsViewModel", "Error mapping live call state to history entity", e)
                    // After a mapping failure, null becomes the last live value and this flow
                    // ends.
                    emit(null)
                }
        collector.emitAll<Any?>(
            combine(
                dbFlow,
                liveCallFlow,
                VoiceHistoryCombiner(viewModel, params),
            ).catch { e: Throwable ->
                Log.e("ChatsViewModel", "Error combining voice history flows", e)
                // On a cache miss, the fallback is built from an empty list rather than from
                // cached rows.
                emit(
                    initialData +
                        RecentVoiceHistoryMerger(viewModel).mergeRecentCalls(
                            initialData,
                        ),
                )
            }.onStart {
                if (initialData.isNotEmpty()) {
                    Log.d(
                        "ChatsViewModel",
                        "[VoiceHistory] onStart: emitting ${initialData.size} initial entities (cache hit)",
                    )
                    emit(initialData)
                }
            },
        )
    }
}
