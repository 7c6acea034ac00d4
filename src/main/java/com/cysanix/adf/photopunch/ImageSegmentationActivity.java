/*
 * Hosts an image-cutting screen. An image arrives through the intent's data Uri, a picker or
 * scanner result, or camera output, and is decoded at no more than screen size into the
 * segmentation view, which is owned by the guide view. Each finger lift runs a crop or erase
 * background task, chosen by the view's seed type. Tool and brush buttons switch modes and stroke
 * width, and Done and Undo start save and undo tasks. A composition result is forwarded to
 * ImageCompositionActivity, and its OK result becomes this activity's result. The receiver
 * registered in onCreate handles picker, download and load-failure broadcasts until onDestroy.
 */
package com.cysanix.adf.photopunch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.utils.AsyncImageDownloadTask;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.view.ImageSegmentationGuideView;
import com.cysanix.adf.photopunch.view.ImageSegmentationView;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.photopunch.view.PhotoSelectionView;
import com.cysanix.adf.photopunch.view.PunchStyleButton;
import com.cysanix.adf.photopunch.view.PunchStyleButton.ModeSelectionListener;
import com.cysanix.adf.photopunch.view.TutorialView;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.ImageUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.skplanet.imgproc.segmentation.ImgSeg;
import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class ImageSegmentationActivity extends Activity implements View.OnClickListener, PunchStyleButton.ModeSelectionListener, ADFProgressInterface {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the composition
     * screen is launched separately with the literal 2000.
     */
    private final static int REQUEST_PICK_IMAGE = 100;
    private final static int REQUEST_CAMERA = 101;
    private final static int REQUEST_SCANNER = 102;
    private final static int REQUEST_SCANNER_PUNCH = 103;
    private final static int REQUEST_COMPOSITION = 104;
    /**
     * ARGB stroke color applied to the segmentation view once a bitmap has loaded.
     */
    private final static int PAINT_COLOR = 0xff319FD9;
    final static String TAG = ImageSegmentationActivity.class.getSimpleName();
    /**
     * Multiplied by the screen density to get the stroke width in pixels; for example, density 3.0
     * gives 7.6 px.
     */
    private final static double BRUSH_WIDTH_DP = 2.533333333333333;
    int state;
    /**
     * Only scanned in onActivityResult when it is non-null and the file exists.
     */
    File cameraOutputFile;
    ImageSegmentationView segmentationView;
    ImageSegmentationGuideView guideView;
    private View progressBar = null;
    /**
     * Stays zero-filled until onCreate fills it; its pixel sizes bound image decoding and its
     * density scales the brush widths.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    private LinearLayout bottomMenu;
    private FrameLayout brushSubMenu;
    private FrameLayout cutSubMenu;
    Button undoButton;
    private Button cutButton;
    private Button moveButton;
    private Button eraseButton;
    private PunchStyleButton slideToggleButton;
    private Button[] brushSizeButtons;

    String pendingImagePath;
    int pendingSeedType = 0;

    /**
     * Hidden after a picker or scanner image has been passed to loadImage.
     */
    PhotoSelectionView selectionView = null;
    private SegmentationReceiver receiver = null;
    String action = "";

    boolean goSegmentationForPunch;

    /**
     * Both are -1 when the extras are absent; both positive selects the mystyle layout, and both
     * -1 allows the quick guide.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    /**
     * Null when the launching intent lacks the extra, since getStringExtra returns null then.
     */
    private String embedManufacturer = "";

    /**
     * Packs composition data, the fixed mode 11 and the current image size; this is used both for
     * forwarding results and by putFilePathExtras.
     */
    private void putCompositionExtras(Intent intent, PunchShotCompositionData data) {
        intent.putExtra("com.cysanix.adf.photopunch.composition.data", data);
        intent.putExtra("com.cysanix.adf.photopunch.composition.mode", 11);
        intent.putExtra("com.cysanix.adf.photopunch.imagewidth", imageWidth);
        intent.putExtra("com.cysanix.adf.photopunch.imageheight", imageHeight);
    }

    void putFilePathExtras(Intent intent, String filePath) {
        putCompositionExtras(intent, new PunchShotCompositionData(1, "-1", Uri.parse("file://" + filePath), ""));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is the code used below to launch ImageCompositionActivity; an OK result there
        // relays its Uri as this screen's result and closes it.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();

                if(uri.toString().startsWith("content") || uri.toString().startsWith("/mnt") || uri.toString().startsWith("file:///mnt")) {
                    try {
                        loadImage(uri);
                        // loadImage catches its own exceptions and broadcasts failure, so the
                        // picker is hidden even when loading fails.
                        selectionView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        LogU.e(TAG, e.getMessage());
                    }
                } else {
                    AlertManager.getInstance().showToast(R.string.onlydevicestoredimage,Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == REQUEST_SCANNER_PUNCH || requestCode == REQUEST_SCANNER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The scanner returns the image location as a string extra rather than through
                // getData.
                Uri uri = Uri.parse(data.getStringExtra("com.cysanix.adf.photopunch.scanner.path"));
                try {
                    loadImage(uri);
                    selectionView.setVisibility(View.GONE);
                } catch (Exception e) {
                    LogU.e(TAG, e.getMessage());
                }
            }

        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && cameraOutputFile != null && cameraOutputFile.exists()) {
                // No image is loaded in this branch; the new file is only handed to the media
                // scanner, tagged with this screen's request code.
                MediaScannerUtils.getInstance().scanfile(cameraOutputFile.getPath(), PhotoPunchConstants.MEDIA_SCANNER_REQUESTCODE_IMAGESEGMENTATION);
            } // compare resultCode

        } else if (requestCode == REQUEST_COMPOSITION) {
            if (resultCode == RESULT_OK) {
                // The returned composition is relaunched into ImageCompositionActivity with the
                // PUNCHIMAGE action, and its answer comes back under 2000.
                PunchShotCompositionData compositionData = data.getParcelableExtra("com.cysanix.adf.photopunch.composition.data");
                Intent intent = new Intent(AppUtils.getApplicationContext(), ImageCompositionActivity.class);
                putCompositionExtras(intent, compositionData);
                intent.setAction("com.cysanix.adf.photopunch.action.PUNCHIMAGE");
                startActivityForResult(intent, 2000);

            }
        }
    }

    /**
     * Called by the slide toggle; the segmentation and guide views are switched together so they
     * stay in the same mode.
     */
    @Override
    public void onAutoModeSelected() {
        segmentationView.setAutoMode();
        guideView.setAutoMode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_move:
            case R.id.button_erase:
            case R.id.button_cut:
                onToolSelected(v);
                break;

            case R.id.button_cancel:
                showCancelConfirm();
                break;

            case R.id.button_done:
                // Saving runs as a background task rather than on the click thread.
                new SegmentationSaveTask(this).execute();
                break;

            case R.id.button_undo:
                new SegmentationUndoTask(this).execute();
                break;

            case R.id.button_userbrush_size1:
            case R.id.button_userbrush_size2:
            case R.id.button_userbrush_size3:
            case R.id.button_userbrush_size4:
            case R.id.button_userbrush_size5:
                onBrushSizeSelected(v);
                break;

            // The inside and outside branches differ only in the flag passed to setInsideMode.
            // Each then hides the chooser, selects the cut tool, picks the third brush size and
            // shows the bottom menu.
            case R.id.punch_inside_button:
                segmentationView.setInsideMode(true);
                undoButton.setEnabled(false);
                hideInsideOutsideButtons();
                // onToolSelected toggles the cut sub menu, so this shows it if it was hidden.
                onToolSelected(cutButton);
                onBrushSizeSelected(brushSizeButtons[2]);
                bottomMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.punch_outside_button:
                segmentationView.setInsideMode(false);
                undoButton.setEnabled(false);
                hideInsideOutsideButtons();
                onToolSelected(cutButton);
                onBrushSizeSelected(brushSizeButtons[2]);
                bottomMenu.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        action = intent.getAction();
        imageWidth = intent.getIntExtra("com.cysanix.adf.photopunch.imagewidth", -1);
        imageHeight = intent.getIntExtra("com.cysanix.adf.photopunch.imageheight", -1);
        embedManufacturer = intent.getStringExtra("com.cysanix.adf.photopunch.embed.manufacturer");

        // Positive dimensions from the caller select the mystyle layout; the -1 defaults fall
        // through to the plain layout.
        if (imageWidth > 0 && imageHeight > 0) {
            setContentView(R.layout.imagesegmentation_activity_mystyle);
            AnalyticsUtils.getInstance().track("mystyle_icon.punch");
        } else {
            setContentView(R.layout.imagesegmentation_activity);
        }

        // Must run before bindViews and loadImage, since brush widths and decode bounds read these
        // metrics.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        goSegmentationForPunch = intent.getBooleanExtra("com.cysanix.adf.photopunch.edit_go_segmentation_for_punch", false);
        // Views must be bound before the performClick below, which reaches onToolSelected and
        // onBrushSizeSelected.
        bindViews();

        progressBar = findViewById(R.id.progressBar);
        bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
        brushSubMenu = (FrameLayout) findViewById(R.id.punch_brush_sub_menu);
        cutSubMenu = (FrameLayout) findViewById(R.id.punch_cut_sub_menu);
        findViewById(R.id.punch_inside_button).setOnClickListener(this);
        findViewById(R.id.punch_outside_button).setOnClickListener(this);

        guideView = (ImageSegmentationGuideView) findViewById(R.id.frame_guide);
        segmentationView = guideView.getSegmentationView();
        selectionView = (PhotoSelectionView) findViewById(R.id.selectionview);

        try {
            Uri uri = intent.getData();
            IntentFilter filter = new IntentFilter();

            // The -1 defaults pass the != 0 test, so with no extras and no data Uri the picker is
            // shown and the picker actions are registered.
            if (imageWidth != 0 && imageHeight != 0 && uri == null) {
                selectionView.setVisibility(View.VISIBLE);
                selectionView.setBroadcastID(2);

                filter.addAction("com.cysanix.adf.photopunch.picker_camera");
                filter.addAction("com.cysanix.adf.photopunch.picker_gallery");
                filter.addAction("com.cysanix.adf.photopunch.picker_fromweb");
                filter.addAction("com.cysanix.adf.photopunch.picker_fromfacebook");
                filter.addAction("com.cysanix.adf.photopunch.picker_punchshot");
                filter.addAction("com.cysanix.adf.photopunch.picker_punch_library");
                filter.addAction("com.cysanix.adf.photopunch.scanner.finished");
            }

            // Like the picker test, this also holds for the -1 defaults; only an explicit zero
            // dimension skips it.
            if (imageWidth != 0 && imageHeight != 0) {
                filter.addAction("com.cysanix.adf.photopunch.force_update");

                PhotoPunchActivityManager.getInstance().checkApplicationError(this);
            }

            // Always registered, because loadImage may start a download or broadcast a load
            // failure.
            filter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
            filter.addAction("com.cysanix.adf.photopunch.image_load_faield");

            // Registered before loadImage runs, so a failure broadcast sent during loading has a
            // listener.
            receiver = new SegmentationReceiver(this);
            AppUtils.registerAppReceiver(this, receiver, filter);

            if (uri != null) {
                loadImage(uri);
            }
        } catch (Exception e) {
            // Any failure while setting up is only logged; the rest of onCreate still runs.
            LogU.e("ImageSegmentationActivity", e.toString());
        }

        // Every launch starts in auto mode, which the slide toggle can change later.
        applyAutoMode();

        if (imageWidth > 0 && imageHeight > 0) {
            findViewById(R.id.titlelayout).setVisibility(View.VISIBLE);
            findViewById(R.id.title_bar_left).setBackgroundResource(R.drawable.mystyle_icon_titlebar_bg_left);
            findViewById(R.id.title_bar).setBackgroundResource(R.drawable.mystyle_icon_titlebar_bg_middle);
            findViewById(R.id.title_bar_right).setBackgroundResource(R.drawable.mystyle_icon_titlebar_bg_right);
            PhotoPunchConstants.setSearchHint("검색어를 입력해주세요");

            // Runs the inside branch of onClick, so the mystyle flow skips the inside/outside
            // chooser.
            findViewById(R.id.punch_inside_button).performClick();
        }

        // The quick guide appears only when both size extras were absent and TutorialView reports
        // it is still needed.
        if (imageWidth == -1 && imageHeight == -1 && TutorialView.needQuickGuide(this, 1)) {
            LinearLayout quickGuide = (LinearLayout) findViewById(R.id.quickguide);
            TutorialView tutorialView = new TutorialView(this, 1);
            quickGuide.addView(tutorialView);
            quickGuide.setVisibility(View.VISIBLE);
        }

        pendingImagePath = null;
        PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(false);
        AnalyticsUtils.getInstance().trackPage("punchshotimage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // receiver stays null if setup threw before it was created; guideView and
        // slideToggleButton are checked the same way.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (guideView != null) {
            guideView.destroy();
        }

        if (slideToggleButton != null) {
            slideToggleButton.destroy();
        }
    }

    /**
     * True only while the progress bar is visible; onKeyDown uses it to block keys during
     * background work.
     */
    public boolean isProgress() {
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isProgress()) {
            // Every key is consumed while busy, so Back cannot interrupt a running task.
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back asks for confirmation, and the key is consumed.
                showCancelConfirm();
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onManualModeSelected() {
        segmentationView.setManualMode();
        guideView.setManualMode();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, leaving the bare action; only a finger lift
        // triggers work, and every event is consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // mode 0 is the hand (move) mode
                if (segmentationView.getMode() == ImageSegmentationView.BITMAP_VIEW_MODE) {
                    break;
                }

                // With no crop area drawn there is nothing to segment.
                if (segmentationView.getCropAreaNumber() <= 0) {
                    break;
                }

                // Area and manual seeds run segmentation, a user seed runs the erase step, and any
                // other seed type does nothing.
                switch (segmentationView.getSeedType()) {
                    case ImgSeg.AREA_SEED:
                    case ImgSeg.MANUAL_SEED:
                        runAutoSegmentation();
                        break;
                    case ImgSeg.USER_SEED:
                        runEraseStep();
                        break;
                }

                break;
        }

        return true;
    }

    @Override
    public void showProgress(boolean show) {
        if (progressBar != null) {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Required by ADFProgressInterface; this screen does nothing here.
     */
    @Override
    public void showProgressMore(boolean show) {

    }

    private void onBrushSizeSelected(View v) {
        // Widths in pixels from dp sizes; at density 2.0 the third button gives 25.8 px.
        float[] brushWidths = new float[] {
            (float) (4.0 * displayMetrics.density),
            (float) (7.3 * displayMetrics.density),
            (float) (12.9 * displayMetrics.density),
            (float) (18.3 * displayMetrics.density),
            (float) (23.8 * displayMetrics.density)
        };

        int whichSize = 0;

        for (int i = 0; i < brushSizeButtons.length; ++i) {
            brushSizeButtons[i].setSelected(false);
        }

        // An unrecognized id leaves whichSize at 0, selecting the smallest brush.
        switch (v.getId()) {
            case R.id.button_userbrush_size1:
                break;
            case R.id.button_userbrush_size2:
                whichSize = 1;
                break;
            case R.id.button_userbrush_size3:
                whichSize = 2;
                break;
            case R.id.button_userbrush_size4:
                whichSize = 3;
                break;
            case R.id.button_userbrush_size5:
                whichSize = 4;
                break;
        }

        // The index matches brushSizeButtons' order set in bindViews.
        brushSizeButtons[whichSize].setSelected(true);
        segmentationView.setRadius(brushWidths[whichSize]);
    }

    final void refreshView() {
        segmentationView.refresh();
    }

    private void onToolSelected(View v) {
        // All three tools are cleared first, so exactly one is left selected after the switch.
        cutButton.setSelected(false);
        eraseButton.setSelected(false);
        moveButton.setSelected(false);

        switch (v.getId()) {
            case R.id.button_cut:
                brushSubMenu.setVisibility(View.GONE);
                cutButton.setSelected(true);

                if (slideToggleButton.getVisibility() == View.GONE) {
                    slideToggleButton.setVisibility(View.VISIBLE);
                }

                // A repeated tap on cut toggles its sub menu; cut itself does not change the
                // view's drawing mode.
                if (cutSubMenu.getVisibility() == View.GONE) {
                    cutSubMenu.setVisibility(View.VISIBLE);
                } else {
                    cutSubMenu.setVisibility(View.GONE);
                }
                break;

            case R.id.button_erase:
                // Erase mode is set on both views so the guide matches the drawing behavior.
                guideView.setEraseMode();
                segmentationView.setEraseMode();

                eraseButton.setSelected(true);
                cutSubMenu.setVisibility(View.GONE);
                slideToggleButton.setVisibility(View.GONE);

                // A repeated tap on erase toggles the brush size menu.
                if (brushSubMenu.getVisibility() == View.GONE) {
                    brushSubMenu.setVisibility(View.VISIBLE);
                } else {
                    brushSubMenu.setVisibility(View.GONE);
                }
                break;

            case R.id.button_move:
                moveButton.setSelected(true);
                brushSubMenu.setVisibility(View.GONE);
                cutSubMenu.setVisibility(View.GONE);
                slideToggleButton.setVisibility(View.GONE);

                // Move forces bitmap view mode, which onTouchEvent ignores, so lifting a finger
                // runs no task.
                if (segmentationView.getMode() != ImageSegmentationView.BITMAP_VIEW_MODE) {
                    segmentationView.setMode(ImageSegmentationView.BITMAP_VIEW_MODE);
                }

                break;
        }
    }

    private void bindViews() {
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);

        cutButton = (Button) findViewById(R.id.button_cut);
        cutButton.setOnClickListener(this);
        moveButton = (Button) findViewById(R.id.button_move);
        moveButton.setOnClickListener(this);
        undoButton = (Button) findViewById(R.id.button_undo);
        undoButton.setOnClickListener(this);
        eraseButton = (Button) findViewById(R.id.button_erase);
        eraseButton.setOnClickListener(this);

        // Five buttons, filled in the order of brushSizeResources; onBrushSizeSelected indexes
        // them by the same order.
        brushSizeButtons = new Button[5];

        int[] brushSizeResources = {
            R.id.button_userbrush_size1,
            R.id.button_userbrush_size2,
            R.id.button_userbrush_size3,
            R.id.button_userbrush_size4,
            R.id.button_userbrush_size5
        };

        for (int i = 0; i < brushSizeButtons.length; ++i) {
            brushSizeButtons[i] = (Button) findViewById(brushSizeResources[i]);
            brushSizeButtons[i].setOnClickListener(this);
        }

        slideToggleButton = (PunchStyleButton) findViewById(R.id.punch_slide_toggle_button);
        // The toggle reports auto or manual choices back through onAutoModeSelected and
        // onManualModeSelected.
        slideToggleButton.setModeSelectionListener(this);
    }

    /**
     * The image is decoded at no more than the screen size. Failures here are printed and reported
     * with the load-failure broadcast.
     */
    private void loadImageFromContentUri(Uri originalUri) {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        try {
            Bitmap bitmap = ImageUtils.loadImageFromUri(this, originalUri, width, height);
            // A null bitmap makes applyLoadedBitmap throw IOException, which lands in this catch
            // and sends the failure broadcast.
            applyLoadedBitmap(bitmap, width, height);

        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(new Intent("com.cysanix.adf.photopunch.image_load_faield"));
        }
    }

    private void applyAutoMode() {
        segmentationView.setAutoMode();
        guideView.setAutoMode();
    }

    /**
     * Turns a null decode into IOException so each caller handles it as a load failure; a valid
     * bitmap starts line-drawing mode with the fixed color and stroke width.
     */
    private void applyLoadedBitmap(Bitmap bitmap, int width, int height) throws IOException {
        if (bitmap != null) {
            segmentationView.setSrcImg(bitmap);
            segmentationView.setMode(ImageSegmentationView.DRAW_LINE_MODE);
            segmentationView.setPaintColor(PAINT_COLOR);
            segmentationView.setPaintWidth((float) (BRUSH_WIDTH_DP * displayMetrics.density));
        } else {
            throw new IOException();
        }
    }

    /**
     * Exceptions propagate to the caller; loadImage catches them and broadcasts the failure.
     */
    void loadImageFromPath(String imageUri) throws IOException {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        Bitmap bitmap = ImageUtils.loadImageFromLocalFileSystem(imageUri, width, height, true);
        applyLoadedBitmap(bitmap, width, height);
    }

    /**
     * Chooses a loader from the resolved path: a leading '/' means a local file, "content" means a
     * content Uri, and anything else is parsed as a URL. An empty or null path throws inside the
     * try and becomes a failure broadcast.
     */
    void loadImage(Uri uri) {
        try {
            String realPath = ImgProcUtil.getFilePathByUri(this, uri);

            if (realPath.charAt(0) == '/') {
                loadImageFromPath(realPath);
            } else if (realPath.startsWith("content")) {
                loadImageFromContentUri(uri);
            } else {
                // Text that is not a valid URL throws MalformedURLException here, which is caught
                // below.
                URL url = new URL(realPath);
                String protocol = url.getProtocol();

                if (protocol.equals("file")) {
                    loadImageFromPath(realPath);
                } else if (protocol.equals("http") || protocol.equals("https")) {
                    // An http or https image is downloaded in the background to a newly generated
                    // jpg file name; this method does not display it.
                    String imagePath = MediaScannerUtils.getInstance().generateDownloadImageFileName("jpg");
                    new AsyncImageDownloadTask(this, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_IMAGESEGMENTATION, false).execute(realPath, imagePath);
                } else {
                    AlertManager.getInstance().showToast("Image loading failed!! (un supported protocol)", Toast.LENGTH_SHORT);
                    sendBroadcast(new Intent("com.cysanix.adf.photopunch.image_load_faield"));
                }
            }

        } catch (Exception e) {
            LogU.e("ImageSegmentationActivity", e.toString());
            sendBroadcast(new Intent("com.cysanix.adf.photopunch.image_load_faield"));
        }
    }

    /**
     * Each call resets to line-drawing mode before starting the crop task, then records whether an
     * area or manual seed ran.
     */
    private void runAutoSegmentation() {
        segmentationView.setMode(ImageSegmentationView.DRAW_LINE_MODE);
        new SegmentationCropTask(this).execute();

        if (segmentationView.getSeedType() == ImgSeg.AREA_SEED) {
            AnalyticsUtils.getInstance().track("Punch.Auto");
        } else if (segmentationView.getSeedType() == ImgSeg.MANUAL_SEED) {
            AnalyticsUtils.getInstance().track("Punch.Manual");
        }
    }

    /**
     * With an existing result the stroke erases through a crop task in erase mode; without one, an
     * undo task runs instead.
     */
    private void runEraseStep() {
        if (segmentationView.hasResult()) {
            segmentationView.setMode(ImageSegmentationView.ERASE_MODE);
            new SegmentationCropTask(this).execute();
            AnalyticsUtils.getInstance().track("Punch.Erase");
        } else {
            new SegmentationUndoTask(this).execute();
        }
    }

    private void showCancelConfirm() {
        // A yes/no popup; ExitPopupCallback handles the answer.
        PhotoPunchPopup popup = PhotoPunchPopup.createYesNoPopup(R.string.punch_cancel_title, R.array.cancel_msg_array, new ExitPopupCallback(this));
        popup.show(this);
    }

    /**
     * Hides the inside/outside chooser and reveals Done, so saving is only offered once a side has
     * been chosen.
     */
    private void hideInsideOutsideButtons() {
        findViewById(R.id.select_in_out_frame).setVisibility(View.GONE);
        findViewById(R.id.punch_inside_button).setVisibility(View.GONE);
        findViewById(R.id.punch_outside_button).setVisibility(View.GONE);
        findViewById(R.id.button_done).setVisibility(View.VISIBLE);
    }

}
