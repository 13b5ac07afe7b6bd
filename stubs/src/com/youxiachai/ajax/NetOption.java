// Stand-in for the ajax helper library's request option (not served anywhere): holds the request's url.
package com.youxiachai.ajax;

public class NetOption {
    final String url;

    public NetOption(String url) {
        this.url = url;
    }
}
