package network.columba.app.viewmodel

import network.columba.app.data.repository.Announce
import network.columba.app.rns.api.model.NodeType

/**
 * Whether an announce passes the node-type filter. PHONE announces are shown whenever
 * audio is enabled and hidden whenever it is not.
 */
internal fun announceMatches(
    announce: Announce,
    selectedTypes: Set<NodeType>,
    showAudio: Boolean,
): Boolean {
    // Non-PHONE announces pass only when their type is selected; the stored type string is
    // compared against each enum name.
    val audioMatch = selectedTypes.map { it.name }.contains(announce.nodeType) &&
        (showAudio || announce.nodeType != "PHONE")
    // PHONE passes on showAudio alone, even when PHONE is not among the selected types.
    val audioMismatch = announce.nodeType == "PHONE" && showAudio
    return audioMatch || audioMismatch
}
