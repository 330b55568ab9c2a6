/*
 * Launches the app's launcher activity under Robolectric with native graphics and waits until the
 * home screen's list has an adapter and at least one row. It then prints every visible, non-empty
 * text in the window and saves a PNG of the whole window. app(), launch() and waitFor() come from
 * AppTestCase.
 */
package com.galtedex.dianxin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app as a device would, against the server stand-in (README: "Start").
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestCase {

	@Test
	public void start() throws IOException {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity home = launch(launcher);
		// Without this wait the texts and picture could show an empty home screen. The null check
		// allows for findViewById giving null while the layout is not yet in place.
		waitFor(() -> {
			ListView list = (ListView) home.findViewById(R.id.list);
			return list != null && list.getAdapter() != null && list.getChildCount() > 0;
		});
		View screen = home.getWindow().getDecorView().getRootView();
		printTexts(screen);

		// The bitmap takes the root view's laid-out size; if width or height is 0,
		// Bitmap.createBitmap throws IllegalArgumentException.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so target/ must already exist there;
		// otherwise FileOutputStream throws FileNotFoundException, an IOException the test
		// declares.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/start.png");
	}

	private static void printTexts(View view) {
		// Hidden or fully clipped views are skipped with their whole subtree, because
		// getGlobalVisibleRect returns false when no part of the view is on screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		// The walk is depth-first in child order, so the texts print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
