/*
 * Builds six InterfaceConfig values of different kinds and checks that they survive Parcel round
 * trips. They are written as a typed list and read back through the base InterfaceConfig.CREATOR,
 * and they are also nested inside a ReticulumConfig that carries a byte-array key.
 */
package network.columba.app.rns.api.model

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class InterfaceConfigTest {
    /**
     * The values mix set and null optional fields (tcpHost and ltAlock are null, stAlock is 12.5,
     * and the AutoInterface has one null and one set port), so the equality check covers both
     * forms.
     */
    private val configs =
        listOf(
            InterfaceConfig.AutoInterface("Local", true, "", "link", null, 29717, "full", NetworkRestriction.WIFI_ONLY),
            InterfaceConfig.TCPClient(
                name = "Hub",
                enabled = true,
                targetHost = "hub.example",
                targetPort = 4242,
                mode = "gateway",
                passphrase = "secret",
                networkRestriction = NetworkRestriction.ANY,
                socksProxyEnabled = true,
            ),
            InterfaceConfig.TCPServer("Server", false, "0.0.0.0", 4242, "full", "net", null, NetworkRestriction.ANY),
            InterfaceConfig.UDP("UDP", true, "0.0.0.0", 4242, "255.255.255.255", 4242, "full", NetworkRestriction.CELLULAR_ONLY),
            InterfaceConfig.RNode(
                name = "Radio",
                enabled = true,
                targetDeviceName = "RNode A1",
                connectionMode = "usb",
                tcpHost = null,
                tcpPort = 7633,
                usbVendorId = 0x1a86,
                frequency = 868_100_000L,
                bandwidth = 125_000,
                txPower = 14,
                spreadingFactor = 8,
                codingRate = 5,
                stAlock = 12.5,
                ltAlock = null,
                mode = "full",
                networkRestriction = NetworkRestriction.ANY,
                enableFramebuffer = true,
            ),
            InterfaceConfig.AndroidBLE("BLE", true, "phone", 5, "roaming", "BALANCED", 5_000, 30_000, 10_000, 60_000, NetworkRestriction.ANY),
        )

    @Test
    fun everyKindSurvivesATypedListAsTheBinderSendsIt() {
        val parcel = Parcel.obtain()
        // writeTypedList writes the list size and then each element; createTypedArrayList gets
        // only the base CREATOR, which has to pick the right subclass for each element.
        parcel.writeTypedList(configs)
        // Rewinds to the start so reading begins at the list size.
        parcel.setDataPosition(0)
        assertEquals(configs, parcel.createTypedArrayList(InterfaceConfig.CREATOR))
        parcel.recycle()
    }

    @Test
    fun reticulumConfigCarriesItsInterfacesByClassName() {
        // The other ReticulumConfig fields keep their defaults, and the key byteArrayOf(1, 2)
        // makes the comparison also cover a byte array.
        val config = ReticulumConfig(storagePath = "/data/rns", enabledInterfaces = configs, deliveryIdentityKey = byteArrayOf(1, 2))
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(config, ReticulumConfig.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
