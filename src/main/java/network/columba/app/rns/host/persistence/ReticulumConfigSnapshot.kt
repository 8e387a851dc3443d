package network.columba.app.rns.host.persistence

import android.content.Context
import android.os.Parcel
import android.util.Log
import java.io.File
import network.columba.app.rns.api.model.ReticulumConfig

/**
 * The last configuration the backend was started with, kept on disk without the identity key, so
 * that the service can start the stack again on its own (after a restart or a boot).
 */
data class ReticulumConfigSnapshot(
    /** Null when a snapshot exists but can't be read back (written by another app version). */
    val configWithoutKey: ReticulumConfig?,
) {
    companion object {
        private const val TAG = "ReticulumConfigSnapshot"
        private const val FILE_NAME = "reticulum_config_snapshot.bin"

        private fun file(context: Context) = File(context.filesDir, FILE_NAME)

        fun write(
            context: Context,
            config: ReticulumConfig,
        ) {
            val parcel = Parcel.obtain()
            try {
                config.copy(deliveryIdentityKey = null).writeToParcel(parcel, 0)
                file(context).writeBytes(parcel.marshall())
            } finally {
                parcel.recycle()
            }
        }

        /** The saved snapshot, or null when none was written yet. */
        fun read(context: Context): ReticulumConfigSnapshot? {
            val file = file(context)
            if (!file.exists()) return null
            val parcel = Parcel.obtain()
            val config =
                try {
                    val bytes = file.readBytes()
                    parcel.unmarshall(bytes, 0, bytes.size)
                    parcel.setDataPosition(0)
                    ReticulumConfig.CREATOR.createFromParcel(parcel)
                } catch (e: Exception) {
                    Log.w(TAG, "Config snapshot unreadable", e)
                    null
                } finally {
                    parcel.recycle()
                }
            return ReticulumConfigSnapshot(config)
        }
    }
}
