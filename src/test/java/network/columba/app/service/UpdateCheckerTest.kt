/*
 * Checks `UpdateChecker` against a local HTTP server that serves a fixed release list. It covers
 * comparing the newest release with the running version, opting in to prereleases, and the error
 * result for each kind of unusable answer. `withReleases` starts the server, hands its URL to a
 * suspending block, and always stops the server afterwards.
 */
package network.columba.app.service

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import network.columba.app.R
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateCheckerTest {
    private val checker = UpdateChecker()

    /** Serves [body] as the release list from this machine while [block] runs. */
    private fun <T> withReleases(
        body: String,
        status: Int = 200,
        block: suspend (String) -> T,
    ): T {
        // Port 0 lets the system pick a free port; the real port is read back from
        // `server.address` below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every request under /releases gets the same body and status, with the body length sent
        // as the content length.
        server.createContext("/releases") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The server is stopped in `finally`, so a failing assertion does not leave it running.
        return try {
            runBlocking { block("http://127.0.0.1:${server.address.port}/releases") }
        } finally {
            // Stops at once, with no grace period for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun newestReleaseIsComparedWithTheRunningVersion() {
        // Three releases in this order: a prerelease candidate, a stable 2.5.0 with a page link,
        // and an older 2.4.9 with no link.
        val releases =
            """[{"tag_name":"v2.6.0-rc1","prerelease":true,"html_url":"https://x/rc"},
               {"tag_name":"v2.5.0","prerelease":false,"html_url":"https://x/250"},
               {"tag_name":"v2.4.9","prerelease":false}]"""
        withReleases(releases) { url ->
            // 2.5.0 is the release of the running 2.5.0-beta; the candidate counts only when opted in.
            assertEquals(AppUpdateResult.UpdateAvailable("2.5.0", "https://x/250"), checker.checkForUpdates(url, false, "2.5.0-beta"))
            assertEquals(AppUpdateResult.UpdateAvailable("2.6.0-rc1", "https://x/rc"), checker.checkForUpdates(url, true, "2.5.0-beta"))
            // Running exactly 2.5.0 without opting in gives up-to-date, and reports that version.
            assertEquals(AppUpdateResult.UpToDate("2.5.0"), checker.checkForUpdates(url, false, "2.5.0"))
            // A running version with no number in it cannot be parsed, so the check fails.
            assertEquals(AppUpdateResult.Error(R.string.update_parse_version_failed), checker.checkForUpdates(url, false, "beta"))
        }
    }

    @Test
    fun unusableAnswersAndMissingSourceAreReported() {
        // An empty source URL gives "not configured" without any request.
        assertEquals(AppUpdateResult.NotConfigured, runBlocking { checker.checkForUpdates("", includePrerelease = false) })
        // The only release is a prerelease and prereleases are not included, so no release
        // qualifies.
        withReleases("""[{"tag_name":"3.0-rc","prerelease":true}]""") { url ->
            assertEquals(AppUpdateResult.Error(R.string.update_no_releases), checker.checkForUpdates(url, false))
        }
        // A body that is not JSON is a parse failure.
        withReleases("<html>") { url ->
            assertEquals(AppUpdateResult.Error(R.string.update_parse_release_failed), checker.checkForUpdates(url, false))
        }
        // A 500 status is reported as a network error even though the body is a valid empty list.
        withReleases("[]", status = 500) { url ->
            assertEquals(AppUpdateResult.Error(R.string.update_network_error), checker.checkForUpdates(url, false))
        }
        // Parts are compared as numbers, so 10 ranks above 9 and 1.10 beats 1.9.9.
        assertTrue(UpdateChecker.Version.parse("1.10")!! > UpdateChecker.Version.parse("1.9.9")!!)
    }
}
