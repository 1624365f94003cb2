package messaging

import android.os.IBinder

// A messenger reached through the IMessengerCompat binder interface.
class MessengerCompatProxy(@JvmField val binder: IBinder)
