/*
 * Collects event parameters by key and converts them to an Android Bundle, mapping each supported
 * value type to its typed put call.
 */
package com.admob.tracking

import android.os.Bundle

class EventParameterBuilder {
    private val dataMap = mutableMapOf<String, Any>()

    /**
     * A repeated key replaces the earlier value, and returning this allows chained calls.
     */
    fun add(key: String, value: Any): EventParameterBuilder {
        dataMap[key] = value
        return this
    }

    fun build(): Map<String, Any> {
        // Returns the builder's own map, so later add calls show up in it.
        return dataMap
    }

    /**
     * A value of any other type, such as a Char, makes this throw, and no Bundle is returned.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        for ((key, value) in dataMap) {
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Long -> bundle.putLong(key, value)
                is ArrayList<*> -> {
                    // Lists of mixed or other element types are skipped
                    if (value.all { it is String }) {
                        // An empty list passes this check, so it is stored as an empty string
                        // list.
                        bundle.putStringArrayList(key, ArrayList(value.filterIsInstance<String>()))
                    } else if (value.all { it is Int }) {
                        bundle.putIntegerArrayList(key, ArrayList(value.filterIsInstance<Int>()))
                    }
                }

                is Bundle -> bundle.putBundle(key, value)
                else -> throw IllegalArgumentException("Unsupported data type for key: $key")
            }
        }
        return bundle
    }
}
