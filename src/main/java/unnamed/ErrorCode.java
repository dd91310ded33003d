package unnamed;

/**
 * Why a mirror push ended; the reason text is what callers compare.
 */
public enum ErrorCode implements Labeled {
    NORMAL("normal"),
    ENCODER_EXCEPTION("encoder exception"),
    SOCKET_TIMEOUT_51040("socket timeout 51040"),
    UNSPECIFIED("unspecified");

    private final String reason;

    ErrorCode(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String getLabel() {
        return name();
    }

    @Override
    public String getSource() {
        return "mirror";
    }
}
