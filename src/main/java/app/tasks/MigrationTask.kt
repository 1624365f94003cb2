package app.tasks

import local.SqlDatabase

// The overlay migration (opcode 17) over this database.
class MigrationTask(val database: SqlDatabase)
