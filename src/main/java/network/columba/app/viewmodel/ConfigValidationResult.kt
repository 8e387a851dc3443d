/*
 * Holds one config validation result: an overall validity flag plus an optional FieldError for
 * each checked field, each defaulting to null.
 */
package network.columba.app.viewmodel

data class ConfigValidationResult(
    val isValid: Boolean,
    val nameError: FieldError? = null,
    val frequencyError: FieldError? = null,
    val bandwidthError: FieldError? = null,
    val spreadingFactorError: FieldError? = null,
    val codingRateError: FieldError? = null,
    val txPowerError: FieldError? = null,
    val stAlockError: FieldError? = null,
    val ltAlockError: FieldError? = null,
)
