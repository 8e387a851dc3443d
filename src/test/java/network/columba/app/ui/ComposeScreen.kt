package network.columba.app.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.time.Instant
import kotlin.coroutines.ContinuationInterceptor
import network.columba.app.mainLooperApp
import network.columba.app.ui.theme.ColumbaTheme
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Compose content in a Robolectric activity (or the running app's windows), driven through the semantics trees of all its
 * windows (dialogs, menus and sheets have their own): find nodes by text, click, type.
 */
class ComposeScreen(content: (@Composable () -> Unit)?) {
    init {
        resumeComposeDispatcher()
        // Without content, the windows the running app shows are driven.
        if (content != null) Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { ColumbaTheme { content() } }
        idle()
    }

    /**
     * Runs a few frames, so effects, flows and short animations settle. Robolectric draws no frame, and Compose
     * measures a changed layout (new rows of a lazy list) only when drawn; so the pending measures run here.
     */
    fun idle() =
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            windowViews().flatMap(::composeRoots).filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
        }

    /** Idles until [condition] holds (database work answers on its own threads). */
    fun waitUntil(condition: () -> Boolean) {
        // At least 200 rounds and 60 s: CI machines are loaded and each round may take long. Instant reads the
        // wall clock; Robolectric answers System.currentTimeMillis from the looper's own clock.
        val end = Instant.now().toEpochMilli() + 60_000
        var round = 0
        while (round++ < 200 || Instant.now().toEpochMilli() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        error("condition not reached; shown: ${nodes().mapNotNull { labelOf(it) }}")
    }

    fun shows(text: String): Boolean = shows { it == text }

    /** Whether a shown text matches [match]. */
    fun shows(match: (String) -> Boolean): Boolean = nodes().any { labelOf(it)?.let(match) == true }

    /** Whether [text] shows in view, not scrolled or clipped out of it. */
    fun showsInView(text: String): Boolean = nodes().any { labelOf(it) == text && !it.boundsInRoot.isEmpty }

    /** Clicks the nearest clickable node holding [text], topmost window first. */
    fun click(text: String) {
        val target = nodes().reversed().filter { labelOf(it) == text }.firstNotNullOfOrNull { it.ancestor(SemanticsActions.OnClick) }
        checkNotNull(target) { "no clickable \"$text\"; shown: ${nodes().mapNotNull { labelOf(it) }}" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the text field labelled [label]. */
    fun type(label: String, value: String) {
        val field = nodes().reversed().filter { labelOf(it) == label }.firstNotNullOf { it.ancestor(SemanticsActions.SetText) }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    private fun SemanticsNode.ancestor(action: androidx.compose.ui.semantics.SemanticsPropertyKey<*>): SemanticsNode? =
        generateSequence(this) { it.parent }.firstOrNull { action in it.config }

    private fun labelOf(node: SemanticsNode): String? =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString("")
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("")

    private fun nodes(): List<SemanticsNode> =
        windowViews().flatMap(::composeRoots).flatMap { root ->
            generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
        }

    private fun composeRoots(view: View): List<ViewRootForTest> =
        when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
            else -> emptyList()
        }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.filter { it.isAttachedToWindow }
    }
}

/**
 * Compose's main dispatcher is one per JVM. When a test ends with its dispatch queued, Robolectric clears the looper and
 * the dispatch is lost while the dispatcher still counts it as scheduled, so no later test would compose: post it again.
 */
internal fun resumeComposeDispatcher() {
    // Compose content runs on the main looper from here on: the tests' runBlocking runs it while it waits.
    mainLooperApp = ApplicationProvider.getApplicationContext()
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher)
    val callback = field("dispatchCallback")
    if (field("scheduledTrampolineDispatch") == true) (field("handler") as Handler).post(callback as Runnable)
    if (field("scheduledFrameDispatch") == true) dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
}

/**
 * Gives Room's invalidation service a binder, as Robolectric otherwise connects it with null once
 * the main looper runs; call it before the test's database opens (e.g. in the test class's init).
 */
@OptIn(androidx.room.ExperimentalRoomApi::class)
fun bindRoomInvalidationService() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val binder = MultiInstanceInvalidationService().onBind(Intent())
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java), binder)
}
