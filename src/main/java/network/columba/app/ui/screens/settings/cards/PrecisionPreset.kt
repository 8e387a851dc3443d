/*
 * Pairs each location precision choice with a blur radius in meters and with string resources for
 * its display name and description.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.annotation.StringRes

import network.columba.app.R

/**
 * Location precision presets, each defining a blur radius in meters.
 */
enum class PrecisionPreset(
    val radiusMeters: Int,
    @StringRes val displayNameRes: Int,
    @StringRes val descriptionRes: Int,
) {
    /**
     * PRECISE uses a zero radius. From NEIGHBORHOOD on, each preset's radius is ten times the one
     * before: 100, then 1000, then 10000.
     */
    PRECISE(0, R.string.settings_location_precision_precise, R.string.settings_location_precision_precise_desc),
    NEIGHBORHOOD(100, R.string.settings_location_precision_neighborhood, R.string.settings_location_precision_neighborhood_desc),
    CITY(1000, R.string.settings_location_precision_city, R.string.settings_location_precision_city_desc),
    REGION(10000, R.string.settings_location_precision_region, R.string.settings_location_precision_region_desc),
}
