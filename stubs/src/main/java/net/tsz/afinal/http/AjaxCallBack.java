// Stand-in for the afinal library's AjaxCallBack (net.tsz.afinal.http); it is not that library.
// Callbacks of one request, all called on the main thread. Override the ones you need.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    /** The request is about to start. */
    public void onStart() {
    }

    /**
     * Progress. count is the total size in bytes (the bytes so far when the server gives no size),
     * current the bytes received so far.
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status for an HTTP error, 0 when the request failed before or
     *                outside HTTP (network, file)
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
