/*
 * Holds a message hash, a timestamp and a destination hash as a Parcelable value whose equality
 * and hashing use array contents rather than references, so receipts with the same bytes match in
 * sets and maps.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

data class MessageReceipt(
    val messageHash: ByteArray,
    val timestamp: Long,
    val destinationHash: ByteArray,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Overridden because the data-class default compares ByteArray fields by reference, which
     * would make two receipts with identical bytes unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageReceipt) return false

        // Hash arrays are compared by content
        if (!messageHash.contentEquals(other.messageHash)) return false
        if (timestamp != other.timestamp) return false
        if (!destinationHash.contentEquals(other.destinationHash)) return false

        return true
    }

    /**
     * Mirrors equals with content hashes, so equal receipts share a hash code.
     */
    override fun hashCode(): Int {
        var result = messageHash.contentHashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + destinationHash.contentHashCode()
        return result
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // The write order here must match the read order in createFromParcel.
        dest.writeByteArray(messageHash)
        dest.writeLong(timestamp)
        dest.writeByteArray(destinationHash)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageReceipt> {
            override fun createFromParcel(parcel: Parcel): MessageReceipt = MessageReceipt(
                parcel.createByteArray()!!,
                parcel.readLong(),
                parcel.createByteArray()!!,
            )

            override fun newArray(size: Int): Array<MessageReceipt?> = arrayOfNulls(size)
        }
    }
}
