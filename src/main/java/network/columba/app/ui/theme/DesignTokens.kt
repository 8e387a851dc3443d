package network.columba.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes

/**
 * Material 3 [Shapes] mapped from [ColumbaRadius].
 */
val ColumbaShapes =
    Shapes(
        extraSmall = RoundedCornerShape(ColumbaRadius.Small),
        small = RoundedCornerShape(ColumbaRadius.Small),
        medium = RoundedCornerShape(ColumbaRadius.Medium),
        large = RoundedCornerShape(ColumbaRadius.Large),
        extraLarge = RoundedCornerShape(ColumbaRadius.Large),
    )
