package com.elvotia.gametools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvotia.gametools.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the app as Android would (Application, then the launcher
 * activity, or the activity for the mzw://gsvsearch link in -Dlink), against the archive server
 * stand-in, and prints what the screen shows. Not part of the test run.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		String link = System.getProperty("link");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (link != null && !link.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		}
		Activity activity = Robolectric.buildActivity(MainFragment.class, intent).setup().get();
		for (int i = 0; i < 40; i++) {
			idle();
			Thread.sleep(50);
		}
		System.out.println("---- screen ----");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AdapterView) {
			System.out.println(indent + "[list: " + ((AdapterView<?>) view).getCount() + " rows]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
