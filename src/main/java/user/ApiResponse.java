/*
 * Carries the code and data that UserManager posts to callbacks; isSuccess and isSuccessful both
 * test for 0, and getCode, getErrorCode and getRetCode all return retCode.
 */
package user;

/**
 * 用户中心请求的结果：返回码为0表示成功，data为返回的数据
 */
public class ApiResponse<T> {
    public int retCode;
    public T data;

    public ApiResponse(int retCode, T data) {
        this.retCode = retCode;
        this.data = data;
    }

    public boolean isSuccess() {
        return retCode == 0;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return retCode;
    }

    public int getErrorCode() {
        return retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
