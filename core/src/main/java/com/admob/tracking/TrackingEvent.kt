/*
 * Pairs an event name with its parameter map for the flow.
 */
package com.admob.tracking

data class TrackingEvent(
    val nameEvent: String,
    val param: Map<String, Any?>
)
