package com.tormelin;

/**
 * Base of the screens that show a book or belong to reading (the reader, its contents and the
 * eye-rest screen).
 */
public class SuperViewerActivity extends BaseActivity {
}
