/* Stand-in for Fetch2's Request: a url to download into a file. */
package com.tonyodev.fetch2;

public class Request implements Download {

    private final String url;
    private final String file;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFile() {
        return file;
    }
}
