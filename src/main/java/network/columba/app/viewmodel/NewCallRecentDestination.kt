/*
 * Holds one previously used call target, the hash, the input mode it was entered in, a display
 * label and optional icon name and colours, as an immutable value.
 */
package network.columba.app.viewmodel

data class NewCallRecentDestination(
    val hash: String,
    val mode: NewCallInputMode,
    val label: String,
    val iconName: String? = null,
    val iconForegroundColor: String? = null,
    val iconBackgroundColor: String? = null,
)
