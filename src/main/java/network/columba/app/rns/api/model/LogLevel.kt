/*
 * Six log severities, CRITICAL through VERBOSE, that travel across Binder as their constant names.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

enum class LogLevel : Parcelable {
    CRITICAL,
    ERROR,
    WARNING,
    INFO,
    DEBUG,
    VERBOSE,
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
        val CREATOR = object : Parcelable.Creator<LogLevel> {
            // A null string fails at the non-null assertion, and a name that matches no constant
            // makes valueOf throw.
            override fun createFromParcel(parcel: Parcel): LogLevel = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<LogLevel?> = arrayOfNulls(size)
        }
    }
}
