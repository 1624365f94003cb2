package common

import android.view.KeyCharacterMap

// Applies dead keys: a dead key's accent is kept and combined with the next character typed.
class CharCombiner {
    private var pendingAccent = 0

    // The character a key event stands for after combining; null when it has none (code point 0).
    fun applyCombining(codePoint: Int): Char? {
        if (codePoint == 0) return null
        // A dead key keeps its accent pending and also returns the accent on its own.
        if (codePoint and KeyCharacterMap.COMBINING_ACCENT != 0) {
            val accent = codePoint and KeyCharacterMap.COMBINING_ACCENT_MASK
            // Two dead keys in a row combine their accents. When the pair has no combination,
            // getDeadChar gives 0 and the pending accent is dropped.
            pendingAccent = if (pendingAccent != 0) KeyCharacterMap.getDeadChar(pendingAccent, accent) else accent
            return accent.toChar()
        }
        if (pendingAccent == 0) return codePoint.toChar()
        val combined = KeyCharacterMap.getDeadChar(pendingAccent, codePoint)
        pendingAccent = 0
        // With no combined form, the typed character comes back alone and the accent is dropped.
        return (if (combined != 0) combined else codePoint).toChar()
    }

    // The client version this code declares to the auth backend.
    fun versionName(): String = CLIENT_VERSION

    companion object {
        const val CLIENT_VERSION = "Android/Local/app-core-1.0"

        private val default = CharCombiner()

        @JvmStatic
        fun getDefault(): CharCombiner = default
    }
}
