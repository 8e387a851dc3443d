/*
 * Reticulum destination types; PythonRnsCore looks each constant's name up on RNS.Destination.
 */
package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Reticulum destination types. */
@Parcelize
enum class DestinationType : Parcelable {
    SINGLE,
    GROUP,
    PLAIN,
    LINK,
}
