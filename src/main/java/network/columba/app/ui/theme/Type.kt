package network.columba.app.ui.theme

import androidx.compose.material3.Typography

/**
 * The app's text styles: Material 3's type scale in the system font.
 */
val Typography = Typography()
