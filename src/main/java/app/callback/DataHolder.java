package app.callback;

public interface DataHolder<T> {
    void setData(T data);
}
