package app.errors;

import java.util.concurrent.ConcurrentHashMap;

import intrinsics.NullChecks;
import reflect.ClassReference;

public final class ErrorHelper {

   private static final ConcurrentHashMap<ClassReference<?>, Object> cache = new ConcurrentHashMap<ClassReference<?>, Object>();

   public static final Void fail(String message) {
      NullChecks.checkNotNull(message, "message");
      throw new IllegalStateException(message.toString());
   }

   // bit 0 of the mask selects the default message
   public static Void failWithDefault(String message, int mask, Object marker) {
      return fail((mask & 1) != 0 ? "should not be called" : message);
   }

}
