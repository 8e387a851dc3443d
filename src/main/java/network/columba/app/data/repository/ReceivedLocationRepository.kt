package network.columba.app.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import network.columba.app.data.db.dao.ReceivedLocationDao

/**
 * Locations peers share with the user. No view model reads them through here yet: the contact
 * list gets its receiving-location flag from [ContactRepository.getEnrichedContacts].
 */
@Singleton
class ReceivedLocationRepository
    @Inject
    constructor(
        @Suppress("unused") private val receivedLocationDao: ReceivedLocationDao,
    )
