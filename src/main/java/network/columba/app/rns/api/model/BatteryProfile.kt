/*
 * Lists battery profiles, each tied to a name and a description string resource, and sends them
 * across a Parcel by constant name.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable
import network.columba.app.rns.api.R

/**
 * Battery optimization profiles.
 *
 * [displayName] and [description] are string resource ids.
 */
enum class BatteryProfile(val displayName: Int, val description: Int) : Parcelable {
    MAXIMUM_BATTERY(R.string.battery_profile_maximum_name, R.string.battery_profile_maximum_description),
    BALANCED(R.string.battery_profile_balanced_name, R.string.battery_profile_balanced_description),
    PERFORMANCE(R.string.battery_profile_performance_name, R.string.battery_profile_performance_description),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(name)
    }

    companion object {
        /**
         * Unknown or null names fall back to BALANCED; for example fromName("FAST") returns
         * BALANCED rather than throwing.
         */
        fun fromName(name: String?): BatteryProfile = entries.firstOrNull { it.name == name } ?: BALANCED

        @JvmField
        val CREATOR: Parcelable.Creator<BatteryProfile> =
            object : Parcelable.Creator<BatteryProfile> {
                // Unlike fromName, valueOf throws on a name no constant has, and a null string
                // fails the non-null assertion.
                override fun createFromParcel(parcel: Parcel): BatteryProfile = BatteryProfile.valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<BatteryProfile?> = arrayOfNulls(size)
            }
    }
}
