// Stand-in for the ZXing barcode scanner's CaptureActivity (no registry serves it): a camera stand-in
// that finishes at once with RESULT_OK and the "scanned" text in extra "zxing_result_value", or with
// RESULT_CANCELED when no text was given.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    /** Result extra holding the scanned text. */
    public static final String EXTRA_RESULT_VALUE = "zxing_result_value";
    /** Test hook: launch extra holding the text to "scan". */
    public static final String EXTRA_SCAN_TEXT = "standin.scan_text";

    private static String nextScanText;

    /** Test hook: the text the next scan returns, once. */
    public static synchronized void setNextScanText(String text) {
        nextScanText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text;
        synchronized (CaptureActivity.class) {
            text = nextScanText;
            nextScanText = null;
        }
        if (text == null && getIntent() != null) {
            text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_VALUE, text));
        }
        finish();
    }
}
