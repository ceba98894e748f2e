/*
 * Checks that an event logged through SGTracking reaches a collector launched on the main
 * dispatcher, with its parameters intact.
 */
package com.admob.tracking

import com.admob.idle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SGTrackingTest {
    @Test
    fun collectorReceivesTheLoggedEvent() {
        val received = mutableListOf<TrackingEvent>()
        val collecting = CoroutineScope(Dispatchers.Main).launch { SGTracking.collectEvents { received += it } }
        // Lets the collector start before the event is logged.
        idle()
        SGTracking.logEvent("open_screen") { add("screen", "home") }
        idle()
        // collectEvents keeps running until its job is cancelled.
        collecting.cancel()
        assertEquals(listOf(TrackingEvent("open_screen", mapOf("screen" to "home"))), received)
    }
}
