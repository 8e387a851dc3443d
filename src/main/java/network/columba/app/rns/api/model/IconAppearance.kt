package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A profile icon: a Material Design icon name drawn in [foregroundColor] on [backgroundColor]
 * (hex colors without '#').
 */
@Parcelize
data class IconAppearance(
    val iconName: String,
    val foregroundColor: String,
    val backgroundColor: String,
) : Parcelable
