/*
 * Checks that auto-announce runs once at start, again after each stored interval in hours, again
 * at once when the interval changes, and stops when disabled. Time is virtual: the fixture's test
 * scheduler is advanced by hand, and `awaitAnnounces` is called after each step that should cause
 * an announce.
 */
package network.columba.app.service

import android.app.Application
import kotlinx.coroutines.flow.first
import network.columba.app.AppFixture
import network.columba.app.repository.SettingsRepository.PreferencesKeys
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoAnnounceManagerTest {
    private val app = AppFixture()
    /**
     * One hour in milliseconds, the unit the scheduler's virtual clock advances in.
     */
    private val hour = 3_600_000L

    @After
    fun close() = app.close()

    /**
     * Counts the recorded `triggerAutoAnnounce` calls on the fixture.
     */
    private fun announces() = app.named("triggerAutoAnnounce").size

    /**
     * Reads the stored next-announce time straight from the settings DataStore; it is null when
     * none is scheduled.
     */
    private fun nextAt() = runBlocking { app.settings.dataStore.data.first()[PreferencesKeys.NEXT_AUTO_ANNOUNCE_TIME] }

    /** Waits until [count] announces were made and the next one is scheduled. */
    private fun awaitAnnounces(count: Int) {
        // Snapshot taken before pumping, so a rescheduled next time can be told apart from the old
        // one.
        val before = nextAt()
        app.pump { announces() == count && nextAt() != before }
        // Runs tasks due at the current virtual time, so the scheduled wait is in place before the
        // test advances the clock.
        app.scope.testScheduler.runCurrent()
    }

    @Test
    fun announcesOnItsIntervalAndWhenTheSettingChanges() = runBlocking {
        app.settings.saveAutoAnnounceIntervalHours(2)
        app.autoAnnounce.start()
        awaitAnnounces(1)
        // The one recorded call carries the single argument "Ann".
        assertEquals(listOf("Ann"), app.named("triggerAutoAnnounce").single().args)

        // One millisecond short of the two-hour interval, so no second announce yet.
        app.scope.testScheduler.advanceTimeBy(2 * hour - 1)
        assertEquals(1, announces())
        // Two more milliseconds cross the two-hour mark, so the second announce falls due.
        app.scope.testScheduler.advanceTimeBy(2)
        awaitAnnounces(2)

        // A new interval announces at once and counts from there.
        app.settings.saveAutoAnnounceIntervalHours(5)
        awaitAnnounces(3)
        // Two hours and a millisecond is past the old interval but short of the new five hours, so
        // the count stays at 3.
        app.scope.testScheduler.advanceTimeBy(2 * hour + 1)
        assertEquals(3, announces())

        app.settings.saveAutoAnnounceEnabled(false)
        // Disabling clears the stored next time; pumping until it is null makes sure the manager
        // has seen the change before time moves on.
        app.pump { nextAt() == null }
        // Twelve hours is longer than two five-hour intervals, so any announce still scheduled
        // would show up here.
        app.scope.testScheduler.advanceTimeBy(12 * hour)
        assertEquals(3, announces())
    }
}
