/*
 * Each constructor sets only its own role's fields. write needs the cache constructor and send
 * needs the channel constructor; calling the other role throws for an uninitialized lateinit
 * property. write folds the queued mutation batches over the documents to build overlays, and send
 * forwards a message and its reply handler to the channel.
 */
package common

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import local.DocumentCache
import local.MutationQueue
import local.OverlayCache

// Two roles: the overlay writer (kind 26) and a message sender on one channel.
class ChannelCall {
    private lateinit var documents: DocumentCache
    private lateinit var mutations: MutationQueue
    private lateinit var overlays: OverlayCache
    private lateinit var channel: BasicMessageChannel<Any?>

    constructor(documents: DocumentCache, mutations: MutationQueue, overlays: OverlayCache, indexes: Any?, kind: Int) {
        this.documents = documents
        this.mutations = mutations
        this.overlays = overlays
    }

    constructor(messenger: BinaryMessenger, name: String, codec: MessageCodec<Any?>, taskQueue: Any?) {
        channel = BasicMessageChannel(messenger, name, codec, taskQueue)
    }

    // Saves, for each document a queued batch touches, its fields with every such batch applied in batch order.
    fun write(docs: Map<*, Map<String, Any?>?>) {
        // Sorting by batchId makes a later batch win: if batch 3 sets a to 1 and batch 5 sets a to
        // 2, the overlay gets a = 2.
        val batches = mutations.allBatches().sortedBy { it.batchId }
        val result = HashMap<Any?, Map<String, Any?>>()
        for ((key, doc) in docs) {
            var fields: HashMap<String, Any?>? = null
            for (batch in batches) {
                val patch = batch.mutations[key] ?: continue
                // A null document starts from empty fields; a document that no batch touches gets
                // no overlay entry.
                if (fields == null) fields = HashMap(doc ?: emptyMap())
                fields.putAll(patch)
            }
            if (fields != null) result[key] = fields
        }
        overlays.saveOverlays(result)
    }

    fun send(message: List<Any?>, reply: BasicMessageChannel.Reply<Any?>) = channel.send(message, reply)
}
