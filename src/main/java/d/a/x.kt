package d.a

import d.h
import java.util.LinkedHashMap

internal open class x : w() {
    companion object {
        @JvmStatic
        fun <K, V> a(): Map<K, V> {
            return s.a as Map<K, V>
        }

        @JvmStatic
        fun a(i: Int): Int {
            if (i < 3) {
                return i + 1
            }
            return if (i < 1073741824) i + i / 3 else Integer.MAX_VALUE
        }

        @JvmStatic
        fun <K, V, M : MutableMap<in K, in V>> a(pairs: Array<out h<out K, out V>>, destination: M): M {
            u.a(destination, pairs)
            return destination
        }

        @JvmStatic
        fun <K, V> a(receiver: MutableMap<in K, in V>, pairs: Array<out h<out K, out V>>) {
            // A later pair with an equal key replaces the earlier value.
            for (pair in pairs) {
                receiver.put(pair.c(), pair.d())
            }
        }

        @JvmStatic
        fun <K, V> a(vararg pairs: h<out K, out V>): Map<K, V> {
            // LinkedHashMap keeps the pairs in the order given.
            return if (pairs.size > 0) u.a(pairs, LinkedHashMap<K, V>(u.a(pairs.size))) else u.a()
        }
    }
}
