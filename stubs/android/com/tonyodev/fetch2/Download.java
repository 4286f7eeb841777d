/* Stand-in for Fetch2's Download: what the listeners are told about. */
package com.tonyodev.fetch2;

public interface Download {
    String getUrl();

    String getFile();
}
