package ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.garrivik.oper.SDK;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Serves stubs/adserver at the configured address, clears what a test before left, and starts
 * a game activity through SDK.onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase
{
	private static HttpServer server;
	protected Activity activity;

	@Before
	public void startGame() throws Exception
	{
		if (server == null)
		{
			server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				// noimages.json: the ads of ads.json with images that are not there.
				File file = new File("stubs/adserver", path.replace("noimages", "ads"));
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				if (body != null && path.contains("noimages"))
					body = new String(body, "UTF-8").replace("/img/", "/none/").getBytes("UTF-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		AdManager.dialog = null;
		AdManager.adItems = new ArrayList<AdItem>();
		AdManager.currentInfo = null;
		AdConfig.endDate = AdConfig.moreUrl = null;
		AdConfig.banner = AdConfig.nativeWithBanner = AdConfig.rotationGame = false;
		AdManager.resourcePackage = null;
		AdManager.activity = null;
		AdManager.rotateBanner = AdManager.analyticsEnabled = false;
		AdController.takeResumeOff();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDK.onCreate(activity);
	}

	/** Closes what the test left open, so that no later auto-dismiss reaches a gone window. */
	@After
	public void closeDialogs()
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			dialog.dismiss();
	}

	/** Loads the ads from the stand-in as the game does, and waits for them. */
	protected void load() throws Exception
	{
		SDK.initForActivitys();
		for (int i = 0; i < 200 && AdManager.getCurrentInfo() == null; i++)
			Thread.sleep(50);
	}

	protected static Dialog shownDialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected static int dialogCount()
	{
		return ShadowDialog.getShownDialogs().size();
	}

	/** The intent started last. */
	protected static Intent opened()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static List<String> links()
	{
		List<String> links = new ArrayList<String>();
		for (AdItem item : AdManager.getAdItems())
			links.add(item.link);
		return links;
	}

	protected static <T extends View> List<T> views(View root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	protected static View root(Dialog dialog)
	{
		return dialog.getWindow().getDecorView();
	}

	/** The view showing the named drawable, as image or background; null when none. */
	protected ImageView byImage(View root, String name)
	{
		int id = AdUtils.getResourceId(activity, name);
		for (ImageView view : views(root, ImageView.class))
			if ((view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == id)
					|| (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == id))
				return view;
		return null;
	}

	/** The SDK's views on the game's content, beside the game's own. */
	protected List<View> placed()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<View> placed = new ArrayList<View>();
		for (int i = 0; i < content.getChildCount(); i++)
			placed.add(content.getChildAt(i));
		return placed;
	}
}
