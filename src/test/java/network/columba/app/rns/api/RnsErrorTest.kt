/*
 * Writes several RnsError subtypes into one Parcel, among them objects and a Generic with and
 * without a stack trace, then reads them back in order through the base RnsError.CREATOR, which
 * has to recover each subtype from the parcel data alone. Finally it checks the message
 * RnsException builds from the TimeoutExceeded error.
 */
package network.columba.app.rns.api

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class RnsErrorTest {
    @Test
    fun everySubtypeSurvivesTheParcelThroughTheBaseCreator() {
        val errors =
            listOf(
                RnsError.BackendNotReady,
                RnsError.Generic("boom", null),
                RnsError.Generic("boom", "at x\nat y"),
                RnsError.IdentityNotFound("ab12"),
                RnsError.TimeoutExceeded(1500, "hasPath"),
                RnsError.FeatureUnsupported("nomadnet"),
                RnsError.CallStateInvalid("ringing", "idle"),
                RnsError.CallManagerNotInitialized,
            )
        val parcel = Parcel.obtain()
        errors.forEach { parcel.writeTypedObject(it, 0) }
        // Writing leaves the position at the end, so it is rewound before the reads, which must
        // come back in write order.
        parcel.setDataPosition(0)
        assertEquals(errors, errors.map { parcel.readTypedObject(RnsError.CREATOR) })
        parcel.recycle()
        // errors[4] is TimeoutExceeded(1500, "hasPath"), so the message holds the milliseconds and
        // the operation name.
        assertEquals("Timeout (1500ms) on hasPath", RnsException(errors[4]).message)
    }
}
