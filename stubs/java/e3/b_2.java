// Stand-in for the android-pdf-viewer library (an AAR over native PDFium, not served as a jar): only the members the app calls.
package e3;

/** Told that the document failed to load. */
public interface b_2 {
    void a(Throwable t);
}
