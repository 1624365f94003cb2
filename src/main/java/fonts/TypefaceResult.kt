package fonts

import android.graphics.Typeface

// The outcome of a font request: status 0 with the typeface, or a failure status.
class TypefaceResult(@JvmField val status: Int, @JvmField val typeface: Typeface?)
