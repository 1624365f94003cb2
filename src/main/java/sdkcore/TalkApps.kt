package sdkcore

/** The KakaoTalk apps the SDK may hand intents to. */
object TalkApps {
    /** Package ids, tried in this order. */
    val packageNames = listOf("com.kakao.talk", "com.kakao.onetalk", "com.kakao.talk.lite")

    /**
     * Trusted signing certificates, as Signature.toCharsString(). Empty here (the real certificates are
     * not known to this project): a build adds its own, e.g. TalkApps.signatures.add(cert) at start-up.
     */
    @JvmField
    val signatures: MutableSet<String> = mutableSetOf()
}
