package network.columba.app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Backs the RNode firmware flasher screens.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class FlasherViewModel
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
    ) : ViewModel()
