/*
 * Drives the SDK's exit dialog on a Robolectric activity and checks which form it takes and what
 * its buttons do. Every exit() call passes a callback that bumps the shared exits counter, so a
 * test can tell whether the game's exit hook ran. The form depends on what was loaded before the
 * call: nothing gives the plain question, noimages.json gives an item list, and load() gives the
 * full promo.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.garrivik.oper.SDK;
import co.garrivik.oper.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

public class ExitTest extends AdTestBase
{
	/**
	 * A one-cell array lets the lambda in exit() increment it. JUnit builds a new instance for
	 * each test, so it starts at 0 every time.
	 */
	private final int[] exits = { 0 };

	private Dialog exit()
	{
		SDK.exit(activity, () -> exits[0]++);
		return shownDialog();
	}

	private static List<String> texts(Dialog dialog)
	{
		List<String> texts = new ArrayList<String>();
		// Buttons extend TextView, so they are skipped to leave only label texts. The plain
		// dialog, for example, yields just its question.
		for (TextView view : views(root(dialog), TextView.class))
			if (!(view instanceof Button))
				texts.add(view.getText().toString());
		return texts;
	}

	@Test
	public void exitShowsWhatIsLoadedAndAsksTheGame() throws Exception
	{
		Dialog plain = exit();
		assertEquals(List.of("Are you sure to exit?"), texts(plain));
		byImage(root(plain), "garrivik_btns_cancel").performClick();
		assertFalse(plain.isShowing());

		AdManager.load("http://localhost:8000/noimages.json");
		Dialog items = exit();
		// The item dialog shows the question plus four other labels, five texts in all.
		assertTrue(texts(items).size() == 5 && texts(items).contains("Are you sure to exit?"));
		views(root(items), Button.class).get(0).performClick();
		assertFalse(items.isShowing());

		load();
		Dialog promo = exit();
		assertNotNull(byImage(root(promo), "garrivik_title_exit"));
		byImage(root(promo), "garrivik_btns_yes").performClick();
		assertFalse(promo.isShowing());
		// Cancel and the item button did not run the callback, so only the promo's yes counts
		// here. Unlike yes on the plain dialog, it does not finish the activity.
		assertEquals(1, exits[0]);
		assertFalse(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w960dp-h600dp-land")
	public void promoExitOnALargeScreenKeepsItsButtonsOnTheScreen() throws Exception
	{
		load();
		View column = (View) byImage(root(exit()), "garrivik_btns_cancel").getParent().getParent();
		// Idling the main looper lets layout run before measuring. Without it the column width
		// would still be 0.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		column.getLocationOnScreen(at);
		assertTrue(column.getWidth() > 0 && at[0] + column.getWidth() <= AdSize.getScreenWidth());
	}

	@Test
	public void yesOnThePlainDialogFinishesTheGame()
	{
		byImage(root(exit()), "garrivik_btns_yes").performClick();
		assertTrue(activity.isFinishing());
		assertEquals(1, exits[0]);
	}

	@Test
	public void backClosesOnlyAShowingSdkDialog()
	{
		// With no SDK dialog showing, back is not consumed. After back has closed the dialog, the
		// next press again returns false.
		assertFalse(SDK.onBackPressed());
		Dialog dialog = exit();
		assertTrue(SDK.onBackPressed());
		assertFalse(dialog.isShowing());
		assertFalse(SDK.onBackPressed());
	}

	@Test
	public void exitExtraEndsTheProcess()
	{
		SDK.exitExtra();
		assertTrue(activity.isFinishing());
		// Robolectric's ShadowProcess records the kill request instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
