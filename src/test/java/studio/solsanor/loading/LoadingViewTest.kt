/*
 * Checks under Robolectric that the overlay appears and back presses are held off only while the
 * shared manager is loading, for the plain composables and for the Koin and Hilt variants. compose
 * builds an activity with paused frames and sets its content. loadingNodes advances the main
 * looper and counts semantics nodes whose content description includes "Loading".
 * assertLoadingBlocksBack ties these together: it turns the flag on and then off, checking node
 * counts and back results in each state. The flag is set after composition, so each check relies
 * on loadingNodes running the looper so that recomposition sees the change.
 */
package studio.solsanor.loading

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties.ContentDescription
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.semantics
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import dagger.hilt.components.SingletonComponent
import java.time.Duration
import javax.inject.Inject
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** Paused frames keep the endless progress animation from spinning the looper. */
fun compose(content: @Composable () -> Unit): ComponentActivity {
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent(content = content) }
}

fun ComponentActivity.loadingNodes(): Int {
    // Advances the main looper clock by 100 ms in five 20 ms steps so pending recomposition runs
    // before semantics are read.
    repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    // Walks from the content frame to the first child of its first child and casts that to
    // RootForTest, which depends on the view nesting setContent creates.
    val root = (findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
    // Passing false reads the unmerged tree, so each described node counts on its own. Nodes
    // without a description yield an empty list and never match, and "Loading" must equal a list
    // element exactly.
    return root.semanticsOwner.getAllSemanticsNodes(false).count { "Loading" in it.config.getOrElse(ContentDescription) { listOf() } }
}

fun assertLoadingBlocksBack(manager: LoadingManager, nodes: Int = 1, content: @Composable (() -> Unit) -> Unit) {
    var backs = 0
    // backs counts calls to the onBack that the content hands to its handler, so zero means the
    // press was absorbed.
    val activity = compose { content { backs++ } }
    manager.isLoading = true
    assertEquals(nodes, activity.loadingNodes())
    activity.onBackPressedDispatcher.onBackPressed()
    // Both conditions must hold: the caller's handler never ran, and no press fell through to
    // finishing the activity.
    assertTrue(backs == 0 && !activity.isFinishing)
    manager.isLoading = false
    assertEquals(0, activity.loadingNodes())
    activity.onBackPressedDispatcher.onBackPressed()
    // Once loading ends, the same press reaches onBack exactly once, showing the handler was only
    // disabled.
    assertEquals(1, backs)
}

@RunWith(RobolectricTestRunner::class)
class LoadingViewTest {
    private val manager = LoadingManager()

    @Test
    fun loadingShowsBothContentsAndBlocksBack() = assertLoadingBlocksBack(manager, nodes = 2) { onBack ->
        LoadingView("Loading", manager, blockingContent = { Box(Modifier.semantics { contentDescription = "Loading" }) })
        LoadingBackHandler(manager, onBack = onBack)
    }

    @Test
    fun backLeavesWhileLoadingWithoutBlockBackPress() {
        // With loadingContent empty, only the default blocking layer is drawn, and blockBackPress
        // = false leaves no absorbing handler, so the press finishes the activity.
        val activity = compose { LoadingView("Loading", manager, blockBackPress = false, loadingContent = {}) }
        manager.isLoading = true
        // The count is ignored; the call only runs the looper so that the flag change is composed.
        activity.loadingNodes()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun koinViewsShareTheSingleManager() {
        // The test passes only if the koin composables resolve this same single, because the flag
        // is set on the instance from koin.get().
        val koin = startKoin { modules(module { single { LoadingManager() } }) }.koin
        assertLoadingBlocksBack(koin.get()) { onBack ->
            studio.solsanor.loading.koin.LoadingView("Loading")
            studio.solsanor.loading.koin.LoadingBackHandler(onBack = onBack)
        }
        // Stopped at the end so the global Koin context does not carry into other tests.
        stopKoin()
    }
}

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class HiltLoadingViewTest {
    @get:Rule val hiltRule = HiltAndroidRule(this)

    @Inject lateinit var manager: LoadingManager

    @Module
    @InstallIn(SingletonComponent::class)
    object AppModule {
        /**
         * Singleton scope gives the injected field and the hilt composables one instance.
         */
        @Provides @Singleton fun loadingManager() = LoadingManager()
    }

    @Test
    fun viewsShareTheAppsManager() {
        // Must run before manager is read, because the lateinit field is filled only by this call.
        hiltRule.inject()
        assertLoadingBlocksBack(manager) { onBack ->
            studio.solsanor.loading.hilt.LoadingView("Loading")
            studio.solsanor.loading.hilt.LoadingBackHandler(onBack = onBack)
        }
    }
}
