/*
 * Gives composables, which cannot take constructor injection, the singleton-scoped loading manager
 * through a Hilt entry point looked up from the application context.
 */
package studio.solsanor.loading.hilt

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import studio.solsanor.loading.LoadingManager

@EntryPoint
@InstallIn(SingletonComponent::class)
interface LoadingManagerEntryPoint {
    val loadingManager: LoadingManager
}

/**
 * Remember and get the loading manager from [LoadingManagerEntryPoint]
 */
@Composable
fun rememberLoadingManager(): LoadingManager {
    // The application context is used because the entry point is installed in the singleton
    // component.
    val applicationContext = LocalContext.current.applicationContext

    // Keying on the application context means the lookup runs once per call site and reruns only
    // if that context changes.
    return remember(applicationContext) {
        EntryPoints.get(applicationContext, LoadingManagerEntryPoint::class.java).loadingManager
    }
}
