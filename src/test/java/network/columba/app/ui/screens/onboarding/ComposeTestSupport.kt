package network.columba.app.ui.screens.onboarding

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.room.ExperimentalRoomApi
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.time.Instant
import network.columba.app.ui.resumeComposeDispatcher
import network.columba.app.ui.theme.ColumbaTheme
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Drives Compose content under Robolectric through the semantics trees of all open windows
 * (activity and dialogs), topmost first, as Compose's ui-test library would.
 */
object ComposeTestSupport {
    /** Lets Room's invalidation service answer the binds of databases opened after this call. */
    @OptIn(ExperimentalRoomApi::class)
    fun serveRoomInvalidation() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val invalidation = MultiInstanceInvalidationService() // bare: building it would idle the looper first
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java), invalidation.onBind(Intent()))
    }

    /** Shows [content] in a new activity. */
    fun show(content: @Composable () -> Unit) {
        resumeComposeDispatcher()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { ColumbaTheme(content = content) }
        settle()
    }

    /** Runs the main looper (frames, coroutines) until [done], giving background threads time too. */
    fun settle(done: () -> Boolean = { true }) {
        // At least 400 rounds and 30 s: CI machines are loaded and each round may take long. Instant reads the
        // wall clock; Robolectric answers System.currentTimeMillis from the looper's own clock.
        val end = Instant.now().toEpochMilli() + 30_000
        var round = 0
        while (round++ < 400 || Instant.now().toEpochMilli() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(5)
        }
        error("condition not reached; screen shows ${nodes().flatMap { texts(it) }.toList()}")
    }

    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).toList().reversed()
    }

    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    fun nodes(): Sequence<SemanticsNode> =
        windowViews().asSequence().mapNotNull(::composeRoot).flatMap { walk(it.semanticsOwner.rootSemanticsNode) }

    private fun walk(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::walk)

    fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun find(text: String): SemanticsNode? = nodes().firstOrNull { text in texts(it) }

    fun shows(text: String): Boolean = find(text) != null

    /** Clicks the [nth] topmost clickable node showing [text], once it appears. */
    fun click(
        text: String,
        nth: Int = 0,
    ) {
        var target: SemanticsNode? = null
        settle {
            target = nodes().filter { text in texts(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }.elementAtOrNull(nth)
            target != null
        }
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types into the topmost editable field whose label or text is [label]. */
    fun type(
        label: String,
        value: String,
    ) {
        var field: SemanticsNode? = null
        settle {
            field = nodes().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && label in texts(it) }
            field != null
        }
        field!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }
}
