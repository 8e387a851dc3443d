package network.columba.app.data.model

/**
 * A LoRa frequency band allowed in a region: its limits in Hz, the highest TX power in dBm and the
 * duty cycle in percent. Slots are channels of the chosen bandwidth counted from [frequencyStart].
 */
data class FrequencyRegion(
    val id: String,
    val name: String,
    val frequencyStart: Long,
    val frequencyEnd: Long,
    val maxTxPower: Int,
    val dutyCycle: Int = 100,
) {
    fun contains(frequency: Long): Boolean = frequency in frequencyStart..frequencyEnd

    /** Centre frequency of [slot] (1-based) for [bandwidth]; null when the slot lies outside the band. */
    fun slotFrequency(
        slot: Int,
        bandwidth: Int,
    ): Long? = (frequencyStart + bandwidth / 2 + (slot - 1).toLong() * bandwidth).takeIf { slot >= 1 && it + bandwidth / 2 <= frequencyEnd }

    companion object {
        /** The bands of the common regional regulations (ISM/SRD). */
        val all =
            listOf(
                FrequencyRegion("us_915", "US / Canada 915 MHz", 902_000_000, 928_000_000, maxTxPower = 30),
                FrequencyRegion("eu_868", "EU 868 MHz", 869_400_000, 869_650_000, maxTxPower = 27, dutyCycle = 10),
                FrequencyRegion("eu_433", "EU 433 MHz", 433_050_000, 434_790_000, maxTxPower = 10, dutyCycle = 10),
                FrequencyRegion("au_915", "Australia / NZ 915 MHz", 915_000_000, 928_000_000, maxTxPower = 30),
                FrequencyRegion("in_865", "India 865 MHz", 865_000_000, 867_000_000, maxTxPower = 30),
                FrequencyRegion("jp_920", "Japan 920 MHz", 920_800_000, 927_800_000, maxTxPower = 16),
                FrequencyRegion("kr_920", "Korea 920 MHz", 920_000_000, 923_000_000, maxTxPower = 14),
            )
    }
}
