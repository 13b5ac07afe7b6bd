package com.talrodor.beauty.apimanager.api;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import beauty.fenxingqiu.util.GsonUtil;

/**
 * Turns an API answer's JSON body into the type the callback asks for. A body that is not that
 * JSON gives null, which AQuery reports as a transform error.
 */
public class ApiTransFormer implements Transformer {

    @Override
    public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
        try {
            return GsonUtil.getGson().fromJson(new String(data, encoding), type);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
