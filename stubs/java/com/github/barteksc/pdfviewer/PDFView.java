// Stand-in for the android-pdf-viewer library (an AAR over native PDFium, not served as a jar): only the
// members the app calls. A vertical scroll of the document's pages, each rendered at the view's width
// with the platform's PdfRenderer; the option setters of the configurator are kept but not used.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;

public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private DocumentMeta meta = new DocumentMeta("");
    private e3.d_2 pageChangeListener;
    private int pageCount;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    /** Starts configuring the load of a file. */
    public Configurator A(File file) {
        return new Configurator(file);
    }

    public DocumentMeta getDocumentMeta() {
        return meta;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyPage();
    }

    private void notifyPage() {
        if (pageCount == 0 || pageChangeListener == null) {
            return;
        }
        int page = 0;
        int top = getScrollY() + getHeight() / 2;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getTop() <= top) {
                page = i;
            }
        }
        if (page != currentPage) {
            currentPage = page;
            pageChangeListener.a(page, pageCount);
        }
    }

    private void load(File file, e3.c_2 onLoad, e3.b_2 onError) {
        pages.removeAllViews();
        pageCount = 0;
        currentPage = -1;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(getContext());
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    pages.addView(view);
                }
            }
            pageCount = renderer.getPageCount();
        } catch (Exception | Error e) {
            if (onError != null) {
                onError.a(e);
            }
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        meta = new DocumentMeta(dot > 0 ? name.substring(0, dot) : name);
        if (onLoad != null) {
            onLoad.a(pageCount);
        }
        notifyPage();
    }

    /** The document's title (this stand-in gives the file name without its extension). */
    public static class DocumentMeta {
        private final String title;

        DocumentMeta(String title) {
            this.title = title;
        }

        public String a() {
            return title;
        }
    }

    public class Configurator {
        private final File file;
        private e3.c_2 onLoad;
        private e3.b_2 onError;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator i(boolean enable) {
            return this;
        }

        public Configurator o(boolean enable) {
            return this;
        }

        public Configurator h(boolean enable) {
            return this;
        }

        public Configurator g(boolean enable) {
            return this;
        }

        public Configurator f(boolean enable) {
            return this;
        }

        public Configurator n(int spacing) {
            return this;
        }

        public Configurator l(e3.c_2 listener) {
            onLoad = listener;
            return this;
        }

        public Configurator m(e3.d_2 listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator k(e3.b_2 listener) {
            onError = listener;
            return this;
        }

        /** Loads the file now. */
        public void j() {
            load(file, onLoad, onError);
        }
    }
}
