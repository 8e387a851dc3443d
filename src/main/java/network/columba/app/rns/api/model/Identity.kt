/*
 * Holds an identity's hash, public key and optional private key as raw bytes and lets it cross
 * process boundaries as a Parcelable. writeToParcel and CREATOR must read and write the fields in
 * the same order: hash, public key, then private key. equals and hashCode compare array contents
 * rather than array references, so two instances holding equal bytes match.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

data class Identity(
    val hash: ByteArray,
    val publicKey: ByteArray,
    val privateKey: ByteArray?,
) : Parcelable {
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeByteArray(hash)
        parcel.writeByteArray(publicKey)
        // A null private key is written as a null array, which createByteArray reads back as null,
        // so the missing key survives the round trip.
        parcel.writeByteArray(privateKey)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Identity> =
            object : Parcelable.Creator<Identity> {
                override fun createFromParcel(parcel: Parcel): Identity {
                    // The hash and public key must be present; a null array here throws
                    // NullPointerException.
                    val hash = parcel.createByteArray()!!
                    val publicKey = parcel.createByteArray()!!
                    val privateKey = parcel.createByteArray()

                    return Identity(hash, publicKey, privateKey)
                }

                override fun newArray(size: Int): Array<Identity?> = arrayOfNulls(size)
            }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Identity

        if (!hash.contentEquals(other.hash)) return false
        if (!publicKey.contentEquals(other.publicKey)) return false
        // Two null private keys count as equal, but null against a present key does not.
        if (privateKey != null) {
            if (other.privateKey == null) return false
            if (!privateKey.contentEquals(other.privateKey)) return false
        } else if (other.privateKey != null) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = hash.contentHashCode()
        result = 31 * result + publicKey.contentHashCode()
        // A null private key contributes 0 to the hash.
        result = 31 * result + (privateKey?.contentHashCode() ?: 0)
        return result
    }
}
