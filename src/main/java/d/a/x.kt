/*
 * Builds maps from pairs: the vararg a fills an insertion-ordered LinkedHashMap presized by
 * a(Int), or returns an empty map when there are no pairs.
 */
package d.a

import java.util.LinkedHashMap

internal open class x {
    companion object {
        @JvmStatic
        fun <K, V> a(): Map<K, V> {
            return emptyMap()
        }

        @JvmStatic
        fun a(i: Int): Int {
            // Example: a(2) is 3 and a(6) is 6 + 2 = 8; from 1073741824 up the result is
            // Integer.MAX_VALUE.
            if (i < 3) {
                return i + 1
            }
            return if (i < 1073741824) i + i / 3 else Integer.MAX_VALUE
        }

        @JvmStatic
        fun <K, V, M : MutableMap<in K, in V>> a(pairs: Array<out Pair<K, V>>, destination: M): M {
            a(destination, pairs)
            return destination
        }

        @JvmStatic
        fun <K, V> a(receiver: MutableMap<in K, in V>, pairs: Array<out Pair<K, V>>) {
            // A repeated key keeps its last value but its first position.
            for (pair in pairs) {
                receiver.put(pair.first, pair.second)
            }
        }

        @JvmStatic
        fun <K, V> a(vararg pairs: Pair<K, V>): Map<K, V> {
            return if (pairs.size > 0) a(pairs, LinkedHashMap<K, V>(a(pairs.size))) else a()
        }
    }
}
