package network.columba.app.ui.components

import org.junit.Assert.assertEquals
import org.junit.Test

class OverlayLayoutTest {
    @Test
    fun messageIsCentredWhenItFitsElseScaledIntoTheRoomBetweenTheBars() {
        val screen = OverlayLayoutDimensions(1000f, 60f, 50f, 10f, 200f, 20f, 20f)
        // Fits: centred, the emoji bar a gap above and the buttons a gap below.
        assertEquals(OverlayLayout(400f, 200f, 200f, 340f, 610f, false, false, 1f), calculateOverlayLayout(200, screen))
        // Too tall: bars pinned to the paddings, the preview scaled into the 690 px between them.
        assertEquals(OverlayLayout(80f, 690f, 1380f, 20f, 780f, true, false, 0.5f), calculateOverlayLayout(1380, screen))
        // Far too tall: the scale stops at its minimum and the preview is cut.
        assertEquals(OverlayLayout(80f, 690f, 4000f, 20f, 780f, true, true, OVERLAY_MIN_PREVIEW_SCALE), calculateOverlayLayout(4000, screen))
        // No room between the paddings: they are dropped and the full screen is used.
        assertEquals(OverlayLayout(50f, 50f, 100f, 0f, 100f, true, false, 0.5f), calculateOverlayLayout(100, screen.copy(screenHeight = 300f)))
        // No height: a zero-height placeholder at the centre.
        assertEquals(OverlayLayout(500f, 0f, 0f, 440f, 510f, false, false, 1f), calculateOverlayLayout(0, screen))
    }
}
