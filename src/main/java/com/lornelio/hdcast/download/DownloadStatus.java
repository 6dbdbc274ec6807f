/*
 * Integer codes for a download task's state, shared by the download classes.
 */
package com.lornelio.hdcast.download;

public class DownloadStatus {
    public final static int
            START = 1,
            PAUSE = 2,
            FINISH = 3,
            ERROR = 4,
            WAIT = 5;
}
