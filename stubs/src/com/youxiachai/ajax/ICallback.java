// Stand-in for the ajax helper library's result listener (not served anywhere), used by NetCallback.
package com.youxiachai.ajax;

import com.androidquery.callback.AjaxStatus;

public interface ICallback<T> {
    /**
     * The server answered, whatever the HTTP code; result is null when the body did not parse.
     * source is a NetCallback.Source value.
     */
    void onSuccess(T result, Enum<?> source, AjaxStatus status);

    /**
     * The request got no answer or no result (AQuery's network, auth or transform error).
     */
    void onError(int code, String message);
}
