/*
 * Keeps one lazily built instance of an empty class: getInstance creates it on the first call,
 * then returns it.
 */
package com.syvitix.mpacademy.download;

public class DownloadFileFromServer {
    private static DownloadFileFromServer downloadFileFromServer;

    private DownloadFileFromServer() {

    }

    public static DownloadFileFromServer getInstance() {
        if (downloadFileFromServer == null)
            downloadFileFromServer = new DownloadFileFromServer();
        return downloadFileFromServer;
    }
}
