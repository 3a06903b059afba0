// Stand-in for the android-pdf-viewer library (an AAR over native PDFium, not served as a jar): only the
// members the app calls. A vertical scroll of the document's pages at the view's width: the page count and
// the first page's size are read from the file's own page objects (also those in deflated object streams),
// and each page is drawn as a plain white page with its number; the title is the document information's.
// A file without the PDF header or without pages fails as the library does. The option setters of the
// configurator are kept but not used.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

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
        try {
            String text = readObjects(file);
            Matcher pageMatcher = PAGE.matcher(text);
            int count = 0;
            while (pageMatcher.find()) {
                count++;
            }
            if (count == 0) {
                throw new IOException("no pages in " + file);
            }
            // The first media box gives every page's shape (A4 when the file names none).
            double pageWidth = 595, pageHeight = 842;
            Matcher box = MEDIA_BOX.matcher(text);
            if (box.find()) {
                pageWidth = Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1));
                pageHeight = Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2));
            }
            int height = Math.max(1, (int) (pageHeight * width / Math.max(1, pageWidth)));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(width / 8f);
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                paint.setColor(Color.GRAY);
                new Canvas(bitmap).drawText(String.valueOf(i + 1), width / 2f, height / 2f, paint);
                ImageView view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
                view.setImageBitmap(bitmap);
                pages.addView(view);
            }
            pageCount = count;
            // The title of the document's information, as the library gives it ("" without one).
            Matcher title = TITLE.matcher(text);
            String value = title.find() ? title.group(1) : "";
            meta = new DocumentMeta(value.startsWith("\u00fe\u00ff")
                    ? new String(value.substring(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_16BE) : value);
        } catch (Exception | Error e) {
            if (onError != null) {
                onError.a(e);
            }
            return;
        }
        if (onLoad != null) {
            onLoad.a(pageCount);
        }
        // As the library, which opens on the first page before any scroll.
        currentPage = 0;
        if (pageChangeListener != null) {
            pageChangeListener.a(0, pageCount);
        }
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern TITLE = Pattern.compile("/Title\\s*\\(([^)]*)\\)");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    /** The file's text with each deflated stream's content added, so objects kept in object streams are read too. */
    private static String readObjects(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF: " + file);
        }
        StringBuilder all = new StringBuilder(text);
        int at = 0;
        while ((at = text.indexOf("stream", at)) >= 0) {
            int start = at + 6;
            if (text.startsWith("\r\n", start)) {
                start += 2;
            } else if (text.startsWith("\n", start)) {
                start += 1;
            }
            int end = text.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(bytes, start, end - start);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                int n;
                while (!inflater.finished() && (n = inflater.inflate(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                all.append('\n').append(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            } catch (Exception notDeflated) {
                // A stream of another filter (an image, a font) holds no objects.
            } finally {
                inflater.end();
            }
            at = end + 9;
        }
        return all.toString();
    }

    /** The document's title. */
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
