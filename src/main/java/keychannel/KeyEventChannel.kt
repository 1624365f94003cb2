/*
 * Holds the MessageSender that carries key-event maps to Dart.
 */
package keychannel

import plugins.MessageSender

class KeyEventChannel(@JvmField val sender: MessageSender)
