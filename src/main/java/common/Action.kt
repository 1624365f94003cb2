package common

import app.tasks.WorkerTask
import io.flutter.plugin.common.BasicMessageChannel
import java.util.function.Supplier
import local.IndexBackfiller
import replies.ReplyHandler

// One object for three callback shapes, picked by kind: 5 Runnable, 17 Supplier, 26 channel Reply.
class Action(val target: Any?, val kind: Int) : Runnable, Supplier<Any?>, BasicMessageChannel.Reply<Any?> {
    // Kind 5: the worker task's body.
    override fun run() = (target as WorkerTask).body.run()

    // Kind 17: one backfill pass; the result is the number of documents written.
    override fun get(): Any? = (target as IndexBackfiller).backfill()

    // Kind 26: hands a channel reply to its handler.
    override fun reply(reply: Any?) = (target as ReplyHandler).handle(reply)
}
