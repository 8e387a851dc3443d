package network.columba.app.startup

import android.content.Context
import android.content.Intent
import android.util.Log
import network.columba.app.rns.host.persistence.ReticulumConfigSnapshot

/**
 * Decides whether Columba should autostart the Reticulum service after a
 * boot or an update broadcast. Every condition must hold; any absent or
 * ambiguous state answers "no".
 */
object BootAutostartPolicy {
    private const val TAG = "BootAutostartPolicy"

    /**
     * Returns true if Columba should autostart the Reticulum service.
     *
     * Conditions, ALL required:
     *  - The user did not shut the service down (prefs key `is_user_shutdown`).
     *  - For BOOT_COMPLETED only: the auto-start-on-boot toggle is on
     *    (`auto_start_on_boot`, default true). Other actions skip this check.
     *  - A saved config snapshot with a non-null `configWithoutKey`.
     *
     * Each failing condition is logged; all of them are evaluated.
     */
    fun shouldStart(
        context: Context,
        action: String,
    ): Boolean {
        val prefs = context.getSharedPreferences("columba_prefs", Context.MODE_PRIVATE)
        // A missing key reads as false, which means the user has not shut the service down.
        val isUserShutdown = prefs.getBoolean("is_user_shutdown", false)
        if (isUserShutdown) {
            Log.i(TAG, "Not autostarting — user shut the service down")
        }

        // The toggle only gates the boot path.
        val isBoot = action == Intent.ACTION_BOOT_COMPLETED
        // An unset toggle reads as true, so a boot autostarts unless the user turned it off. For
        // other actions the short-circuit means the preference is never read.
        val toggleAllows = !isBoot || prefs.getBoolean("auto_start_on_boot", true)
        if (!toggleAllows) {
            Log.i(TAG, "Not autostarting — user disabled start-on-boot")
        }

        val raw = ReticulumConfigSnapshot.read(context)
        // A snapshot that exists but has a null configWithoutKey counts the same as no snapshot at
        // all.
        val hasSnapshot = raw?.configWithoutKey != null
        if (!hasSnapshot) {
            Log.i(TAG, "Not autostarting — no config snapshot yet (never configured)")
        }

        return !isUserShutdown && toggleAllows && hasSnapshot
    }
}
