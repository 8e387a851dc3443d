package network.columba.app.migration

/**
 * What a migration bundle holds, shown before importing it ("Data to import").
 */
data class MigrationPreview(
    val version: Int,
    val exportedAt: Long,
    val identityNames: List<String>,
    val conversationCount: Int,
    val messageCount: Int,
    val contactCount: Int,
    val announceCount: Int,
    val interfaceCount: Int,
    val customThemeCount: Int,
    val callHistoryCount: Int,
    val attachmentCount: Int,
) {
    val identityCount: Int get() = identityNames.size
}
