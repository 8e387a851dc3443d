package network.columba.app.domain.model

/**
 * Outcome of checking an LXMF message's signature. Stored on the message row by name, so the
 * constant names are part of the database format.
 */
enum class SignatureStatus {
    /** The signature matched the sender's public key. */
    VERIFIED,

    /** The signature did not match the sender's public key. */
    INVALID,

    /** The message carried no usable signature, or it could not be checked. */
    UNVERIFIED,

    /** The sender's public key was not known yet; the check is still pending. */
    SOURCE_UNKNOWN,
}
