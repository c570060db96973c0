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

    /**
     * The value converted to [valueType]; null when the node does not exist. As in the SDK, an
     * object is built with the class's no-argument constructor and each child is set through the
     * matching public setter or public field; a child with neither is left out.
     */
    fun <T> getValue(valueType: Class<T>): T? {
        if (value.isJsonNull) return null
        if (!value.isJsonObject || valueType.name.startsWith("java.")) return gson.fromJson(value, valueType)
        val target = valueType.getDeclaredConstructor().newInstance()
        for ((name, child) in value.asJsonObject.entrySet()) {
            // Children match setters and fields by exact name only. The SDK's mapper also honors
            // the @PropertyName and @Exclude annotations, which this stub ignores.
            val setter = valueType.methods.firstOrNull { it.name == "set" + name.replaceFirstChar(Char::uppercaseChar) && it.parameterCount == 1 }
            val field = valueType.fields.firstOrNull { it.name == name }
            if (setter != null) setter.invoke(target, gson.fromJson<Any>(child, setter.genericParameterTypes[0]))
            else field?.set(target, gson.fromJson<Any>(child, field.genericType))
        }
        return target
    }
}
