/*
 * Builds and runs a full-screen splash ad dialog. The constructor picks one of three layout
 * builders from the ad type string, the screen size and orientation, and sometimes a random draw.
 * Each builder resolves a cached image file either from a splash ad record or from an explicit
 * image path, reports failure or success to the AdEventListener, and wires click, close and icon
 * views. onCreate installs the built layout. Closing goes through dismissAd, which may be reached
 * from a close button, the back key, or a Timer thread, and notifies the listener once.
 */
package ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.garrivik.oper.GameApplication;
import co.garrivik.oper.ads.AdSize;
import co.garrivik.oper.ads.dialog.listener.OnMoreListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * App Inner Full Screen Ads
 */
public class SplashDialog extends Dialog
{
	/**
	 * Formats today as a six-digit yyMMdd string so it can be compared as text against
	 * AdConfig.endDate; equal-length strings of this form sort in the same order as the days they
	 * name.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
	private Context context;
	private RelativeLayout contentLayout = null;
	private RelativeLayout overlayLayout = null;
	private AdEventListener adListener;
	private OnMoreListener moreListener;
	/**
	 * Set true only by buildImageLayout once its image file is found; onCreate reads it to decide
	 * whether to start the auto-dismiss timer, so the framed and featured layouts never
	 * auto-dismiss.
	 */
	private boolean adReady = false;
	/**
	 * Seconds before auto-dismiss, overwritten by the splash record's showSeconds in the image and
	 * featured builders; zero or less disables the timer.
	 */
	private int displaySeconds = 8;
	/**
	 * Kept after building so click handlers can pass its clickUrl to openLink; stays null when an
	 * explicit image path was given.
	 */
	private SplashAdInfo splashAd;
	private String imagePath;
	private String clickUrl;
	/**
	 * Guards the listener's onDismissScreen callback so it fires once even though dismissAd can be
	 * reached from several paths.
	 */
	private boolean dismissed = false;

	/**
	 * Constructor
	 */
	public SplashDialog(Context context, String adType, OnMoreListener moreListener, AdEventListener adListener, String imagePath, String clickUrl)
	{
		// The dialog theme is looked up by resource name at run time rather than through a
		// compiled R constant.
		super(context, AdUtils.getStyleId(context, "dialog_splash"));
		this.context = context;
		this.adListener = adListener;
		this.moreListener = moreListener;
		this.imagePath = imagePath;
		this.clickUrl = clickUrl;

		adReady = false;
		
		// adType must not be null or equalsIgnoreCase throws. Type "0" only reports failure and
		// builds no layout, so contentLayout stays null.
		if(adType.equalsIgnoreCase("0")){
			this.adListener.onFailedToReceiveAd(null, null);
			
		}else if(adType.equalsIgnoreCase("1")){
			// Type "1": large screens get the featured layout in landscape and the framed layout
			// in portrait; small screens always get the plain image layout.
			if( AdSize.largeScreen ){
				if(AdSize.isLandscape()){
					contentLayout = buildFeaturedLayout(this.context);
				}else{
					contentLayout = buildFrameLayout(this.context);
				}
			}else{
				contentLayout = buildImageLayout(this.context);
			}
			
		}else if(adType.equalsIgnoreCase("2")){
			// Type "2" differs from type "1" only on small screens, where landscape also uses the
			// featured layout and portrait picks at random.
			if(AdSize.largeScreen){
				if(AdSize.isLandscape()){
					contentLayout = buildFeaturedLayout(this.context);
				}else{
					contentLayout = buildFrameLayout(this.context);
				}
			}else{
				if(AdSize.isLandscape()){
					contentLayout = buildFeaturedLayout(this.context);
				}else{
					// A draw below 3000 from nextInt(10000) selects the plain image layout; every
					// other draw selects the framed layout.
					if(RandomUtil.nextInt(10000)<3000){
						contentLayout = buildImageLayout(this.context);
					}else{
						contentLayout = buildFrameLayout(this.context);
					}
				}
			}
			
		}else{
			// Any other type string, for example "3" or an empty string, skips orientation and
			// chooses only by screen size.
			if( AdSize.largeScreen ){
				contentLayout = buildFrameLayout(this.context);
			}else{
				contentLayout = buildImageLayout(this.context);
			}
		}

		//reset the gameAd.
		AdManager.gameAd = null;
	}

	/**
	 * Image layout
	 */
	private RelativeLayout buildImageLayout(Context context){

		RelativeLayout layout = new RelativeLayout(context);
		try{
			String imagePathCache;
			String adClickUrl;
			
			// Without an explicit image path, the ad comes from AdManager.gameAd when set, else
			// from the application's current splash. The constructor clears gameAd after building,
			// so it affects one dialog only.
			if(this.imagePath == null){
				if(AdManager.gameAd == null){
					splashAd = GameApplication.getInstance().currentSplash();
				}else{
					splashAd = AdManager.gameAd;
				}
				if(splashAd == null || splashAd.imageUrl == null){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				String today = dateFormat.format(new Date());
				// Expiry check: with today's yyMMdd string after a non-empty endDate, compareTo is
				// positive and the ad is reported as failed. A null or empty endDate never
				// expires.
				if(AdConfig.endDate!=null && !AdConfig.endDate.equals("") && today.compareTo(AdConfig.endDate)>0){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				
				if(splashAd!=null && splashAd.imageUrl != null){
					// Cache file name is "img-" plus the hash of the text after the last slash.
					// For "x/y/b.png" that is "img-" + "b.png".hashCode(). If the only slash is at
					// index 0, p is 0 and the whole string, slash included, is hashed.
					imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(splashAd.imageUrl.hashCode());
					int p = splashAd.imageUrl.lastIndexOf('/');
					if(p>0){
						String imageName = splashAd.imageUrl.substring(p+1);
						imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(imageName.hashCode());
					}
				}else{
					imagePathCache = null;
				}
				// The image must already be on disk. Nothing here downloads it, so a missing cache
				// file is reported as a failed ad.
				if(TextUtils.isEmpty(imagePathCache) || !new File(imagePathCache).exists()){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				adClickUrl = splashAd.link;
				displaySeconds = splashAd.showSeconds;
			}else{
				// With an explicit path, the same file naming rule is applied to imagePath, the
				// click target is the constructor's clickUrl, and displaySeconds keeps its current
				// value.
				imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(this.imagePath.hashCode());
				int p = this.imagePath.lastIndexOf('/');
				if(p>0){
					String imageName = this.imagePath.substring(p+1);
					imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(imageName.hashCode());
				}
				if(TextUtils.isEmpty(imagePathCache) || !new File(imagePathCache).exists()){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				adClickUrl = clickUrl;
			}
			// Set before any views are built, so an exception later in the try block still leaves
			// adReady true while the catch reports failure.
			adReady = true;

			//bg
			if( AdSize.isLandscape() ){//landscape background image.
				//Image bg
			    Bitmap bitmap = BitmapFactory.decodeFile(imagePathCache);
                 
                Matrix matrix = new Matrix();
                matrix.postScale(1f, 1f);   //scale x,y
                matrix.postRotate(-90);  //rotate
                // Rebuilds the decoded image turned by minus 90 degrees; the scale of 1 leaves its
                // size unchanged. decodeFile returning null would make getWidth throw into the
                // catch.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  //rebuild
				layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else{
				//Image bg
				layout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePathCache)));
			}
			

			final String clickTarget = adClickUrl;
			// The whole layout is the click target. Each click logs an event, opens the link with
			// the ad record's clickUrl as an extra argument, and notifies AdController.
			layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AdUtils.logEvent(context, "op_launch0_click");
					AdUtils.openLink(context, clickTarget, splashAd == null ? null : splashAd.clickUrl);
					AdController.onAdClicked();
				}
			});

			//get a small icon
			RelativeLayout.LayoutParams newIconLP = new RelativeLayout.LayoutParams((int)(70 * AdSize.getDensity()), (int)(70 * AdSize.getDensity()));
			ImageView newIconImg = new ImageView(context);
						
			// Portrait places the badge at the top right as a background resource. Landscape
			// places it at the left and draws a rotated copy of the same bitmap, matching the
			// rotated background.
			if( !AdSize.isLandscape() ){
				newIconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layout.addView(newIconImg, newIconLP);
				switch(RandomUtil.nextInt(3)){
				case 0: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_new"));break;
				case 1: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_hot"));break;
				case 2: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_free"));break;
				}
			}else{ //landscape
				
				Matrix matrix = new Matrix();
                matrix.postScale(1f, 1f);   //scale x,y
                matrix.postRotate(-90);    //rotate

			    newIconLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			    layout.addView(newIconImg, newIconLP);
			    String iconName = null;
			    switch(RandomUtil.nextInt(3)){
                    case 0: iconName="garrivik_dialog_new";break;
                    case 1: iconName="garrivik_dialog_hot";break;
                    case 2: iconName="garrivik_dialog_free";break;
                }
			    // The cast requires the badge resource to be a bitmap drawable; any other drawable
			    // type throws ClassCastException into the catch.
			    Bitmap bitmap = ((BitmapDrawable)GameApplication.getInstance().getResources().getDrawable(AdUtils.getResourceId(context, iconName))).getBitmap();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  //rebuild
				newIconImg.setImageBitmap(bitmap);
			}
			
			
			//close btn
			RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams((int)(30 * AdSize.getDensity()), (int)(30 * AdSize.getDensity()));
			if( !AdSize.isLandscape() ){
				closeLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else{ //landscape
			    // In landscape the close button sits at the bottom, which after the minus 90
			    // degree rotation corresponds to the portrait top-left corner.
			    closeLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			ImageButton closeImg = new ImageButton(context);
			// Picks one of garrivik_btn_x_0 to garrivik_btn_x_3, so all four resources must exist.
			closeImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_btn_x_"+RandomUtil.nextInt(4)));
			layout.addView(closeImg, closeLP);
			closeImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dismissAd();
				}
			});

			//log client
			AdUtils.logEvent(context, "op_launch0");

			//call back
			adListener.onReceiveAd(null);
		}catch(Exception e){
			// Any exception while building is reported as a failed ad, and the partly built layout
			// is still returned and later shown by onCreate.
			adListener.onFailedToReceiveAd(null, null);
		}
		return layout;
	}

	/**
	 * Custom image layout
	 */
	private RelativeLayout buildFrameLayout(Context context){
		RelativeLayout layout = new RelativeLayout(context);
		
		try{
			String imagePathCache;
			String adClickUrl;
			if(this.imagePath == null){
				// Unlike buildImageLayout, this always reads the current splash and ignores
				// AdManager.gameAd; displaySeconds is not updated from the record.
				splashAd = GameApplication.getInstance().currentSplash();
				if(splashAd == null || splashAd.imageUrl == null){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}

				AdLog.log("Show Self:"+splashAd.name, "SplashDialog");

				String today = dateFormat.format(new Date());
				if(AdConfig.endDate!=null && !AdConfig.endDate.equals("") && today.compareTo(AdConfig.endDate)>0){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				
				if(splashAd!=null && splashAd.imageUrl != null){
					imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(splashAd.imageUrl.hashCode());
					int p = splashAd.imageUrl.lastIndexOf('/');
					if(p>0){
						String imageName = splashAd.imageUrl.substring(p+1);
						imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(imageName.hashCode());
					}
				}else{
					imagePathCache = null;
				}
				if(TextUtils.isEmpty(imagePathCache) || !new File(imagePathCache).exists()){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				adClickUrl = splashAd.link;
			}else{
				imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(this.imagePath.hashCode());
				int p = this.imagePath.lastIndexOf('/');
				if(p>0){
					String imageName = this.imagePath.substring(p+1);
					imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(imageName.hashCode());
				}
				if(TextUtils.isEmpty(imagePathCache) || !new File(imagePathCache).exists()){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				adClickUrl = this.clickUrl;
			}
			
			// Dims whatever is behind the frame with a partly transparent colour over the full
			// screen.
			layout.setBackgroundColor(0x80000000);

			RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// Stored in the field so the close button and onBackPressed can fade it out; a
			// non-null overlayLayout is also how onBackPressed recognises the framed and featured
			// layouts.
			overlayLayout = new RelativeLayout(context);
			layout.addView(overlayLayout, rLP);

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			if( AdSize.largeScreen ){ //large screen
				// Insets the frame from the screen edges in density-scaled units: 90 by 81 on
				// large screens, 15 by 27 otherwise.
				p.setMargins((int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()), (int)(90*AdSize.getDensity()),(int)(81*AdSize.getDensity()));
			}else{
				p.setMargins((int)(15*AdSize.getDensity()), (int)(27*AdSize.getDensity()), (int)(15*AdSize.getDensity()),(int)(27*AdSize.getDensity()));
			}

			RelativeLayout frameLayout = new RelativeLayout(context);
			// The frame background is one of six numbered resources, so all six must exist.
			frameLayout.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_frame_"+RandomUtil.nextInt(6)));
			overlayLayout.addView(frameLayout, p);

			//BG IMG
			RelativeLayout.LayoutParams bgLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			ImageView bgImg = new ImageView(context);
			frameLayout.addView(bgImg, bgLP);
			// setBackground exists from API 16 onward; older devices fall back to the deprecated
			// setBackgroundDrawable.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN ){
				bgImg.setBackground(AdUtils.toDrawable(BitmapFactory.decodeFile(imagePathCache)));
			}else{
				bgImg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePathCache)));
			}
			//log client
			final String clickTarget = adClickUrl;
			bgImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AdUtils.logEvent(context, "op_launch1_click");
					AdUtils.openLink(context, clickTarget, splashAd == null ? null : splashAd.clickUrl);
					AdController.onAdClicked();
				}
			});

			//get a small icon
			RelativeLayout.LayoutParams newIconLP = new RelativeLayout.LayoutParams((int)(70 * AdSize.getDensity()), (int)(70 * AdSize.getDensity()));
			newIconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView newIconImg = new ImageView(context);
			frameLayout.addView(newIconImg, newIconLP);
			switch(RandomUtil.nextInt(3)){
			case 0: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_new"));break;
			case 1: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_hot"));break;
			case 2: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_free"));break;
			}
			
			ImageButton closeImg = new ImageButton(context);
			closeImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_btn_x_"+RandomUtil.nextInt(4)));
			
			RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams((int)(30 * AdSize.getDensity()), (int)(30 * AdSize.getDensity()));
			// The close button is placed in one of six ways, alternating between right and left
			// alignment, each with its own margins.
			switch(RandomUtil.nextInt(6)){
			case 0: closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); closeLP.setMargins(0, (int)(20*AdSize.getDensity()),(int)(10*AdSize.getDensity()), 0);break;
			case 1: closeLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT); closeLP.setMargins(10, (int)(20*AdSize.getDensity()), 0,0);break;
			case 2: closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); closeLP.setMargins(0,0,0,0);break;
			case 3: closeLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT); closeLP.setMargins(0,0,0,0);break;
			case 4: closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); closeLP.setMargins(0, (int)(5*AdSize.getDensity()), (int)(5*AdSize.getDensity()),0);break;
			case 5: closeLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT); closeLP.setMargins((int)(5*AdSize.getDensity()), (int)(5*AdSize.getDensity()), 0,0);break;
			}
			overlayLayout.addView(closeImg, closeLP);
			closeImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// On API 20 and below the overlay fades out and the dialog closes after a 700
					// ms delay; newer releases close at once without animation.
					if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.KITKAT_WATCH){
						overlayLayout.startAnimation(new FadeOutAnimation());
						scheduleQuickDismiss();
					}else {
						dismissAd();
					}
				}
			});

			//log client
			AdUtils.logEvent(context, "op_launch1");

			//call back
			adListener.onReceiveAd(null);
		}catch(Exception e){
			adListener.onFailedToReceiveAd(null, null);
		}

		//Animation
		if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.KITKAT_WATCH && System.currentTimeMillis()%2 == 0 ){
			layout.startAnimation(new PulseAnimation());
		}
		return layout;
	}

	/**
	 * featured layout
	 */
	private RelativeLayout buildFeaturedLayout(Context context){
		RelativeLayout layout = new RelativeLayout(context);
		try{
			String imagePathCache;
			String adClickUrl;
			// Default caption, kept only when an explicit image path is used; a splash record
			// replaces it with its own title.
			String title = "Featured Game";
			if(this.imagePath == null){
				splashAd = GameApplication.getInstance().currentSplash();
				if(splashAd == null || splashAd.imageUrl == null){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				String today = dateFormat.format(new Date());
				if(AdConfig.endDate!=null && !AdConfig.endDate.equals("") && today.compareTo(AdConfig.endDate)>0){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				
				if(splashAd!=null && splashAd.imageUrl != null){
					imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(splashAd.imageUrl.hashCode());
					int p = splashAd.imageUrl.lastIndexOf('/');
					if(p>0){
						String imageName = splashAd.imageUrl.substring(p+1);
						imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(imageName.hashCode());
					}
				}else{
					imagePathCache = null;
				}
				if(TextUtils.isEmpty(imagePathCache) || !new File(imagePathCache).exists()){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				adClickUrl = splashAd.link;
				title = splashAd.title;
				
				displaySeconds = splashAd.showSeconds;
			}else{
				imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(this.imagePath.hashCode());
				int p = this.imagePath.lastIndexOf('/');
				if(p>0){
					String imageName = this.imagePath.substring(p+1);
					imagePathCache = GameApplication.BITMAPCACHE+File.separator+"img-"+(imageName.hashCode());
				}
				if(TextUtils.isEmpty(imagePathCache) || !new File(imagePathCache).exists()){
					adListener.onFailedToReceiveAd(null, null);
					return layout;
				}
				adClickUrl = this.clickUrl;
			}
			//background
			layout.setBackgroundColor(0xd5303030);
	
			//root HLayout [main-dialog]
			RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			overlayLayout = new RelativeLayout(context);
			layout.addView(overlayLayout, rLP); //main layout
	
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			LinearLayout hLayout = new LinearLayout(context);
			hLayout.setGravity(Gravity.CENTER);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);
			overlayLayout.addView(hLayout, p); //child main layout
	
			//width of the image frame
			int width = (int)(0.7 * AdSize.getScreenHeight());
			LinearLayout.LayoutParams frameLP = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.FILL_PARENT);
	
			//image frame
			RelativeLayout frameLayout = new RelativeLayout(context);
			frameLayout.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_frame_"+RandomUtil.nextInt(6)));
			hLayout.addView(frameLayout, frameLP);
	
			//BG IMG
			RelativeLayout.LayoutParams bgLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			ImageView bgImg = new ImageView(context);
			frameLayout.addView(bgImg, bgLP);
			bgImg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePathCache)));
			final String clickTarget = adClickUrl;
			bgImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AdUtils.logEvent(context, "op_launch1_click");
					AdUtils.openLink(context, clickTarget, splashAd == null ? null : splashAd.clickUrl);
					AdController.onAdClicked();
				}
			});
	
			//get a small icon
			RelativeLayout.LayoutParams newIconLP = new RelativeLayout.LayoutParams((int)(45 * AdSize.getDensity()), (int)(45 * AdSize.getDensity()));
			newIconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView newIconImg = new ImageView(context);
			frameLayout.addView(newIconImg, newIconLP);
			switch(RandomUtil.nextInt(3)){
			case 0: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_new"));break;
			case 1: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_hot"));break;
			case 2: newIconImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_free"));break;
			}
			
			///right main
			LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(width*7/8, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout vLayout = new LinearLayout(context);
			vLayout.setGravity(Gravity.CENTER);
			vLayout.setOrientation(LinearLayout.VERTICAL);
			hLayout.addView(vLayout, rightLP);
	
			TextView titleTV = new TextView(context);
			titleTV.setText(title);
			titleTV.setTextColor(Color.WHITE);
			titleTV.setTextSize(22);
			titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
			titleTV.setGravity(Gravity.CENTER);
			
			vLayout.addView(titleTV);
			
			LinearLayout.LayoutParams clLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			clLP.setMargins(0, (int)(10*AdSize.getDensity()), 0,0);
			
			TextView copyTV = new TextView(context);
			switch(RandomUtil.nextInt(3)){
	        case 0: copyTV.setText("Come on,play with your friends!!");break;
	        case 1: copyTV.setText("Wow,can you break the record?");break;
	        case 2: copyTV.setText("Oh,Your friends break a new record!!");break;
			}
			copyTV.setTextColor(Color.WHITE);
			copyTV.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
			copyTV.setTextSize(14);
			copyTV.setGravity(Gravity.CENTER);
			vLayout.addView(copyTV, clLP);
			
			ImageView starImg = new ImageView(context);
			starImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_dialog_stars"));
			vLayout.addView(starImg, clLP);
			
			LinearLayout.LayoutParams btnsLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnsLP.setMargins(0, (int)(35*AdSize.getDensity()), 0, 0);
			
			LinearLayout btnsLayout = new LinearLayout(context);
			btnsLayout.setGravity(Gravity.CENTER);
			btnsLayout.setOrientation(LinearLayout.HORIZONTAL);
			vLayout.addView(btnsLayout, btnsLP);
	
			ImageButton getBtn = new ImageButton(context);
			getBtn.setImageResource(AdUtils.getResourceId(context,	"garrivik_btns_get"));
			getBtn.setBackgroundColor(Color.TRANSPARENT);
			
			btnsLayout.addView(getBtn);
			// The more button is created only when the feature flag allows it; its click is
			// ignored when no more listener was supplied.
			if(FeatureFlags.isMoreEnabled()){
				ImageButton moreBtn = new ImageButton(context);
				moreBtn.setImageResource(AdUtils.getResourceId(context,"garrivik_btns_more"));
				moreBtn.setBackgroundColor(Color.TRANSPARENT);
				
				
				btnsLayout.addView(moreBtn);
				moreBtn.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						if (moreListener != null) {
							moreListener.onMoreClick();
						}
					}
				});
			}
	
			//close btn
			ImageButton closeImg = new ImageButton(context);
			closeImg.setBackgroundResource(AdUtils.getResourceId(context, "garrivik_btn_x_"+RandomUtil.nextInt(4)));
	
			RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams((int)(30 * AdSize.getDensity()), (int)(30 * AdSize.getDensity()));
			// Unlike the framed layout, the featured close button always sits at the top right of
			// the overlay.
			closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			overlayLayout.addView(closeImg, closeLP);
	
			//log 
			getBtn.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {		
					AdUtils.logEvent(context, "op_launch1_click");
					AdUtils.openLink(context, clickTarget, splashAd == null ? null : splashAd.clickUrl);
					AdController.onAdClicked();
				}
			});
			closeImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The clock is read twice. When the first read is even, the dialog closes
					// after the delay, and the fade runs only if the second read is also even. An
					// odd first read closes at once.
					if (System.currentTimeMillis() % 2 == 0) {
						if( System.currentTimeMillis() % 2 == 0 ){
							overlayLayout.startAnimation(new FadeOutAnimation());
						}
						scheduleQuickDismiss();
					}else {
						dismissAd();
					}		
				}
			});
	
			//log client
			AdUtils.logEvent(context, "op_launch1");
	
			//call back
			adListener.onReceiveAd(null);
		}catch(Exception e){
			adListener.onFailedToReceiveAd(null, null);
		}
		
		//Animation
		if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.KITKAT_WATCH && System.currentTimeMillis()%2 == 0 ){
			layout.startAnimation(new PulseAnimation());
		}
		
		return layout;
	}

	/**
	 * Starts a one-shot Timer when displaySeconds is positive; onCreate calls it only when adReady
	 * is set. With the default 8 the task fires after 8*1000 = 8000 ms.
	 */
	public void scheduleAutoDismiss(){
		if(this.displaySeconds > 0){
			final Timer dismissTimer = new Timer();
			TimerTask dismissTask = new TimerTask() {
				public void run() {
					// Cancelling inside the task ends the Timer's thread after this single run.
					// Exceptions from dismissAd are swallowed so the timer thread does not die
					// with an uncaught exception.
					dismissTimer.cancel();
					try{
						dismissAd();
					}catch(Exception e){}
				}
			};
			dismissTimer.schedule(dismissTask, this.displaySeconds*1000);
		}
	}
	
	/**
	 * Fixed 700 ms delay, the same window used after starting a fade-out so the animation can run
	 * before the dialog disappears.
	 */
	public void scheduleQuickDismiss(){
		final Timer dismissTimer = new Timer();
		TimerTask dismissTask = new TimerTask() {
			public void run() {
				dismissTimer.cancel();
				try{
					dismissAd();
				}catch(Exception e){}
			}
		};
		dismissTimer.schedule(dismissTask, 700);
	}

	/**
	 * Synchronized because the close button, back key and Timer threads can all call it. The
	 * listener hears about the dismissal once, while dismiss is called on every call.
	 */
	public synchronized void dismissAd(){
		if(!dismissed){
			adListener.onDismissScreen(null);
			dismissed = true;
		}
		dismiss();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumedEvent = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:{
			long now = System.currentTimeMillis();
			// A back press within a random 1000 to 2999 ms window after AdManager.lastShowTime
			// returns false without reaching super, so Dialog never sees it and onBackPressed is
			// not triggered.
			if( now - AdManager.lastShowTime < 1000+RandomUtil.nextInt(2000)){
				// ignore back presses shortly after the ad was shown
				return false;
			}else{
				// Setting lastShowTime to -1 makes now minus it larger than any window, so later
				// back presses pass straight through.
				AdManager.lastShowTime = -1;
			}
		};break;
		}
		if( !consumedEvent ){
			// consumedEvent is always false here, so every key other than an early back press goes
			// to the default Dialog handling.
			consumedEvent = super.dispatchKeyEvent(event);
		}
		return consumedEvent;
	}

	@Override
	public void onBackPressed() {
		// A null overlay means the plain image layout, or a framed or featured build that failed
		// before creating its overlay; those close at once.
		if( overlayLayout==null ){
			dismissAd();
		}else{
			if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.KITKAT_WATCH){
				if( System.currentTimeMillis() % 2 == 0){
					overlayLayout.startAnimation(new FadeOutAnimation());
				}
				scheduleQuickDismiss();
			}else {
				dismissAd();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{  
		super.onCreate(savedInstanceState);
		
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Installs the layout the constructor built, so the constructor must run the builders
		// before the dialog is first shown.
		this.setContentView(contentLayout, clp);

		// Only a successfully resolved plain image layout starts the auto-dismiss timer; the other
		// layouts stay up until closed.
		if(adReady){
			scheduleAutoDismiss();
		}
	}

}
