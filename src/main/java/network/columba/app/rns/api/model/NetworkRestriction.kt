/*
 * Three network-use restrictions, each paired with a lowercase string value; they are parcelled by
 * constant name, while fromValue looks them up by the string value.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

enum class NetworkRestriction(
    val value: String,
) : Parcelable {
    ANY("any"),
    WIFI_ONLY("wifi_only"),
    CELLULAR_ONLY("cellular_only"),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetworkRestriction> {
            override fun createFromParcel(parcel: Parcel): NetworkRestriction = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<NetworkRestriction?> = arrayOfNulls(size)
        }

        /**
         * Matches on the string value, not the name, and returns null for a null or unmatched
         * string: "wifi" gives null, while "wifi_only" gives WIFI_ONLY.
         */
        fun fromValue(value: String?): NetworkRestriction? = entries.find { it.value == value }
    }
}
