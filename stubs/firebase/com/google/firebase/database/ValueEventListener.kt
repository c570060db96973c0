// Local stand-in for the Firebase Realtime Database SDK, which the registry does not serve. It
// speaks the database's REST form: GET/PUT/DELETE <BASE_URL>/<path>.json over OkHttp.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
