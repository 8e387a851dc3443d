/*
 * Five image compression presets, each pairing a maximum pixel dimension and a target size in
 * bytes with an initial and a minimum quality value, plus string resource ids for the name and
 * description shown to the user. fromName turns a stored preset name back into a constant and
 * falls back to AUTO when nothing matches.
 */
package network.columba.app.data.model

import network.columba.app.R

/**
 * Image compression quality presets.
 * Lower presets = smaller files.
 */
enum class ImageCompressionPreset(
    val displayNameRes: Int,
    val maxDimensionPx: Int,
    val targetSizeBytes: Long,
    val initialQuality: Int,
    val minQuality: Int,
    val descriptionRes: Int,
) {
    /**
     * Smallest preset: 32 * 1024L gives 32768 bytes, with initialQuality 60 above minQuality 30;
     * every preset keeps initialQuality at or above minQuality.
     */
    LOW(
        displayNameRes = R.string.compression_preset_low,
        maxDimensionPx = 320,
        targetSizeBytes = 32 * 1024L, // 32KB
        initialQuality = 60,
        minQuality = 30,
        descriptionRes = R.string.compression_desc_low,
    ),
    MEDIUM(
        displayNameRes = R.string.compression_preset_medium,
        maxDimensionPx = 800,
        targetSizeBytes = 128 * 1024L, // 128KB
        initialQuality = 75,
        minQuality = 40,
        descriptionRes = R.string.compression_desc_medium,
    ),
    HIGH(
        displayNameRes = R.string.compression_preset_high,
        maxDimensionPx = 2048,
        targetSizeBytes = 512 * 1024L, // 512KB
        initialQuality = 90,
        minQuality = 50,
        descriptionRes = R.string.compression_desc_high,
    ),
    /**
     * 25 * 1024 is computed as Int (25600) and then multiplied by 1024L, so the product is the
     * Long 26214400 without Int overflow.
     */
    ORIGINAL(
        displayNameRes = R.string.compression_preset_original,
        maxDimensionPx = 8192,
        targetSizeBytes = 25 * 1024 * 1024L, // 25MB
        initialQuality = 95,
        minQuality = 90,
        descriptionRes = R.string.compression_desc_original,
    ),
    /**
     * Numerically identical to HIGH (2048 px, 512 KB, quality 90 down to 50); only its string
     * resources differ.
     */
    AUTO(
        displayNameRes = R.string.compression_preset_auto,
        maxDimensionPx = 2048,
        targetSizeBytes = 512 * 1024L, // 512KB
        initialQuality = 90,
        minQuality = 50,
        descriptionRes = R.string.compression_desc_auto,
    ),
    ;

    companion object {
        val DEFAULT = AUTO

        /**
         * Matching is exact and case-sensitive on the constant name, so "low" or an unknown name
         * returns DEFAULT (AUTO), never null.
         */
        fun fromName(name: String): ImageCompressionPreset = entries.find { it.name == name } ?: DEFAULT
    }
}
