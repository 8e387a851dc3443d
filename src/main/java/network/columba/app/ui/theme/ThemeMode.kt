package network.columba.app.ui.theme

/**
 * Whether the app is light, dark or follows the system setting. Saved by its name.
 */
enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK,
    ;

    companion object {
        /** The mode saved under [identifier]; an unset or unknown value follows the system. */
        fun fromIdentifier(identifier: String?): ThemeMode = entries.firstOrNull { it.name == identifier } ?: SYSTEM
    }
}
