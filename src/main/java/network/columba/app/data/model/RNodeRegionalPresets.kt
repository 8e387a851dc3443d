/*
 * A fixed list of LoRa radio settings grouped by country. It also offers a sorted list of the
 * country names and a lookup of one country's presets by exact name.
 */
package network.columba.app.data.model

import network.columba.app.R

/** Radio settings that communities of a country share; the wizard offers them by country. */
object RNodeRegionalPresets {
    /**
     * Frequencies and bandwidths are in Hz. The German preset sits inside FrequencyRegion eu_868:
     * 869,525,000 ± 62,500 spans 869,462,500 to 869,587,500 Hz, within 869,400,000 to 869,650,000,
     * and its 14 dBm is below that band's 27. Only that preset sets longTermAirtimeLimit.
     */
    val all =
        listOf(
            RNodeRegionalPreset(
                id = "us_community",
                countryCode = "US",
                countryName = "United States",
                cityOrRegion = null,
                frequency = 914_875_000,
                bandwidth = 125_000,
                spreadingFactor = 8,
                codingRate = 5,
                txPower = 17,
                descriptionRes = R.string.rnode_preset_desc_us,
            ),
            RNodeRegionalPreset(
                id = "de_community",
                countryCode = "DE",
                countryName = "Germany",
                cityOrRegion = null,
                frequency = 869_525_000,
                bandwidth = 125_000,
                spreadingFactor = 8,
                codingRate = 5,
                txPower = 14,
                longTermAirtimeLimit = 10,
                descriptionRes = R.string.rnode_preset_desc_de,
            ),
            RNodeRegionalPreset(
                id = "au_community",
                countryCode = "AU",
                countryName = "Australia",
                cityOrRegion = null,
                frequency = 925_875_000,
                bandwidth = 125_000,
                spreadingFactor = 8,
                codingRate = 5,
                txPower = 17,
                descriptionRes = R.string.rnode_preset_desc_au,
            ),
        )

    /** The countries that have presets, by name. */
    val countries: List<String> get() = all.map { it.countryName }.distinct().sorted()

    /**
     * The match is exact and case-sensitive, so an unknown or differently cased name yields an
     * empty list. countries is recomputed on each read and currently gives Australia, Germany,
     * United States.
     */
    fun forCountry(countryName: String): List<RNodeRegionalPreset> = all.filter { it.countryName == countryName }
}
