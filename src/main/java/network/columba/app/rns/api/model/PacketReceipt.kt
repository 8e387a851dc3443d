/*
 * Carries a packet's hash, delivery flag and timestamp between processes as a Parcelable.
 * writeToParcel writes the hash, then delivered as 1 or 0, then the timestamp, and Creator reads
 * them back in that same order. equals, hashCode and toString are overridden so the hash array is
 * compared, hashed and printed by its bytes rather than by reference.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable representation of a Reticulum PacketReceipt.
 * Used for tracking packet delivery status.
 */
data class PacketReceipt(
    val hash: ByteArray,
    val delivered: Boolean = false,
    val timestamp: Long,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order is the parcel format, so any change here must be matched in createFromParcel
     * or every later read is misaligned.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeByteArray(hash)
        dest.writeInt(if (delivered) 1 else 0)
        dest.writeLong(timestamp)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PacketReceipt) return false
        // A data class would otherwise compare the array by reference, so two receipts with equal
        // bytes would differ.
        if (!hash.contentEquals(other.hash)) return false
        if (delivered != other.delivered) return false
        return timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        var result = hash.contentHashCode()
        result = 31 * result + delivered.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String =
        "PacketReceipt(hash=${hash.contentToString()}, delivered=$delivered, timestamp=$timestamp)"

    class Creator : Parcelable.Creator<PacketReceipt> {
        override fun createFromParcel(parcel: Parcel): PacketReceipt =
            PacketReceipt(
                hash = parcel.createByteArray()!!,
                delivered = parcel.readInt() != 0,
                timestamp = parcel.readLong(),
            )

        override fun newArray(size: Int): Array<PacketReceipt?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PacketReceipt> = Creator()
    }
}
