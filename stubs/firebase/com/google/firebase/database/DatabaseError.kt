// Local stand-in for the Firebase Realtime Database SDK, which the registry does not serve. It
// speaks the database's REST form: GET/PUT/DELETE <BASE_URL>/<path>.json over OkHttp.
package com.google.firebase.database

/**
 * Why a read failed.
 */
class DatabaseError private constructor(val message: String) {
    companion object {
        /**
         * Only a message is kept. The SDK's DatabaseError also carries a code and details.
         */
        @JvmStatic fun fromException(e: Throwable): DatabaseError = DatabaseError(e.message ?: e.toString())
    }
}
