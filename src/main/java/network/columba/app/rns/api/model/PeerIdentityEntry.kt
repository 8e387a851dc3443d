/*
 * Pairs a hex hash string with public key bytes and carries them between processes as a
 * Parcelable. The string is written first and the bytes second, and they are read back in that
 * order. Content-based equals and hashCode make two entries with equal key bytes match even when
 * the arrays are distinct objects.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A peer identity entry for cross-process reconstitution.
 */
data class PeerIdentityEntry(
    val hashHex: String,
    val publicKey: ByteArray,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hashHex)
        dest.writeByteArray(publicKey)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PeerIdentityEntry) return false
        return hashHex == other.hashHex && publicKey.contentEquals(other.publicKey)
    }

    override fun hashCode(): Int {
        var result = hashHex.hashCode()
        result = 31 * result + publicKey.contentHashCode()
        return result
    }

    override fun toString(): String =
        "PeerIdentityEntry(hashHex=$hashHex, publicKey=${publicKey.contentToString()})"

    class Creator : Parcelable.Creator<PeerIdentityEntry> {
        /**
         * Both reads use !!, so a parcel holding a null string or array throws
         * NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel): PeerIdentityEntry =
            PeerIdentityEntry(
                hashHex = parcel.readString()!!,
                publicKey = parcel.createByteArray()!!,
            )

        override fun newArray(size: Int): Array<PeerIdentityEntry?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PeerIdentityEntry> = Creator()
    }
}
