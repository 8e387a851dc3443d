package network.columba.app.viewmodel

/**
 * How the instance is shared: over WiFi or through a hotspot.
 */
enum class SharingMode { WIFI, HOTSPOT }
