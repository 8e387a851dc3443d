/*
 * Serializable record naming a ratchet's type, filename and string-encoded data.
 */
package network.columba.app.migration

import kotlinx.serialization.Serializable

@Serializable
data class RatchetRef(
    val type: String,
    val filename: String,
    val data: String,
)
