package com.download.lib.core;

/** Stand-in for the outside download engine's progress report (com.download.lib.core): its callers read none of it. */
public class DownloadProgress {
}
