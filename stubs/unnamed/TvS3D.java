// Stand-in for a sub-service interface of the vendor "tv" system service (TvS3D); no member of it is called.
package unnamed;

public interface TvS3D {
}
