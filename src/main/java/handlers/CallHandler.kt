/*
 * Receives each platform call from Dart together with the reply object for that call.
 */
package handlers

import calls.PlatformCall
import replies.CallReply

interface CallHandler {
    fun onMethodCall(call: PlatformCall, result: CallReply)
}
