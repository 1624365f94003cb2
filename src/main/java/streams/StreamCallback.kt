package streams

import remote.Stream

// The callback a stream reports to; opcode 19 is its "stream opened".
class StreamCallback(val stream: Stream)
