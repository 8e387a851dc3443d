/*
 * Turns call history into at most four recent call targets for the new-call picker. Each history
 * emission is sorted newest-first. It builds a map from each peer identity hash, and the telephony
 * and delivery destination hashes derived from it, back to that identity hash. Records are then
 * grouped by that key. Each group becomes one entry: the label comes from its newest record, and
 * the icon comes from its newest record that has complete icon metadata. The result starts as an
 * empty list and keeps its upstream alive for five seconds after the last subscriber leaves.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.data.repository.CallHistoryRepository
import network.columba.app.util.LxstDestination

/**
 * Lightweight ViewModel for the new-call picker. Only loads recent call history.
 */
@HiltViewModel
internal class NewCallPickerViewModel
    @Inject
    constructor(
        private val callHistoryRepository: CallHistoryRepository,
    ) : ViewModel() {
        val recentDestinations: StateFlow<List<NewCallRecentDestination>> =
            callHistoryRepository
                .observeHistory()
                .map { history ->
                    val dedupElected = buildCanonicalMap(history)
                    val destinations = buildRecentDestinations(history, dedupElected)
                    // `groupBy` keeps keys in the order they are first seen in the newest-first
                    // list, so taking the first four keeps the four most recently called peers.
                    destinations.take(MAX_RECENT_DESTINATIONS)
                }.stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(5_000),
                    initialValue = emptyList(),
                )

        /**
         * Build a map from elected hash (all sibling hashes) -> elected canonical key
         * (the record's remoteIdentityHash).
         */
        private fun buildCanonicalMap(
            history: List<CallHistoryRecord>,
        ): Map<String, String> {
            // Later writes overwrite earlier ones, so when two records produce the same key, the
            // identity of the oldest of them is the one kept.
            val sortedHistory = history.sortedByDescending { it.attemptedAt }
            val result = mutableMapOf<String, String>()
            for (record in sortedHistory) {
                // Records of both directions hold the peer's identity hash.
                val identityHash = record.remoteIdentityHash
                result[identityHash] = identityHash
                // A derivation that returns null adds no key, leaving only the identity hash
                // mapped for that record.
                LxstDestination.telephonyDestinationHashFromIdentity(identityHash)?.let {
                    result[it] = identityHash
                }
                LxstDestination.deliveryDestinationHashFromIdentity(identityHash)?.let {
                    result[it] = identityHash
                }
            }
            return result
        }

        /**
         * Build recent destinations list from history with deduplication across
         * sibling hashes and metadata scan for icon.
         */
        private fun buildRecentDestinations(
            history: List<CallHistoryRecord>,
            dedupElected: Map<String, String>,
        ): List<NewCallRecentDestination> {
            val sortedHistory = history.sortedByDescending { it.attemptedAt }

            // Group records by their elected canonical key
            val grouped = sortedHistory.groupBy { dedupElected[it.remoteIdentityHash] ?: it.remoteIdentityHash }

            return grouped.values.map { records ->
                val latestRecord = records.first()
                // Icon fields are taken together from one record that has all three set, so a
                // partial set is never mixed across records; if no record has all three, the entry
                // has no icon.
                val metadataRecord =
                    records.firstOrNull { record ->
                        record.iconName != null &&
                            record.iconForegroundColor != null &&
                            record.iconBackgroundColor != null
                    }
                NewCallRecentDestination(
                    hash = latestRecord.remoteIdentityHash,
                    mode = NewCallInputMode.IDENTITY_HASH,
                    label =
                        latestRecord.displayName
                            ?: latestRecord.peerDisplayNameSnapshot
                            ?: "${latestRecord.remoteIdentityHash.take(12)}\u2026",
                    iconName = metadataRecord?.iconName,
                    iconForegroundColor = metadataRecord?.iconForegroundColor,
                    iconBackgroundColor = metadataRecord?.iconBackgroundColor,
                )
            }
        }

        companion object {
            private const val MAX_RECENT_DESTINATIONS = 4
        }
    }
