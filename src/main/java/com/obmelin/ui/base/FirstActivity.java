/*
 * Empty Activity subclass, marked deprecated, that adds nothing to the platform Activity.
 */
package com.obmelin.ui.base;

import android.app.Activity;

@Deprecated
public class FirstActivity extends Activity {
}
