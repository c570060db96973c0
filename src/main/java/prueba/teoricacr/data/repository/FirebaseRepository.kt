/*
 * Reads and writes ApiConfig records in Firebase Realtime Database under apis/<section>/<key>. A
 * section is watched as a Flow that re-emits its enabled entries on every change. Add, update and
 * delete write to the same paths and report success or failure through a Boolean callback.
 */
package prueba.teoricacr.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import prueba.teoricacr.data.model.ApiConfig

class FirebaseRepository {
    private val db = FirebaseDatabase.getInstance()
    private val apisRef: DatabaseReference = db.getReference("apis")

    /**
     * Each change rebuilds and emits the full list for the section, so collectors receive whole
     * snapshots; disabled or unparseable children are skipped.
     */
    fun getApisForSection(section: String): Flow<List<ApiConfig>> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val configs = mutableListOf<ApiConfig>()
                for (child in snapshot.children) {
                    val config = child.getValue(ApiConfig::class.java)
                    if (config != null && config.enabled) {
                        // The id is filled from the node's key, falling back to an empty string.
                        configs.add(config.copy(id = child.key ?: ""))
                    }
                }
                trySend(configs)
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancelled read emits an empty list instead of failing the flow.
                trySend(emptyList())
            }
        }
        apisRef.child(section).addValueEventListener(listener)
        // Detaches the listener once collection stops, so callbacks no longer target a closed
        // channel.
        awaitClose { apisRef.child(section).removeEventListener(listener) }
    }

    fun addApi(config: ApiConfig, onResult: (Boolean) -> Unit) {
        // If push() yields no key, the method returns without ever calling onResult.
        val key = apisRef.child(config.section).push().key ?: return
        apisRef.child(config.section).child(key).setValue(config)
            .addOnSuccessListener { onResult(true) }
            .addOnFailureListener { onResult(false) }
    }

    fun deleteApi(section: String, id: String, onResult: (Boolean) -> Unit) {
        apisRef.child(section).child(id).removeValue()
            .addOnSuccessListener { onResult(true) }
            .addOnFailureListener { onResult(false) }
    }

    fun updateApi(config: ApiConfig, onResult: (Boolean) -> Unit) {
        // setValue replaces the whole node at the id path with this config.
        apisRef.child(config.section).child(config.id).setValue(config)
            .addOnSuccessListener { onResult(true) }
            .addOnFailureListener { onResult(false) }
    }
}
