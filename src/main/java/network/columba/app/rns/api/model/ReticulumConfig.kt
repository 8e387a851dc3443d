package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Configuration for starting the Reticulum network stack.
 */
data class ReticulumConfig(
    /** Path to store Reticulum data (required) */
    val storagePath: String,
    /** List of interfaces to enable */
    val enabledInterfaces: List<InterfaceConfig>,
    /** Optional file path to save/load identity (mutually exclusive with deliveryIdentityKey) */
    val identityFilePath: String? = null,
    /**
     * Private key bytes from the active delivery identity.
     *
     * Takes precedence over identityFilePath when provided.
     * This ensures the active identity (which may differ from identity_file)
     * is used for RNS transport (LXMF destination, announces, etc.).
     *
     * Mutually exclusive with identityFilePath - if this is provided, identityFilePath is ignored.
     */
    val deliveryIdentityKey: ByteArray? = null,
    /** Display name for announces (optional) */
    val displayName: String? = null,
    /** Log level for Reticulum */
    val logLevel: LogLevel = LogLevel.INFO,
    /** Whether to allow anonymous ECPublic receivers */
    val allowAnonymous: Boolean = false,
    /** Battery profile to use */
    val batteryProfile: BatteryProfile = BatteryProfile.BALANCED,
    /** Connect to running instance as client (true) or start embedded (false, default) */
    val preferOwnInstance: Boolean = false,
    /** RPC authentication key for shared instance mode (hex-encoded). When set with preferOwnInstance=true,
     * derives the rpc_key so clients can authenticate without needing the Reticulum config file. */
    val rpcKey: String? = null,
    /** Whether to enable transport mode (routing traffic for other nodes). Default: true */
    val enableTransport: Boolean = true,
    /** Whether to share this instance for other local apps. Default: false */
    val shareInstanceHosting: Boolean = false,
    /** Whether to enable interface discovery (autoconnecting to discovered interfaces). Default: false */
    val discoverInterfaces: Boolean = false,
    /** Maximum autoconnected interfaces cap (0 = autoconnect off). Default: 0 */
    val autoconnectDiscoveredInterfaces: Int = 0,
    /** Only autoconnect discovered interfaces advertising IFAC. Default: false */
    val autoconnectIfacOnly: Boolean = false,
    /** Interface mode for newly autoconnected interfaces (e.g. "full", "access_point", "roaming"). */
    val autoconnectInterfaceMode: String? = null,
    /** Optional transport IDs whose announced discovery interfaces are eligible for autoconnect. */
    val interfaceDiscoverySources: List<String>? = null,
    /** Minimum stamp value for discovery auto-connection. Default: 14 */
    val requiredDiscoveryValue: Int = 14,
    /** Maximum incoming LXMF message size in KB. null = unlimited. */
    val incomingMessageSizeLimitKb: Long? = null,
    /** Whether to filter incoming announces. Default: true */
    val announceFilterEnabled: Boolean = true,
    /** Apply announce filter rules while hosting an embedded shared instance. Default: false */
    val announceFilterWhileHosting: Boolean = false,
    /** Accept remote Telephone announces without exposing their number. Default: true */
    val announceFilterAllowCalls: Boolean = true,
    /** Accept `rnstransport.discovery.interface` announces. Default: true */
    val announceFilterAllowDiscovery: Boolean = true,
    /** Additional destination aspects to always allow. Wire identity hashes only when applying filters. */
    val announceFilterCustomAspects: List<String> = emptyList(),
    /** Maximum hop count for allowed announces (0 = unlimited). */
    val announceFilterMaxHops: Int = 0,
) : Parcelable {
    /**
     * 0 means this parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Fields are written by position with no tags, so this order must match createFromParcel
        // field for field. Inserting, removing or reordering a field here without the same change
        // there shifts every later read.
        dest.writeString(storagePath)
        // The count is written first so the reader knows how many parcelables follow. A null
        // element would make the reader's non-null assertion throw.
        dest.writeInt(enabledInterfaces.size)
        enabledInterfaces.forEach { dest.writeParcelable(it, flags) }
        dest.writeString(identityFilePath)
        // Null and empty arrays stay distinct across the parcel, because createByteArray returns
        // null for a null write.
        dest.writeByteArray(deliveryIdentityKey)
        dest.writeString(displayName)
        // The enum writes itself inline with no class header, so it is read back through
        // LogLevel.CREATOR directly rather than through readParcelable.
        logLevel.writeToParcel(dest, flags)
        // Booleans go over as 1 or 0 and are read back as "not 0".
        dest.writeInt(if (allowAnonymous) 1 else 0)
        // BatteryProfile is written inline the same way and read back through
        // BatteryProfile.CREATOR.
        batteryProfile.writeToParcel(dest, flags)
        dest.writeInt(if (preferOwnInstance) 1 else 0)
        dest.writeString(rpcKey)
        dest.writeInt(if (enableTransport) 1 else 0)
        dest.writeInt(if (shareInstanceHosting) 1 else 0)
        dest.writeInt(if (discoverInterfaces) 1 else 0)
        dest.writeInt(autoconnectDiscoveredInterfaces)
        dest.writeInt(if (autoconnectIfacOnly) 1 else 0)
        dest.writeString(autoconnectInterfaceMode)
        // This list is nullable and may go through as null. announceFilterCustomAspects is never
        // null, so its read side can assert non-null.
        dest.writeStringList(interfaceDiscoverySources)
        dest.writeInt(requiredDiscoveryValue)
        // A nullable Long has no null encoding of its own, so a 1/0 presence flag comes first and
        // the long follows only when present. For example, 512 writes 1 then 512L, and null writes
        // just 0.
        dest.writeInt(if (incomingMessageSizeLimitKb != null) 1 else 0)
        incomingMessageSizeLimitKb?.let { dest.writeLong(it) }
        dest.writeInt(if (announceFilterEnabled) 1 else 0)
        dest.writeInt(if (announceFilterWhileHosting) 1 else 0)
        dest.writeInt(if (announceFilterAllowCalls) 1 else 0)
        dest.writeInt(if (announceFilterAllowDiscovery) 1 else 0)
        dest.writeStringList(announceFilterCustomAspects)
        dest.writeInt(announceFilterMaxHops)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<ReticulumConfig> {
                override fun createFromParcel(source: Parcel): ReticulumConfig =
                    ReticulumConfig(
                        storagePath = source.readString()!!,
                        enabledInterfaces =
                            List(source.readInt()) {
                                // The class loader is passed so that InterfaceConfig
                                // implementations can be resolved when this is unparcelled in
                                // another process.
                                source.readParcelable(ReticulumConfig::class.java.classLoader)!!
                            },
                        identityFilePath = source.readString(),
                        deliveryIdentityKey = source.createByteArray(),
                        displayName = source.readString(),
                        logLevel = LogLevel.CREATOR.createFromParcel(source),
                        allowAnonymous = source.readInt() != 0,
                        batteryProfile = BatteryProfile.CREATOR.createFromParcel(source),
                        preferOwnInstance = source.readInt() != 0,
                        rpcKey = source.readString(),
                        enableTransport = source.readInt() != 0,
                        shareInstanceHosting = source.readInt() != 0,
                        discoverInterfaces = source.readInt() != 0,
                        autoconnectDiscoveredInterfaces = source.readInt(),
                        autoconnectIfacOnly = source.readInt() != 0,
                        autoconnectInterfaceMode = source.readString(),
                        interfaceDiscoverySources = source.createStringArrayList(),
                        requiredDiscoveryValue = source.readInt(),
                        incomingMessageSizeLimitKb = if (source.readInt() != 0) source.readLong() else null,
                        announceFilterEnabled = source.readInt() != 0,
                        announceFilterWhileHosting = source.readInt() != 0,
                        announceFilterAllowCalls = source.readInt() != 0,
                        announceFilterAllowDiscovery = source.readInt() != 0,
                        announceFilterCustomAspects = source.createStringArrayList()!!,
                        announceFilterMaxHops = source.readInt(),
                    )

                // Returns an array of nulls of the requested size, which the Parcel machinery
                // fills in.
                override fun newArray(size: Int): Array<ReticulumConfig?> = arrayOfNulls(size)
            }
    }

    // ByteArray doesn't work well with data class equals/hashCode
    override fun equals(other: Any?): Boolean {
        // ByteArray equality in a data class compares references, so equals is written out by hand
        // to compare the key by content.
        if (this === other) return true
        if (other !is ReticulumConfig) return false
        return storagePath == other.storagePath &&
            enabledInterfaces == other.enabledInterfaces &&
            identityFilePath == other.identityFilePath &&
            deliveryIdentityKey.contentEqualsNullable(other.deliveryIdentityKey) &&
            displayName == other.displayName &&
            logLevel == other.logLevel &&
            allowAnonymous == other.allowAnonymous &&
            batteryProfile == other.batteryProfile &&
            preferOwnInstance == other.preferOwnInstance &&
            rpcKey == other.rpcKey &&
            enableTransport == other.enableTransport &&
            shareInstanceHosting == other.shareInstanceHosting &&
            discoverInterfaces == other.discoverInterfaces &&
            autoconnectDiscoveredInterfaces == other.autoconnectDiscoveredInterfaces &&
            autoconnectIfacOnly == other.autoconnectIfacOnly &&
            autoconnectInterfaceMode == other.autoconnectInterfaceMode &&
            interfaceDiscoverySources == other.interfaceDiscoverySources &&
            requiredDiscoveryValue == other.requiredDiscoveryValue &&
            incomingMessageSizeLimitKb == other.incomingMessageSizeLimitKb &&
            announceFilterEnabled == other.announceFilterEnabled &&
            announceFilterWhileHosting == other.announceFilterWhileHosting &&
            announceFilterAllowCalls == other.announceFilterAllowCalls &&
            announceFilterAllowDiscovery == other.announceFilterAllowDiscovery &&
            announceFilterCustomAspects == other.announceFilterCustomAspects &&
            announceFilterMaxHops == other.announceFilterMaxHops
    }

    /**
     * This must stay consistent with equals, so the key uses contentHashCode. Int fields are added
     * directly because an Int is its own hash. Each step multiplies by 31, so field order affects
     * the result.
     */
    override fun hashCode(): Int {
        var result = storagePath.hashCode()
        result = 31 * result + enabledInterfaces.hashCode()
        result = 31 * result + (identityFilePath?.hashCode() ?: 0)
        result = 31 * result + (deliveryIdentityKey?.contentHashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + logLevel.hashCode()
        result = 31 * result + allowAnonymous.hashCode()
        result = 31 * result + batteryProfile.hashCode()
        result = 31 * result + preferOwnInstance.hashCode()
        result = 31 * result + (rpcKey?.hashCode() ?: 0)
        result = 31 * result + enableTransport.hashCode()
        result = 31 * result + shareInstanceHosting.hashCode()
        result = 31 * result + discoverInterfaces.hashCode()
        result = 31 * result + autoconnectDiscoveredInterfaces
        result = 31 * result + autoconnectIfacOnly.hashCode()
        result = 31 * result + (autoconnectInterfaceMode?.hashCode() ?: 0)
        result = 31 * result + (interfaceDiscoverySources?.hashCode() ?: 0)
        result = 31 * result + requiredDiscoveryValue
        result = 31 * result + (incomingMessageSizeLimitKb?.hashCode() ?: 0)
        result = 31 * result + announceFilterEnabled.hashCode()
        result = 31 * result + announceFilterWhileHosting.hashCode()
        result = 31 * result + announceFilterAllowCalls.hashCode()
        result = 31 * result + announceFilterAllowDiscovery.hashCode()
        result = 31 * result + announceFilterCustomAspects.hashCode()
        result = 31 * result + announceFilterMaxHops
        return result
    }

    /**
     * Two nulls are equal, but null and an empty array are not. This matches hashCode, where null
     * adds 0 and an empty array adds its content hash.
     */
    private fun ByteArray?.contentEqualsNullable(other: ByteArray?): Boolean =
        when {
            this == null && other == null -> true
            this != null && other != null -> contentEquals(other)
            else -> false
        }

    /**
     * The key bytes never appear in the output, only their count. For example, a 64-byte key
     * prints as "[64 bytes]".
     */
    override fun toString(): String =
        "ReticulumConfig(storagePath=$storagePath, enabledInterfaces=$enabledInterfaces, " +
            "identityFilePath=$identityFilePath, deliveryIdentityKey=${deliveryIdentityKey?.let { "[${it.size} bytes]" }}, " +
            "displayName=$displayName, logLevel=$logLevel, allowAnonymous=$allowAnonymous, " +
            "batteryProfile=$batteryProfile, preferOwnInstance=$preferOwnInstance, rpcKey=$rpcKey, " +
            "enableTransport=$enableTransport, shareInstanceHosting=$shareInstanceHosting, " +
            "discoverInterfaces=$discoverInterfaces, autoconnectDiscoveredInterfaces=$autoconnectDiscoveredInterfaces, " +
            "autoconnectIfacOnly=$autoconnectIfacOnly, autoconnectInterfaceMode=$autoconnectInterfaceMode, " +
            "interfaceDiscoverySources=$interfaceDiscoverySources, " +
            "requiredDiscoveryValue=$requiredDiscoveryValue, incomingMessageSizeLimitKb=$incomingMessageSizeLimitKb, " +
            "announceFilterEnabled=$announceFilterEnabled, announceFilterWhileHosting=$announceFilterWhileHosting, " +
            "announceFilterAllowCalls=$announceFilterAllowCalls, " +
            "announceFilterAllowDiscovery=$announceFilterAllowDiscovery, " +
            "announceFilterCustomAspects=$announceFilterCustomAspects, " +
            "announceFilterMaxHops=$announceFilterMaxHops)"
}
