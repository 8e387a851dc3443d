/*
 * Events for shared-instance access: a configuration string to copy, or unavailability.
 */
package network.columba.app.viewmodel

sealed interface SharedInstanceAccessEvent {
    data class Copy(val configuration: String) : SharedInstanceAccessEvent

    data object Unavailable : SharedInstanceAccessEvent
}
