package io.rong.imlib;

import java.util.List;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the Rong IM SDK's core callbacks (the SDK is not on Maven Central).
 */
public class IRongCoreCallback {
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(IRongCoreEnum.CoreErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(IRongCoreEnum.CoreErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code);

        public abstract void onError(IRongCoreEnum.ConnectionErrorCode errorCode);

        public abstract void onSuccess(String userId);
    }

    public interface IGetMessageCallbackEx {
        void onComplete(List<Message> messages, long syncTimestamp, boolean hasMore, IRongCoreEnum.CoreErrorCode errorCode);

        void onFail(IRongCoreEnum.CoreErrorCode errorCode);
    }
}
