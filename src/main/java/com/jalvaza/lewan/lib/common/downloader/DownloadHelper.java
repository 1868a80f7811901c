/*
 * Empty class with no fields or methods; it holds no download logic.
 */
package com.jalvaza.lewan.lib.common.downloader;

public class DownloadHelper {
}
