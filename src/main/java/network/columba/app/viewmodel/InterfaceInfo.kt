package network.columba.app.viewmodel

/** Name, type, online state and optional error of an interface. */
data class InterfaceInfo(
    val name: String,
    val type: String,
    val online: Boolean,
    val error: String? = null,
)
