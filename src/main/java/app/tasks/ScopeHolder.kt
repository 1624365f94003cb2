package app.tasks

import scopes.ArrayIndexScope

// Holds a scope whose upstream opcode 0 cancels, and the pending work it clears.
class ScopeHolder(var scope: ArrayIndexScope?, var pending: Any?)
