/*
 * Serializable preference record whose key, type and value are all strings.
 */
package network.columba.app.migration

import kotlinx.serialization.Serializable

@Serializable
data class PreferenceEntry(
    val key: String,
    val type: String,
    val value: String,
)
