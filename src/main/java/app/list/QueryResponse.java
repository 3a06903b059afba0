/*
 * Holds the return code, message and parsed ListResult of one list query; isSuccess checks only
 * that the code is 0.
 */
package app.list;

public class QueryResponse {
    private int code;
    private String message;
    private ListResult data;

    public ListResult getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public void setData(ListResult data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
