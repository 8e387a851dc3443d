package network.columba.app.ui.theme

import android.graphics.Color
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

/**
 * An alpha of 0x80 (128 of 255) makes this scrim roughly half transparent.
 */
private val LegacyNavigationBarScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b)

/**
 * Enables edge-to-edge with transparent system bars.
 *
 * Below API 26 the navigation bar uses a dark translucent scrim instead.
 */
fun ComponentActivity.enableTransparentEdgeToEdge() {
    enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        navigationBarStyle =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
            } else {
                SystemBarStyle.dark(LegacyNavigationBarScrim)
            },
    )
}
