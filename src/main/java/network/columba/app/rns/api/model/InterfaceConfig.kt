/*
 * Models each kind of configured Reticulum interface as a subtype sharing a name, an enabled flag,
 * a mode and a network restriction. writeToParcel emits a tag, the restriction's enum name and
 * then a list of the subtype's other properties as typed values; CREATOR reads the tag and the
 * restriction, then pulls values one at a time through Values straight into the matching
 * constructor. The writer's list and the reader's argument sequence are one contract: adding or
 * reordering a property means changing both in step.
 */
package network.columba.app.rns.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A configured Reticulum interface, one subtype per interface kind. [mode] is the Reticulum
 * interface mode value (e.g. "full").
 *
 * Parceled as a type tag followed by the subtype's constructor arguments in order, so the one
 * [CREATOR] on the base reads every subtype, whether the parcel was written through
 * writeTypedList or through writeParcelable.
 */
sealed class InterfaceConfig : Parcelable {
    /**
     * Every subtype overrides these four; writeToParcel writes networkRestriction apart from the
     * value list, by enum name.
     */
    abstract val name: String
    abstract val enabled: Boolean
    abstract val mode: String
    abstract val networkRestriction: NetworkRestriction

    /**
     * Defaults apply only when constructed in code; the reader passes every argument, so parcelled
     * values always replace them.
     */
    data class AutoInterface(
        override val name: String,
        override val enabled: Boolean,
        val groupId: String = "",
        val discoveryScope: String = "link",
        val discoveryPort: Int? = null,
        val dataPort: Int? = null,
        override val mode: String = "full",
        override val networkRestriction: NetworkRestriction = NetworkRestriction.ANY,
    ) : InterfaceConfig()

    /**
     * Unlike in AutoInterface, TCPServer and UDP, networkRestriction sits in the middle of the
     * parameter list and has no default, so the reader must use named arguments.
     */
    data class TCPClient(
        override val name: String,
        override val enabled: Boolean,
        val targetHost: String,
        val targetPort: Int,
        val kissFraming: Boolean = false,
        override val mode: String,
        val networkName: String? = null,
        val passphrase: String? = null,
        override val networkRestriction: NetworkRestriction,
        val socksProxyEnabled: Boolean = false,
        val socksProxyHost: String = "127.0.0.1",
        val socksProxyPort: Int = 9050,
    ) : InterfaceConfig()

    data class TCPServer(
        override val name: String,
        override val enabled: Boolean,
        val listenIp: String = "0.0.0.0",
        val listenPort: Int,
        override val mode: String = "full",
        val networkName: String? = null,
        val passphrase: String? = null,
        override val networkRestriction: NetworkRestriction = NetworkRestriction.ANY,
    ) : InterfaceConfig()

    data class UDP(
        override val name: String,
        override val enabled: Boolean,
        val listenIp: String,
        val listenPort: Int,
        val forwardIp: String,
        val forwardPort: Int,
        override val mode: String,
        override val networkRestriction: NetworkRestriction,
    ) : InterfaceConfig()

    /**
     * An RNode radio. [connectionMode] is "classic", "ble", "usb" or "tcp"; [tcpHost] and
     * [tcpPort] apply to "tcp", the USB ids to "usb".
     */
    data class RNode(
        override val name: String,
        override val enabled: Boolean,
        val targetDeviceName: String,
        val connectionMode: String,
        val tcpHost: String?,
        val tcpPort: Int,
        val usbDeviceId: Int? = null,
        val usbVendorId: Int? = null,
        val usbProductId: Int? = null,
        val frequency: Long,
        val bandwidth: Int,
        val txPower: Int,
        val spreadingFactor: Int,
        val codingRate: Int,
        val stAlock: Double?,
        val ltAlock: Double?,
        override val mode: String,
        val networkName: String? = null,
        val passphrase: String? = null,
        override val networkRestriction: NetworkRestriction,
        val enableFramebuffer: Boolean = false,
    ) : InterfaceConfig()

    /**
     * The BLE mesh interface; [blePowerPreset] is a BlePowerPreset name. The defaults follow the
     * balanced preset's timings (BlePowerSettings).
     */
    data class AndroidBLE(
        override val name: String,
        override val enabled: Boolean,
        val deviceName: String = "",
        val maxConnections: Int = 7,
        override val mode: String = "full",
        val blePowerPreset: String = "BALANCED",
        val bleDiscoveryIntervalMs: Long = 5_000,
        val bleDiscoveryIntervalIdleMs: Long = 30_000,
        val bleScanDurationMs: Long = 30_000,
        val bleAdvertisingRefreshIntervalMs: Long = 10_000,
        override val networkRestriction: NetworkRestriction = NetworkRestriction.ANY,
    ) : InterfaceConfig()

    /**
     * Zero: no subtype holds file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Each list holds the subtype's properties except networkRestriction, in the exact order
        // the reader consumes them; for example, a TCPServer parcels as tag 2, the restriction
        // name, then seven values from name to passphrase.
        val (tag, values) =
            when (this) {
                is AutoInterface ->
                    0 to listOf(name, enabled, groupId, discoveryScope, discoveryPort, dataPort, mode)
                is TCPClient ->
                    1 to
                        listOf(
                            name, enabled, targetHost, targetPort, kissFraming, mode, networkName, passphrase,
                            socksProxyEnabled, socksProxyHost, socksProxyPort,
                        )
                is TCPServer -> 2 to listOf(name, enabled, listenIp, listenPort, mode, networkName, passphrase)
                is UDP -> 3 to listOf(name, enabled, listenIp, listenPort, forwardIp, forwardPort, mode)
                is RNode ->
                    4 to
                        listOf(
                            name, enabled, targetDeviceName, connectionMode, tcpHost, tcpPort, usbDeviceId,
                            usbVendorId, usbProductId, frequency, bandwidth, txPower, spreadingFactor, codingRate,
                            stAlock, ltAlock, mode, networkName, passphrase, enableFramebuffer,
                        )
                is AndroidBLE ->
                    5 to
                        listOf(
                            name, enabled, deviceName, maxConnections, mode, blePowerPreset, bleDiscoveryIntervalMs,
                            bleDiscoveryIntervalIdleMs, bleScanDurationMs, bleAdvertisingRefreshIntervalMs,
                        )
            }
        // The layout is tag, then restriction name, then the values; the reader needs the tag
        // first to choose a constructor, and the restriction second because it sits outside the
        // value list.
        dest.writeInt(tag)
        dest.writeString(networkRestriction.name)
        // writeValue stores each value with its own type marker, so Int and Long stay distinct, a
        // null Int? such as discoveryPort comes back as null, and the reader need not know the
        // types in advance.
        values.forEach(dest::writeValue)
    }

    /** Reads the values written by writeToParcel, in order, each as the type its slot expects. */
    private class Values(
        private val parcel: Parcel,
    ) {
        /**
         * T is erased, so the cast is unchecked here; a slot holding the wrong type fails with
         * ClassCastException, and a null in a non-null slot fails with NullPointerException, where
         * the value reaches the constructor.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> next(): T = parcel.readValue(InterfaceConfig::class.java.classLoader) as T
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InterfaceConfig> =
            object : Parcelable.Creator<InterfaceConfig> {
                override fun createFromParcel(parcel: Parcel): InterfaceConfig {
                    val tag = parcel.readInt()
                    // valueOf throws IllegalArgumentException for a name that NetworkRestriction
                    // lacks, and !! throws when the name slot is null.
                    val restriction = NetworkRestriction.valueOf(parcel.readString()!!)
                    val v = Values(parcel)
                    return when (tag) {
                        // Positional: seven values fill name through mode, and the restriction
                        // lands in networkRestriction; this only works because that parameter
                        // comes last.
                        0 -> AutoInterface(v.next(), v.next(), v.next(), v.next(), v.next(), v.next(), v.next(), restriction)
                        // Named arguments are evaluated in the order written, not in parameter
                        // order, so these lines must keep the order of the TCPClient list in
                        // writeToParcel, with networkRestriction taking no value from the parcel.
                        1 ->
                            TCPClient(
                                name = v.next(),
                                enabled = v.next(),
                                targetHost = v.next(),
                                targetPort = v.next(),
                                kissFraming = v.next(),
                                mode = v.next(),
                                networkName = v.next(),
                                passphrase = v.next(),
                                networkRestriction = restriction,
                                socksProxyEnabled = v.next(),
                                socksProxyHost = v.next(),
                                socksProxyPort = v.next(),
                            )
                        // Same positional pattern as AutoInterface: seven values, name through
                        // passphrase, then the restriction as the last parameter.
                        2 -> TCPServer(v.next(), v.next(), v.next(), v.next(), v.next(), v.next(), v.next(), restriction)
                        // Seven values, name through mode, then the restriction.
                        3 -> UDP(v.next(), v.next(), v.next(), v.next(), v.next(), v.next(), v.next(), restriction)
                        // Twenty values in write order; frequency comes back as the Long it was
                        // written as, and tcpHost, the USB ids and the alock fields may come back
                        // null.
                        4 ->
                            RNode(
                                name = v.next(),
                                enabled = v.next(),
                                targetDeviceName = v.next(),
                                connectionMode = v.next(),
                                tcpHost = v.next(),
                                tcpPort = v.next(),
                                usbDeviceId = v.next(),
                                usbVendorId = v.next(),
                                usbProductId = v.next(),
                                frequency = v.next(),
                                bandwidth = v.next(),
                                txPower = v.next(),
                                spreadingFactor = v.next(),
                                codingRate = v.next(),
                                stAlock = v.next(),
                                ltAlock = v.next(),
                                mode = v.next(),
                                networkName = v.next(),
                                passphrase = v.next(),
                                networkRestriction = restriction,
                                enableFramebuffer = v.next(),
                            )
                        // Ten values; the four timing fields are Longs, matching their declared
                        // types.
                        5 ->
                            AndroidBLE(
                                name = v.next(),
                                enabled = v.next(),
                                deviceName = v.next(),
                                maxConnections = v.next(),
                                mode = v.next(),
                                blePowerPreset = v.next(),
                                bleDiscoveryIntervalMs = v.next(),
                                bleDiscoveryIntervalIdleMs = v.next(),
                                bleScanDurationMs = v.next(),
                                bleAdvertisingRefreshIntervalMs = v.next(),
                                networkRestriction = restriction,
                            )
                        else -> throw IllegalArgumentException("Unknown InterfaceConfig tag $tag")
                    }
                }

                override fun newArray(size: Int): Array<InterfaceConfig?> = arrayOfNulls(size)
            }
    }
}
