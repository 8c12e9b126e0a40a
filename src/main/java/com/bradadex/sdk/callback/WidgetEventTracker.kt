package com.bradadex.sdk.callback

/**
 * Host-supplied receiver of guide events; BradaDex calls it once per emitted event.
 */
fun interface WidgetEventTracker {
    fun onEvent(event: BradaDexEvent)
}
