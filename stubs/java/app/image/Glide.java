// Stand-in for the image-loading library's entry (Glide, here under the app.image names; the library is
// not served by any registry): hands the request on to the m6 loader. Called members only.
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import app.image.target.ImageTarget;

public final class Glide {
    private final m6.g_2 manager;

    private Glide(m6.g_2 manager) {
        this.manager = manager;
    }

    public static Glide with(Fragment fragment) {
        return new Glide(m6.c_2.t(fragment.requireContext()));
    }

    public static Glide with(Context context) {
        return new Glide(m6.c_2.t(context));
    }

    public Request<Bitmap> asBitmap() {
        return new Request<>(manager.j());
    }

    /** A request of decoded T: load the model, then into a target. */
    public static final class Request<T> {
        private final m6.f_2<T> request;

        Request(m6.f_2<T> request) {
            this.request = request;
        }

        public Request<T> load(String url) {
            request.y0(url);
            return this;
        }

        public <Y extends ImageTarget<T>> Y into(Y target) {
            return request.p0(target);
        }
    }
}
