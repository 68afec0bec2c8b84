package studio.solsanor.loading.koin

import androidx.compose.runtime.Composable
import org.koin.compose.koinInject
import studio.solsanor.loading.LoadingManager

/**
 * Calls [studio.solsanor.loading.LoadingBackHandler] with a [LoadingManager] injected by Koin.
 *
 * @param enabled enables or disables this handler
 */
@Composable
fun LoadingBackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    // koinInject resolves the LoadingManager from the current Koin scope, so a definition for it
    // must be registered or composition fails here.
    val loadingManager: LoadingManager = koinInject()
    // The fully qualified name is needed because this function has the same name and would
    // otherwise call itself recursively.
    studio.solsanor.loading.LoadingBackHandler(
        loadingManager,
        enabled,
        onBack,
    )
}
