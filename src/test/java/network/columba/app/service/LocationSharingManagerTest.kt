/*
 * Checks that location sharing sends the device's last fix to each peer with a live session,
 * repeats every minute of virtual time, and stops when a session expires or is stopped. It also
 * checks that incoming location telemetry is stored. Permissions and the last known fix are set
 * through Robolectric shadows. Sends are read back from the fixture's recorded
 * `sendLocationTelemetry` calls, whose first argument is the peer's hash as bytes and whose second
 * is the telemetry.
 */
package network.columba.app.service

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import network.columba.app.AppFixture
import network.columba.app.rns.api.model.LocationTelemetry
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationSharingManagerTest {
    private val app = AppFixture()
    /**
     * Spare buffer lets `tryEmit` succeed without waiting for the collector.
     */
    private val incoming = MutableSharedFlow<LocationTelemetry>(extraBufferCapacity = 4)
    /**
     * Peer hash of 32 hex characters, so 16 bytes.
     */
    private val peer = "aa".repeat(16)

    init {
        // The initializer runs before the `manager` property below is built, so the answer is
        // registered before the manager can ask for the flow.
        app.answers["getLocationTelemetryFlow"] = { incoming }
    }

    private val manager = LocationSharingManager(app.context, app.rnsLxmf, app.rnsTelemetry, app.db.receivedLocationDao(), app.settings, app.identities, app.scope)

    @After
    fun close() = app.close()

    private fun sends() = app.named("sendLocationTelemetry")

    /** Grants [permission] and gives the enabled [provider] a last fix at [latitude]. */
    private fun lastFix(
        permission: String,
        provider: String,
        latitude: Double,
    ) {
        shadowOf(app.context).grantPermissions(permission)
        val locations = app.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(provider, true)
        // The fix carries only a latitude and a small timestamp; the tests check only the
        // latitude.
        shadowOf(locations).setLastKnownLocation(provider, Location(provider).apply { this.latitude = latitude; time = 5 })
    }

    @Test
    fun sharesTheLocationUntilTheSessionEndsOrIsStopped() {
        lastFix(Manifest.permission.ACCESS_FINE_LOCATION, LocationManager.GPS_PROVIDER, 48.1)

        // A one-millisecond session, paired with the five-millisecond sleep below, has expired
        // before the first send.
        manager.startSharing(peer, "Bo", durationMs = 1)
        manager.startSharing("bb".repeat(16), "Cy", durationMs = 3_600_000)
        Thread.sleep(5)
        // Bo's session has ended before the first send, so only Cy gets the location.
        app.pump { sends().size == 1 }
        val sent = sends().single().args
        // The first sent byte is 0xbb, so the hex hash "bb…" was turned into bytes for Cy.
        assertEquals(0xbb.toByte(), (sent[0] as ByteArray)[0])
        assertEquals(48.1, (sent[1] as LocationTelemetry).latitude, 0.0)
        // The telemetry expires when Cy's session ends.
        assertEquals(manager.activeSessions.value.single().endTime, (sent[1] as LocationTelemetry).expiresAt)

        // One minute and a millisecond of virtual time brings on the second send.
        app.scope.testScheduler.advanceTimeBy(60_001)
        app.pump { sends().size == 2 }
        manager.stopSharing("bb".repeat(16))
        // Two more minutes after stopping: no third send may appear.
        app.scope.testScheduler.advanceTimeBy(120_000)
        assertEquals(2, sends().size)
        // Cy was stopped and Bo had expired, so no session is left.
        assertEquals(emptyList<SharingSession>(), manager.activeSessions.value)
    }

    @Test
    fun anApproximateLocationIsSharedWithTheCoarsePermissionAlone() {
        // Only coarse permission, with the fix on the network provider instead of GPS.
        lastFix(Manifest.permission.ACCESS_COARSE_LOCATION, LocationManager.NETWORK_PROVIDER, 48.2)

        manager.startSharing(peer, "Bo", durationMs = 3_600_000)
        app.pump { sends().size == 1 }
        assertEquals(48.2, (sends().single().args[1] as LocationTelemetry).latitude, 0.0)
    }

    @Test
    fun aLocationSharedWithUsIsStored() {
        // Waits for the manager to subscribe; with no subscriber and no replay, the emitted value
        // would be dropped.
        app.pump { incoming.subscriptionCount.value == 1 }
        incoming.tryEmit(LocationTelemetry(peer, 1.0, 2.0, 3f, 10, expiresAt = null, approximateRadius = 0, appearance = null))
        // Room refuses the main thread; the row is read where the app reads it, off it.
        app.pump {
            runBlocking(Dispatchers.IO) {
                // Stops once the first stored row has the peer's hash as sender.
                app.db.query("SELECT senderHash FROM received_locations", null).use { it.moveToFirst() && it.getString(0) == peer }
            }
        }
    }
}
