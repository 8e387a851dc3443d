/*
 * Checks that the telemetry collector sends the device's last fix to the configured collector
 * address, with the stored precision radius, and resends once the stored interval has passed. A
 * second test checks that coarse permission alone is enough. The fix and permissions are set
 * through Robolectric shadows, and the settings are saved before `start`. Each send is read from
 * the recorded `sendLocationTelemetry` calls: the first argument is the collector hash as bytes,
 * the second the telemetry.
 */
package network.columba.app.service

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import network.columba.app.AppFixture
import network.columba.app.repository.saveLocationPrecisionRadius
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
class TelemetryCollectorManagerTest {
    private val app = AppFixture()
    private val collector = "c0".repeat(16)

    @After
    fun close() = app.close()

    private fun sends() = app.named("sendLocationTelemetry")

    @Test
    fun sendsTheLocationWithTheStoredPrecisionToTheCollectorOnItsInterval() = runBlocking {
        // Fine permission and an enabled GPS provider with a known fix, so a location can be read
        // without waiting for a live update.
        shadowOf(app.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 52.5
                longitude = 13.4
                time = 1000
            },
        )
        // Address, precision and interval are all saved before enabling and starting, so the first
        // send uses them.
        app.settings.saveTelemetryCollectorAddress(collector)
        app.settings.saveLocationPrecisionRadius(1000)
        // Send interval of 120 seconds.
        app.settings.saveTelemetrySendIntervalSeconds(120)
        app.settings.saveTelemetryCollectorEnabled(true)
        app.telemetry.start()
        // Waits both for a send and for the last-send time to be recorded, which the next send is
        // scheduled from.
        app.pump { sends().isNotEmpty() && app.telemetry.lastSendTime.value != null }
        // Runs tasks due now, so `first` also counts any send already due.
        app.scope.testScheduler.runCurrent()
        // Later checks count from here, since more than one send may already have happened.
        val first = sends().size

        val sent = sends().last().args
        // The first destination byte is 0xc0, the collector hash turned into bytes.
        assertEquals(0xc0.toByte(), (sent[0] as ByteArray)[0])
        assertEquals(52.5, (sent[1] as LocationTelemetry).latitude, 0.0)
        // The telemetry names the local identity ("cd" repeated) as sender.
        assertEquals("cd".repeat(16), (sent[1] as LocationTelemetry).senderHash)
        // The saved 1000 precision radius is carried in the telemetry.
        assertEquals(1000, (sent[1] as LocationTelemetry).approximateRadius)

        // 110 seconds is short of the 120-second interval: no new send.
        app.scope.testScheduler.advanceTimeBy(110_000)
        assertEquals(first, sends().size)
        // Another 11 seconds, 121 in all, passes the interval, so exactly one more send is
        // expected.
        app.scope.testScheduler.advanceTimeBy(11_000)
        app.pump { sends().size == first + 1 }
    }

    @Test
    fun anApproximateLocationIsSentWithTheCoarsePermissionAlone() = runBlocking {
        // Coarse permission only, with the fix on the network provider; precision and interval are
        // left at their defaults.
        shadowOf(app.context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 52.5; time = 1000 })
        app.settings.saveTelemetryCollectorAddress(collector)
        app.settings.saveTelemetryCollectorEnabled(true)
        app.telemetry.start()
        app.pump { sends().isNotEmpty() }
        assertEquals(52.5, (sends().last().args[1] as LocationTelemetry).latitude, 0.0)
    }
}
