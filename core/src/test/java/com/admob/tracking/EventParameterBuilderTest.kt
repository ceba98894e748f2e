/*
 * Checks how EventParameterBuilder.toBundle stores each value type, and what it does with lists it
 * cannot store. An ArrayList of mixed elements is left out, while a list that is not an ArrayList
 * throws.
 */
package com.admob.tracking

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventParameterBuilderTest {
    @Test
    fun toBundleKeepsEachSupportedTypeAndList() {
        val inner = Bundle()
        val bundle = EventParameterBuilder()
            .add("s", "text").add("i", 3).add("b", true).add("f", 1.5f).add("d", 2.5).add("l", 7L)
            .add("bundle", inner)
            .add("strings", arrayListOf("a", "b"))
            .add("ints", arrayListOf(1, 2))
            .add("mixed", arrayListOf<Any>("a", 1))
            .toBundle()

        assertEquals("text", bundle.getString("s"))
        assertEquals(3, bundle.getInt("i"))
        assertEquals(true, bundle.getBoolean("b"))
        assertEquals(1.5f, bundle.getFloat("f"))
        assertEquals(2.5, bundle.getDouble("d"), 0.0)
        assertEquals(7L, bundle.getLong("l"))
        // Bundle does not override equals, so this passes only if the same Bundle object is
        // stored.
        assertEquals(inner, bundle.getBundle("bundle"))
        assertEquals(arrayListOf("a", "b"), bundle.getStringArrayList("strings"))
        assertEquals(arrayListOf(1, 2), bundle.getIntegerArrayList("ints"))
        // Left out with no exception, unlike the unsupported type in the next test.
        assertFalse(bundle.containsKey("mixed"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun toBundleThrowsOnAnUnsupportedType() {
        // listOf with one element gives a list that is not an ArrayList.
        EventParameterBuilder().add("list", listOf("a")).toBundle()
    }
}
