/*
 * Tests whether client feature values and code selectors are supported or accepted.
 */
package unnamed;

public interface FeatureQuery {

  boolean supports(int clientFeatures);

  boolean accepts(int codeSelector);
}
