package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable carrier for one raw announce record.
 *
 * [destHashHex] is the hex of the destination hash.
 * [announceBytes] are the raw announce record bytes.
 */
data class AnnounceRestoreEntry(
    val destHashHex: String,
    val announceBytes: ByteArray,
) : Parcelable {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AnnounceRestoreEntry
        if (destHashHex != other.destHashHex) return false
        if (!announceBytes.contentEquals(other.announceBytes)) return false
        return true
    }

    /**
     * Content-based hash, so entries equal under equals() also hash equal; change both together.
     */
    override fun hashCode(): Int = destHashHex.hashCode() * 31 + announceBytes.contentHashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Write order must match createFromParcel: the string first, then the byte array.
        dest.writeString(destHashHex)
        dest.writeByteArray(announceBytes)
    }

    companion object CREATOR : Parcelable.Creator<AnnounceRestoreEntry> {
        /**
         * Reads fields in write order; a null string or array in the parcel throws on !!.
         */
        override fun createFromParcel(parcel: Parcel): AnnounceRestoreEntry =
            AnnounceRestoreEntry(
                destHashHex = parcel.readString()!!,
                announceBytes = parcel.createByteArray()!!,
            )

        override fun newArray(size: Int): Array<AnnounceRestoreEntry?> = arrayOfNulls(size)
    }
}
