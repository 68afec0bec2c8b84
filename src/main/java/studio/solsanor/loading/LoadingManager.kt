package studio.solsanor.loading

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The one loading state that every view reads; set [isLoading] around work. */
class LoadingManager {
    /**
     * Compose state, so composables reading it recompose when it changes; it starts as not
     * loading.
     */
    var isLoading by mutableStateOf(false)
}
