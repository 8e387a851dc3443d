/*
 * Carries a voice call's status, active and muted flags, and optional remote identity, profile and
 * call attempt id between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order and with the same types, and
 * booleans travel as ints, 1 or 0.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

data class VoiceCallState(
    val status: String,
    val isActive: Boolean,
    val isMuted: Boolean,
    val remoteIdentity: String?,
    val profile: String?,
    val callAttemptId: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceCallState> = Creator()
    }

    class Creator : Parcelable.Creator<VoiceCallState> {
        /**
         * status is read with !!, so a parcel whose first string is null throws instead of
         * producing a state; the three optional strings may come back null.
         */
        override fun createFromParcel(parcel: Parcel): VoiceCallState =
            VoiceCallState(
                status = parcel.readString()!!,
                isActive = parcel.readInt() != 0,
                isMuted = parcel.readInt() != 0,
                remoteIdentity = parcel.readString(),
                profile = parcel.readString(),
                callAttemptId = parcel.readString(),
            )

        override fun newArray(size: Int): Array<VoiceCallState?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(if (isMuted) 1 else 0)
        dest.writeString(remoteIdentity)
        dest.writeString(profile)
        dest.writeString(callAttemptId)
    }
}
