package network.columba.app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import network.columba.app.R

/** Opens [url] in a browser; false when no app on the device can open it. */
fun Context.safeOpenUrl(url: String): Boolean =
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

/** Launches the picker for [input]; false when no app on the device handles it (no file manager). */
fun <I> ActivityResultLauncher<I>.launchSafely(input: I): Boolean =
    try {
        launch(input)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

fun showNoFileManagerToast(context: Context) {
    Toast.makeText(context, context.getString(R.string.error_no_file_manager), Toast.LENGTH_SHORT).show()
}
