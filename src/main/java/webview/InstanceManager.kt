package webview

import android.os.Handler
import app.tasks.ActionRunnable
import app.tasks.ApiHolder
import java.lang.ref.ReferenceQueue

// Keeps instances by identifier; releaseTask (posted by the owner, then re-posting itself every
// releaseInterval ms) tells the Dart side about the collected ones.
class InstanceManager(val apiHolder: ApiHolder, val handler: Handler, val releaseInterval: Long) {
    var closed = false
    val referenceQueue = ReferenceQueue<Any>()
    val identifiers = HashMap<KeyedReference, Long>()
    val weakInstances = HashMap<Long, KeyedReference>()
    val strongInstances = HashMap<Long, Any>()
    val releaseTask = ActionRunnable(this, 25)
    private var nextIdentifier = 0L

    fun addHostCreatedInstance(instance: Any): Long {
        // Identifiers start at 0 and count up, so none repeats within one manager.
        val identifier = nextIdentifier++
        val reference = KeyedReference(instance, referenceQueue)
        // Both directions are mapped, from reference to id and from id to reference.
        identifiers[reference] = identifier
        weakInstances[identifier] = reference
        // The strong entry keeps the instance alive, so its weak reference is not cleared while it
        // stays.
        strongInstances[identifier] = instance
        return identifier
    }
}
