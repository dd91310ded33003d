/*
 * Unchecked error for permissions absent from the manifest, with a generic message or one prefixed
 * by the named permission.
 */
package unnamed;

final class MissingPermissionException extends RuntimeException {

    MissingPermissionException() {

        super("No permissions are registered in the manifest file");
    }

    MissingPermissionException(String permission) {

        super(permission + ": Permissions are not registered in the manifest file");
    }
}
