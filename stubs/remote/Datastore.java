// Stand-in for Firestore's Datastore: its connection is the backend's document store (key -> value).
package remote;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Datastore {
    public final Map<Object, Object> connection = Collections.synchronizedMap(new HashMap<>());
}
