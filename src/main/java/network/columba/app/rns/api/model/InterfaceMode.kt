/*
 * Lists interface operating modes, each paired with a lowercase string value, and makes them
 * Parcelable. Parceling writes the constant name, which createFromParcel resolves with valueOf,
 * while fromValue matches the string value instead.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

enum class InterfaceMode(
    val value: String,
) : Parcelable {
    FULL("full"),
    GATEWAY("gateway"),
    ACCESS_POINT("access_point"),
    ROAMING("roaming"),
    BOUNDARY("boundary"),
    INTERNAL("internal"),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InterfaceMode> =
            object : Parcelable.Creator<InterfaceMode> {
                // An unrecognised name makes valueOf throw IllegalArgumentException.
                override fun createFromParcel(parcel: Parcel): InterfaceMode = valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<InterfaceMode?> = arrayOfNulls(size)
            }

        /**
         * Returns null when raw is null or matches no value; "access_point" gives ACCESS_POINT,
         * but "ACCESS_POINT" gives null.
         */
        fun fromValue(raw: String?): InterfaceMode? = entries.firstOrNull { it.value == raw }
    }
}
