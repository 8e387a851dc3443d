package network.columba.app.rns.host.ble.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Manages BLE permissions for different Android versions.
 *
 * Permissions differ across Android versions:
 * - Before Android 12: BLUETOOTH, BLUETOOTH_ADMIN, ACCESS_FINE_LOCATION
 * - Android 12+: BLUETOOTH_SCAN, BLUETOOTH_CONNECT, BLUETOOTH_ADVERTISE
 */
object BlePermissionManager {
    /**
     * Result of checking BLE permissions.
     */
    sealed class PermissionStatus {
        /** All required permissions are granted. */
        object Granted : PermissionStatus()

        /**
         * Some permissions are missing.
         * @param missingPermissions List of permission strings that are not granted
         * @param shouldShowRationale If true, explain to the user why permissions are needed
         */
        data class Denied(
            val missingPermissions: List<String>,
            val shouldShowRationale: Boolean = false,
        ) : PermissionStatus()

        /**
         * Permission has been permanently denied.
         *
         * @param missingPermissions List of permission strings that are not granted
         */
        data class PermanentlyDenied(
            val missingPermissions: List<String>,
        ) : PermissionStatus()
    }

    /**
     * Returns the list of BLE permissions required for the current API level.
     *
     * @return List of permission strings to request
     */
    fun getRequiredPermissions(): List<String> =
        when {
            // The list depends on the API level of the running device, not the build target. S is
            // API 31; on older devices ACCESS_FINE_LOCATION is requested alongside the legacy
            // Bluetooth permissions.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                // Android 12+: Use granular permissions
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                )
            }

            else -> {
                // Before Android 12: Legacy permissions + location
                listOf(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
            }
        }

    /**
     * Checks if all required BLE permissions are currently granted.
     *
     * @param context Application context
     * @return true if all permissions are granted
     */
    fun hasAllPermissions(context: Context): Boolean {
        val required = getRequiredPermissions()
        if (required.isEmpty()) return true

        // all() stops at the first permission that is not granted, so later permissions are not
        // checked once one fails.
        return required.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Checks the status of BLE permissions.
     *
     * @param context Application context
     * @return PermissionStatus indicating the current state
     */
    fun checkPermissionStatus(context: Context): PermissionStatus {
        val required = getRequiredPermissions()

        // The filter keeps the order of the required list, so missing holds exactly the ungranted
        // entries from that list, each once.
        val missing =
            required.filter { permission ->
                ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED
            }

        return if (missing.isEmpty()) {
            PermissionStatus.Granted
        } else {
            // This method returns only Granted or Denied; the Denied it builds always has
            // shouldShowRationale false, so callers that need a rationale must work it out
            // themselves.
            PermissionStatus.Denied(missing)
        }
    }

    /**
     * Checks if Bluetooth LE is available on this device.
     *
     * @param context Application context
     * @return true if Bluetooth LE is supported
     */
    fun isBleSupported(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * Checks if BLE peripheral (advertising/GATT server) mode is supported.
     *
     * @param context Application context
     * @return true if peripheral mode is supported
     */
    fun isPeripheralModeSupported(context: Context): Boolean {
        // Hardware feature check
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Peripheral support here depends only on the BLE feature flag; no advertiser or GATT
            // server availability is checked.
            return false
        }

        // Assume peripheral mode is supported whenever BLE is present
        return true
    }
}
