/*
 * Lists the packet kinds exchanged between processes, and parcels each constant as its name so
 * valueOf can rebuild it.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Reticulum packet types for cross-process communication.
 */
enum class PacketType : Parcelable {
    DATA,
    ANNOUNCE,
    LINKREQUEST,
    PROOF,
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Sending the name means reordering constants is harmless, but a renamed constant makes
        // valueOf throw IllegalArgumentException.
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<PacketType> {
        override fun createFromParcel(parcel: Parcel): PacketType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<PacketType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PacketType> = Creator()
    }
}
