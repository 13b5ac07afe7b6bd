// Stand-in for the ajax helper library's callback (not served anywhere): a small layer on AQuery's AjaxCallback.
package com.youxiachai.ajax;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * An AjaxCallback for the option's url and the given type; params make AQuery send a POST and
 * expire keeps AQuery's cache meaning. The result goes to the ICallback.
 */
public class NetCallback<T> extends AjaxCallback<T> {

    /**
     * Where a result came from, in the order of AQuery's AjaxStatus.NETWORK (1) to DEVICE (5).
     */
    public enum Source {
        NETWORK, DATASTORE, FILE, MEMORY, DEVICE
    }

    private final ICallback<T> callback;

    public NetCallback(Class<T> type, NetOption option, ICallback<T> callback) {
        this.callback = callback;
        url(option.url);
        type(type);
    }

    @Override
    public void callback(String url, T object, AjaxStatus status) {
        int code = status.getCode();
        if (code == AjaxStatus.NETWORK_ERROR || code == AjaxStatus.AUTH_ERROR
                || code == AjaxStatus.TRANSFORM_ERROR) {
            String message = status.getMessage() != null ? status.getMessage() : status.getError();
            callback.onError(code, message);
        } else {
            callback.onSuccess(object, source(status.getSource()), status);
        }
    }

    private static Source source(int code) {
        Source[] sources = Source.values();
        return code >= 1 && code <= sources.length ? sources[code - 1] : Source.NETWORK;
    }
}
