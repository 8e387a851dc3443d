package network.columba.app.ui.screens.interfaces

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
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.room.MultiInstanceInvalidationService
import java.time.Instant
import network.columba.app.ui.resumeComposeDispatcher
import network.columba.app.ui.theme.ColumbaTheme
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shows composables in a Robolectric activity and drives them through the semantics tree. */
class ComposeTestSupport(
    content: @Composable () -> Unit,
) {
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    init {
        resumeComposeDispatcher()
        activity.setContent { ColumbaTheme { content() } }
        idle()
    }

    companion object {
        /** Room's cross-process invalidation binds its service; Robolectric must know what answers (before a database opens). */
        @OptIn(androidx.room.ExperimentalRoomApi::class)
        fun bindRoomInvalidation() {
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java), service.onBind(Intent()))
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (and lets background work answer) until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        // At least 500 rounds and 30 s: CI machines are loaded and each round may take long. Instant reads the
        // wall clock; Robolectric answers System.currentTimeMillis from the looper's own clock.
        val end = Instant.now().toEpochMilli() + 30_000
        var round = 0
        while (round++ < 500 || Instant.now().toEpochMilli() < end) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("condition not reached; texts: ${texts()}")
    }

    private fun root(): SemanticsNode = (findRoot(activity.window.decorView) as ViewRootForTest).semanticsOwner.rootSemanticsNode

    private fun findRoot(view: View): View? =
        if (view is ViewRootForTest) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    private fun all(node: SemanticsNode = root()): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun texts(): List<String> = all().flatMap { it.texts() }

    fun hasText(text: String): Boolean = all().any { node -> node.texts().any { it.contains(text) } }

    private fun node(
        text: String,
        action: SemanticsPropertyKey<*>,
    ): SemanticsNode = all().filter { node -> action in node.config && node.texts().any { it == text } }.minByOrNull { it.texts().size } ?: error("no node '$text' in ${texts()}")

    fun click(text: String) {
        node(text, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the text field labelled [label]. */
    fun type(
        label: String,
        value: String,
    ) {
        node(label, SemanticsActions.SetText).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }
}
