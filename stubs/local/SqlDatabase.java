// Stand-in for Firestore's SQLite persistence: real SQLite for the migration tables, in-memory caches for the rest.
package local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import auth.User;
import core.TransactionRunner;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SqlDatabase {
    public final SQLiteDatabase db;
    public final DocumentCache documentCache = new DocumentCache();
    private final Map<String, TransactionRunner> mutationQueues = new HashMap<>();
    private final Map<String, Set<Object>> indexes = new HashMap<>();
    private final Map<String, OverlayCache> overlayCaches = new HashMap<>();

    public SqlDatabase(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS data_migrations (migration_name TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mutation_queues (uid TEXT PRIMARY KEY)");
    }

    public Query query(String sql) {
        return new Query(sql);
    }

    public void execute(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    // Runs the operation inside one SQLite transaction and returns its result.
    public <T> T runTransaction(String action, Supplier<T> operation) {
        // The action argument is ignored in this stub, which only runs the operation inside a
        // plain SQLite transaction; Firestore's SQLitePersistence logs the action name at debug
        // level when the transaction starts.
        db.beginTransaction();
        try {
            T result = operation.get();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    // The user's queue, created on first use together with its mutation_queues row.
    public MutationQueue mutationQueue(User user, Set<Object> indexManager) {
        TransactionRunner queue = mutationQueues.get(user.getUid());
        if (queue == null) {
            queue = new TransactionRunner();
            mutationQueues.put(user.getUid(), queue);
            execute("INSERT OR IGNORE INTO mutation_queues (uid) VALUES (?)", user.getUid());
        }
        return queue;
    }

    // The user's index: the set of document keys indexed so far.
    public Set<Object> indexManager(User user) {
        return indexes.computeIfAbsent(user.getUid(), uid -> new HashSet<>());
    }

    public OverlayCache overlayCache(User user) {
        return overlayCaches.computeIfAbsent(user.getUid(), uid -> new OverlayCache());
    }

    public final class Query {
        private final String sql;

        Query(String sql) {
            this.sql = sql;
        }

        public Cursor cursor() {
            return db.rawQuery(sql, null);
        }

        public void forEach(Consumer<Cursor> callback) {
            try (Cursor cursor = cursor()) {
                while (cursor.moveToNext()) callback.accept(cursor);
            }
        }
    }
}
