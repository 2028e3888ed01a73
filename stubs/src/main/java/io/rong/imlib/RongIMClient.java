// Stand-in for RongCloud IMLib (io.rong.imlib), which is not served: only what the app calls.
package io.rong.imlib;

public class RongIMClient {

    /** Answers of RongIM.connect, on the main thread. */
    public static abstract class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The stand-in fails no connection, so it names no error. */
    public enum ErrorCode {
    }
}
