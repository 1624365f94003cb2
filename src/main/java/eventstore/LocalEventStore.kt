/*
 * Bundles what the event store runs on: both clocks, the size and age limits, and the schema and
 * package-name provider, which may be null.
 */
package eventstore

import clocks.WallClock
import providers.LazyProvider
import timing.KindedClock

class LocalEventStore(
    @JvmField val wallClock: WallClock,
    @JvmField val clock: KindedClock,
    @JvmField val config: StoreConfig,
    @JvmField val schemaHelper: SchemaHelper?,
    @JvmField val packageNameProvider: LazyProvider?
)
