package unnamed;

/**
 * Held by CifsServer (field remoteCodec); the first commit gives it no members.
 */
public class RemoteCodec {
}
