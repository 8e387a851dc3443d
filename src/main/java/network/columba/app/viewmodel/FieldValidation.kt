package network.columba.app.viewmodel

/**
 * Validation result for a specific field.
 */
data class FieldValidation(
    val isValid: Boolean,
    val error: FieldError? = null,
)
