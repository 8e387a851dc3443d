/*
 * Declares the serializable manifest stored as manifest.json in a bundle, and the row types it
 * carries. Each table travels as a list of export records whose binary columns are Base64 text. A
 * field with a default may be absent from the JSON and then decodes to that default. For example,
 * a manifest without a threads key gives an empty threads list. toPreview reduces a decoded
 * manifest to names and counts.
 */
package network.columba.app.migration

import kotlinx.serialization.Serializable

/**
 * The manifest of a migration export: every table row and file reference that moves to the new
 * device. Lists added in later format versions default to empty, so older bundles still decode.
 */
@Serializable
data class MigrationBundle(
    val version: Int,
    val exportedAt: Long,
    val identities: List<IdentityExport>,
    val conversations: List<ConversationExport>,
    val messages: List<MessageExport>,
    val contacts: List<ContactExport>,
    val announces: List<AnnounceExport> = emptyList(),
    val peerIdentities: List<PeerIdentityExport> = emptyList(),
    val interfaces: List<InterfaceExport> = emptyList(),
    val customThemes: List<CustomThemeExport> = emptyList(),
    val preferences: List<PreferenceEntry> = emptyList(),
    val propagationNodes: List<PropagationNodeExport> = emptyList(),
    val attachments: List<AttachmentRef> = emptyList(),
    val ratchets: List<RatchetRef> = emptyList(),
    val callHistory: List<CallHistoryExport> = emptyList(),
    val callHistoryDeletions: List<CallHistoryDeletionExport> = emptyList(),
    val threads: List<ThreadExport> = emptyList(),
) {
    /**
     * Counts list sizes only. Peer identities, preferences, propagation nodes, ratchets, threads
     * and call-history deletions appear in no count. attachmentCount is a number of files, not of
     * bytes.
     */
    fun toPreview(): MigrationPreview =
        MigrationPreview(
            version = version,
            exportedAt = exportedAt,
            identityNames = identities.map { it.displayName },
            conversationCount = conversations.size,
            messageCount = messages.size,
            contactCount = contacts.size,
            announceCount = announces.size,
            interfaceCount = interfaces.size,
            customThemeCount = customThemes.size,
            callHistoryCount = callHistory.size,
            attachmentCount = attachments.size,
        )
}

/** A local identity with its private key in Base64, so it works without the old device's keystore. */
@Serializable
data class IdentityExport(
    val identityHash: String,
    val displayName: String,
    val destinationHash: String,
    val filePath: String,
    val privateKey: String,
    val createdTimestamp: Long,
    val lastUsedTimestamp: Long,
    val isActive: Boolean,
    val iconName: String? = null,
    val iconForegroundColor: String? = null,
    val iconBackgroundColor: String? = null,
)

/** One message row; threadId is Base64. */
@Serializable
data class MessageExport(
    val id: String,
    val conversationHash: String,
    val identityHash: String,
    val content: String,
    val timestamp: Long,
    val isFromMe: Boolean,
    val status: String,
    val isRead: Boolean,
    val fieldsJson: String? = null,
    val reactionsJson: String? = null,
    val deliveryMethod: String? = null,
    val errorMessage: String? = null,
    val replyToMessageId: String? = null,
    val receivedHopCount: Int? = null,
    val receivedInterface: String? = null,
    val receivedRssi: Int? = null,
    val receivedSnr: Float? = null,
    val receivedAt: Long? = null,
    val sentInterface: String? = null,
    val signatureStatus: String? = null,
    val threadId: String? = null,
)

/**
 * Fields without a default must be present in the JSON, or decoding the whole manifest fails.
 * publicKey holds the Base64 of the contact's key column.
 */
@Serializable
data class ContactExport(
    val destinationHash: String,
    val identityHash: String,
    val publicKey: String? = null,
    val customNickname: String? = null,
    val notes: String? = null,
    val tags: String? = null,
    val addedTimestamp: Long,
    val addedVia: String,
    val lastInteractionTimestamp: Long,
    val isPinned: Boolean,
    val status: String,
    val isMyRelay: Boolean,
)

/**
 * publicKey has neither a default nor null, so every announce must carry one. appData is Base64 of
 * the stored bytes.
 */
@Serializable
data class AnnounceExport(
    val destinationHash: String,
    val peerName: String,
    val publicKey: String,
    val appData: String? = null,
    val hops: Int,
    val lastSeenTimestamp: Long,
    val nodeType: String,
    val receivingInterface: String? = null,
    val receivingInterfaceType: String? = null,
    val aspect: String? = null,
    val isFavorite: Boolean,
    val favoritedTimestamp: Long? = null,
    val stampCost: Int? = null,
    val stampCostFlexibility: Int? = null,
    val peeringCost: Int? = null,
    val propagationTransferLimitKb: Int? = null,
    val computedIdentityHash: String? = null,
)

/**
 * Comes from the separate interface database. configJson is carried as the stored string without
 * being parsed.
 */
@Serializable
data class InterfaceExport(
    val name: String,
    val type: String,
    val enabled: Boolean,
    val configJson: String,
    val displayOrder: Int,
)

/** A custom theme; its many colour columns travel as one name-to-ARGB map. */
@Serializable
data class CustomThemeExport(
    val name: String,
    val description: String,
    val createdTimestamp: Long,
    val modifiedTimestamp: Long,
    val baseTheme: String? = null,
    val colors: Map<String, Int>,
)

/**
 * publicKey is the column's text as stored, not Base64 of a blob as in the other export types.
 */
@Serializable
data class PropagationNodeExport(
    val destinationHash: String,
    val priority: Int,
    val networkRestriction: String,
    val enabled: Boolean,
    val displayName: String? = null,
    val publicKey: String? = null,
)

/**
 * direction and outcome are the stored strings. Each nullable field may be absent from the JSON
 * and then decodes to null.
 */
@Serializable
data class CallHistoryExport(
    val callAttemptId: String,
    val localIdentityHash: String,
    val remoteIdentityHash: String,
    val direction: String,
    val peerDisplayNameSnapshot: String? = null,
    val codecProfileCode: Int? = null,
    val attemptedAt: Long,
    val ringingAt: Long? = null,
    val connectedAt: Long? = null,
    val endedAt: Long? = null,
    val outcome: String? = null,
    val inferredEnding: Boolean,
    val failureReason: String? = null,
    val serviceInstanceId: String,
)
