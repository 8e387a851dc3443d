package network.columba.app.util.validation

/** Parsed identity input, either a destination hash only or a full identity with public key. */
sealed class IdentityInput {
    /** Input contained only a destination hash. */
    data class DestinationHashOnly(
        val destinationHash: String,
    ) : IdentityInput()

    /** Input was a full identity: destination hash plus public key. */
    data class FullIdentity(
        val destinationHash: String,
        val publicKey: ByteArray,
    ) : IdentityInput() {
        /**
         * Data classes compare ByteArray by reference, so this compares key bytes by content
         * instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FullIdentity
            if (destinationHash != other.destinationHash) return false
            if (!publicKey.contentEquals(other.publicKey)) return false
            return true
        }

        /**
         * Must agree with equals, so the key is hashed by content too.
         */
        override fun hashCode(): Int {
            var result = destinationHash.hashCode()
            result = 31 * result + publicKey.contentHashCode()
            return result
        }
    }
}
