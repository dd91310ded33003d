package unnamed;

public enum PlaylistType {
    EVENT,
    VOD;

    public String getValue() {
        return name();
    }
}
