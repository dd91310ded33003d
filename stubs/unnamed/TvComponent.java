// Stand-in for the vendor TV SDK's marker interface TvComponent (no member of it is called).
package unnamed;

public interface TvComponent {
}
