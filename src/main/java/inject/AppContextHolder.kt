/*
 * Holds the Context that other classes are constructed with.
 */
package inject

import android.content.Context

class AppContextHolder(@JvmField val context: Context)
