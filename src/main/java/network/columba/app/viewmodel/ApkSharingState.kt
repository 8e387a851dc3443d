package network.columba.app.viewmodel

/** UI state for sharing the app's APK. */
data class ApkSharingState(
    val isServerRunning: Boolean = false,
    val downloadUrl: String? = null,
    val localIp: String? = null,
    val errorMessage: UiMessage? = null,
    val apkSizeBytes: Long = 0,
    val sharingMode: SharingMode? = null,
    val hotspotSsid: String? = null,
    val hotspotPassword: String? = null,
    val needsHotspotPermission: Boolean = false,
    val isHotspotStarting: Boolean = false,
)
