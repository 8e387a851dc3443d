/*
 * Checks how BleConnectionManager chooses whom to connect to, using a fake connect that records
 * addresses and a clock the test advances by hand.
 */
package network.columba.app.rns.host.ble.service

import network.columba.app.rns.host.ble.model.BleDevice
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class BleConnectionManagerTest {
    private var clock = 0L
    private val attempts = mutableListOf<String>()
    /**
     * At most two links; connect always succeeds at once.
     */
    private val manager = BleConnectionManager(maxConnections = 2, connect = { attempts += it; true }, now = { clock })

    private fun seen(
        address: String,
        rssi: Int = -60,
    ) = runBlocking { manager.deviceDiscoveredAction(BleDevice(address, null, rssi)) }

    @Test
    fun connectsToStrongUnlinkedPeersUpToTheLimit() {
        seen("A", rssi = -99)
        seen("B")
        seen("B")
        manager.centralConnectedAction("B", 185)
        seen("B")
        seen("C")
        seen("D")
        // A at -99 is not tried, B is not tried again while pending or linked, and D is refused
        // while B and C fill both slots.
        assertEquals(listOf("B", "C"), attempts)
        manager.centralDisconnectedAction("B", "gone")
        seen("D")
        assertEquals(listOf("B", "C", "D"), attempts)
    }

    @Test
    fun aFailedPeerIsRetriedOnlyAfterItsBackoff() {
        seen("A")
        runBlocking { manager.centralConnectionFailedAction("A", "timeout") }
        seen("A")
        clock += 2_000
        // Seen again right after failing, A waits; 2 s later it is tried again.
        seen("A")
        runBlocking { manager.centralConnectionFailedAction("A", "timeout") }
        clock += 2_000
        seen("A")
        // After a second failure 2 s is no longer enough; 4 s after that failure, the third try
        // goes out.
        assertEquals(listOf("A", "A"), attempts)
        clock += 2_000
        seen("A")
        assertEquals(3, attempts.size)
    }
}
