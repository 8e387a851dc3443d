package network.columba.app.rns.api.model

import android.content.Context
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import network.columba.app.rns.api.R

/** A configured interface that failed to start, with the backend's error text. */
@Parcelize
data class FailedInterface(
    val name: String?,
    val error: String?,
) : Parcelable {
    fun displayName(context: Context): String = name ?: context.getString(R.string.failed_interface_unknown_name)

    fun displayError(context: Context): String = error ?: context.getString(R.string.failed_interface_unknown_error)
}
