/*
 * Robolectric unit tests of helpers that need Android classes: axis measurement through
 * OrientationHelper, id-token claim decoding, parcel round-trips, and the QueryFunctionMapper Q by
 * index. They also cover IndexedFactory codecs and values, and PkceDto data-class behaviour. Each
 * test builds its own inputs and shares no state with the others.
 */
package app

import android.app.Activity
import android.os.Parcel
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import app.tasks.OrientationHelper
import auth.flow.IndexedFactory
import auth.flow.PkceDto
import auth.support.JsonParser
import auth.support.ParcelableLists
import com.google.android.gms.internal.firebase_auth_api.JsonParseException
import io.flutter.plugin.common.MessageCodec
import kakao.pigeon.QueryFunctionMapper as Q
import layout.LayoutManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    /**
     * Runs f, expects an IllegalArgumentException, and returns its message so a test can compare
     * the exact text.
     */
    private fun iae(f: () -> Any?) = assertThrows(IllegalArgumentException::class.java) { f() }.message

    @Test fun orientation() {
        val ctx = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With padding left 3, top 5, right 7, bottom 11 on a 100×200 parent, the x axis spans 3
        // to 100−7=93 (90 wide) and the y axis spans 5 to 200−11=189 (184 high).
        val p = FrameLayout(ctx); p.setPadding(3, 5, 7, 11); p.layout(0, 0, 100, 200)
        val c = View(ctx); c.layout(10, 20, 30, 60)
        val lm = LayoutManager(p)
        fun m(o: Int) = OrientationHelper.create(lm, o).run {
            listOf(startOffset(), endOffset(), totalSpace(), measureStart(c), measureEnd(c)) }
        // For orientation 0, the child's start and end are its left and right, 10 and 30; for
        // orientation 1 below, they are its top and bottom, 20 and 60.
        assertEquals(listOf(3, 93, 90, 10, 30), m(0))
        assertEquals(listOf(5, 189, 184, 20, 60), m(1))
        // Only orientations 0 and 1 are expected; create must reject 2.
        iae { m(2) }
    }

    @Test fun json() {
        // The claims JSON is Base64-encoded and placed between two dummy segments, so only the
        // middle part of "h.<payload>.s" is decoded.
        val b = Base64.encodeToString("""{"z":1,"a":[1,{"b":2}],"c":{"d":"e"}}""".toByteArray(), 11)
        // The expected text keeps the source key order z, a, c, and it shows nested lists and maps
        // converted to Kotlin collections.
        assertEquals("{z=1, a=[1, {b=2}], c={d=e}}", JsonParser.decodeIdTokenClaims("h.$b.s").toString())
    }

    @Test fun jsonErrors() {
        // A token with no dot yields an empty map and exactly one error-level "Invalid idToken"
        // log entry under the JSONParser tag.
        assertEquals(emptyMap<Any, Any>(), JsonParser.decodeIdTokenClaims("nodot"))
        val l = ShadowLog.getLogsForTag("JSONParser").single()
        assertEquals(Log.ERROR to "Invalid idToken", l.type to l.msg)
        assertNull(JsonParser.parseJsonToMap(""))
        assertThrows(JsonParseException::class.java) { JsonParser.parseJsonToMap("not json") }
    }

    @Test fun parcel() {
        fun rt(a: ArrayList<Any>?, b: ArrayList<Any>?): ParcelableLists {
            // The data position is rewound to 0 after writing, or createFromParcel would start
            // reading at the end.
            val p = Parcel.obtain(); ParcelableLists(a, b).writeToParcel(p, 0); p.setDataPosition(0)
            return ParcelableLists.CREATOR.createFromParcel(p)
        }
        val r = rt(arrayListOf("a", "b"), arrayListOf("c"))
        assertEquals(listOf(listOf("a", "b"), listOf("c")), listOf(r.firstList, r.secondList))
        val n = rt(null, null)
        // Null lists are written and come back as empty lists, not null.
        assertEquals(listOf(listOf<Any>(), listOf()), listOf(n.firstList, n.secondList))
    }

    @Test fun query() {
        val a = listOf(1)
        val kinds = listOf(4, 7, 10, 11, 12, 0, 6, 2, 3, 9, 5, 1, 8, 13, 15, 14)
        // Indexes 4 to 19 map to function kinds in this shuffled order, e.g. Q(4) gives kind 4,
        // Q(5) gives 7 and Q(9) gives 0, each keeping the argument list.
        kinds.forEachIndexed { i, k -> assertEquals(query.FunctionCall(k, a), Q(i + 4)(a)) }
        val f = query.Field("n")
        // Q(3) appends "asc" or "desc" to the field name according to the direction.
        assertEquals("nasc", Q(3)(query.OrderBy(f, query.Direction.ASCENDING)))
        assertEquals("ndesc", Q(3)(query.OrderBy(f, query.Direction.DESCENDING)))
    }

    @Suppress("UNCHECKED_CAST")
    @Test fun queryEdges() {
        val id = { x: Any? -> x }
        // Q(20) and Q(21) wrap their single argument function in a null check, so isNull(null) is
        // true and notNull(1) is true.
        val isNull = Q(20)(listOf(id)) as (Any?) -> Any?
        val notNull = Q(21)(listOf(id)) as (Any?) -> Any?
        assertEquals(listOf(true, false, false, true), listOf(isNull(null), isNull(1), notNull(null), notNull(1)))
        assertEquals("IsNull function should have exactly 1 params, but 0 were given.", iae { Q(20)(listOf<Any>()) })
        assertEquals("IsNotNull function should have exactly 1 params, but 2 were given.", iae { Q(21)(listOf(id, id)) })
        // Q(22) needs an even number of arguments; for two or zero arguments it builds kind 16.
        assertEquals("Function should have even number of params, but 3 were given.", iae { Q(22)(listOf(1, 2, 3)) })
        assertEquals(query.FunctionCall(16, listOf(1, 2)), Q(22)(listOf(1, 2)))
        assertEquals(query.FunctionCall(16, listOf<Any>()), Q(22)(listOf<Any>()))
        val f = query.Field("n")
        // Q(2) returns a Field as the same instance and gives null for anything else; index 23 and
        // any unmapped index such as 99 also give null.
        assertSame(f, Q(2)(f))
        assertNull(Q(2)("s"))
        assertNull(Q(23)(1)); assertNull(Q(99)(1))
    }

    @Suppress("UNCHECKED_CAST")
    @Test fun factoryPkce() {
        for (i in 1..2) {
            // Factories 1 and 2 both return codecs that round-trip a list of a string, a boolean
            // and null.
            val c = IndexedFactory(i).invoke() as MessageCodec<Any?>
            assertEquals(listOf("a", true, null), c.decodeMessage(c.encodeMessage(listOf("a", true, null))))
        }
        assertEquals(33554432, IndexedFactory(3).invoke())
        assertTrue((IndexedFactory(4).invoke() as Int) >= 65536)
        val p = PkceDto("v", "c", "S256")
        // Equal fields give equal objects and hashes; changing only the method breaks equality.
        assertEquals(p, PkceDto("v", "c", "S256"))
        assertEquals(p.hashCode(), PkceDto("v", "c", "S256").hashCode())
        assertNotEquals(p, PkceDto("v", "c", "plain"))
        assertEquals("PkceDto(codeVerifier=v, codeChallenge=c, codeChallengeMethod=S256)", p.toString())
    }
}
