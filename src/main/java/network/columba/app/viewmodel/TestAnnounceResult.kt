package network.columba.app.viewmodel

/** Result of sending a test announce. */
data class TestAnnounceResult(
    val success: Boolean,
    val hexHash: String? = null,
    val error: String? = null,
)
