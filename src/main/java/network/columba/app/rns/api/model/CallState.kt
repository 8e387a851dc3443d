/*
 * Models the voice call's state and parcels it as a fixed pair: an integer tag, and a string slot
 * that holds the remote identity hash for Connecting, Ringing, Incoming and Active and null for
 * Idle and Ended.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * State of the voice call. The live states carry the remote identity hash (hex). Parceled as a
 * type tag plus that hash, read back through the one [CREATOR] on the base.
 */
sealed class CallState : Parcelable {
    data object Idle : CallState()

    data class Connecting(
        val identityHash: String,
    ) : CallState()

    data class Ringing(
        val identityHash: String,
    ) : CallState()

    data class Incoming(
        val identityHash: String,
    ) : CallState()

    data class Active(
        val identityHash: String,
    ) : CallState()

    data object Ended : CallState()

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Tags 0 to 5 follow declaration order; createFromParcel maps the same numbers back, so
        // both lists must change together.
        val (tag, identityHash) =
            when (this) {
                Idle -> 0 to null
                is Connecting -> 1 to identityHash
                is Ringing -> 2 to identityHash
                is Incoming -> 3 to identityHash
                is Active -> 4 to identityHash
                Ended -> 5 to null
            }
        dest.writeInt(tag)
        dest.writeString(identityHash)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallState> =
            object : Parcelable.Creator<CallState> {
                override fun createFromParcel(parcel: Parcel): CallState {
                    val tag = parcel.readInt()
                    // The string slot is read for every tag, matching the writer that always
                    // writes it, so the parcel position stays aligned for Idle and Ended too.
                    val identityHash = parcel.readString()
                    return when (tag) {
                        0 -> Idle
                        // A live tag arriving with a null hash makes !! throw
                        // NullPointerException.
                        1 -> Connecting(identityHash!!)
                        2 -> Ringing(identityHash!!)
                        3 -> Incoming(identityHash!!)
                        4 -> Active(identityHash!!)
                        5 -> Ended
                        else -> throw IllegalArgumentException("Unknown CallState tag $tag")
                    }
                }

                override fun newArray(size: Int): Array<CallState?> = arrayOfNulls(size)
            }
    }
}
