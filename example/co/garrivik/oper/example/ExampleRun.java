/*
 * Runs the example game under Robolectric, waits for the SDK's native ads to load, then triggers
 * the game ad and the back-key exit dialog and prints what each showed. The recursive print(View)
 * writes each view's class, its text and the resource names of its drawables, indented two spaces
 * per level.
 */
package co.garrivik.oper.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.garrivik.oper.SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the example game against the ad server stand-in at the configured address, asks for the
 * game ad and the exit dialog, and prints what each put on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun
{
	private static void print(View view, String indent)
	{
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Checks the background and, for ImageViews, the image; a drawable not created from a
		// resource id, such as a decoded bitmap, adds no name.
		for (Drawable image : new Drawable[] { view.getBackground(), view instanceof ImageView ? ((ImageView) view).getDrawable() : null })
			if (image != null && shadowOf(image).getCreatedFromResId() > 0)
				text += " " + view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId());
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}

	private static void print(String what)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println(what + ": " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : "nothing"));
		if (dialog != null && dialog.isShowing())
		{
			print(dialog.findViewById(android.R.id.content), "  ");
			// Dismissing here means the exit step reports nothing, rather than the game ad again,
			// if no exit dialog appears.
			dialog.dismiss();
		}
	}

	@Test
	public void run() throws Exception
	{
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// Polls up to 100 times at 100 ms, about 10 seconds at most, for the background load.
		for (int i = 0; i < 100 && !SDK.getNativeLoaded(); i++)
			Thread.sleep(100);
		System.out.println("ads loaded: " + SDK.getNativeLoaded());
		SDK.showGameAd(game.get());
		print("game ad");
		game.get().onBackPressed();
		print("exit dialog");
		game.pause().stop().destroy();
	}
}
