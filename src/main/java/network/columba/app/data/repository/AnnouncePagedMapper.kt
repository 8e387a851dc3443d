/*
 * Wraps the repository's toAnnounce as a callable suspend object, turning one EnrichedAnnounce
 * into an Announce.
 */
package network.columba.app.data.repository

import network.columba.app.data.model.EnrichedAnnounce

class AnnouncePagedMapper(
    private val repository: AnnounceRepository,
) {
    suspend operator fun invoke(value: EnrichedAnnounce): Announce = repository.toAnnounce(value)
}
