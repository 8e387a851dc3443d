/*
 * Holds a fixed catalogue of community slots, filters it by region id, and checks region-slot
 * pairs against Meshtastic slot numbers.
 */
package network.columba.app.data.model

import network.columba.app.R

object CommunitySlots {
    val slots =
        listOf(
            CommunitySlot("Meshtastic Default", "us_915", 20, R.string.community_slot_desc_default),
            CommunitySlot("Meshtastic NoVa", "us_915", 9, R.string.community_slot_desc_nova),
        )

    fun forRegion(regionId: String): List<CommunitySlot> = slots.filter { it.regionId == regionId }

    /**
     * Only us_915 with slot 20 or 9 passes; us_915 with slot 5 gives false.
     */
    fun isMeshtasticSlot(
        regionId: String,
        slot: Int,
    ): Boolean =
        regionId == "us_915" && slot in meshtasticSlots

    val meshtasticSlots = setOf(20, 9)
}
