/*
 * Exception with a message only, passed straight to BaseException.
 */
package errors;

import common.BaseException;

public class ApiUsageException extends BaseException {
   public ApiUsageException(String message) {
      super(message);
   }
}
