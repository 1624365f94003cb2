/*
 * Holds a context and a backend context factory; either may be null.
 */
package backends

import android.content.Context

class BackendRegistryImpl(@JvmField val context: Context?, @JvmField val contextFactory: BackendContextFactory?)
