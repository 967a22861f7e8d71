// Stand-in for the Easemob UI demo's BaseActivity (not served on Maven Central): the plain base
// of the chat screens.
package com.easemob.chatuidemo.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
