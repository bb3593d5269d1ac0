/*
 * Exception carrying a message and, optionally, a cause, both passed to BaseException.
 */
package errors;

import common.BaseException;

public class ApiException extends BaseException {
   public ApiException(String message) {
      super(message);
   }

   public ApiException(String message, Throwable cause) {
      super(message, cause);
   }
}
