/* Stand-in for Fetch2's FetchListener (the two events the app uses), called on the main thread. */
package com.tonyodev.fetch2;

public interface FetchListener {
    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);
}
