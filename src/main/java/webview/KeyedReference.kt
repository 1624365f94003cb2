package webview

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

// A weak reference to a managed instance, enqueued when the instance is collected.
class KeyedReference(instance: Any, queue: ReferenceQueue<Any>) : WeakReference<Any>(instance, queue)
