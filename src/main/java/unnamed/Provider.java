/*
 * Declares a generic provide method whose result type, bounded by Scheme, is chosen at the call
 * site.
 */
package unnamed;

public interface Provider {

    public <S extends Scheme> S provide();
}
