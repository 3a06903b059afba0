/*
 * Declares one hook for registering a ThemeResult listener.
 */
package theme2;

public interface ThemeSource {

    void setListener(ThemeResult listener);
}
