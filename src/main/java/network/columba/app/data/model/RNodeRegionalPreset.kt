package network.columba.app.data.model

/**
 * Regional configuration preset for RNode devices.
 */
data class RNodeRegionalPreset(
    val id: String,
    val countryCode: String,
    val countryName: String,
    val cityOrRegion: String?,
    val frequency: Long,
    val bandwidth: Int,
    val spreadingFactor: Int,
    val codingRate: Int,
    val txPower: Int? = null,
    val longTermAirtimeLimit: Int? = null,
    /** Resource ID for the localized description string */
    val descriptionRes: Int,
)
