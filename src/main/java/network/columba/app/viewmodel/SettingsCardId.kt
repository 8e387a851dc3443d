package network.columba.app.viewmodel

/** The collapsible cards of the settings screen; their names key [SettingsState.cardExpansionStates]. */
enum class SettingsCardId {
    PROFILE,
    AUTO_ANNOUNCE,
    NETWORK,
    SHARED_INSTANCE,
    NOTIFICATIONS,
    THEME,
    RELAY,
    PRIVACY,
    IMAGE_COMPRESSION,
    LOCATION_SHARING,
    BOTTOM_NAVIGATION,
    BATTERY_OPTIMIZATION,
    ADVANCED,
    APP_UPDATE,
    ABOUT,
}
