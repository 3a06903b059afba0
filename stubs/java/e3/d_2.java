// Stand-in for the android-pdf-viewer library (an AAR over native PDFium, not served as a jar): only the members the app calls.
package e3;

/** Told of the page shown, from 0, and the page count. */
public interface d_2 {
    void a(int page, int pageCount);
}
