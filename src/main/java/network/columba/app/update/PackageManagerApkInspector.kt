package network.columba.app.update

import android.content.Context
import android.content.pm.PackageManager
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject

/** [ApkInspector] over the platform's APK parser. */
class PackageManagerApkInspector
    @Inject
    constructor(
        private val context: Context,
    ) : ApkInspector {
        override fun inspect(apk: File): InspectedApk? {
            val info =
                context.packageManager.getPackageArchiveInfo(apk.path, PackageManager.GET_SIGNING_CERTIFICATES)
                    ?: return null
            val signers = info.signingInfo?.apkContentsSigners.orEmpty()
            val sha256 = MessageDigest.getInstance("SHA-256")
            return InspectedApk(
                packageName = info.packageName,
                versionCode = info.longVersionCode,
                signerSha256 = signers.map { signer -> sha256.digest(signer.toByteArray()).joinToString("") { "%02x".format(it) } },
            )
        }
    }
