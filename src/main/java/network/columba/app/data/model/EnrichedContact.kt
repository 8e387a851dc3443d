package network.columba.app.data.model

import network.columba.app.data.db.entity.ContactStatus

/**
 * A saved contact joined with its latest announce, its icon and whether it currently shares its
 * location with us.
 */
data class EnrichedContact(
    val destinationHash: String,
    val publicKey: ByteArray?,
    /** The nickname, else the announced name, else the destination hash. */
    val displayName: String,
    val customNickname: String?,
    val announceName: String?,
    val lastSeenTimestamp: Long?,
    val hops: Int?,
    val nodeType: String?,
    val notes: String?,
    val tags: String?,
    val addedTimestamp: Long,
    val addedVia: String,
    val isPinned: Boolean,
    val isMyRelay: Boolean,
    val status: ContactStatus,
    val iconName: String?,
    val iconForegroundColor: String?,
    val iconBackgroundColor: String?,
    val isReceivingLocationFrom: Boolean,
)
