package sdkcore

import android.util.Base64
import org.json.JSONObject

/** The app and device data the Kakao SDK sends: device id digest, key hash, user agent, version, package. */
class SdkContextInfo(
    val deviceIdDigest: ByteArray,
    val signatureHash: String,
    val userAgent: String,
    val versionName: String,
    val packageName: String,
) {
    /**
     * NO_WRAP keeps line breaks and the trailing newline out of the digest; e.g. three bytes
     * encode to four characters.
     */
    fun toJson(): String = JSONObject()
        .put("deviceIdDigest", Base64.encodeToString(deviceIdDigest, Base64.NO_WRAP))
        .put("signatureHash", signatureHash)
        .put("userAgent", userAgent)
        .put("versionName", versionName)
        .put("packageName", packageName)
        .toString()
}
