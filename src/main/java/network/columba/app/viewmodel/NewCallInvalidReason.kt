package network.columba.app.viewmodel

/**
 * Why a typed new-call hash was rejected, following the chosen [NewCallInputMode].
 */
enum class NewCallInvalidReason {
    INVALID_IDENTITY_HASH,
    INVALID_DESTINATION_HASH,
}
