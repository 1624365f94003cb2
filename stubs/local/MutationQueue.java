// Stand-in for Firestore's mutation queue: a user's locally queued write batches.
package local;

import java.util.List;
import model.MutationBatch;

public interface MutationQueue {
    List<MutationBatch> allBatches();
}
