package network.columba.app.ui.components

/**
 * State of the rename dialog: what can be saved, and whether the title can be reset to automatic.
 *
 * @property saveValue The value to save, or null when nothing should be saved.
 * @property canSave Whether the save action should be enabled.
 * @property canReset Whether the "reset to automatic" affordance should be shown.
 */
data class ThreadRenameRules(
    val saveValue: String?,
    val canSave: Boolean,
    val canReset: Boolean,
)
