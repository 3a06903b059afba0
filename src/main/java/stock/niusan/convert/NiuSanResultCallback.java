/*
 * Callback that receives one Result2 carrying a value of type T.
 */
package stock.niusan.convert;

public interface NiuSanResultCallback<T> {

    void onResult(Result2<T> result);
}
