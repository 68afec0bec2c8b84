/*
 * Draws a full-screen overlay while a shared LoadingManager reports loading, and keeps back
 * presses from acting during that time. LoadingView reads isLoading on each recomposition. When it
 * is true, LoadingView builds one scope object and stacks the blocking content under the loading
 * content in a Box, so the indicator is drawn above the touch-consuming layer. Back handling is
 * kept apart from the overlay: LoadingBlockBackView registers a handler that does nothing while
 * loading, and LoadingBackHandler disables a caller's handler for the same span, so both follow
 * the one flag.
 */
package studio.solsanor.loading

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

interface BlockingViewScope

interface LoadingViewScope {
    val contentDescription: String?
}

/**
 * One object serves as both scopes, so the two content lambdas see the same description.
 */
private class LoadingViewScopeImpl(override val contentDescription: String?) : BlockingViewScope, LoadingViewScope

/** Covers the screen and takes every touch. */
@Composable
fun BlockingViewScope.DefaultBlockingContent() {
    Box(
        Modifier.fillMaxSize().pointerInput(Unit) {
            // The loop ends only when its coroutine is cancelled as the Box leaves composition,
            // and until then every change in every event is marked consumed.
            awaitPointerEventScope { while (true) awaitPointerEvent().changes.forEach { it.consume() } }
        },
    )
}

/** A centred progress indicator carrying the content description. */
@Composable
fun LoadingViewScope.DefaultLoadingContent() {
    val description = contentDescription
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.semantics { description?.let { contentDescription = it } })
    }
}

/** Swallows back presses while loading. */
@Composable
fun LoadingBlockBackView(loadingManager: LoadingManager) {
    // The empty lambda still counts as an enabled handler, so a back press that reaches it while
    // loading is absorbed instead of finishing the activity.
    BackHandler(enabled = loadingManager.isLoading) {}
}

/** When [enabled], a back press runs [onBack], but never while loading. */
@Composable
fun LoadingBackHandler(
    loadingManager: LoadingManager,
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    // Disabling the handler, rather than checking the flag inside onBack, lets a press fall
    // through to other enabled handlers such as the one from LoadingBlockBackView.
    BackHandler(enabled = enabled && !loadingManager.isLoading, onBack = onBack)
}

/** While loading, displays a blocking view above the content. */
@Composable
fun LoadingView(
    contentDescription: String?,
    loadingManager: LoadingManager,
    modifier: Modifier = Modifier,
    blockBackPress: Boolean = true,
    blockingContent: @Composable BlockingViewScope.() -> Unit = { DefaultBlockingContent() },
    loadingContent: @Composable LoadingViewScope.() -> Unit = { DefaultLoadingContent() },
) {
    // Called before the loading check so the handler stays in composition and only its enabled
    // flag changes as isLoading flips.
    if (blockBackPress) LoadingBlockBackView(loadingManager)
    if (loadingManager.isLoading) {
        val scope = LoadingViewScopeImpl(contentDescription)
        Box(modifier) {
            scope.blockingContent()
            scope.loadingContent()
        }
    }
}
