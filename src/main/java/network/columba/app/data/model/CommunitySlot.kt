/*
 * Names one numbered slot in a region, with a localized description.
 */
package network.columba.app.data.model

import androidx.annotation.StringRes

data class CommunitySlot(
    val name: String,
    val regionId: String,
    val slot: Int,
    @StringRes val descriptionRes: Int,
)
