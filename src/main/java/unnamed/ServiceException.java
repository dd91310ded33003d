/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package unnamed;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 7234796519009099506L;

}
