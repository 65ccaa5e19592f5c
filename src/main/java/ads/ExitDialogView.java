/*
 * Builds the exit-confirmation overlay for the ad module in code, using one of three layouts that
 * the constructor picks from a type code. The plain layout asks the question and shows yes,
 * optional more, cancel and close buttons. The item layout adds one or two ad rows taken from
 * AdManager.getAdItems(). The promo layouts show the image of AdManager.getCurrentInfo(), and the
 * large-screen variant splits the screen into a promo panel and a side column. Yes goes to the
 * exit listener, cancel to the cancel listener and more (shown only when
 * FeatureFlags.isMoreEnabled()) to the more listener, each with a null check. Every size is a
 * design unit multiplied by AdSize.getScale() and truncated to int.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.garrivik.oper.ads.AdSize;
import co.garrivik.oper.ads.dialog.listener.OnExitListener;
import co.garrivik.oper.ads.dialog.listener.OnMoreListener;
import co.garrivik.oper.ads.dialog.listener.OnNoListener;

import java.util.List;

/**
 * A RelativeLayout that fills itself once, in the constructor, with a full-size background layout
 * holding the whole dialog tree.
 */
public class ExitDialogView extends RelativeLayout {
	/**
	 * The click handlers read these fields at click time rather than capturing them, so any
	 * listener may be null and each call site checks before calling.
	 */
	private OnExitListener exitListener;
	private OnNoListener cancelListener;
	private OnMoreListener moreListener;
	
	public ExitDialogView(Context context, int type, OnExitListener onExitListener, OnNoListener onCancelListener, OnMoreListener onMoreListener) {
		super(context);
		this.exitListener = onExitListener;
		this.cancelListener = onCancelListener;
		this.moreListener = onMoreListener;
		// Only 101, 102 and 103 build anything; any other value leaves this view an empty
		// RelativeLayout with the listeners stored but never used.
		switch (type) {
		case 101:
			buildExitLayout(context);
			break;
		case 102:
			buildItemLayout(context);
			break;
		case 103:
			// Large screens get the side-by-side promo with a 70/30 split; other screens get the
			// framed promo with a bottom button bar.
			if (AdSize.isLargeScreen()) {
				buildFullPromoLayout(context);
			} else {
				buildPromoLayout(context);
			}
			break;
		}
	}
	
	/**
	 * Builds the plain question dialog, a fixed-size box centred on screen with a button row along
	 * its bottom edge and an invisible close area at the top right.
	 */
	public void buildExitLayout(Context context) {
		final Context cxt = context;
		RelativeLayout bgLayout = new RelativeLayout(cxt);
		LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout dialogLayout = new RelativeLayout(cxt);
		dialogLayout.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_bg"));
		// A fixed 320 x 160 design-unit box; at scale 1.5 that is 480 x 240 px, with the int cast
		// dropping any fraction.
		LayoutParams dialogParams = new LayoutParams((int)(320 * AdSize.getScale()), (int)(160 * AdSize.getScale()));
		dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLayout.addView(dialogLayout, dialogParams);
		// The question text gets a fixed 50-unit height centred in the dialog, and its TOP gravity
		// puts the text at the top of that band.
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50 * AdSize.getScale()));
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		TextView tv = new TextView(cxt);
		tv.setText("Are you sure to exit?");
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		tv.setGravity(Gravity.TOP);
		dialogLayout.addView(tv, titleParams);

		// The row fills the whole dialog, but its BOTTOM gravity pushes the buttons down to the
		// bottom edge, inset 20 units from the sides and the bottom.
		LayoutParams btnsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		btnsParams.setMargins((int)(20 * AdSize.getScale()), 0, (int)(20 * AdSize.getScale()), (int)(20 * AdSize.getScale()));
		LinearLayout btnsLayout = new LinearLayout(cxt);
		btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.BOTTOM);
		dialogLayout.addView(btnsLayout, btnsParams);
		
		// This one weight-1 params object is shared by every button in the row, so they split the
		// width equally: halves with two buttons, thirds when more is present.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		ImageButton yesBtn = new ImageButton(cxt);
		yesBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_yes"));
		yesBtn.setBackgroundColor(Color.TRANSPARENT);
		btnsLayout.addView(yesBtn, buttonParams);
		
		// Because views are added in order, the more button sits between yes and cancel when the
		// flag is on and is absent otherwise.
		if (FeatureFlags.isMoreEnabled()) {
			ImageButton moreBtn = new ImageButton(cxt);
			moreBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_more"));
			moreBtn.setBackgroundColor(Color.TRANSPARENT);
			btnsLayout.addView(moreBtn, buttonParams);
			/* moreBtn click listener */
			moreBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}

		ImageButton cancelBtn = new ImageButton(cxt);
		cancelBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_cancel"));
		cancelBtn.setBackgroundColor(Color.TRANSPARENT);
		btnsLayout.addView(cancelBtn, buttonParams);
		
		// A transparent 50 x 50 button at the dialog's top right that shows only the background
		// behind it and does the same as cancel.
		RelativeLayout.LayoutParams btnCloseParams = new RelativeLayout.LayoutParams((int)(50 * AdSize.getScale()), (int)(50 * AdSize.getScale()));
		btnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button closeBtn = new Button(cxt);
		closeBtn.setBackgroundColor(Color.TRANSPARENT);
		dialogLayout.addView(closeBtn, btnCloseParams);
		
		// The finished tree is attached to this view only after all of its children are in place.
		addView(bgLayout, bgParams);
		
		/* yesBtn click listener */
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the activity held in AdManager.activity first and only then notifies
				// the exit listener. Of the four yes buttons in this class, only this one finishes
				// the activity itself.
				AdManager.activity.finish();
				
				if (exitListener != null) {
					exitListener.onExitEvent();
				}
			}
		});
		
		/* cancelBtn click listener */
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
		
		/* closeBtn click listener */
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
	}
	
	/**
	 * Builds the dialog with ad rows above the question. The number of rows decides the dialog
	 * height and whether the second row is built at all.
	 */
	public void buildItemLayout(Context context) {
		final Context cxt = context;
		// Logs the event each time this layout is built, separately from the click event logged by
		// the first row.
		AdUtils.logEvent(cxt, "op_exit0");
		
		RelativeLayout bgLayout = new RelativeLayout(cxt);
		LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		final List<AdItem> adItems = AdManager.getAdItems();
		AdItem item1 = null, item2 = null;
		int removedHeight = 0;
		// With exactly one ad item, removedHeight becomes 90, which is one row's height. That both
		// shrinks the dialog and later skips the second row.
		if (adItems.size() == 1) {
			item1 = adItems.get(0);
			// only one item: the dialog loses the second item row
			removedHeight = 90;
		} else {
			// Draws two indices from the range 0 to size-1 and uses them for the two rows.
			int[] rndIndices = AdUtils.pickRandomIndices(0, adItems.size()-1, 2);
			item1 = adItems.get(rndIndices[0]);
			item2 = adItems.get(rndIndices[1]);
			removedHeight = 0;
		}
		
		RelativeLayout dialogLayout = new RelativeLayout(cxt);
		dialogLayout.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_bg"));
		// The dialog height is (320 - removedHeight) scaled. At scale 1.5 that is 480 px with two rows
		// and (320 - 90) * 1.5 = 345 px with one.
		LayoutParams dialogParams = new LayoutParams((int)(320 * AdSize.getScale()), 
				(int)((320 - removedHeight) * AdSize.getScale()));
		dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLayout.addView(dialogLayout, dialogParams);
		
		/* first item */
		RelativeLayout item1Layout = new RelativeLayout(cxt);
		item1Layout.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_itembg"));
		// Each row is 280 units wide with 20-unit side margins, which adds up to the 320-unit
		// dialog width.
		LayoutParams item1Params = new LayoutParams((int)(280 * AdSize.getScale()), 
				(int)(90 * AdSize.getScale()));
		// The first row starts 35 units down. The second starts at 130, leaving a 5-unit gap,
		// because 35 + 90 = 125.
		item1Params.setMargins((int)(20 * AdSize.getScale()), (int)(35 * AdSize.getScale()), (int)(20 * AdSize.getScale()), 0);
		dialogLayout.addView(item1Layout, item1Params);
		
		// The free-button and icon params are created once and reused by both rows, so changing
		// them moves the views in both rows.
		LayoutParams freeParams =  new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		freeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		freeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LayoutParams iconParams =  new LayoutParams((int)(60 * AdSize.getScale()), (int)(60 * AdSize.getScale()));
		iconParams.setMargins((int)(10 * AdSize.getScale()), (int)(10 * AdSize.getScale()), (int)(10 * AdSize.getScale()), 0);
		LayoutParams title1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 85-unit left margin clears the icon: a 10-unit margin plus a 60-unit icon is 70,
		// leaving a 15-unit gap before the text.
		title1Params.setMargins((int)(85 * AdSize.getScale()), (int)(10 * AdSize.getScale()), 0, 0);
		LayoutParams desc1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The description sits 40 units down, under the title, and stays on one line with an
		// 85-unit right margin.
		desc1Params.setMargins((int)(85 * AdSize.getScale()), (int)(40 * AdSize.getScale()), (int)(85 * AdSize.getScale()), 0);
		{
			final ImageButton freeBtn = new ImageButton(cxt);
			freeBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_free"));
			freeBtn.setBackgroundColor(Color.TRANSPARENT);
			item1Layout.addView(freeBtn, freeParams);
			// Copies the link and ad id into finals so the click handler captures the values of
			// this item as they are at build time.
			final String link = item1.link;
			final int adId = item1.adId;
			/* freeBtn1 click listener */
			freeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs the click before opening the ad with this item's link and id.
					AdUtils.logEvent(cxt, "op_exit0_click");
					AdUtils.openAd(cxt, link, adId);
				}
			});

			ImageView icon1 = new ImageView(cxt);
			try {
				// The cache key is "img-" plus the hash of the URL's last path segment when a '/'
				// appears after index 0, for example dir/a.png hashes a.png; otherwise the whole
				// URL is hashed.
				String encodedName = "img-" + item1.imageUrl.hashCode();
				int separator = item1.imageUrl.lastIndexOf('/');
				if (separator > 0) {
					String fileName = item1.imageUrl.substring(separator+1);
					encodedName = "img-" + fileName.hashCode();
				}
				Bitmap bitmap = AdUtils.loadCachedBitmap(encodedName);
				if (bitmap != null) {
					icon1.setImageBitmap(bitmap);
				} else {
					// Falls back to the bundled icon when the cache has no bitmap under that key.
					icon1.setImageResource(AdUtils.getResourceId(cxt, "garrivik_more_icon"));
				}
			} catch (Exception e) {}
			item1Layout.addView(icon1, iconParams);

			TextView title1Tv = new TextView(cxt);
			title1Tv.setText(item1.title);
			title1Tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			title1Tv.setTextColor(Color.WHITE);
			title1Tv.setTextSize(16);
			item1Layout.addView(title1Tv, title1Params);
			TextView desc1Tv = new TextView(cxt);
			desc1Tv.setText(item1.description);
			desc1Tv.setSingleLine();
			desc1Tv.setTextColor(Color.WHITE);
			desc1Tv.setTextSize(12);
			item1Layout.addView(desc1Tv, desc1Params);
		}
		
		/* second item */
		if (removedHeight == 0) {
			RelativeLayout item2Layout = new RelativeLayout(cxt);
			item2Layout.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_itembg"));
			LayoutParams item2Params = new LayoutParams((int)(280 * AdSize.getScale()), 
					(int)(90 * AdSize.getScale()));
			item2Params.setMargins((int)(20 * AdSize.getScale()), (int)(130 * AdSize.getScale()), (int)(20 * AdSize.getScale()), 0);
			dialogLayout.addView(item2Layout, item2Params);
			
			LayoutParams title2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title2Params.setMargins((int)(85 * AdSize.getScale()), (int)(10 * AdSize.getScale()), 0, 0);
			LayoutParams desc2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			desc2Params.setMargins((int)(85 * AdSize.getScale()), (int)(40 * AdSize.getScale()), (int)(85 * AdSize.getScale()), 0);
			{
				final ImageButton freeBtn = new ImageButton(cxt);
				freeBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_free"));
				freeBtn.setBackgroundColor(Color.TRANSPARENT);
				// Reuses the first row's free-button params; the icon below reuses the first row's
				// iconParams as well.
				item2Layout.addView(freeBtn, freeParams);
				final String link = item2.link;
				final int adId = item2.adId;
				/* freeBtn2 click listener */
				freeBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the second item's ad without logging an event, unlike the first
						// row's button.
						AdUtils.openAd(cxt, link, adId);
					}
				});

				ImageView icon2 = new ImageView(cxt);
				try {
					String encodedName = "img-" + item2.imageUrl.hashCode();
					int separator = item2.imageUrl.lastIndexOf('/');
					if (separator > 0) {
						String fileName = item2.imageUrl.substring(separator+1);
						encodedName = "img-" + fileName.hashCode();
					}
					Bitmap bitmap = AdUtils.loadCachedBitmap(encodedName);
					if (bitmap != null) {
						icon2.setImageBitmap(bitmap);
					} else {
						icon2.setImageResource(AdUtils.getResourceId(cxt, "garrivik_more_icon"));
					}
				} catch (Exception e) {}
				item2Layout.addView(icon2, iconParams);

				TextView title2Tv = new TextView(cxt);
				title2Tv.setText(item2.title);
				title2Tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				title2Tv.setTextColor(Color.WHITE);
				title2Tv.setTextSize(16);
				item2Layout.addView(title2Tv, title2Params);
				TextView desc2Tv = new TextView(cxt);
				desc2Tv.setText(item2.description);
				desc2Tv.setSingleLine();
				desc2Tv.setTextColor(Color.WHITE);
				desc2Tv.setTextSize(12);
				item2Layout.addView(desc2Tv, desc2Params);
			}
		}
		
		// The question is anchored to the dialog bottom, 45 units up, so it sits above the button
		// row instead of in the middle where the ad rows are.
		RelativeLayout.LayoutParams dialogTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50 * AdSize.getScale()));
		dialogTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dialogTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dialogTitleParams.setMargins(0, 0, 0, (int)(45 * AdSize.getScale()));
		
		TextView tv = new TextView(cxt);
		tv.setText("Are you sure to exit?");
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		dialogLayout.addView(tv, dialogTitleParams);

		LayoutParams btnsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The bottom margin here is 10 units, against 20 in the plain layout, so the buttons sit
		// lower and leave room for the question above them.
		btnsParams.setMargins((int)(20 * AdSize.getScale()), 0, (int)(20 * AdSize.getScale()), (int)(10 * AdSize.getScale()));
		LinearLayout btnsLayout = new LinearLayout(cxt);
		btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.BOTTOM);
		dialogLayout.addView(btnsLayout, btnsParams);
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		ImageButton yesBtn = new ImageButton(cxt);
		yesBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_yes"));
		yesBtn.setBackgroundColor(Color.TRANSPARENT);
		btnsLayout.addView(yesBtn, buttonParams);
		
		if (FeatureFlags.isMoreEnabled()) {
			ImageButton moreBtn = new ImageButton(cxt);
			moreBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_more"));
			moreBtn.setBackgroundColor(Color.TRANSPARENT);
			btnsLayout.addView(moreBtn, buttonParams);
			/* moreBtn click listener */
			moreBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}

		ImageButton cancelBtn = new ImageButton(cxt);
		cancelBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_cancel"));
		cancelBtn.setBackgroundColor(Color.TRANSPARENT);
		btnsLayout.addView(cancelBtn, buttonParams);
		
		// Same invisible top-right close area as in the plain layout, also wired to the cancel
		// listener.
		RelativeLayout.LayoutParams btnCloseParams = new RelativeLayout.LayoutParams((int)(50 * AdSize.getScale()), (int)(50 * AdSize.getScale()));
		btnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button closeBtn = new Button(cxt);
		closeBtn.setBackgroundColor(Color.TRANSPARENT);
		dialogLayout.addView(closeBtn, btnCloseParams);

		addView(bgLayout, bgParams);
		
		/* yesBtn click listener */
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the plain layout, yes here only notifies the exit listener and leaves the
				// activity alone.
				if (exitListener != null) {
					exitListener.onExitEvent();
				}
			}
		});
		
		/* cancelBtn click listener */
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
		
		/* closeBtn click listener */
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
	}
	
	/**
	 * Builds a full-screen tinted overlay with a title image on top, a framed promo image in the
	 * middle and a yes, more and cancel bar at the bottom.
	 */
	public void buildPromoLayout(Context context) {
		final Context cxt = context;
		AdUtils.logEvent(cxt, "op_exit1");
		
		RelativeLayout bgLayout = new RelativeLayout(cxt);
		// The tint is set on the full-size background layout, so it covers the whole screen behind
		// the dialog.
		bgLayout.setBackgroundColor(0xD5303030);
		LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		RelativeLayout.LayoutParams promoTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		promoTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		ImageView titleIv = new ImageView(cxt);
		titleIv.setImageResource(AdUtils.getResourceId(cxt, "garrivik_title_exit"));
		bgLayout.addView(titleIv, promoTitleParams);

		// The button bar is a 48-unit strip pinned to the bottom of the screen.
		RelativeLayout.LayoutParams btnsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(48 * AdSize.getScale()));
		btnsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout btnsLayout = new LinearLayout(cxt);
		btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		bgLayout.addView(btnsLayout, btnsParams);
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		// The margins are set on the params object shared by all buttons, so each button gets the
		// same 15-unit sides and 5-unit top and bottom.
		buttonParams.setMargins((int)(15 * AdSize.getScale()), (int)(5 * AdSize.getScale()), (int)(15 * AdSize.getScale()), (int)(5 * AdSize.getScale()));
		ImageButton yesBtn = new ImageButton(cxt);
		yesBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_yes"));
		yesBtn.setBackgroundColor(Color.TRANSPARENT);
		btnsLayout.addView(yesBtn, buttonParams);
		
		if (FeatureFlags.isMoreEnabled()) {
			ImageButton moreBtn = new ImageButton(cxt);
			moreBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_more"));
			moreBtn.setBackgroundColor(Color.TRANSPARENT);
			btnsLayout.addView(moreBtn, buttonParams);
			/* moreBtn click listener */
			moreBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}

		ImageButton cancelBtn = new ImageButton(cxt);
		cancelBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_cancel"));
		cancelBtn.setBackgroundColor(Color.TRANSPARENT);
		btnsLayout.addView(cancelBtn, buttonParams);

		RelativeLayout dialogLayout = new RelativeLayout(cxt);
		LayoutParams dialogParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The frame fills the screen minus these margins. Landscape uses 90 by 81 units, portrait
		// 30 by 55, so the image stays clear of the title and the button bar.
		if (AdSize.isLandscape) {
			dialogParams.setMargins((int)(90 * AdSize.getScale()), (int)(81 * AdSize.getScale()), (int)(90 * AdSize.getScale()), (int)(81 * AdSize.getScale()));
		} else {
			dialogParams.setMargins((int)(30 * AdSize.getScale()), (int)(55 * AdSize.getScale()), (int)(30 * AdSize.getScale()), (int)(55 * AdSize.getScale()));
		}
		// The frame resource name ends in the value of RandomUtil.nextInt(6), so a drawable must
		// exist under every suffix that call can return.
		dialogLayout.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_frame_" + RandomUtil.nextInt(6)));
		bgLayout.addView(dialogLayout, dialogParams);

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView promoBgIv = new ImageView(cxt);
		// The promo image is added before the badge below, so the badge draws on top of it at the
		// top right.
		dialogLayout.addView(promoBgIv, imgParams);
		/* bg */
		AdInfo2 info = AdManager.getCurrentInfo();
		// Decodes the promo image from disk on each build; BitmapFactory.decodeFile returns null
		// when the file is missing or can't be decoded.
		promoBgIv.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(info.imagePath)));

		RelativeLayout.LayoutParams promoGetIvParams = new RelativeLayout.LayoutParams((int)(70 * AdSize.getScale()), (int)(70 * AdSize.getScale()));
		promoGetIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView promoGetIv = new ImageView(cxt);
		dialogLayout.addView(promoGetIv, promoGetIvParams);
		// Picks one of three badge drawables at random; a value outside 0 to 2 leaves the badge
		// with no background.
		switch (RandomUtil.nextInt(3)) {
		case 0:
			promoGetIv.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_new"));
			break;
		case 1:
			promoGetIv.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_hot"));
			break;
		case 2:
			promoGetIv.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_free"));
			break;
		}
		
		// Attaches the tree once all of its children, including the badge, are in place.
		addView(bgLayout, bgParams);
		
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitListener != null) {
					exitListener.onExitEvent();
				}
			}
		});
		
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancelEvent();
				}
			}
		});
		/* background iv click event */
		promoBgIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdUtils.logEvent(cxt, "op_exit1_click");
				
				// Reads the current info again at click time, so the tap opens whatever AdManager
				// reports then, not necessarily the ad whose image was decoded at build time.
				AdInfo2 info = AdManager.getCurrentInfo();
				AdUtils.openPromoAd(cxt, info.link, info.adId, info.adType);
			}
		});
		
	}
	
	/**
	 * Builds the large-screen promo: a horizontal strip with the framed promo image on the left
	 * and a column on the right. The column's top half holds the title, a tagline, stars and
	 * get/more buttons; its bottom half holds the question and yes/cancel.
	 */
	public void buildFullPromoLayout(Context context) {
		final Context cxt = context;
		AdUtils.logEvent(cxt, "op_exit1");
		
		RelativeLayout bgLayout = new RelativeLayout(cxt);
		bgLayout.setBackgroundColor(0xD5303030);
		LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		RelativeLayout bgInnerLayout = new RelativeLayout(cxt);
		bgLayout.addView(bgInnerLayout, bgParams);
		
		// The strip wraps its content and is centred horizontally. Its two children add up to the
		// screen width, so in practice it spans the screen.
		RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		innerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout innerLayout = new LinearLayout(cxt);
		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		bgInnerLayout.addView(innerLayout, innerParams);
		
		// The promo is 70% of the screen width and the right column takes the rest. For example, a
		// 1280 px screen gives 896 px and 384 px.
		int pWidth = (int)(0.7 * AdSize.getScreenWidth());
		LinearLayout.LayoutParams promoLlParams = new LinearLayout.LayoutParams(pWidth, LayoutParams.MATCH_PARENT);
		RelativeLayout promoLayout = new RelativeLayout(cxt);
		// Picks a random frame as the small-screen promo does, with the same need for a drawable
		// under each suffix.
		promoLayout.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_frame_" + RandomUtil.nextInt(6)));
		innerLayout.addView(promoLayout, promoLlParams);
		{
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView promoBgIv = new ImageView(cxt);
			promoLayout.addView(promoBgIv, imgParams);
			AdInfo2 info = AdManager.getCurrentInfo();
			// As in the smaller promo, the image is decoded once here, while the click handler
			// re-reads the current info when tapped.
			promoBgIv.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(info.imagePath)));
			promoBgIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AdUtils.logEvent(cxt, "op_exit1_click");
					
					AdInfo2 info = AdManager.getCurrentInfo();
					AdUtils.openPromoAd(cxt, info.link, info.adId, info.adType);
				}
			});
			
			// A smaller 45-unit badge than the 70-unit one in the other promo, placed at the top
			// right over the image.
			RelativeLayout.LayoutParams promoGetIvParams = new RelativeLayout.LayoutParams((int)(45 * AdSize.getScale()), (int)(45 * AdSize.getScale()));
			promoGetIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView promoGetIv = new ImageView(cxt);
			promoLayout.addView(promoGetIv, promoGetIvParams);
			switch (RandomUtil.nextInt(3)) {
			case 0:
				promoGetIv.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_new"));
				break;
			case 1:
				promoGetIv.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_hot"));
				break;
			case 2:
				promoGetIv.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_free"));
				break;
			}
		}

		// Taking the rest as screen width minus pWidth makes the two widths sum to exactly the
		// screen width, whatever the truncation dropped.
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(AdSize.getScreenWidth() - pWidth, LayoutParams.MATCH_PARENT);
		LinearLayout rightLayout = new LinearLayout(cxt);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.addView(rightLayout, rightParams);

		// Both halves of the column share this MATCH_PARENT, weight-1 params object, so they
		// divide the column height equally.
		LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		defaultParams.weight = 1;

		RelativeLayout topLayout = new RelativeLayout(cxt);
		// BOTTOM gravity pushes the title block to the bottom of the top half, close to the middle
		// of the screen.
		topLayout.setGravity(Gravity.BOTTOM);
		rightLayout.addView(topLayout, defaultParams);

		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout topInnerLayout = new LinearLayout(cxt);
		topInnerLayout.setGravity(Gravity.CENTER);
		topInnerLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.addView(topInnerLayout, topParams);
		{
			TextView titleTv = new TextView(cxt);
			// The title is read from the current info once, at build time.
			titleTv.setText(AdManager.getCurrentInfo().title);
			titleTv.setTextColor(Color.WHITE);
			titleTv.setTextSize(22);
			titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
			titleTv.setGravity(Gravity.CENTER);
			topInnerLayout.addView(titleTv);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, (int)(10 * AdSize.getScale()), 0, 0);
			TextView tv1 = new TextView(cxt);
			// Picks one of three taglines at random; a value outside 0 to 2 leaves the text empty.
			switch (RandomUtil.nextInt(3)) {
			case 0:
				tv1.setText("Come on,play with your friends!!");
				break;
			case 1:
				tv1.setText("Wow,can you break the record?");
				break;
			case 2:
				tv1.setText("Oh,Your friends break a new record!!");
				break;
			}
			tv1.setTextColor(Color.WHITE);
			tv1.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
			tv1.setTextSize(14);
			tv1.setGravity(Gravity.CENTER);
			topInnerLayout.addView(tv1, lp1);

			ImageView starsIv = new ImageView(cxt);
			starsIv.setBackgroundResource(AdUtils.getResourceId(cxt, "garrivik_dialog_stars"));
			// The stars reuse the tagline's params and so get the same 10-unit top margin.
			topInnerLayout.addView(starsIv, lp1);

			// A fresh instance is needed because tv1 and starsIv still hold the previous lp1. Changing
			// its margins in place would move them too.
			lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, (int)(20 * AdSize.getScale()), 0, 0);

			LinearLayout linear = new LinearLayout(cxt);
			linear.setGravity(Gravity.CENTER);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			topInnerLayout.addView(linear, lp1);

			// The get button opens the same promo as tapping the image and logs the same event.
			ImageButton getBtn = new ImageButton(cxt);
			getBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_get"));
			getBtn.setBackgroundColor(Color.TRANSPARENT);
			linear.addView(getBtn);

			if (FeatureFlags.isMoreEnabled()) {
				ImageButton moreBtn = new ImageButton(cxt);
				moreBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_more"));
				moreBtn.setBackgroundColor(Color.TRANSPARENT);
				linear.addView(moreBtn);
				/* moreBtn click listener */
				moreBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (moreListener != null) {
							moreListener.onMoreClick();
						}
					}
				});
			}
			
			/* getBtn click listener */
			getBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AdUtils.logEvent(cxt, "op_exit1_click");
					
					AdInfo2 info = AdManager.getCurrentInfo();
					AdUtils.openPromoAd(cxt, info.link, info.adId, info.adType);
				}
			});
		}

		RelativeLayout bottomLayout = new RelativeLayout(cxt);
		rightLayout.addView(bottomLayout, defaultParams);

		// Yes and cancel are grouped at the bottom centre of the lower half, 20 units above its
		// bottom edge.
		RelativeLayout.LayoutParams btnLlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnLlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnLlParams.setMargins(0, 0, 0, (int)(20 * AdSize.getScale()));
		LinearLayout btnLlLayout = new LinearLayout(cxt);
		btnLlLayout.setGravity(Gravity.CENTER);
		btnLlLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.addView(btnLlLayout, btnLlParams);
		{
			// This layout has no more button in this row and no close area, so yes and cancel are
			// the only ways out here.
			ImageButton yesBtn = new ImageButton(cxt);
			yesBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_yes"));
			yesBtn.setBackgroundColor(Color.TRANSPARENT);
			btnLlLayout.addView(yesBtn);

			ImageButton cancelBtn = new ImageButton(cxt);
			cancelBtn.setImageResource(AdUtils.getResourceId(cxt, "garrivik_btns_cancel"));
			cancelBtn.setBackgroundColor(Color.TRANSPARENT);
			btnLlLayout.addView(cancelBtn);
			
			/* yesBtn click listener */
			yesBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (exitListener != null) {
						exitListener.onExitEvent();
					}
				}
			});
			
			/* cancelBtn click listener */
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onCancelEvent();
					}
				}
			});
		}
		
		RelativeLayout.LayoutParams btnTvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnTvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 85-unit bottom margin places the question above the button row, which sits only 20
		// units up.
		btnTvParams.setMargins(0, 0, 0, (int)(85 * AdSize.getScale()));
		TextView btnTv = new TextView(cxt);
		btnTv.setText("Are you sure to exit?");
		btnTv.setGravity(Gravity.CENTER);
		btnTv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		btnTv.setTextColor(0xFF888888);
		btnTv.setTextSize(16);
		// This later call replaces the CENTER gravity set a few lines above, so the text ends up
		// top-aligned within its own bounds.
		btnTv.setGravity(Gravity.TOP);
		bottomLayout.addView(btnTv, btnTvParams);

		// Attaches the tree only after both halves of the column are filled.
		addView(bgLayout, bgParams);
	}
}
