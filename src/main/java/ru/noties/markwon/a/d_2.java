/*
 * Declares two fixed integer constants, grouped in a nested class, with no behavior.
 */
package ru.noties.markwon.a;

public final class d_2 {

    public static final class a_2 {
        public static final int markwon_drawables_scheduler = 2131362032;
        public static final int markwon_tables_scheduler = 2131362033;
    }
}
