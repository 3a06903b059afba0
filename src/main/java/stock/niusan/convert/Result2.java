/*
 * Carries one response to a callback: code 0 means success with data set, any other code means
 * failure, and total is filled only by the rank list.
 */
package stock.niusan.convert;

public class Result2<T> {
    private int code;
    private int total;
    private T data;

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
