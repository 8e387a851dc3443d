package network.columba.app.viewmodel

/**
 * Error for a specific field.
 */
data class FieldError(
    val reason: RNodeFieldErrorReason,
    val args: List<Any> = emptyList(),
)
