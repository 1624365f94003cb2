package compat

import android.content.pm.PackageManager

/** API 33+ flag objects matching the int flags used on older APIs. */
object PackageFlags {
    /**
     * These flag objects exist only from API 33 on. Older APIs take the plain int flags.
     */
    fun defaultPackageInfoFlags(): PackageManager.PackageInfoFlags = PackageManager.PackageInfoFlags.of(0)

    fun packageInfoFlags(): PackageManager.PackageInfoFlags =
        PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())

    fun resolveFlags(): PackageManager.ResolveInfoFlags =
        PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
}
