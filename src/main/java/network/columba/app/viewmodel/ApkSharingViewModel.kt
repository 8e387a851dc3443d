package network.columba.app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Backs the screen that shares the app's APK over Wi-Fi or a hotspot.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class ApkSharingViewModel
    @Inject
    constructor(
        private val application: Application,
    ) : ViewModel()
