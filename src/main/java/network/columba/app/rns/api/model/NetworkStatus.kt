/*
 * Models the Reticulum stack's lifecycle state with a manual parcel format: the four field-less
 * states write only an integer tag, and ERROR adds its message string after tag 4.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Lifecycle state of the Reticulum stack. Parceled as a type tag (plus the message of [ERROR]),
 * read back through the one [CREATOR] on the base.
 */
sealed class NetworkStatus : Parcelable {
    data object SHUTDOWN : NetworkStatus()

    data object INITIALIZING : NetworkStatus()

    data object CONNECTING : NetworkStatus()

    data object READY : NetworkStatus()

    data class ERROR(
        val message: String,
    ) : NetworkStatus()

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Tags 0 to 4 must match the numbers createFromParcel maps back; here they are inline
        // literals, not shared constants.
        when (this) {
            SHUTDOWN -> dest.writeInt(0)
            INITIALIZING -> dest.writeInt(1)
            CONNECTING -> dest.writeInt(2)
            READY -> dest.writeInt(3)
            is ERROR -> {
                dest.writeInt(4)
                dest.writeString(message)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkStatus> =
            object : Parcelable.Creator<NetworkStatus> {
                override fun createFromParcel(parcel: Parcel): NetworkStatus =
                    when (val tag = parcel.readInt()) {
                        0 -> SHUTDOWN
                        1 -> INITIALIZING
                        2 -> CONNECTING
                        3 -> READY
                        // Only tag 4 reads a second slot; a null message there makes !! throw, and
                        // any other unknown tag throws IllegalArgumentException.
                        4 -> ERROR(parcel.readString()!!)
                        else -> throw IllegalArgumentException("Unknown NetworkStatus tag $tag")
                    }

                override fun newArray(size: Int): Array<NetworkStatus?> = arrayOfNulls(size)
            }
    }
}
