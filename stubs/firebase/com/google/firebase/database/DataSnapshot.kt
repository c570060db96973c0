// Local stand-in for the Firebase Realtime Database SDK, which the registry does not serve. It
// speaks the database's REST form: GET/PUT/DELETE <BASE_URL>/<path>.json over OkHttp.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * The JSON value read at a path.
 */
class DataSnapshot internal constructor(val key: String?, private val value: JsonElement, private val gson: Gson) {

    /** Non-null children ordered like the SDK: integer keys numerically first, then the rest by text. */
    val children: Iterable<DataSnapshot>
        get() {
            val entries = when {
                value.isJsonObject -> value.asJsonObject.entrySet().map { it.key to it.value }
                value.isJsonArray -> value.asJsonArray.mapIndexed { i, v -> i.toString() to v }
                else -> emptyList()
            }
            return entries.filterNot { it.second.isJsonNull }
                .sortedWith(compareBy({ it.first.toIntOrNull() == null }, { it.first.toIntOrNull() }, { it.first }))
                .map { DataSnapshot(it.first, it.second, gson) }
        }

    /** The value converted by Gson; null when the node does not exist. */
    fun <T> getValue(valueType: Class<T>): T? = if (value.isJsonNull) null else gson.fromJson(value, valueType)
}
