/*
 * Checks the views the SDK places in the activity: the banner, the native ad, the floating icon
 * and its corner-pinned variant. Each test loads the config, places a view through SDK and reads
 * it back from placed(). It then compares layout parameters, rotation and click target with what
 * was asked. dp() scales by the same density as AdSize, so expected sizes match.
 */
package ads;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.garrivik.oper.SDK;
import co.garrivik.oper.ads.AdBannerType;
import co.garrivik.oper.ads.AdNativeType;
import co.garrivik.oper.ads.AdSize;

import java.util.List;

import org.junit.Test;

public class ViewsTest extends AdTestBase
{
	private int dp(int value)
	{
		// The int cast truncates, so 50 at density 1.5 gives 75.
		return (int) (value * AdSize.getDensity());
	}

	private String promoLink()
	{
		// A click on the banner, the native ad or devAdClick is expected to open this link.
		return AdManager.getCurrentInfo().link;
	}

	@Test
	public void nothingIsPlacedBeforeTheAdsAreLoaded()
	{
		// Before load(), every placing call adds nothing and every switch reports false.
		SDK.adRequestBanner(activity, AdBannerType.TOP);
		SDK.nativeAdShow(0, 0, 100, 100);
		SDK.addOptIcon(activity);
		SDK.showStickeeZ(activity);
		assertTrue(placed().isEmpty());
		assertFalse(SDK.getNativeLoaded());
		assertFalse(SDK.getDevAdSwitch());
		assertFalse(SDK.isShowOptIcon(activity));
	}

	@Test
	public void bannerSitsAtItsEdgeShowsHidesAndGoes() throws Exception
	{
		assertFalse(SDK.getBannerSwitch());
		load();
		assertTrue(SDK.getBannerSwitch());
		SDK.setSmallBanner(false);
		SDK.adRequestBanner(activity, AdBannerType.TOP);
		SDK.adRequestBanner(activity, AdBannerType.TOP);
		// A second request for the same edge does not add another banner.
		assertEquals(1, placed().size());
		View root = placed().get(0);
		ImageView banner = views(root, ImageView.class).get(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// The large banner is 50 dp high, while the small one below is 32 dp.
		assertEquals(dp(50), params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0f, banner.getRotation(), 0);
		banner.performClick();
		assertEquals(promoLink(), opened().getDataString());
		SDK.hideBanner(activity);
		assertEquals(View.GONE, root.getVisibility());
		SDK.showBanner(activity);
		assertEquals(View.VISIBLE, root.getVisibility());
		SDK.showBannerWithType(false);
		// showBannerWithType(false) hides the banner just as hideBanner does.
		assertEquals(View.GONE, root.getVisibility());
		// Removing the banner here lets the second half start from an empty activity.
		SDK.onDestroyForActivitys(activity);
		assertTrue(placed().isEmpty());

		SDK.setSmallBanner(true);
		SDK.setRotateBanner();
		SDK.adRequestBanner(activity, AdBannerType.BOTTOM);
		banner = views(placed().get(0), ImageView.class).get(0);
		params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(dp(32), params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// setRotateBanner turns the banner image by -90 degrees.
		assertEquals(-90f, banner.getRotation(), 0);
		RelativeLayout.LayoutParams given = new RelativeLayout.LayoutParams(300, 40);
		SDK.setBannerPosition(activity, given);
		// The given params object replaces the banner's own, not just its values.
		assertSame(given, banner.getLayoutParams());
		SDK.onDestroyForActivitys(activity);
		// The banner position is static, so it is cleared to give later tests the default
		// placement again.
		AdManager.setBannerPosition(null);
	}

	@Test
	public void nativeAdSitsWhereAskedOnItsColour() throws Exception
	{
		load();
		assertTrue(SDK.getNativeLoaded());
		assertFalse(SDK.getNativeWithBanner());
		SDK.setNativeAdType(AdNativeType.SQUARE_ROTATION);
		SDK.setNativeBgColor(Color.RED);
		SDK.nativeAdShow(10, 20, 100, 50);
		ImageView ad = (ImageView) placed().get(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
		// The four arguments land unscaled as left margin, top margin, width and height in pixels.
		assertEquals(List.of(10, 20, 100, 50), List.of(params.leftMargin, params.topMargin, params.width, params.height));
		assertEquals(Color.RED, ((ColorDrawable) ad.getBackground()).getColor());
		assertEquals(-90f, ad.getRotation(), 0);
		ad.performClick();
		assertEquals(promoLink(), opened().getDataString());
		SDK.setNativeAdType(AdNativeType.LONG);
		SDK.nativeAdShow(0, 0, 300, 50);
		// Showing again replaces the native view rather than adding one, and the LONG type is not
		// rotated.
		assertEquals(1, placed().size());
		assertEquals(0f, placed().get(0).getRotation(), 0);
		SDK.nativeAdHide();
		assertTrue(placed().isEmpty());
	}

	@Test
	public void iconSitsWhereAskedShowsHidesAndOpensItsAd() throws Exception
	{
		load();
		assertTrue(SDK.getDevAdSwitch());
		SDK.addOptIcon(activity);
		ImageView icon = (ImageView) placed().get(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
		// The margins 20 and 105 are fixed pixels, while the width is scaled from 60 dp.
		assertEquals(List.of(20, 105, dp(60)), List.of(params.leftMargin, params.topMargin, params.width));
		assertTrue(SDK.isShowOptIcon(activity));
		SDK.hiddenOptIcon();
		assertFalse(SDK.isShowOptIcon(activity));
		SDK.showOptIcon(activity);
		assertTrue(SDK.isShowOptIcon(activity));
		icon.performClick();
		// Tapping the icon opens one of the loaded item links, while devAdClick opens the current
		// promo's link.
		assertTrue(links().contains(opened().getDataString()));
		SDK.devAdClick();
		assertEquals(promoLink(), opened().getDataString());

		SDK.setStickeeZPosition(3);
		SDK.showStickeeZ(activity);
		// Position 3 pins the view to the bottom right, and placed() still holds one view. The
		// position is static, so it is reset to 0 afterwards.
		assertEquals(1, placed().size());
		params = (FrameLayout.LayoutParams) placed().get(0).getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
		SDK.setStickeeZPosition(0);
	}
}
