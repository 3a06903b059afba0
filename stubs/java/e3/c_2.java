// Stand-in for the android-pdf-viewer library (an AAR over native PDFium, not served as a jar): only the members the app calls.
package e3;

/** Told that the document loaded, with its page count. */
public interface c_2 {
    void a(int pages);
}
