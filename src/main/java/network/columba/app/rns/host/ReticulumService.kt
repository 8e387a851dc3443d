package network.columba.app.rns.host

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.ipc.server.ServerRnsBackend
import javax.inject.Inject

/**
 * Hosts the Reticulum backend in the `:reticulum` process. Started in the foreground by
 * [ACTION_START]; a bound client (the UI process) gets [rnsBackend] served as
 * [ServerRnsBackend], whose calls run on the service's scope.
 */
@AndroidEntryPoint(Service::class)
class ReticulumService : Hilt_ReticulumService() {
    @Inject
    lateinit var rnsBackend: RnsBackend

    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val binder by lazy { ServerRnsBackend(rnsBackend, serviceScope) }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        if (intent?.action == ACTION_START) startInForeground()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }

    private fun startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    getString(R.string.notif_channel_reticulum_name),
                    NotificationManager.IMPORTANCE_LOW,
                ).apply { description = getString(R.string.notif_channel_reticulum_description) }
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        val notification =
            NotificationCompat
                .Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_stat)
                .setContentTitle(getString(R.string.notif_foreground_title))
                .setContentText(getString(R.string.notif_status_initializing))
                .setOngoing(true)
                .build()
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE else 0
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
    }

    companion object {
        /** Starts the service in the foreground (BootAutostartReceiver, the app's start). */
        const val ACTION_START = "network.columba.app.service.START"

        const val NOTIFICATION_CHANNEL_ID = "reticulum_service"
        const val NOTIFICATION_ID = 1
    }
}
