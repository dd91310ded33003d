package unnamed;

import androidx.annotation.NonNull;

/**
 * The code is null when built from a message, and UNSPECIFIED when built from a cause.
 */
public class ErrorCodeException extends RuntimeException {

    private Labeled errorCode;

    public ErrorCodeException(final String message) {
        super(message);
    }

    public ErrorCodeException(final Throwable cause) {
        super(cause);
        this.errorCode = ErrorCode.UNSPECIFIED;
    }

    public ErrorCodeException(final Labeled errorCode) {
        this.errorCode = errorCode;
    }

    public Labeled getErrorCode() {
        return errorCode;
    }

    @Override
    @NonNull
    public String toString() {
        // Reads source and label from the stored code, or the message when there is no code.
        if (errorCode == null) {
            return "exception: " + getMessage();
        }
        return "exception: " + errorCode.getSource() + " " + errorCode.getLabel();
    }
}
