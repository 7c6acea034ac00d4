/*
 * Shows a content view inside a fixed-size PopupWindow, over an optional background layer, and
 * animates it in, out, or in-and-out ("wink") with two MotionPlayer instances running in parallel.
 * The public show, wink and dismiss methods load motion lists into both players, start them, set
 * motionState and popupType, and store a one-shot completion listener. Only animator events from
 * the primary player move the state. When the last primary motion ends they fire the listener
 * through notifyMotionCompleted, and in state 4 they close the window. Background layers are
 * always inserted at child index 0 of rootLayout, so the content draws above them.
 */
package com.skplanet.beanstalk.motion;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;
import com.skplanet.beanstalk.motion.animation.OnMotionCompleteListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements Animator.AnimatorListener so that both players report each animator's start, end and
 * cancel back to this object.
 */
public class MotionPopupWindow implements Animator.AnimatorListener {

	final private static String TAG = "MotionPopupWindow";

	/**
	 * Content placed in rootLayout. Its MATCH_PARENT params are replaced by sized, offset params
	 * whenever contentWidthDp and contentHeightDp are both set.
	 */
	private View contentView =null;
	/**
	 * Background layer at child index 0 of rootLayout. It stays null until a setBackground* method
	 * creates it, and the color and alpha setters only repaint it when it is non-null.
	 */
	private View backgroundView = null;
	/**
	 * First child of a layer set through setBackgroundView. getBackgroundImage prefers this view's
	 * drawable over the layer's own background.
	 */
	private ImageView backgroundImageView = null;
	private ImageView shadowView = null;
	private TextView messageView = null;
	/**
	 * View that every preset motion animates. The coin constructor looks it up by id; the other
	 * constructors use the whole content view.
	 */
	private View dialogView =null;

	private SimpleLayout rootLayout=null;
	/**
	 * State values used here: 1 after a completion, 2 while a show or wink runs, and 4 when the
	 * next end of a primary animator must dismiss the window.
	 */
	private int motionState=1;
	private PopupWindow popupWindow = null;
	private int bgColor=Color.BLACK;
    /**
     * The primary player's animators drive state changes and listeners. Events from the secondary
     * player reach this object but are ignored.
     */
    private MotionPlayer primaryPlayer = new MotionPlayer();
    private MotionPlayer secondaryPlayer = new MotionPlayer();
	/**
	 * Used only by the wink path. motionCount is the primary list size and motionIndex the
	 * position of the playing primary motion. Show and dismiss set both to -1 and rely on the
	 * player's own index instead.
	 */
	private int motionCount= -1;
	private int motionIndex= -1;

	/**
	 * A value of -1 means no content size was given. The content then keeps MATCH_PARENT params
	 * and is never offset.
	 */
	private int contentWidthDp = -1;
	private int contentHeightDp = -1;

	/**
	 * Size handed to PopupWindow. It is also the reference box used to centre the content.
	 */
	private int popupWidth;
	private int popupHeight;

	/**
	 * Each listener fires at most once, because notifyMotionCompleted nulls it after calling it.
	 */
	private OnMotionCompleteListener onCompleteListenerWink =null;
	private OnMotionCompleteListener onCompleteListenerShow=null;
	private OnMotionCompleteListener onCompleteListenerDismiss=null;

	public static final int POPUP_TYPE_WINK = 0x01;
	public static final int POPUP_TYPE_SHOW = 0x02;
	public static final int POPUP_TYPE_DISMISS = 0x03;

	/**
	 * Chooses which of the three listeners notifyMotionCompleted calls.
	 */
	private int popupType=POPUP_TYPE_WINK;


	/**
	 * Preset ids for the id-based overloads. An id that matches no branch only records
	 * popupMotionType, and then nothing is shown, played or dismissed.
	 */
	public final static int POPUP_WINK_MOTION_OCB_COIN1 = 0xcb11;
	public final static int POPUP_WINK_MOTION_OCB_LIKE1 = 0xcb12;

	public final static int POPUP_SHOW_MOTION_OCB_DIALOG1 = 0xcb21;
	public final static int POPUP_SHOW_MOTION_OCB_COIN1 = 0xcb22;
	public final static int POPUP_SHOW_MOTION_OCB_COIN2 = 0xcb23;

	public final static int POPUP_DISMISS_MOTION_OCB_DIALOG1 = 0xcb31;
	public final static int POPUP_DISMISS_MOTION_OCB_COIN1 = 0xcb32;
	public final static int POPUP_DISMISS_MOTION_OCB_COIN2 = 0xcb33;


	/**
	 * Id of the last requested preset, passed to the listener. It is reset to 0 only when a
	 * listener actually fires; the list-based overloads leave it unchanged.
	 */
	private int popupMotionType = 0;


	public int	getPopupType() { return popupType; }
	public int	getPopupMotionType() { return popupMotionType; }


	/**
	 * Calls and clears the listener that matches popupType, then resets popupMotionType only if a
	 * listener was present. motionState returns to 1 even when no listener was set.
	 */
	private void notifyMotionCompleted() {
		switch(getPopupType())
		{
		case POPUP_TYPE_WINK:
			if (onCompleteListenerWink != null) {
				if (onCompleteListenerWink != null) {
					onCompleteListenerWink.onCompleted(getPopupMotionType(), null);
					onCompleteListenerWink = null;
				}
				popupMotionType=0;
			}
			break;
		case POPUP_TYPE_SHOW:
			if (onCompleteListenerShow != null) {
				if (onCompleteListenerShow != null) {
					onCompleteListenerShow.onCompleted(getPopupMotionType(), null);
					onCompleteListenerShow = null;
				}
				popupMotionType=0;
			}
			break;
		case POPUP_TYPE_DISMISS:
			if (onCompleteListenerDismiss != null) {
				if (onCompleteListenerDismiss != null) {
					onCompleteListenerDismiss.onCompleted(getPopupMotionType(), null);
					onCompleteListenerDismiss = null;
				}
				popupMotionType=0;
			}
			break;
		default:
			break;
		}

		motionState = 1;
	}


	/**
	 * Used only by the OCB factory. The layout is expected to hold the coin ids; any id it lacks
	 * leaves that view null. contentWidthDp stays -1, so the content fills the popup.
	 */
	private MotionPopupWindow(Context context,int contentResourceId, int width, int height,boolean coinLayout) {

		popupWidth= width;
		popupHeight=height;
		rootLayout =new SimpleLayout(context);
		// the same layout params are shared by the root layout and the content view
		SimpleLayout.LayoutParams simpleLayoutParams= new SimpleLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(simpleLayoutParams);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with no parent means the XML root's layout attributes are not applied, which
		// is why the params are set explicitly right after.
		View contentView = inflater.inflate(contentResourceId, null, false);

		contentView.setLayoutParams(simpleLayoutParams);
		rootLayout.addView(contentView, simpleLayoutParams);
		// rootLayout becomes the window content at the fixed size. Background layers added later
		// go into this same root.
		popupWindow = new PopupWindow(rootLayout,width,height);
		this.contentView = contentView;

		// coin layout
		dialogView = contentView.findViewById(R.id._ocb_lucky_coin);
		shadowView = (ImageView)contentView.findViewById(R.id._ocb_coin_shadow);
		messageView = (TextView) contentView.findViewById(R.id._ocb_coin_message);

		// Registering with both players is what routes animator callbacks into the onAnimation*
		// methods below.
		primaryPlayer.addMotionListener(this);
		secondaryPlayer.addMotionListener(this);
	}

	/**
	 * Here dialogView is the whole inflated content, and shadowView and messageView stay null, so
	 * getMessageView returns null.
	 */
	public MotionPopupWindow(Context context,int contentResourceId, int contentWidthDp, int contentHeightDp,int popupWidth, int popupHeight,boolean coinLayout) {


		this.popupWidth= popupWidth;
		this.popupHeight=popupHeight;
		rootLayout =new SimpleLayout(context);
		rootLayout.setLayoutParams(new SimpleLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(contentResourceId, null, false);

		this.contentWidthDp=contentWidthDp;
		this.contentHeightDp=contentHeightDp;

		SimpleLayout.LayoutParams simpleLayoutParams= new SimpleLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(simpleLayoutParams);
		rootLayout.addView(contentView,simpleLayoutParams);
		popupWindow = new PopupWindow(rootLayout,this.popupWidth,this.popupHeight);
		this.contentView = contentView;

		dialogView=this.contentView;

		primaryPlayer.addMotionListener(this);
		secondaryPlayer.addMotionListener(this);
	}

	/**
	 * The supplied view must not already have a parent, because ViewGroup.addView throws
	 * IllegalStateException for a child that is attached elsewhere.
	 */
	public MotionPopupWindow(Context context,View contentView, int contentWidthDp, int contentHeightDp,int popupWidth, int popupHeight,boolean coinLayout) {


		this.popupWidth= popupWidth;
		this.popupHeight=popupHeight;

		rootLayout =new SimpleLayout(context);
		rootLayout.setLayoutParams(new SimpleLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.contentWidthDp=contentWidthDp;
		this.contentHeightDp=contentHeightDp;

		SimpleLayout.LayoutParams simpleLayoutParams= new SimpleLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(simpleLayoutParams);

		rootLayout.addView(contentView,simpleLayoutParams);
		popupWindow = new PopupWindow(rootLayout,this.popupWidth,this.popupHeight);
		this.contentView = contentView;

		dialogView=this.contentView;

		primaryPlayer.addMotionListener(this);
		secondaryPlayer.addMotionListener(this);
	}

	/**
	 * Copies a raw font resource to a temp file in the cache directory, since
	 * Typeface.createFromFile needs a path. Returns the typeface, or null after any IOException.
	 */
	static Typeface loadRawTypeface(Context context, int rawFont) {
		InputStream is = context.getResources().openRawResource(rawFont);
		File ttf = null;
		BufferedOutputStream bos = null;
		try {
			ttf = File.createTempFile("tmp", ".raw", context.getCacheDir());
			String path = ttf.getAbsolutePath();
			byte[] buffer = new byte[is.available()];
			bos = new BufferedOutputStream(new FileOutputStream(path));
			int l = 0;
			while((l = is.read(buffer)) > 0)
				bos.write(buffer, 0, l);
			// Closing before createFromFile makes sure every byte is flushed to disk. Nulling bos
			// keeps the finally block from closing it a second time.
			bos.close();
			bos = null;
			Typeface tf = Typeface.createFromFile(path);
			new File(path).delete();
			return tf;
		} catch (IOException e) {
		} finally {
			try { is.close(); } catch (IOException e) { }
			if (bos != null) {
				try { bos.close(); } catch (IOException e) { }
			}
			// On success the file was already deleted, so this second delete just returns false.
			// After a failure it removes the partial copy.
			if (ttf != null) ttf.delete();
		}
		return null;
	}

	public static MotionPopupWindow createMotionPopupWindowOCB(Context context,int width, int height) {

		return createMotionPopupWindowOCB(context,R.layout.content_coin,width,height);
	}

	/**
	 * Builds a coin popup with an opaque black background layer and then tries to apply the
	 * bundled font to the message view. If the font fails to load, the popup is still returned
	 * with its default typeface.
	 */
	public static MotionPopupWindow createMotionPopupWindowOCB(Context context,int contentResourceId, int width, int height) {

		MotionPopupWindow pw = new MotionPopupWindow(context,contentResourceId, width, height, true);
		pw.setBackgroundColor(context, Color.BLACK);

		Typeface typeface = loadRawTypeface(context, R.raw.droidsansfallback);
		if (typeface!=null) {
			TextView messageView = pw.getMessageView();
			if (messageView!=null) {
				messageView.setTypeface(typeface);
				Log.w(TAG,"DroidSansFallback.ttf font is loaded.");
			}
		}
		return pw;
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	/**
	 * Exceptions from PopupWindow.dismiss are logged and swallowed, so callers such as
	 * onAnimationEnd carry on and still notify their listener.
	 */
	public void dismiss() {
		try {
			popupWindow.dismiss();
		} catch (Exception e) {
			Log.e(TAG,"Activity isn't in active state : " + e.getMessage());
		}
	}

	/**
	 * COIN1 plays drop, flip and fade-in, then a closing pop. The background lists sum to the same
	 * total, 800+1050+200 = 2050 ms, matching 850+300+700+200 = 2050 ms. LIKE1 pops in, holds 200
	 * ms and pops out (1200 ms) with an empty secondary list.
	 */
	public void winkAtLocation(View parent, int x, int y, int motionID,OnMotionCompleteListener listener) {

		popupMotionType=motionID;

			if(motionID==POPUP_WINK_MOTION_OCB_COIN1)
			{
				// set pre-defined motions..
				ArrayList primaryAnimatorList  = new ArrayList();
				ArrayList secondaryAnimatorList  = new ArrayList();

				primaryAnimatorList.add(new MessageDropMotion(this,getDialogView(), 850));
				primaryAnimatorList.add(new MessageFlipMotion(this,getDialogView(), 300));
				primaryAnimatorList.add(new MessageFadeInMotion(this,getDialogView(), 700));

				secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 800));
				secondaryAnimatorList.add(new EmptyMotion(this,getDialogView(), 1050));

				// dismiss
				primaryAnimatorList.add(new PopMotion(this,getDialogView(), 200,0,true));
				secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 200,0,true));

				winkAtLocation(parent,x,y,primaryAnimatorList,secondaryAnimatorList, listener);
			}
			else if(motionID==POPUP_WINK_MOTION_OCB_LIKE1)
			{
				// set pre-defined motions..
				ArrayList primaryAnimatorList  = new ArrayList();
				ArrayList secondaryAnimatorList  = new ArrayList();

				primaryAnimatorList.add(new PopMotion(this,getDialogView(), 500));
				primaryAnimatorList.add(new EmptyMotion(this,getDialogView(), 200));
				primaryAnimatorList.add(new PopMotion(this,getDialogView(), 500,0,true));
				winkAtLocation(parent,x,y,primaryAnimatorList,secondaryAnimatorList, listener);
			}
	}

	/**
	 * Both players are started before the window is shown. motionCount is then taken from the
	 * primary list: COIN1 gives 4, so the fourth primary start sets state 4, and its end dismisses
	 * the window and fires the listener.
	 */
	public void winkAtLocation(View parent, int x, int y, ArrayList primaryMotionList,ArrayList secondaryMotionList,OnMotionCompleteListener listener) {

		primaryPlayer.clearMotionList();
		secondaryPlayer.clearMotionList();

		primaryPlayer.setMotionList(primaryMotionList);
		secondaryPlayer.setMotionList(secondaryMotionList);

		primaryPlayer.start();
		secondaryPlayer.start();


		// Positioning runs only when both content sizes are set. popupWidth, contentWidthDp and x
		// are all divided by density and so are combined as one unit. With density 2, popupWidth
		// 720, contentWidthDp 300 and x 40: dialogX = 420*0.5*0.5 + 40*0.5 = 125, dialogW = 150,
		// and the params width is (125+150)*2 = 550, spanning up to the content's right edge.
		if (contentHeightDp != -1 && contentWidthDp != -1) {
			DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();

			float sizeDp = 1.f / dm.density;
			float dialogW = contentWidthDp;
			float dialogH = contentHeightDp;
			float dialogX = (popupWidth - dialogW) * 0.5f * sizeDp + x * sizeDp;
			float dialogY = (popupHeight - dialogH) * 0.5f * sizeDp + y * sizeDp;

			dialogW *= sizeDp;
			dialogH *= sizeDp;

			SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams((int)((dialogX + dialogW) * dm.density), (int)((dialogY + dialogH) * dm.density));
			lp.setXInDp(dialogX, dm);
			lp.setYInDp(dialogY, dm);
			contentView.setLayoutParams(lp);
		}
		// The window is always centred in the parent with zero offsets. x and y only shift the
		// content inside the popup.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		motionCount=primaryMotionList.size();
		motionIndex=0;
		motionState=2;
		popupType=POPUP_TYPE_WINK;

		// The listener is stored last, after the players have already been started.
		onCompleteListenerWink=listener;
	}

	/**
	 * Shows the window with the same content placement but no animation. Players, state, popupType
	 * and listeners are left untouched.
	 */
	public void showAtLocation(View parent, int x, int y) {
		if (contentHeightDp != -1 && contentWidthDp != -1) {
			DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();

			float sizeDp = 1.f / dm.density;
			float dialogW = contentWidthDp;
			float dialogH = contentHeightDp;
			float dialogX = (popupWidth - dialogW) * 0.5f * sizeDp + x * sizeDp;
			float dialogY = (popupHeight - dialogH) * 0.5f * sizeDp + y * sizeDp;

			dialogW *= sizeDp;
			dialogH *= sizeDp;

			SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams((int)((dialogX + dialogW) * dm.density), (int)((dialogY + dialogH) * dm.density));
			lp.setXInDp(dialogX, dm);
			lp.setYInDp(dialogY, dm);
			contentView.setLayoutParams(lp);
		}
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}


	/**
	 * In each preset the primary and secondary lists have equal total length: DIALOG1 is 300 vs
	 * 100+200 ms, COIN1 is 1850 vs 800+1050 ms, and COIN2 is 900 vs 900 ms. None of them closes
	 * the window afterwards.
	 */
	public void showAtLocationWithMotion(View parent, int x, int y, int motionID,OnMotionCompleteListener listener) {

		popupMotionType=motionID;

		if(motionID==POPUP_SHOW_MOTION_OCB_DIALOG1)
		{
			// set pre-defined motions..
			ArrayList primaryAnimatorList  = new ArrayList();
			ArrayList secondaryAnimatorList  = new ArrayList();

			primaryAnimatorList.add(new OvershootZoomMotion(this,getDialogView(), 300));

			secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 100));
			secondaryAnimatorList.add(new EmptyMotion(this,getDialogView(), 200));


			showAtLocationWithMotion(parent,x,y,primaryAnimatorList,secondaryAnimatorList, listener);
		}
		else if(motionID==POPUP_SHOW_MOTION_OCB_COIN1)
		{
			// set pre-defined motions..
			ArrayList primaryAnimatorList  = new ArrayList();
			ArrayList secondaryAnimatorList  = new ArrayList();

			primaryAnimatorList.add(new MessageDropMotion(this,getDialogView(), 850));
			primaryAnimatorList.add(new MessageFlipMotion(this,getDialogView(), 300));
			primaryAnimatorList.add(new MessageFadeInMotion(this,getDialogView(), 700));

			secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 800));
			secondaryAnimatorList.add(new EmptyMotion(this,getDialogView(), 1050));

			showAtLocationWithMotion(parent,x,y,primaryAnimatorList,secondaryAnimatorList, listener);
		}
		else if(motionID==POPUP_SHOW_MOTION_OCB_COIN2)
		{
			// set pre-defined motions..
			ArrayList primaryAnimatorList  = new ArrayList();
			ArrayList secondaryAnimatorList  = new ArrayList();

			primaryAnimatorList.add(new RotateInMotion(this,getDialogView(), 900));

			secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 900));

			showAtLocationWithMotion(parent,x,y,primaryAnimatorList,secondaryAnimatorList, listener);
		}

	}

	/**
	 * Setting motionCount to -1 makes onAnimationEnd use the primary player's own index. State 2
	 * means the window stays open after the last motion, and the listener fires when that motion
	 * ends.
	 */
	public void showAtLocationWithMotion(View parent, int x, int y, ArrayList primaryMotionList,ArrayList secondaryMotionList,OnMotionCompleteListener listener) {

		motionCount= -1;
		motionIndex= -1;

		primaryPlayer.clearMotionList();
		secondaryPlayer.clearMotionList();

		primaryPlayer.setMotionList(primaryMotionList);
		secondaryPlayer.setMotionList(secondaryMotionList);

		primaryPlayer.start();
		secondaryPlayer.start();



		if (contentHeightDp != -1 && contentWidthDp != -1) {
			DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();

			float sizeDp = 1.f / dm.density;
			float dialogW = contentWidthDp;
			float dialogH = contentHeightDp;
			float dialogX = (popupWidth - dialogW) * 0.5f * sizeDp + x * sizeDp;
			float dialogY = (popupHeight - dialogH) * 0.5f * sizeDp + y * sizeDp;

			dialogW *= sizeDp;
			dialogH *= sizeDp;

			SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams((int)((dialogX + dialogW) * dm.density), (int)((dialogY + dialogH) * dm.density));
			lp.setXInDp(dialogX, dm);
			lp.setYInDp(dialogY, dm);
			contentView.setLayoutParams(lp);
		}
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		motionState=2;
		popupType=POPUP_TYPE_SHOW;
		onCompleteListenerShow=listener;
	}

	/**
	 * Each preset pairs a single 200 ms primary motion with a 200 ms background motion.
	 */
	public void dismissWithMotion(int motionID,OnMotionCompleteListener listener) {

		popupMotionType=motionID;

		if(motionID==POPUP_DISMISS_MOTION_OCB_DIALOG1)
		{
			// set pre-defined motions..
			ArrayList primaryAnimatorList  = new ArrayList();
			ArrayList secondaryAnimatorList  = new ArrayList();

			primaryAnimatorList.add(new ZoomInMotion(this,getDialogView(), 200,0,true));

			secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 200,0,true));


			dismissWithMotion(primaryAnimatorList,secondaryAnimatorList, listener);
		}
		else if(motionID==POPUP_DISMISS_MOTION_OCB_COIN1)
		{
			// set pre-defined motions..
			ArrayList primaryAnimatorList  = new ArrayList();
			ArrayList secondaryAnimatorList  = new ArrayList();

			primaryAnimatorList.add(new PopMotion(this,getDialogView(), 200,0,true));
			secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 200,0,true));

			dismissWithMotion(primaryAnimatorList,secondaryAnimatorList, listener);
		}
		else if(motionID==POPUP_DISMISS_MOTION_OCB_COIN2)
		{
			// set pre-defined motions..
			ArrayList primaryAnimatorList  = new ArrayList();
			ArrayList secondaryAnimatorList  = new ArrayList();

			primaryAnimatorList.add(new FadeZoomMotion(this,getDialogView(), 200,0,false));
			secondaryAnimatorList.add(new PopupBackgroundMotion(this,getDialogView(), 200,0,true));

			dismissWithMotion(primaryAnimatorList,secondaryAnimatorList, listener);
		}
	}

	/**
	 * Does not show the window; it assumes the popup is already open. Because state 4 is checked
	 * on every primary end, the window closes when the first primary animator ends. Each preset
	 * passes exactly one primary motion.
	 */
	public void dismissWithMotion(ArrayList primaryMotionList,ArrayList secondaryMotionList,OnMotionCompleteListener listener) {

		motionCount= -1;
		motionIndex= -1;

		primaryPlayer.setMotionList(primaryMotionList);
		secondaryPlayer.setMotionList(secondaryMotionList);

		primaryPlayer.start();
		secondaryPlayer.start();

		motionState=4;
		popupType=POPUP_TYPE_DISMISS;
		onCompleteListenerDismiss=listener;
	}


	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public View getDialogView() {
		return dialogView;
	}

	public TextView getMessageView() {
		return messageView;
	}

	/**
	 * Returns the ImageView drawable of a layer set through setBackgroundView first. Otherwise it
	 * returns the layer's own background, which is a ColorDrawable for color layers and the
	 * drawable for image layers, and null if there is no layer.
	 */
	public Drawable getBackgroundImage() {
		if (backgroundImageView!=null)
			return backgroundImageView.getDrawable();
		else if (backgroundView!=null && backgroundView.getBackground()!=null)
			return backgroundView.getBackground();
		return null;
	}

	public ImageView getShadowView() {
		return shadowView;
	}

	public View getContentView(){
		return contentView;
	}

	public View getRootView() {
		return rootLayout;
	}

	/**
	 * Ids not found in the content view are ignored silently.
	 */
	public void setTextMessage(int textViewId, String message) {
		TextView tv = (TextView) contentView.findViewById(textViewId);
		if (tv!=null) {
			tv.setText(message);
		}
	}

	public void addOnClickListener(int clickableViewId, OnClickListener listener) {
		View v = contentView.findViewById(clickableViewId);
		if (v!=null) {
			v.setOnClickListener(listener);
		}
	}

	public void addOnClickListener(View clickableView, OnClickListener listener) {
		if (clickableView!=null) {
			clickableView.setOnClickListener(listener);
		}
	}

	public int getBGColor() {
		return bgColor;
	}

	/**
	 * Keeps the RGB and replaces only the alpha. For example, black with alpha 128 becomes
	 * 0x80000000.
	 */
	public void setBackgroundAlpha(int alpha) {
		this.bgColor=Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
		if(backgroundView!=null)
			backgroundView.setBackgroundColor(bgColor);
	}

	/**
	 * Forces alpha to 255, so setBackgroundAlpha has to be called after this method. For example,
	 * 0x80FF0000 is stored as 0xFFFF0000.
	 */
	public void setBackgroundColor(int color) {
		this.bgColor=Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
		if(backgroundView!=null)
			backgroundView.setBackgroundColor(bgColor);
	}

	/**
	 * The layer (-1, -1 meaning MATCH_PARENT) is created only once and added behind the content.
	 * Later calls only recolor it, and a layer from another setter is kept and recolored.
	 */
	public void setBackgroundColor(Context context,int color) {

		if(backgroundView==null)
		{
			SimpleLayout backgroundLayout = new SimpleLayout(context);
			SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams(-1, -1);
			backgroundLayout.setLayoutParams(lp);

			if (rootLayout!=null) rootLayout.addView(backgroundLayout, 0,lp);
			backgroundView = backgroundLayout;
			backgroundImageView = null;

		}
		this.setBackgroundColor(color);

	}


	/**
	 * Has no effect when a background already exists. The layout's first child must be an
	 * ImageView or absent (giving null); otherwise the cast throws ClassCastException.
	 */
	public void setBackgroundView(Context context,int layoutId) {

		if(backgroundView==null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing rootLayout as the parent with attachToRoot false resolves the layout params
			// without attaching the view. It is added explicitly at index 0 below.
			ViewGroup backgroundLayout = (ViewGroup)inflater.inflate(layoutId, rootLayout, false);
			SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams(-1, -1);
			backgroundLayout.setLayoutParams(lp);

			if (rootLayout!=null) rootLayout.addView(backgroundLayout, 0,lp);
			backgroundView = backgroundLayout;
			backgroundImageView = (ImageView)backgroundLayout.getChildAt(0);
		}
	}

	/**
	 * The supplied view must be a ViewGroup whose first child is an ImageView or absent. It also
	 * must not already have a parent.
	 */
	public void setBackgroundView(Context context,View backView) {

		if(backgroundView==null)
		{
			SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams(-1, -1);
			backView.setLayoutParams(lp);
			if (rootLayout!=null) rootLayout.addView(backView, 0,lp);
			backgroundView = backView;
			backgroundImageView = (ImageView)((ViewGroup)backView).getChildAt(0);
		}
	}

	/**
	 * Unlike the other setters, this method always replaces any existing layer with a new one. It
	 * clears backgroundImageView so that getBackgroundImage returns the layer's background
	 * drawable.
	 */
	public void setBackgroundImage(Context context,Drawable backgroundImage) {

		SimpleLayout backgroundLayout = new SimpleLayout(context);
		SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams(-1, -1);
		backgroundLayout.setLayoutParams(lp);

		if (rootLayout!=null && backgroundView!=null) rootLayout.removeView(backgroundView);
		if (rootLayout!=null) rootLayout.addView(backgroundLayout, 0,lp);
		backgroundView = backgroundLayout;
		backgroundImageView = null;

		if(backgroundView!=null)
		{
			backgroundView.setBackground(backgroundImage);
		}
	}

	public View getBackgroundView() {
		return backgroundView;
	}


	/**
	 * Acts only in wink mode. If the primary animator is cancelled while playing the last motion,
	 * state 4 is set so the window can still close.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {

		if(motionCount>0)
		{
			if(primaryPlayer.getAnimator()==animation)
			{
				if(motionCount == motionIndex+1)
				{
					motionState=4;
				}
			}
		}

	}

	/**
	 * An end in state 4 dismisses the window before the listener fires. In wink mode, ends before
	 * the last one only advance motionIndex. In show or dismiss mode, the listener fires when the
	 * player reports index -1 or the last index of its list.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {


		if(primaryPlayer.getAnimator()==animation)
		{
			if(motionState==4)
			{
				dismiss();
			}

			if(motionCount>0)
			{
				if(motionIndex+1 == motionCount)
				{
					notifyMotionCompleted();
				}
				else
				{
					motionIndex++;
				}
			}
			else
			{
				if(primaryPlayer.getCurrentMotionIndex() ==-1)
				{
					notifyMotionCompleted();
				}
				else if(primaryPlayer.getCurrentMotionIndex()+1== primaryPlayer.getMotionListCount())
				{
					notifyMotionCompleted();
				}
			}
		}
		else if(secondaryPlayer.getAnimator()==animation)
		{

		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	/**
	 * In wink mode, the start of the last primary motion sets state 4. Its end then closes the
	 * window, as in the COIN1 example where this happens at motionIndex 3 of 4.
	 */
	@Override
	public void onAnimationStart(Animator animation) {

		if(primaryPlayer.getAnimator()==animation)
		{
			if(motionCount>0)
			{
				if(motionIndex+1 == motionCount)
				{
					motionState=4;
				}
			}
		}
		else if(secondaryPlayer.getAnimator()==animation)
		{

		}
	}

}
