/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.lorlanor.webapp.view;

import android.app.Activity;

public class SuperActivity extends Activity {
}
