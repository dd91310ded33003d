/*
 * Signals a failure in bound as a TvException, with default-message, message, and
 * message-plus-cause constructors.
 */
package unnamed;

public class BoundException extends TvException {
   public BoundException() {
      super("Exception happened in bound");
   }

   public BoundException(String msg) {
      super(msg);
   }

   public BoundException(String msg, Exception e) {
      super(msg, e);
   }
}
