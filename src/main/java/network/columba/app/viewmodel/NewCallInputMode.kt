package network.columba.app.viewmodel

/**
 * What the typed hash of a new call names: the peer's LXST telephony destination or its identity.
 */
enum class NewCallInputMode {
    LXST_DESTINATION_HASH,
    IDENTITY_HASH,
}
