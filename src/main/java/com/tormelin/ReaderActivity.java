package com.tormelin;

/**
 * Base of the reading screens, under the brightness and power handling of TextReaderActivity.
 */
public class ReaderActivity extends SuperViewerActivity {
}
