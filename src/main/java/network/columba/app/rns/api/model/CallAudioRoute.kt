/*
 * Holds one audio device's id, type, name and whether it is active.
 */
package network.columba.app.rns.api.model

data class CallAudioRoute(
    val deviceId: Int,
    val type: Int,
    val name: String,
    val isActive: Boolean,
)
