/*
 * Holds a status code and optional StockDetail data. isSuccess is true only for code 0, and the
 * no-argument constructor starts at 0, so a fresh result reads as success.
 */
package app.stock;

import app.model.StockDetail;

public class StockResult {

    public StockDetail data;
    private int code;

    public StockResult(){
        this(0);
    }
    public boolean isSuccess() {
        if (0 == code) {
            return  true;
        }else{
            return false;
        }

    }

    public void setCode(int code){
        this.code=code;
    }

    public void setData(StockDetail data) {
        this.data = data;
    }



    public StockResult(int code){
        this.code=code;
    }
}
