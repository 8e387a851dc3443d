package network.columba.app.data.db.dao

import androidx.room.Dao

/**
 * Persisted outbound delivery status (table pending_delivery_status).
 * Its members come with the classes that read and write the table.
 */
@Dao
interface PendingDeliveryStatusDao
