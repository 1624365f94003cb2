package common

// HTTP/2 SETTINGS parameters and their ids (RFC 7540 6.5.2).
enum class SettingId(val id: Int) {
    /**
     * Ids run from 1 to 6, and FrameSettings sizes its array at 7 to index by them.
     */
    HEADER_TABLE_SIZE(1),
    ENABLE_PUSH(2),
    MAX_CONCURRENT_STREAMS(3),
    INITIAL_WINDOW_SIZE(4),
    MAX_FRAME_SIZE(5),
    MAX_HEADER_LIST_SIZE(6)
}
