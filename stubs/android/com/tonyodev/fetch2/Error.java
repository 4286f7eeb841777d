/* Stand-in for Fetch2's Error: why a download failed. */
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN, REQUEST_NOT_SUCCESSFUL
}
