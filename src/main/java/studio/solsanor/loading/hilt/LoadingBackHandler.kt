/*
 * Offers a back handler that needs no manager argument: it fetches the app-wide loading manager
 * through Hilt and forwards both parameters.
 */
package studio.solsanor.loading.hilt

import androidx.compose.runtime.Composable
import studio.solsanor.loading.LoadingBackHandler

@Composable
fun LoadingBackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    LoadingBackHandler(
        loadingManager = rememberLoadingManager(),
        enabled = enabled,
        onBack = onBack,
    )
}
