// Local stand-in for the Firebase Realtime Database SDK, which the registry does not serve. It
// speaks the database's REST form: GET/PUT/DELETE <BASE_URL>/<path>.json over OkHttp.
package com.google.firebase.database

import com.google.android.gms.tasks.Task

/**
 * A path in the database; references with the same path are interchangeable.
 */
class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: String) {

    /** Last path segment; null for the root. */
    val key: String? get() = path.substringAfterLast('/').ifEmpty { null }

    /**
     * No characters are checked here, unlike the SDK, which throws for a path holding '.', '#',
     * '$', '[' or ']'.
     */
    fun child(pathString: String): DatabaseReference = DatabaseReference(db, FirebaseDatabase.normalize("$path/$pathString"))

    /** A child with a new, locally made, time-ordered key; nothing is written. */
    fun push(): DatabaseReference = child(db.pushKey())

    /** Replaces the node with [value] as Gson writes it (null removes it). */
    fun setValue(value: Any?): Task<Void> = db.write(path, db.gson.toJson(value))

    fun removeValue(): Task<Void> = db.write(path, null)

    /** Reads the node now and after each write through this stand-in that touches it. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listen(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = db.unlisten(path, listener)
}
