/*
 * Starts MainActivity through its full lifecycle and renders its window with native graphics, so
 * real pixels come out. It then prints the current tab tag and the index page's last URL, and
 * asserts nothing.
 */
package com.lorlanor.webapp.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The start: runs MainActivity as Android would, saves its window to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws IOException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View window = main.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup has laid it out; createBitmap rejects
		// a zero width or height.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("current tab: " + main.getTabHost().getCurrentTabTag());
		System.out.println("Index page: " + shadowOf(IndexActivity.THIS_ACT.webView).getLastLoadedUrl());
	}
}
