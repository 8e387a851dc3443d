package network.columba.app.ui.components

/**
 * Generic quality/option data class.
 */
data class QualityOption<T>(
    val value: T,
    val displayName: String,
    val description: String,
    val isExperimental: Boolean = false,
)
