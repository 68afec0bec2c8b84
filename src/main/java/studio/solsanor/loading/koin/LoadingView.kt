package studio.solsanor.loading.koin

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.koin.compose.koinInject
import studio.solsanor.loading.BlockingViewScope
import studio.solsanor.loading.DefaultBlockingContent
import studio.solsanor.loading.DefaultLoadingContent
import studio.solsanor.loading.LoadingManager
import studio.solsanor.loading.LoadingViewScope

/**
 * Calls [studio.solsanor.loading.LoadingBlockBackView] with a [LoadingManager] injected by Koin.
 */
@Composable
fun LoadingBlockBackView() {
    // Same resolution rule as the other wrappers: without a LoadingManager definition in Koin this
    // composable throws during composition.
    val loadingManager: LoadingManager = koinInject()
    studio.solsanor.loading.LoadingBlockBackView(
        loadingManager,
    )
}

/**
 * Displays a blocking view above the content, using a [LoadingManager] injected by Koin.
 *
 * @param contentDescription description of the blocking view
 * @param modifier a modifier
 * @param blockBackPress set to `true` to prevent the user from going back when the view is visible
 * @param blockingContent block view.
 * @param loadingContent loading view.
 */
@Composable
fun LoadingView(
    contentDescription: String?,
    modifier: Modifier = Modifier,
    blockBackPress: Boolean = true,
    blockingContent: @Composable BlockingViewScope.() -> Unit =
        { DefaultBlockingContent() },
    loadingContent: @Composable LoadingViewScope.() -> Unit = { DefaultLoadingContent() },
) {
    // All three wrappers inject the same LoadingManager type, so they share one loading state only
    // if Koin provides it as a single instance.
    val loadingManager: LoadingManager = koinInject()
    // Fully qualified to reach the core overload, since this wrapper shares its name; arguments
    // are passed positionally in that overload's order.
    studio.solsanor.loading.LoadingView(
        contentDescription,
        loadingManager,
        modifier,
        blockBackPress,
        blockingContent,
        loadingContent,
    )
}
