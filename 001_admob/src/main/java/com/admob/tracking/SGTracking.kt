/*
 * Turns a name and a parameter-builder lambda into a TrackingEvent and emits it on a shared flow
 * that collectEvents forwards to one suspending collector per call; events emitted while no
 * collector is active are dropped.
 */
package com.admob.tracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object SGTracking {
    /**
     * Default MutableSharedFlow has no replay or buffer, so emit waits for active collectors and
     * reaches no late subscriber.
     */
    private val eventFlow = MutableSharedFlow<TrackingEvent>()

    suspend fun collectEvents(collector: suspend (TrackingEvent) -> Unit) {
        eventFlow.collect {
            collector(it)
        }
    }

    fun logEvent(nameEvent: String, params: EventParameterBuilder.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val builder = EventParameterBuilder()
            builder.apply(params)
            val data = builder.build()
            eventFlow.emit(
                TrackingEvent(
                    nameEvent,
                    data
                )
            )
        }
    }
}
