/*
 * Wraps the back-blocking view and the loading overlay so that each gets its loading manager from
 * Hilt, leaving callers to pass only display options. Each wrapper forwards its arguments
 * unchanged. By default, back presses are blocked and the default blocking and loading content is
 * shown.
 */
package studio.solsanor.loading.hilt

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import studio.solsanor.loading.BlockingViewScope
import studio.solsanor.loading.DefaultBlockingContent
import studio.solsanor.loading.DefaultLoadingContent
import studio.solsanor.loading.LoadingBlockBackView
import studio.solsanor.loading.LoadingView
import studio.solsanor.loading.LoadingViewScope

@Composable
fun LoadingBlockBackView() {
    LoadingBlockBackView(loadingManager = rememberLoadingManager())
}

@Composable
fun LoadingView(
    contentDescription: String?,
    modifier: Modifier = Modifier,
    blockBackPress: Boolean = true,
    blockingContent: @Composable BlockingViewScope.() -> Unit = { DefaultBlockingContent() },
    loadingContent: @Composable LoadingViewScope.() -> Unit = { DefaultLoadingContent() },
) {
    // Passing loadingManager by name selects the imported overload that takes a manager, not this
    // one.
    LoadingView(
        contentDescription = contentDescription,
        loadingManager = rememberLoadingManager(),
        modifier = modifier,
        blockBackPress = blockBackPress,
        blockingContent = blockingContent,
        loadingContent = loadingContent,
    )
}
