/*
 * Broadcasts tracking events through one shared flow: logEvent builds the parameters and emits the
 * event on a new main-thread coroutine, after logEvent has returned.
 */
package com.admob.tracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object SGTracking {
    /**
     * With no replay or buffer, events emitted while nothing collects are lost.
     */
    private val eventFlow = MutableSharedFlow<TrackingEvent>()

    suspend fun collectEvents(collector: suspend (TrackingEvent) -> Unit) {
        eventFlow.collect(collector)
    }

    fun logEvent(nameEvent: String, params: EventParameterBuilder.() -> Unit) {
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            val paramBuilder = EventParameterBuilder().apply(params)
            val param = paramBuilder.build()
            val event = TrackingEvent(nameEvent, param)
            eventFlow.emit(event)
        }
    }

}
