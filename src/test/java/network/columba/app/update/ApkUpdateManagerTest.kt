package network.columba.app.update

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import network.columba.app.di.UpdateConfigModule
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApkUpdateManagerTest {
    @get:Rule val tmp = TemporaryFolder()

    private lateinit var server: HttpsServer
    /**
     * These are the response bodies, keyed by request path. A path that is missing from the map is
     * answered with 404, which is how the last gate test breaks the download.
     */
    private val files = mutableMapOf<String, ByteArray>()
    private val apk = "not really an apk".toByteArray()
    /**
     * This is 64 hex characters. The same value is both the config's allowed signer and the signer
     * the inspector reports, so the signer check passes for the genuine bytes.
     */
    private val pin = "ab".repeat(32)

    /** Inspector that reads the served file's identity from its bytes, as the platform parser would from an APK. */
    private val inspector =
        object : ApkInspector {
            // Any other content, such as a file with a byte appended, inspects as null.
            override fun inspect(apk: File) =
                if (apk.readBytes().contentEquals(this@ApkUpdateManagerTest.apk)) InspectedApk("network.columba.app", 30L, listOf(pin)) else null
        }

    @Before
    fun serveOverHttps() {
        val keystore = File(tmp.root, "ks.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        ProcessBuilder(
            keytool, "-genkeypair", "-keystore", keystore.path, "-storepass", "secret", "-keypass", "secret",
            "-alias", "local", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "1",
        ).inheritIO().start().waitFor()
        val ks = KeyStore.getInstance("PKCS12").apply { keystore.inputStream().use { load(it, "secret".toCharArray()) } }
        val ssl = SSLContext.getInstance("TLS")
        // One keystore supplies both the server's key and the trust store, so the client trusts
        // the self-signed certificate.
        ssl.init(
            KeyManagerFactory.getInstance("SunX509").apply { init(ks, "secret".toCharArray()) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(ks) }.trustManagers,
            null,
        )
        // This takes effect for HTTPS connections opened afterwards in the test process.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        // Port 0 lets the system pick a free port; url() reads it back from server.address.
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]
            // A length of -1 sends no body, which is what 404 responses use here.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = "https://127.0.0.1:${server.address.port}$path"

    /**
     * Each call rewrites both served files, so a later call resets any file a test removed. The
     * manifest always advertises the true APK size and the given version and hash.
     */
    private fun manager(
        versionCode: Long,
        sha256: String,
    ): ApkUpdateManager {
        files["/update.apk"] = apk
        files["/manifest.json"] =
            """{"versionCode":$versionCode,"versionName":"3.0","apkUrl":"${url("/update.apk")}","sha256":"$sha256","size":${apk.size}}"""
                .toByteArray()
        // newFolder gives each manager a fresh directory. As the gate test shows, with this config
        // a manifest at version 20 gives UpToDate(20), and one at 30 is prepared.
        val config = UpdateConfig(url("/manifest.json"), setOf(pin), 20L, "network.columba.app", tmp.newFolder())
        return ApkUpdateManager(config, HttpsUpdateHttp(), inspector)
    }

    /**
     * This is the lowercase hex SHA-256 of the served bytes, 32 bytes giving 64 characters, in the
     * format the manifest carries.
     */
    private val apkSha256 get() = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }

    @Test
    fun withoutAManifestUrlTheBuildReportsNotConfigured() = runBlocking {
        val config = UpdateConfigModule.provideUpdateConfig(ApplicationProvider.getApplicationContext())
        assertEquals(UpdateOutcome.NotConfigured, ApkUpdateManager(config, HttpsUpdateHttp(), inspector).checkAndPrepare())
    }

    @Test
    fun aVerifiedDownloadIsStagedAndStaysIntact() = runBlocking {
        val manager = manager(30L, apkSha256)
        val outcome = manager.checkAndPrepare() as UpdateOutcome.ReadyToInstall
        // The staged file name carries the manifest's version code, 30 here.
        assertEquals("pulse-update-30.apk", outcome.update.file.name)
        assertEquals(true, manager.isStillIntact(outcome.update))
        // Appending one byte changes the file's hash, so the same update must no longer count as
        // intact.
        outcome.update.file.appendBytes(byteArrayOf(1))
        assertEquals(false, manager.isStillIntact(outcome.update))
    }

    @Test
    fun eachGateRefusesWhatFailsIt() = runBlocking {
        assertEquals(UpdateOutcome.UpToDate(20L), manager(20L, apkSha256).checkAndPrepare())
        // "cd" repeated 32 times is a well-formed hash that does not match the bytes.
        assertEquals(UpdateOutcome.Rejected(RejectReason.HASH_MISMATCH), manager(30L, "cd".repeat(32)).checkAndPrepare())
        // The manifest promises version 31 but the APK carries 30.
        assertEquals(UpdateOutcome.Rejected(RejectReason.VERSION_MISMATCH), manager(31L, apkSha256).checkAndPrepare())
        // The manager is built first, which writes both files, and only then is the APK removed.
        // The manifest is still served, but the download gets 404, which is reported as a NETWORK
        // failure.
        val missing = manager(30L, apkSha256).also { files.remove("/update.apk") }
        assertEquals(UpdateOutcome.Failed(FailureReason.NETWORK), missing.checkAndPrepare())
    }
}
