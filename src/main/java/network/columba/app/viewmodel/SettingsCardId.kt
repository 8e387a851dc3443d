package network.columba.app.viewmodel

/** The collapsible cards of the settings screen; their names key [SettingsState.cardExpansionStates]. */
enum class SettingsCardId {
    NETWORK,
    NOTIFICATIONS,
    THEME,
    RELAY,
    PRIVACY,
    LOCATION_SHARING,
    BOTTOM_NAVIGATION,
    BATTERY_OPTIMIZATION,
    ADVANCED,
    APP_UPDATE,
    ABOUT,
}
