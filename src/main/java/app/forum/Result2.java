/*
 * Carries the outcome of one forum request: a code, where only 0 counts as success, plus an
 * optional message, payload and filtered-word list.
 */
package app.forum;

/**
 * 网络请求结果封装
 */


public class Result2<T> {
    private String[] filterWords;
    private String message;
    /**
     * Defaults to 0, so a Result2 whose code is never set reports success.
     */
    private int code;
    private T data;

    public String[] getFilterWords() {
        return filterWords;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFilterWords(String[] filterWords) {
        this.filterWords = filterWords;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }
}
