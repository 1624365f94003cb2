package local

import android.database.Cursor
import java.util.function.Consumer

// Kind 1: flags found[0] when a data_migrations row names the BUILD_OVERLAYS migration.
class RowCallback(private val found: Array<Boolean>, val kind: Int) : Consumer<Cursor> {
    override fun accept(row: Cursor) {
        // Only column 0 is read; once found[0] is true it stays true.
        if (row.getString(0) == "BUILD_OVERLAYS") found[0] = true
    }
}
