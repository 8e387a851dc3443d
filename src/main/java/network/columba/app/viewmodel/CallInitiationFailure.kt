/*
 * Reasons a call could not be started, from identity and permission problems to service failure.
 */
package network.columba.app.viewmodel

enum class CallInitiationFailure {
    INVALID_IDENTITY,
    LOCAL_IDENTITY_CHANGED,
    REMOTE_IDENTITY_UNAVAILABLE,
    BLOCKED_IDENTITY,
    TELEPHONY_DESTINATION_UNAVAILABLE,
    MICROPHONE_PERMISSION_DENIED,
    SERVICE_FAILURE,
}
