package network.columba.app.update

import android.util.Log
import java.io.File
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads, verifies and stages the newest APK, or explains why it cannot.
 *
 * [checkAndPrepare] only reports an [UpdateOutcome]; the caller decides what to show. The artifact
 * is used only when ALL checks pass, in this order, each failure stopping the sequence:
 *
 * 1. The flavor sideloads at all (configured URL).
 * 2. The manifest is valid and newer than what is installed.
 * 3. The download respects the size budget and its SHA-256 matches the manifest, computed while
 *    streaming — the file is not made visible under its final name before this passes.
 * 4. The APK's certificate SHA-256 is one of the pinned release-key fingerprints.
 * 5. The package name is ours and the version code is strictly greater than the installed one.
 */
@Singleton
class ApkUpdateManager
    @Inject
    constructor(
        private val config: UpdateConfig,
        private val http: UpdateHttp,
        private val inspector: ApkInspector,
    ) {
        /**
         * @param onProgress (bytesRead, totalBytes) during the download. Called from the IO
         *   dispatcher.
         */
        suspend fun checkAndPrepare(onProgress: (Long, Long) -> Unit = { _, _ -> }): UpdateOutcome =
            withContext(Dispatchers.IO) {
                if (!config.isEnabled) return@withContext UpdateOutcome.NotConfigured
                try {
                    run(onProgress)
                } catch (e: CancellationException) {
                    // Coroutine cancellation must propagate. Without this rethrow the generic
                    // handler below would turn it into a STORAGE failure.
                    throw e
                } catch (e: IOException) {
                    Log.w(TAG, "Update check failed", e)
                    UpdateOutcome.Failed(FailureReason.NETWORK)
                } catch (e: Exception) {
                    // Out-of-space or a filesystem refusal mid-stage must surface as a reason,
                    // not as an exception the caller has to special-case.
                    Log.w(TAG, "Update check failed", e)
                    UpdateOutcome.Failed(FailureReason.STORAGE)
                }
            }

        /**
         * Re-check an already verified artifact by re-reading it, so bytes tampered after
         * verification cannot be installed.
         */
        suspend fun isStillIntact(update: VerifiedUpdate): Boolean =
            withContext(Dispatchers.IO) {
                // The isFile check short-circuits, so a removed file yields false rather than an
                // exception from the read.
                update.file.isFile && sha256Of(update.file) == update.sha256
            }

        private fun run(onProgress: (Long, Long) -> Unit): UpdateOutcome {
            val dir = config.updateDir
            if (!dir.isDirectory && !dir.mkdirs()) return UpdateOutcome.Failed(FailureReason.STORAGE)
            // Start clean: anything left over was either verified (and installed or superseded) or
            // a partial download.
            dir.listFiles()?.forEach { it.delete() }

            val manifest =
                UpdateManifest.parse(http.fetchText(config.manifestUrl, MAX_MANIFEST_BYTES))
                    ?: return UpdateOutcome.Failed(FailureReason.INVALID_MANIFEST)

            // An equal version code counts as up to date, not as an update.
            if (manifest.versionCode <= config.currentVersionCode) {
                return UpdateOutcome.UpToDate(config.currentVersionCode)
            }

            // Downloaded to a temp name, hashed while streaming, and never renamed unless every
            // check passes. On any rejection or exception it is deleted and nothing is installable.
            val part = File(dir, "update-${manifest.versionCode}.apk.part")
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                // The declared size can only tighten the budget. Declared 50 MB gives 50 MB, a
                // missing size gives MAX_APK_BYTES, and a declared 1 GB is capped at
                // MAX_APK_BYTES.
                val budget = minOf(manifest.size ?: MAX_APK_BYTES, MAX_APK_BYTES)
                val written =
                    try {
                        storageFailing(part.outputStream()).use { out ->
                            DigestOutputStream(out, digest).use { hashing ->
                                http.download(manifest.apkUrl, hashing, budget, onProgress)
                            }
                        }
                    } catch (e: DownloadTooLargeException) {
                        // Exceeding the size budget is reported as a size mismatch.
                        return reject(RejectReason.SIZE_MISMATCH)
                    }

                // Gate 1: exact artifact identity.
                manifest.size?.let { declared ->
                    if (written != declared) return reject(RejectReason.SIZE_MISMATCH)
                }
                // The hex is lowercase, so the manifest's sha256 must be lowercase too. An
                // uppercase manifest value is rejected.
                if (digest.digest().toHex() != manifest.sha256) return reject(RejectReason.HASH_MISMATCH)

                // Gate 2: signing identity must be a pinned release key.
                val apk = inspector.inspect(part) ?: return reject(RejectReason.UNREADABLE_APK)
                val signers = apk.signerSha256.map { it.lowercase(Locale.ROOT) }
                // containsAll on an empty list is true, so an APK with no signers would pass
                // without the isEmpty check. Every signer must be pinned, not just one.
                if (signers.isEmpty() || !config.pinnedCertSha256.containsAll(signers)) {
                    return reject(RejectReason.SIGNATURE_MISMATCH)
                }

                // Gate 3: the APK must agree with the manifest and be a genuine, newer upgrade.
                if (apk.packageName != config.expectedPackageName) return reject(RejectReason.PACKAGE_MISMATCH)
                // The APK must both match what the manifest promised and still exceed the
                // installed version.
                if (apk.versionCode != manifest.versionCode ||
                    apk.versionCode <= config.currentVersionCode
                ) {
                    return reject(RejectReason.VERSION_MISMATCH)
                }

                // Only now does the artifact acquire a stable name the installer can see.
                val staged = File(dir, "pulse-update-${manifest.versionCode}.apk")
                // A failed rename leaves nothing staged, and the finally block still removes the
                // part file.
                if (!part.renameTo(staged)) return UpdateOutcome.Failed(FailureReason.STORAGE)
                // The stored sha256 equals the hash just computed, and isStillIntact compares
                // against it later.
                return UpdateOutcome.ReadyToInstall(
                    VerifiedUpdate(
                        versionCode = manifest.versionCode,
                        versionName = manifest.versionName,
                        manifest.notes,
                        sha256 = manifest.sha256,
                        file = staged,
                    ),
                )
            } finally {
                // After a successful rename the part file no longer exists, so this deletes
                // nothing. On any reject or exception it removes the unverified bytes.
                part.delete()
            }
        }

        // A failed local write surfaces as a non-I/O exception, so it is reported as STORAGE.
        private fun storageFailing(target: OutputStream): OutputStream =
            object : FilterOutputStream(target) {
                override fun write(b: Int) =
                    try { target.write(b) } catch (e: IOException) { throw IllegalStateException(e) }

                override fun write(b: ByteArray, off: Int, len: Int) =
                    try { target.write(b, off, len) } catch (e: IOException) { throw IllegalStateException(e) }
            }

        private fun reject(reason: RejectReason): UpdateOutcome {
            Log.w(TAG, "Update rejected: $reason")
            return UpdateOutcome.Rejected(reason)
        }

        private fun sha256Of(file: File): String {
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buf = ByteArray(65_536)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    digest.update(buf, 0, n)
                }
            }
            return digest.digest().toHex()
        }

        // A Byte formats as unsigned, so 10 becomes "0a" and -1 becomes "ff".
        private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

        companion object {
            /**
             * 300 MiB, which is 314,572,800 bytes.
             */
            const val MAX_APK_BYTES = 300L * 1024 * 1024
            private const val TAG = "ApkUpdateManager"
            /**
             * 64 KiB, which is 65,536 bytes.
             */
            private const val MAX_MANIFEST_BYTES = 64L * 1024
        }
    }
