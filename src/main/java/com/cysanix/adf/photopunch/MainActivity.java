/*
 * Runs the app's main screen, a three-tab activity (punch, gallery, my) that shows one of three
 * layouts at a time in a shared content container; all three are inflated once in onCreate.
 * onCreate sends shared or opened images on to segmentation, may start an intro or detail screen
 * first, registers a broadcast receiver and wires the buttons to shared click listeners. The
 * fields mCurrentMode and mGalleryMode decide which adapter is built, which server list getData
 * and getMoreData fetch through the AsyncDataLoader, and where contentChanged and contentAppended
 * put the results. Lifecycle callbacks start and stop the camera preview and refresh the visible
 * tab. Results from the picker, camera, scanner and composition screens continue the segmentation
 * and composition flows.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.origamilabs.library.views.StaggeredGridView;
import com.cysanix.adf.photopunch.adapter.BoardAdapter;
import com.cysanix.adf.photopunch.adapter.MainPopularAdapter;
import com.cysanix.adf.photopunch.adapter.NewNotificationAdapter;
import com.cysanix.adf.photopunch.adapter.PhotoPunchBaseAdapter;
import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.adapter.PunchShotData;
import com.cysanix.adf.photopunch.protocol.GetMainBoardListResponse;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchAnimationUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.CameraOverlayView;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.DebugUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.widget.AsyncDataInterface;
import com.cysanix.adf.widget.AsyncDataLoader;
import com.cysanix.adf.widget.LeftRightFlickingDetector;
import com.skplanet.beanstalk.support.jack.KenBurnsImageView;
import com.skplanet.imgproc.utility.ImgProcUtil;
import com.skplanet.pics.android.PicsImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cysanix.adf.photopunch.R;
import protection.helper.core.ProtectionHelper;
import runtime.guard.core.RuntimeGuard;

/**
 * Implements AsyncDataInterface so dataLoader can call getData and getMoreData and hand their
 * results to contentChanged and contentAppended. Flick gestures arrive through the Gesture
 * callbacks, fed by dispatchTouchEvent.
 */
public class MainActivity extends ProgressActivity
	implements CameraOverlayView.PreviewListener, AsyncDataInterface, LeftRightFlickingDetector.Gesture{

    /**
     * Request code checked in onActivityResult: when the detail screen reports a change while the
     * gallery tab is showing, the list is cleared and loaded again from the start.
     */
    public static final int GO_DETAILACTIVITY = 106;
    
    /**
     * Set to the runtime class's simple name in onCreate, so a subclass logs under its own name.
     */
    protected String TAG = "";
	// 0: popular, 1: latest
	protected int mGalleryMode = 0;
	// 0: punch tab, 1: gallery tab, 2: my tab
	protected int mCurrentMode = 0;
	protected View	mMyHeaderView = null;
	
	/**
	 * Built in onCreate with this activity as both context and data source; asyncLoadData leads to
	 * getData, and its result reaches contentChanged.
	 */
	AsyncDataLoader dataLoader = null;
	/**
	 * The adapter currently attached to a list; setAdapter recycles the previous one before
	 * replacing it, and onDestroy recycles the last one.
	 */
	PhotoPunchBaseAdapter adapter = null;	

	//view for block
	View progressBlock = null;

	View myTabButton;
	View punchTabButton;
	View galleryTabButton;
	/**
	 * Starts as the one-digit badge; setNotiNum hides it and may point it at the two- or
	 * three-digit badge view.
	 */
	private TextView notiBadge = null;
	private View punchCircle = null;

	View galleryPopularTab;
	View galleryLatestTab;

	private LinearLayout contentLayout;
	private ScrollView punchScrollView = null;
	private LinearLayout myLayout = null;
	private FrameLayout galleryLayout = null;
	private View punchAlbumButton = null;
	private View punchCameraButton = null;
	private View punchFacebookButton = null;
	private View punchWebButton = null;
	private View punchLibraryButton = null;
	private View punchNoLibraryButton = null;
	private FrameLayout myLoginBar = null;
	private FrameLayout myUserBar = null;
	private FrameLayout myNotiBar = null;
	private FrameLayout mySettingBar = null;
    private ListView myNotiList = null;
	private ImageView galleryImage = null;
	private View kenBurnsContainer = null;
	private KenBurnsImageView kenBurnsImageView = null;
	private View cameraPreviewView = null;
	private View cameraDefaultImage = null;
	CameraOverlayView cameraOverlayView = null;
	/**
	 * While true, showProgress ignores every request to change the progress state.
	 */
	boolean inProgress = false;
    
	PullToRefreshGridView pullToRefreshGrid;
    private StaggeredGridView galleryStaggeredGrid;
	
    /**
     * Request codes matched in onActivityResult; each branch either continues to another screen or
     * clears the ignore-touch flag when the user cancels.
     */
    private static final int REQUEST_PICK_IMAGE  = 100;
    private static final int REQUEST_CAMERA_CAPTURE = 101;
    private static final int REQUEST_SCANNER_PICK = 102;
    private static final int REQUEST_SCANNER_PICK_ALT = 103;
    private static final int REQUEST_COMPOSITION = 104;
    private static final int REQUEST_UNUSED = 105;
	/**
	 * Read after a camera capture result; the file is handed to the media scanner only if it is
	 * non-null and exists.
	 */
	File cameraOutputFile;
	
	/**
	 * Set when onCreate starts the intro or detail screen, so the onResume that still follows
	 * onCreate skips its loading work once and then clears the flag.
	 */
	private boolean skipNextResume = false;
	
	/**
	 * Sees every touch through dispatchTouchEvent and calls gestureLeft or gestureRight on
	 * horizontal flicks.
	 */
	private LeftRightFlickingDetector flickingDetector = new LeftRightFlickingDetector(this);
	
	/**
	 * One listener serves the bottom tabs, the gallery sub-tabs, the my-tab bars and every
	 * punch-tab button.
	 */
	private View.OnClickListener tabClickListener = new MainButtonClickListener(this);
	
	private View.OnClickListener punchItemClickListener = new PunchShotClickListener(this);


	/**
	 * Attached to the slide-out animation of whichever gallery grid is being hidden.
	 */
	Animation.AnimationListener galleryAnimationListener = new ProgressAnimationListener(this);
	
    private BroadcastReceiver createStatusReceiver() {
    	return new MainBroadcastReceiver(this);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass sets the content view from this layout id, so findViewById works from
		// here on.
		super.onCreate(R.layout.main_activity, savedInstanceState);

        TAG = getClass().getSimpleName();

        Intent intent = getIntent();
        // A shared image arrives as EXTRA_STREAM; if there is none, the intent's data URI is used,
        // for example when the app is opened to view an image.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);       
        if (uri == null) {
        	uri = intent.getData();
        }
        
        // The noinit extra skips the intro or detail launch, the sdcard check and the application
        // error check further down.
        boolean noIntro =  intent.getBooleanExtra("com.cysanix.adf.photopunch.main.noinit", false);
        mCurrentMode = intent.getIntExtra("com.cysanix.adf.photopunch.main.mode", 0);

        ActivityManager am = (ActivityManager)AppUtils.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) returns only the top task, and info.get(0) assumes at least one
        // entry; numActivities counts the activities stacked in it.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        int numActivities = info.get(0).numActivities;
        
        // With an image URI, setup continues after segmentation starts, so this screen stays
        // underneath it.
        if (uri != null) {
            PhotoPunchActivityManager.getInstance().goSegmentationActivity(this, uri);
        } else if (numActivities > 1) {
            // other activities are already on the task stack
            runOnUiThread(new MainFinishRunnable(this));
            // The early return skips the end of onCreate, so these two calls are repeated here to
            // keep both exit paths the same.
            RuntimeGuard.register(this);
            ProtectionHelper.start();
            return;
        }
        
        if (!noIntro) {
            // The intro is the default; a launch from a notification opens DetailActivity instead,
            // copying the board fields across and using 640 by 480 when the size extras are
            // missing.
            Intent i = new Intent(this, IntroActivity.class);
            
            if (intent.getBooleanExtra("com.cysanix.adf.photopunch.detail.notification", false)) {
                i = new Intent(this, DetailActivity.class);
                i.putExtra("com.cysanix.adf.photopunch.detail.boardid", intent.getStringExtra("com.cysanix.adf.photopunch.detail.boardid"));
                i.putExtra("com.cysanix.adf.photopunch.detail.image", intent.getStringExtra("com.cysanix.adf.photopunch.detail.image"));
                i.putExtra("com.cysanix.adf.photopunch.detail.username", intent.getStringExtra("com.cysanix.adf.photopunch.detail.username"));
                i.putExtra("com.cysanix.adf.photopunch.detail.userid", intent.getStringExtra("com.cysanix.adf.photopunch.detail.userid"));
                i.putExtra("com.cysanix.adf.photopunch.detail.image_width", intent.getIntExtra("com.cysanix.adf.photopunch.detail.image_width", 640));
                i.putExtra("com.cysanix.adf.photopunch.detail.image_height", intent.getIntExtra("com.cysanix.adf.photopunch.detail.image_height", 480));
                
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Removes the notification with id 10001 from the status bar.
                notificationManager.cancel(10001);
            }

            // Set before startActivity because this activity's own onResume still runs after
            // onCreate, before the new screen covers it.
            skipNextResume = true;
            startActivity(i);
            
            // Checked after the intro starts, so the error popup appears over whatever window this
            // activity has once it is attached.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	final PhotoPunchPopup sdcardPopup = PhotoPunchPopup.createOKPopup("error", new String[] {"No sdcard detected"}, null);
            	// Shown once the window is attached: a popup shown during onCreate has no window token.
            	getWindow().getDecorView().post(new Runnable() {
            		public void run() {
            			sdcardPopup.show(MainActivity.this);
            		}
            	});
            }
        }

		contentLayout = (LinearLayout) findViewById(R.id.contentsLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with attachToRoot false so selectTab can add and remove each layout as a whole
		// without inflating again.
		punchScrollView = (ScrollView) inflater.inflate(R.layout.main_punch,
				contentLayout, false);
		myLayout = (LinearLayout) inflater.inflate(R.layout.main_my,
				contentLayout, false);
		galleryLayout = (FrameLayout) inflater.inflate(R.layout.main_gallery,
				contentLayout, false);

		// Clears whatever the container holds, so only the punch layout is shown at start.
		contentLayout.removeAllViews();
		contentLayout.addView(punchScrollView);
        
        // Each action here is handled by the MainBroadcastReceiver built in createStatusReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cysanix.adf.photopunch.scanner.finished");
        filter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
        filter.addAction("com.cysanix.adf.photopunch.main.reload");
        filter.addAction("com.cysanix.adf.photopunch.force_update");
        filter.addAction("com.cysanix.adf.photopunch.login.success");
        filter.addAction("com.cysanix.adf.photopunch.login.failed");
        filter.addAction("com.cysanix.adf.photopunch.logout.finish");

        statusReceiver = createStatusReceiver();
        AppUtils.registerAppReceiver(this, statusReceiver, filter);
        // Asked only now, so that a quick force_update answer finds the receiver registered.
        if (!noIntro) {
            PhotoPunchActivityManager.getInstance().checkApplicationError(this);
        }

		myTabButton = findViewById(R.id.tab_my_button);
		myTabButton.setOnClickListener(tabClickListener);

		punchTabButton = findViewById(R.id.tab_punch_button);
		punchTabButton.setOnClickListener(tabClickListener);

		galleryTabButton = findViewById(R.id.tab_gallery_button);
		galleryTabButton.setOnClickListener(tabClickListener);
		
		punchCircle = findViewById(R.id.tab_punch_circle);
		notiBadge = (TextView) findViewById(R.id.tab_noti0);
		
		// Marks the punch tab selected to match punchScrollView, which was just added to the
		// container.
		myTabButton.setSelected(false);
		punchTabButton.setSelected(true);
		punchCircle.setSelected(true);
		galleryTabButton.setSelected(false);
		
		// Looked up in galleryLayout rather than through the activity, because that layout is not
		// attached yet.
		galleryPopularTab = galleryLayout.findViewById(R.id.gallery_tab_popular);
		galleryPopularTab.setOnClickListener(tabClickListener);

		galleryLatestTab = galleryLayout.findViewById(R.id.gallery_tab_latest);
		galleryLatestTab.setOnClickListener(tabClickListener);

		// The my-tab bars are likewise found through myLayout while it is detached.
		myLoginBar = (FrameLayout) myLayout.findViewById(R.id.my_login_bar);
		myLoginBar.setOnClickListener(tabClickListener);

		myUserBar = (FrameLayout) myLayout.findViewById(R.id.my_user_bar);
		myUserBar.setOnClickListener(tabClickListener);
		
		myNotiBar = (FrameLayout) myLayout.findViewById(R.id.my_noti_bar);
        myNotiBar.setOnClickListener(tabClickListener);
		
		mySettingBar = (FrameLayout) myLayout.findViewById(R.id.my_setting_bar);
		mySettingBar.setOnClickListener(tabClickListener);

        myNotiList = (ListView) myLayout.findViewById(R.id.my_noti_list);
		
		punchAlbumButton = punchScrollView.findViewById(R.id.punch_album);
		punchAlbumButton.setOnClickListener(tabClickListener);
		
		punchCameraButton = punchScrollView.findViewById(R.id.punch_camera);
		punchCameraButton.setOnClickListener(tabClickListener);

		punchFacebookButton = punchScrollView
				.findViewById(R.id.punch_facebook);
		punchFacebookButton.setOnClickListener(tabClickListener);

		punchWebButton = punchScrollView.findViewById(R.id.punch_web);
		punchWebButton.setOnClickListener(tabClickListener);

		punchLibraryButton = punchScrollView.findViewById(R.id.punch_library_btn);
		punchLibraryButton.setOnClickListener(tabClickListener);
		
		punchNoLibraryButton = punchScrollView.findViewById(R.id.punch_nolibrary);
		punchNoLibraryButton.setOnClickListener(tabClickListener);
		
		progressBlock = findViewById(R.id.block_progress);

		galleryImage = (ImageView) findViewById(R.id.galery_image);
		kenBurnsContainer = findViewById(R.id.kenburn_view);
		kenBurnsImageView = (KenBurnsImageView) findViewById(R.id.kenburns_imageview);
		cameraPreviewView = findViewById(R.id.camera_preview);
		cameraDefaultImage = findViewById(R.id.punch_camera_default_image);
		cameraOverlayView = (CameraOverlayView) findViewById(R.id.camera_surface_view);

		// Created before any tab switch can call asyncLoadData.
		dataLoader = new AsyncDataLoader(this, this);

		// Runs before the first onPostResume, so the overlay's visibility already matches the
		// preference when the preview is resumed.
		updateCameraPreview();

		pullToRefreshGrid = (PullToRefreshGridView) galleryLayout.findViewById(R.id.gridview);
		
		configurePullToRefresh(pullToRefreshGrid);
		// A transparent selector hides the pressed-item highlight on the latest-boards grid.
		pullToRefreshGrid.getRefreshableView().setSelector(new PaintDrawable(Color.TRANSPARENT));
		
		galleryStaggeredGrid = (StaggeredGridView) galleryLayout.findViewById(R.id.listview);
		galleryStaggeredGrid.setOnItemClickListener(gridItemClickListener);
        
		LoginManager.getInstance();
		// The gallery always opens on the popular list after a fresh start.
		mGalleryMode = 0;

		// The preference flag makes the conversion happen at most once per install.
		if (shouldConvertPng(this)) {
		    convertPchFiles();
		}
		
		DebugUtils.logHeap(this.getClass());

		RuntimeGuard.register(this);
		ProtectionHelper.start();
	}
	

	private void configurePullToRefresh(PullToRefreshAdapterViewBase gridView) {
		gridView.setShowIndicator(false);
		// MANUAL_REFRESH_ONLY means a pull gesture never triggers a refresh; more pages load only
		// through lastItemListener, passed in at the end.
		gridView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// disables the fading edge (used to show the shadows on the list).
		gridView.getRefreshableView().setFadingEdgeLength(0);
		// don't show the refresh view while refreshing
		gridView.setShowViewWhileRefreshing(false);
		// not allow pulling beyond the refreshable view
		gridView.setPullToRefreshOverScrollEnabled(false);
		gridView.setOnLastItemVisibleListener(lastItemListener);
	}
	
	/**
	 * Defaults to true, so a fresh install runs convertPchFiles once; that method writes false.
	 */
	private static boolean shouldConvertPng(Context context) {
	    SharedPreferences pref = context.getSharedPreferences("convertpng", MODE_PRIVATE);
        return pref.getBoolean("needconvert.pch.to.png", true);
	}
	
	// Renames stored .pch punch shots to .png and rescans them, once.
	private void convertPchFiles() {
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photopunch/PunchShots/";
		// listFiles returns null when the folder is missing or unreadable; the flag is still
		// cleared below, so the conversion is not retried.
		File[] files = new File(dirPath).listFiles(new PchFileFilter(this));
		if (files != null) {
			List<String> paths = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				// replace swaps every ".pch" in the whole path, so "/PunchShots/a.pch" becomes
				// "/PunchShots/a.png". Only renamed files are collected; a failed rename stays
				// .pch.
				File pngFile = new File(files[i].getPath().replace(".pch", ".png"));
				if (files[i].renameTo(pngFile)) {
					paths.add(pngFile.getAbsolutePath());
				}
			}
			// Asks the media scanner to index the renamed files, which may be none.
			MediaScannerConnection.scanFile(this, paths.toArray(new String[paths.size()]), null, new MediaScanListener(this));
		}
		SharedPreferences.Editor editor = getSharedPreferences("convertpng", MODE_PRIVATE).edit();
		editor.putBoolean("needconvert.pch.to.png", false);
		// commit writes synchronously, so the flag is stored before the method returns.
		editor.commit();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();

		if (mCurrentMode == 0) {
			if (true == PhotoPunchConstants.getCameraPreview()) {
				cameraOverlayView.resumePreview();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (skipNextResume) {
			skipNextResume = false;
			return;
		}

		// Refreshes only the visible tab: the punch tab reloads shots, the Ken Burns image and the
		// count; the my tab reloads fully. The gallery only recounts notifications, and its list
		// is not reloaded.
		if (mCurrentMode == 0) {
			loadPunchShots();
			updateKenBurnsImage();
			countNewNoti();
		} else if (mCurrentMode == 2) {
		    refreshMyTab();
        } else {
            countNewNoti();
        }

		// Keeps the blocking view up while the activity manager says to ignore touches, for
		// example while a picker or segmentation flow is starting.
		if (!PhotoPunchActivityManager.getInstance().isIgnoreMainActivityTouchEvent()) {
			progressBlock.setVisibility(View.GONE);
		}
	}
	
	/**
	 * selectTab runs first and sets mCurrentMode to 2, which createAdapter and setAdapter later
	 * use for the notification list. A valid login shows the user bar, profile image, name and
	 * notifications; otherwise only the login bar shows.
	 */
	final void refreshMyTab() {
	    selectTab(R.id.tab_my_button);
	    if (LoginManager.getInstance().isLoginValid()) {
            myLoginBar.setVisibility(View.GONE);
            myUserBar.setVisibility(View.VISIBLE);
            myNotiBar.setVisibility(View.VISIBLE);
            myNotiList.setVisibility(View.VISIBLE);
            PicsImageView profileImg = (PicsImageView) findViewById(R.id.my_user_profile);
            profileImg.sendImageRequest(true, LoginManager.getInstance().profileImg, ImageSize.getImageMyProfile(), 2, ImageSize.getMyProfileWidth(), ImageSize.getMyProfileHeight());
            ((TextView)myUserBar.findViewById(R.id.my_user_name)).setText(LoginManager.getInstance().username);
            loadNewNoti();
          } else {
            myLoginBar.setVisibility(View.VISIBLE);
            myUserBar.setVisibility(View.GONE);
            myNotiBar.setVisibility(View.GONE);
            myNotiList.setVisibility(View.GONE);
          }
	}
	
	/**
	 * Reopens whichever gallery sub-tab mGalleryMode last recorded.
	 */
	final void showGalleryTab() {
	    selectTab(R.id.tab_gallery_button);
	    if (mGalleryMode == 0) {
	        showPopularGallery();
        } else {
            showLatestGallery();
        }
	}
	
	/**
	 * mGalleryMode is set before asyncLoadData so that getData fetches the popular list from
	 * offset 0. The staggered grid slides in while the pull grid slides out and is hidden.
	 */
	final void showPopularGallery() {
        galleryPopularTab.setSelected(true);
        galleryLatestTab.setSelected(false);
        mGalleryMode = 0;
        
        PhotoPunchAnimationUtils.setAnimation(this, galleryStaggeredGrid, R.anim.slide_in_from_left, View.VISIBLE);
        PhotoPunchAnimationUtils.setAnimation(this, pullToRefreshGrid, R.anim.slide_out_to_right,
                View.GONE).setAnimationListener(galleryAnimationListener);
        dataLoader.asyncLoadData();
    }
	
	/**
	 * Mirrors showPopularGallery: the pull grid slides in from the right, and getData fetches the
	 * latest list from offset 0.
	 */
	final void showLatestGallery() {
        galleryLatestTab.setSelected(true);
        galleryPopularTab.setSelected(false);
        mGalleryMode = 1;

        PhotoPunchAnimationUtils.setAnimation(this, pullToRefreshGrid, R.anim.slide_in_from_right,
                    View.VISIBLE);
        PhotoPunchAnimationUtils.setAnimation(this, galleryStaggeredGrid, R.anim.slide_out_to_left, View.GONE).setAnimationListener(galleryAnimationListener);
        dataLoader.asyncLoadData();
    }
	
	/**
	 * Clears every tab's selected state and the container, then adds the one layout for id. An id
	 * matching no case leaves the container empty and mCurrentMode unchanged.
	 */
	private void selectTab(int id) {
	    // Reset current selection state

        myTabButton.setSelected(false);
        punchTabButton.setSelected(false);
        galleryTabButton.setSelected(false);
        punchCircle.setSelected(false);

        // Set current selection state.

        contentLayout.removeAllViews();
        switch (id) {
        case R.id.tab_my_button:
            mCurrentMode = 2;
            myTabButton.setSelected(true);
            contentLayout.addView(myLayout);
            break;

        case R.id.tab_punch_button:
            mCurrentMode = 0;
            punchTabButton.setSelected(true);
            punchCircle.setSelected(true);
            contentLayout.addView(punchScrollView);
            break;

        case R.id.tab_gallery_button:
            mCurrentMode = 1;
            galleryTabButton.setSelected(true);
            contentLayout.addView(galleryLayout);
            break;
        }
	}
	
	/**
	 * Unlike the other tabs, the punch tab reloads its shots, camera preview and Ken Burns image
	 * each time it is selected.
	 */
	final void showPunchTab() {
	    selectTab(R.id.tab_punch_button);
	    
	    loadPunchShots();
	    updateCameraPreview();
	    updateKenBurnsImage();
	}
	
	public void countNewNoti() {
	    new NotiCountTask(this).execute();
	}
	
	public void loadNewNoti() {
	    new NotificationsLoadTask(this).execute();
    }
	
	/**
	 * Fills a single row of local punch-shot thumbnails, or shows the empty-library view when
	 * there are none.
	 */
	private void loadPunchShots() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout libraryLayout = (LinearLayout) findViewById(R.id.punch_library);
        FrameLayout noLibraryLayout = (FrameLayout) findViewById(R.id.punch_nolibrary);
        LinearLayout punchList = (LinearLayout) findViewById(R.id.punch_list);
        punchList.removeAllViews();
        
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		float width = dm.widthPixels;        
        
        int paddingWidth = DeviceUtils.getInstance().convertDIPtoPixel(15.0F);
        int imageWidth = DeviceUtils.getInstance().convertDIPtoPixel(58.5F);
        int imageHeight = DeviceUtils.getInstance().convertDIPtoPixel(58.5F);

        // number of thumbnails that fit in one row
        int cols = (int) ((width - paddingWidth) / imageWidth);
        
        ArrayList<PunchShotData> punchShots = MediaScannerUtils.getInstance().getPunchShotList();
        if (punchShots.size() == 0) {
        	libraryLayout.setVisibility(View.GONE);
        	noLibraryLayout.setVisibility(View.VISIBLE);
        } else {
        	noLibraryLayout.setVisibility(View.GONE);
        	libraryLayout.setVisibility(View.VISIBLE);
        	
        	// Shows at most cols shots, the first entries of the list; the rest are not displayed.
        	// Each image's tag holds its PunchShotData for punchItemClickListener.
        	for (int i = 0; i < cols; i++) {
            	if (i < punchShots.size()) {
    	        	View view = inflater.inflate(R.layout.main_punch_item, null);
    	        	PicsImageView image = (PicsImageView) view.findViewById(R.id.punch_item);
    	        	
    	        	PunchShotData data = punchShots.get(i);
    	        	image.setTag(data);
                    image.sendLocalImageRequest(true, data.data, ImageSize.getImageDefault(), 3, imageWidth, imageHeight);
    		        image.setOnClickListener(punchItemClickListener);
    		        punchList.addView(view);
            	}
            }
        }
    }
    
	/**
	 * Three outcomes: with the preference on and a recent photo, the animated view shows it; with
	 * the preference on and no photo, a no-image placeholder; with it off, the album picture.
	 */
	private void updateKenBurnsImage() {
        if (true == PhotoPunchConstants.getKenburnImage()) {
            String imagePath = MediaScannerUtils.getInstance().getRecentPhoto(getContentResolver());
            if (imagePath != null) {
            	kenBurnsContainer.setVisibility(View.VISIBLE);
            	galleryImage.setVisibility(View.GONE);
                
                kenBurnsImageView.setAutoStart(true);
                kenBurnsImageView.setKenBurnsMode(1);
                kenBurnsImageView.setRepeat(true);
                
                // Decoded through loadScaledBitmap so a large camera photo does not load at full
                // size.
                Bitmap scaledBitmap = loadScaledBitmap(imagePath);
                
                kenBurnsImageView.setDuration(10000);
                kenBurnsImageView.setImageBitmap(scaledBitmap);
                kenBurnsImageView.setKenBurnsScale(2.0f);
            } else {
                kenBurnsContainer.setVisibility(View.GONE);
                galleryImage.setImageResource(R.drawable.main_punch_noimage);
                galleryImage.setVisibility(View.VISIBLE);
            }
        } else {
        	kenBurnsContainer.setVisibility(View.GONE);
        	galleryImage.setImageResource(R.drawable.main_punch_album);
        	galleryImage.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Decodes once for bounds only, then again with a power-of-two sample size. For 5000 by 3000:
	 * size 2 gives 2500 by 1500, still above 2048, and size 4 gives 1250 by 750, so inSampleSize
	 * is 4.
	 */
	private Bitmap loadScaledBitmap(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        int sampleSize = 1;
        // Keep the decoded image within 2048 pixels on each side
        int width = opt.outWidth;
        int height = opt.outHeight;
        while(width > 2048 || height > 2048) {
        	sampleSize *=2;
        	width = opt.outWidth / sampleSize;
        	height = opt.outHeight / sampleSize;
        }
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sampleSize;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, opt);
        // Rotates by the EXIF orientation so the photo appears upright; if EXIF can't be read, the
        // trace is printed and the unrotated bitmap is returned.
        try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = ImgProcUtil.exifOrientationToDegrees(orientation);            
			if(degrees != 0) {
				bmp = ImgProcUtil.rotate(bmp, degrees);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        return bmp;
    }
	
	/**
	 * With the preview off, the overlay's preview is stopped before the view is hidden, and the
	 * default image replaces it.
	 */
	private void updateCameraPreview() {
        if (true == PhotoPunchConstants.getCameraPreview()) {
            cameraOverlayView.setVisibility(View.VISIBLE);
            cameraPreviewView.setVisibility(View.VISIBLE);
            cameraDefaultImage.setVisibility(View.GONE);
        }else{
            cameraOverlayView.stopPreview();
            cameraOverlayView.setVisibility(View.GONE);
            cameraPreviewView.setVisibility(View.GONE);
            cameraDefaultImage.setVisibility(View.VISIBLE);
        }
    }
    
	/**
	 * Chooses by tab: popular gives MainPopularAdapter, latest gives BoardAdapter, my gives
	 * NewNotificationAdapter, and the punch tab gives null.
	 */
	final PhotoPunchBaseAdapter createAdapter() {
		if (mCurrentMode == 1) {
			if (mGalleryMode == 0) {
				return new MainPopularAdapter(this);
			}
			if (mCurrentMode == 1) {
				return new BoardAdapter(this);
			}
		} else if (mCurrentMode == 2) {
			return new NewNotificationAdapter(this);
		}
		return null;
	}
    
	/**
	 * Accepts null, which onActivityResult uses to clear the list before reloading. The old
	 * adapter is recycled unless it already is, then the new one goes to the view for the current
	 * tab and gallery mode.
	 */
	protected void setAdapter(PhotoPunchBaseAdapter dataAdapter) {
		if (adapter != null && !adapter.isRecycled()) {
			adapter.recycle();
		}
		adapter = dataAdapter;
		if (mCurrentMode == 1) {
    		if (mGalleryMode == 0) {
    			galleryStaggeredGrid.setAdapter(adapter);
    		} else if (mCurrentMode == 1) {
    			pullToRefreshGrid.setAdapter(adapter);        		
    		}        	
        } else if (mCurrentMode == 2) {
            myNotiList.setAdapter(adapter);
        }
	}

	/**
	 * Given to the pull grid in configurePullToRefresh; it fires when the last item scrolls into
	 * view.
	 */
	PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new MainLastItemListener(this);

	/**
	 * Attached to the popular staggered grid in onCreate.
	 */
	StaggeredGridView.OnItemClickListener gridItemClickListener = new PopularItemClickListener(this);

	/**
	 * hasMore of 1 keeps the grid able to load more pages; any other value, such as 0 at the end
	 * of the list, disables it.
	 */
	protected void setHasMore(int hasMore) {
		if( hasMore == 1 ) {
			pullToRefreshGrid.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		} else {
			pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	@Override
	public void contentChanged(Object result) {    
        if (!isFinishing() && mCurrentMode != 0) {
			if (result != null) {
				if (result instanceof ProtocolException) {
					LogU.e(TAG, "ProtocolException occured!! (message:"+((ProtocolException)result).getMessage()+")");
					
	                if (hasWindowFocus()) {
	                	PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null).show(this);
	                }else {
	                	new WindowFocusWaiter(this).start();
	                }
	                
	                setAdapter(createAdapter());
				}else {
    					if (mCurrentMode == 1 && result instanceof GetMainBoardListResponse) {
    					    GetMainBoardListResponse boards = (GetMainBoardListResponse) result;
    					    PhotoPunchBaseAdapter newAdapter = createAdapter();
    					    newAdapter.setData(boards.boards);
    						setAdapter(newAdapter);
    						setHasMore(boards.hasMore);
    					} else if (mCurrentMode == 2) {
    					}
				}
			}
			
		}
	}

	@Override
	public void contentAppended(Object result) {		
        if (result == null || isFinishing()) {
            return;
        }
        if (mCurrentMode == 1) {
            if (mGalleryMode == 0) {
            } else if (mGalleryMode == 1) {
                pullToRefreshGrid.onRefreshComplete();
            }
        } else if (mCurrentMode == 2) {
        }
		if (result instanceof ProtocolException) {
			LogU.e(TAG, "ProtocolException occured!! (message:"+((ProtocolException)result).getMessage()+")");
			PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null).show(this);

		}else if (result instanceof GetMainBoardListResponse) {
			GetMainBoardListResponse boards = (GetMainBoardListResponse)result;
			PhotoPunchBaseAdapter curAdapter = adapter == null || adapter.isRecycled() ? createAdapter() : adapter;
			curAdapter.appendData(boards.boards);
			if (curAdapter != adapter) {
				setAdapter(curAdapter);
			}
			setHasMore( ((GetMainBoardListResponse)result).hasMore );
			pullToRefreshGrid.getRefreshableView().requestLayout();
		}
	}

	@Override
	public Object getData() throws ProtocolException {
	    
		if (mCurrentMode == 1) {
			if (mGalleryMode == 0) {
				AnalyticsUtils.getInstance().trackPage("popular");
				return PhotoPunchProtocolUtils.getInstance().getPopularList(0);
			} else if (mGalleryMode == 1) {
				AnalyticsUtils.getInstance().trackPage("latest");

				return PhotoPunchProtocolUtils.getInstance().getLatestList(0);
			}
        } else if (mCurrentMode == 2) {
            AnalyticsUtils.getInstance().trackPage("my");
        }
		
		return null;
	}

	@Override
	public Object getMoreData() throws ProtocolException {
		int start = 0;
		if( adapter != null ) {
			start = adapter.getDataCount();
		}
		
		if (mCurrentMode == 1) {
	        if (mGalleryMode == 0) {
	            return PhotoPunchProtocolUtils.getInstance().getPopularList(start);
	        } else if (mGalleryMode == 1) {
	            return PhotoPunchProtocolUtils.getInstance().getLatestList(start);
	        }
		}

        return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
        	if (resultCode == Activity.RESULT_OK) {
                final Uri selectedImageUri = data.getData();
                
                if (selectedImageUri == null) {
                	// when selectedImageUri is null
                    PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(false);
                } else {
                	if (!selectedImageUri.toString().startsWith("content") && !selectedImageUri.toString().startsWith("/mnt")) {
                		AlertManager.getInstance().showToast(R.string.onlydevicestoredimage, Toast.LENGTH_SHORT);
                		progressBlock.setVisibility(View.GONE);
                	} else {
                		PhotoPunchActivityManager.getInstance().goSegmentationActivity(MainActivity.this, selectedImageUri);
                	}
                }
                
            } else {
                PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(false);
            }
        } else if (requestCode == 10) {
            // The result's data URI is passed straight to ImageSegmentationActivity.
            Intent segmentIntent = new Intent(this, ImageSegmentationActivity.class);
            segmentIntent.setData(data.getData());
            startActivity(segmentIntent);
        } else if (requestCode == REQUEST_SCANNER_PICK_ALT
                        || requestCode == REQUEST_SCANNER_PICK) {
        	if (resultCode == Activity.RESULT_OK) {
        		if (data != null) {
	        		// The scanner returns a path string as an extra, which is parsed into a URI
	        		// for segmentation.
	        		String selectedImageUriString = data.getStringExtra("com.cysanix.adf.photopunch.scanner.path");        		
	        		final Uri uri = Uri.parse(selectedImageUriString);
	        		PhotoPunchActivityManager.getInstance().goSegmentationActivity(MainActivity.this, uri);
        		}
        	} else {
                PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(false);
        	}
        } else if (requestCode == REQUEST_CAMERA_CAPTURE) {
        	if (resultCode == Activity.RESULT_OK) {
        		if (cameraOutputFile != null) {
        			if (cameraOutputFile.exists()) {
        				// A successful capture is only handed to the media scanner here, and only
        				// when the output file exists.
        				MediaScannerUtils.getInstance().scanfile(cameraOutputFile.getPath(), PhotoPunchConstants.MEDIA_SCANNER_REQUESTCODE_MAIN);
        			}
        		}
        	} else {
        		PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(false);
        	}
        } else if (requestCode == REQUEST_COMPOSITION) {
        	if (resultCode == Activity.RESULT_OK) {
        		PunchShotCompositionData composition_data = (PunchShotCompositionData) data.getParcelableExtra("com.cysanix.adf.photopunch.composition.data");        		
        		// The composition screen receives the returned type, id and URI, with 0 as the
        		// last argument.
        		PhotoPunchActivityManager.getInstance().goCompositionActivity(MainActivity.this, composition_data.type, composition_data.id, composition_data.uri, 0);
        	} else {
        		PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(false);
        	}
        } else if (requestCode == PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE) {
        	FacebookUtils.getInstance().authorizeCallback(requestCode, resultCode, data);
        } else if (requestCode == GO_DETAILACTIVITY) {
            // Acts only on the gallery tab: a modified flag clears the adapter and reloads the
            // first page.
            if (1 == mCurrentMode && data != null) {
                if (data.getBooleanExtra("com.cysanix.adf.photopunch.detail.modified", false)) {
                    setAdapter(null);
                    dataLoader.asyncLoadData();
                }
            }
        }
	}
	
	/**
	 * Set in onCreate and cleared after unregistering in onDestroy, so a later check sees null.
	 */
	private BroadcastReceiver statusReceiver = null;
	
	@Override
    protected void onDestroy() {
        LogU.d(TAG, "onDestroy");
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

        if (adapter != null && !adapter.isRecycled()) {
            adapter.recycle();
        }

        AnalyticsUtils.destroy();

        RecycleUtils.recursiveRecycle(this.getWindow().getDecorView());

        super.onDestroy();
        
		DebugUtils.logHeap(this.getClass());
    }
	
    @Override
    protected void onPause() {
        super.onPause();
       
        // Mirrors onPostResume, stopping the preview only when that method would have started it.
        if (mCurrentMode == 0) {
	        if (true == PhotoPunchConstants.getCameraPreview()) {
	        	cameraOverlayView.stopPreview();
	        }
        }
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the flick detector consumes an event, no view receives it; otherwise dispatch
		// continues as normal.
		return flickingDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
	}

	@Override
	public void gestureLeft() {
	    // Relies on the views' selected state rather than the mode fields: a left flick switches
	    // to the latest list only while the gallery tab is shown and latest isn't already
	    // selected.
	    if (galleryTabButton.isSelected() && !galleryLatestTab.isSelected()) {
	        showLatestGallery();
	    }
	}

	@Override
	public void gestureRight() {
	    // A right flick returns to the popular list under the matching conditions.
	    if (galleryTabButton.isSelected() && !galleryPopularTab.isSelected()) {
            showPopularGallery();
        }
	}

	@Override
	public void gestureClick() {}

	@Override
	public void gestureTouchDown() {}	


	public PhotoPunchBaseAdapter getAdapter() {
		return adapter;
	}


	@Override
	public void onPreviewSuccess() {
	}


	@Override
	public void onPreviewFailed() {
	    LogU.d(TAG, "onPreviewFailed");
	    cameraPreviewView.setVisibility(View.GONE);
        cameraDefaultImage.setVisibility(View.VISIBLE);
	}


	@Override
	public void onPreviewStart() {
	}


	@Override
	public void onPreviewStop() {
	}


	@Override
	public void showProgress(boolean show) {
        
		// Forwards only a real change of state, and never while inProgress is set.
		if (getStatus() != show) {
			if( inProgress ) {
				return;
			} else {
				super.showProgress(show);
			}
		}
	}
	
	
	/**
	 * Shows the count on the my-tab bar and on the tab badge. For 0 or 1 the singular text is
	 * used, for 2 or more the plural.
	 */
	public void setNotiNum(int num) {
		TextView notiNum = (TextView) myNotiBar.findViewById(R.id.my_noti_num);
		TextView notiPre = (TextView) myNotiBar.findViewById(R.id.my_noti_text);
		
		if (notiNum != null) {
			notiNum.setText(String.valueOf(num));
			notiNum.setVisibility(View.VISIBLE);
		}
		
		if (notiPre != null) {
			if (num < 2) {
				notiPre.setText(R.string.new_notification);
			} else {
				notiPre.setText(R.string.new_notifications);
			}
			notiPre.setVisibility(View.VISIBLE);
		}
		
		// The old badge is hidden first. Then 7 uses tab_noti0, 42 uses tab_noti00 and 512 uses
		// tab_noti000. At 1000 or more the last chosen badge is kept and shows "...", and at 0 the
		// badge stays hidden and the bar gets the plain border.
		notiBadge.setVisibility(View.GONE);
		if (num > 0) {
			myNotiBar.setBackgroundResource(R.drawable.my_noti_titlebox);
			if (num < 10) {
				notiBadge = (TextView) findViewById(R.id.tab_noti0);
			} else if (num < 100) {
				notiBadge = (TextView) findViewById(R.id.tab_noti00);
			} else if (num < 1000) {
				notiBadge = (TextView) findViewById(R.id.tab_noti000);
			}
			
			if (num < 1000) {
				notiBadge.setText(String.valueOf(num));
			} else {
				notiBadge.setText("...");
			}
		    notiBadge.setVisibility(View.VISIBLE);
		} else {
			myNotiBar.setBackgroundResource(R.drawable.border_round);
		}
	}
	
	
}
