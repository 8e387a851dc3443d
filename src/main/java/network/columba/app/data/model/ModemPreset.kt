/*
 * Eight named LoRa modem presets, each fixing a spreading factor, a bandwidth in Hz and a coding
 * rate, along with string resource ids for the name and description. They run roughly from wide
 * bandwidth and low spreading factor to narrow bandwidth and high spreading factor. DEFAULT picks
 * LONG_FAST, and findByParams performs the reverse lookup, mapping a raw parameter triple back to
 * a preset.
 */
package network.columba.app.data.model

import network.columba.app.R

/**
 * Predefined LoRa modem configurations combining Spreading Factor, Bandwidth, and Coding Rate.
 */
enum class ModemPreset(
    val displayNameRes: Int,
    val spreadingFactor: Int,
    val bandwidth: Int,
    val codingRate: Int,
    val descriptionRes: Int,
) {
    // Short-range, high-speed configurations (500 kHz bandwidth)
    SHORT_TURBO(
        displayNameRes = R.string.modem_preset_short_turbo,
        spreadingFactor = 7,
        bandwidth = 500000,
        codingRate = 5,
        descriptionRes = R.string.modem_desc_short_turbo,
    ),

    // Short-range, fast configurations (250 kHz bandwidth)
    SHORT_FAST(
        displayNameRes = R.string.modem_preset_short_fast,
        spreadingFactor = 7,
        bandwidth = 250000,
        codingRate = 5,
        descriptionRes = R.string.modem_desc_short_fast,
    ),

    /**
     * Differs from SHORT_FAST only in spreading factor (8 instead of 7).
     */
    SHORT_SLOW(
        displayNameRes = R.string.modem_preset_short_slow,
        spreadingFactor = 8,
        bandwidth = 250000,
        codingRate = 5,
        descriptionRes = R.string.modem_desc_short_slow,
    ),

    // Medium-range configurations (250 kHz bandwidth)
    MEDIUM_FAST(
        displayNameRes = R.string.modem_preset_medium_fast,
        spreadingFactor = 9,
        bandwidth = 250000,
        codingRate = 5,
        descriptionRes = R.string.modem_desc_medium_fast,
    ),

    /**
     * Same bandwidth and coding rate as MEDIUM_FAST, but spreading factor 10 instead of 9.
     */
    MEDIUM_SLOW(
        displayNameRes = R.string.modem_preset_medium_slow,
        spreadingFactor = 10,
        bandwidth = 250000,
        codingRate = 5,
        descriptionRes = R.string.modem_desc_medium_slow,
    ),

    // Long-range configurations (125-250 kHz bandwidth, higher SF)
    LONG_FAST(
        displayNameRes = R.string.modem_preset_long_fast,
        spreadingFactor = 11,
        bandwidth = 250000,
        codingRate = 5,
        descriptionRes = R.string.modem_desc_long_fast,
    ),
    /**
     * Shares spreading factor 11 with LONG_FAST but uses 125000 Hz and coding rate 8, so both
     * other fields are needed to tell the two apart.
     */
    LONG_MODERATE(
        displayNameRes = R.string.modem_preset_long_moderate,
        spreadingFactor = 11,
        bandwidth = 125000,
        codingRate = 8,
        descriptionRes = R.string.modem_desc_long_moderate,
    ),
    /**
     * Highest spreading factor in the list, with the same 125000 Hz bandwidth and coding rate 8 as
     * LONG_MODERATE.
     */
    LONG_SLOW(
        displayNameRes = R.string.modem_preset_long_slow,
        spreadingFactor = 12,
        bandwidth = 125000,
        codingRate = 8,
        descriptionRes = R.string.modem_desc_long_slow,
    ),
    ;

    companion object {
        /** Default modem preset (LONG_FAST) */
        val DEFAULT = LONG_FAST

        /**
         * Find a preset that matches the given parameters, or null if none match.
         */
        fun findByParams(
            spreadingFactor: Int,
            bandwidth: Int,
            codingRate: Int,
        ): ModemPreset? {
            // All eight triples are distinct, so at most one entry can match. For example, (11,
            // 125000, 8) returns LONG_MODERATE, while (11, 125000, 5) returns null.
            return entries.find {
                // Bandwidth is compared in Hz, so passing 125 instead of 125000 finds nothing.
                it.spreadingFactor == spreadingFactor &&
                    it.bandwidth == bandwidth &&
                    it.codingRate == codingRate
            }
        }
    }
}
