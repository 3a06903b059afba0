/*
 * A generic result carrier whose success depends only on code, which starts at 0. A new holder
 * therefore reports success until setCode stores a nonzero value.
 */
package app.api;

public class ResultHolder <T>{

    private String message;
    private T data;
    private int code = 0;

    public T getData() {
        return data;
    }

    public boolean isSuccess(){
        return code == 0;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
