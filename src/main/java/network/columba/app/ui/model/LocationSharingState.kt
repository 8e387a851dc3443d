package network.columba.app.ui.model

/** Who shares their location with whom in a conversation. */
enum class LocationSharingState {
    NONE,
    MUTUAL,
    SHARING_WITH_THEM,
    THEY_SHARE_WITH_ME,
}
