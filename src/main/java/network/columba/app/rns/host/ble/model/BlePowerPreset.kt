/*
 * Maps each BLE power preset to fixed millisecond timings for scanning, advertising and connection
 * timeout, and turns stored names back into presets, ignoring case.
 */
package network.columba.app.rns.host.ble.model

enum class BlePowerPreset {
	PERFORMANCE,
	BALANCED,
	BATTERY_SAVER,
	CUSTOM,
	;

	companion object {
		fun getSettings(preset: BlePowerPreset): BlePowerSettings =
			when (preset) {
				PERFORMANCE ->
					BlePowerSettings(
						preset = PERFORMANCE,
						scanIntervalMs = 3_000,
						scanDurationMs = 15_000,
						advertiseIntervalMs = 5_000,
						connectionTimeoutMs = 30_000,
					)
				BALANCED ->
					BlePowerSettings(
						preset = BALANCED,
						scanIntervalMs = 5_000,
						scanDurationMs = 30_000,
						advertiseIntervalMs = 10_000,
						connectionTimeoutMs = 60_000,
					)
				BATTERY_SAVER ->
					BlePowerSettings(
						preset = BATTERY_SAVER,
						scanIntervalMs = 15_000,
						scanDurationMs = 120_000,
						advertiseIntervalMs = 8_000,
						connectionTimeoutMs = 90_000,
					)
				// CUSTOM sets no timing values here, so BlePowerSettings' constructor defaults
				// apply.
				CUSTOM -> BlePowerSettings(preset = CUSTOM)
			}

		fun fromString(name: String): BlePowerPreset =
			try {
				valueOf(name.uppercase())
			} catch (e: IllegalArgumentException) {
				// An unknown name such as "turbo" ends up here, giving BALANCED instead of an
				// exception.
				BALANCED
			}
	}
}
