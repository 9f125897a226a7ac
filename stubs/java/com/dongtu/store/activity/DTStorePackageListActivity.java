// Stand-in for the Dongtu sticker store SDK (not served), written from the app's calls.
package com.dongtu.store.activity;

import android.app.Activity;

/** The store's sticker package list; the stand-in shows an empty screen. */
public class DTStorePackageListActivity extends Activity {
}
