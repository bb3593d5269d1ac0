/*
 * Holds one int constant, exposed as the static field a.
 */
package androidx.savedstate;

public final class a_2 {
   public static final int a = 2131231195;
}
