/*
 * Two static helpers that always throw an IllegalStateException; failWithDefault swaps in a fixed
 * text when bit 0 of the mask is set and ignores the marker.
 */
package app.errors;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class ErrorHelper {

   private static final ConcurrentHashMap<KClass<?>, Object> cache = new ConcurrentHashMap<KClass<?>, Object>();

   public static final Void fail(String message) {
      Intrinsics.checkNotNullParameter(message, "message");
      throw new IllegalStateException(message.toString());
   }

   // bit 0 of the mask selects the default message
   public static Void failWithDefault(String message, int mask, Object marker) {
      // Only bit 0 is tested: a mask of 3 uses the default text, while a mask of 2 passes the
      // caller's message through.
      return fail((mask & 1) != 0 ? "should not be called" : message);
   }

}
