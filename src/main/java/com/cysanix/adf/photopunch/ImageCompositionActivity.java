/*
 * Builds a layered photo composition: a background image view plus stacked image views for punch
 * shots, stickers and text bubbles, all inside compositionFrame. The code treats the frame's first
 * child as the background and its last child as the view being edited. Images reach the screen in
 * several ways. Pickers and other activities return through onActivityResult. Crop and
 * segmentation results are handed to ImageLoadTask and PunchShotLoadTask. Broadcast actions
 * registered in onCreate are handled by actionReceiver. Menu buttons open one panel at a time on
 * the sliding boardFrame; selectedMenuView and subMenuView track that panel, and
 * setBoardVisible(false) clears both. onCreate must run first, because every other method reads
 * the views it binds.
 */
package com.cysanix.adf.photopunch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchAnimationUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.view.BoardBorderView;
import com.cysanix.adf.photopunch.view.BoardFilterView;
import com.cysanix.adf.photopunch.view.BoardStickerView;
import com.cysanix.adf.photopunch.view.BoardTextBubbleView;
import com.cysanix.adf.photopunch.view.EditFlipView;
import com.cysanix.adf.photopunch.view.EditSubMenuView;
import com.cysanix.adf.photopunch.view.ImageCompositionView;
import com.cysanix.adf.photopunch.view.ImageCompositionView.Type;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.photopunch.view.PhotoSelectionView;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.ImageUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.skplanet.imagefilter.ImageFilterPixelBuffer;
import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the text watcher that auto-sizes the bubble editor, the click listener for the title bar
 * and menu buttons, and the progress interface used when a save runs.
 */
public class ImageCompositionActivity extends Activity implements TextWatcher, View.OnClickListener, ADFProgressInterface {

    /**
     * Shared request code for every segmentation launch, whether it starts from the gallery or
     * from a sample/web pick. Its result carries composition data that is passed to
     * PunchShotLoadTask, just like a composition result.
     */
    private static final int REQUEST_SEGMENTATION = 1001;

    private static final String TAG = "ImageCompositionActivity";

    /**
     * Codes 100-104 pick a background, which is then routed through the crop screen. Codes 105-109
     * add a punch shot, which is routed through segmentation or scanned after a camera shot.
     */
    private static final int REQUEST_GALLERY = 100;
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_SAMPLE = 102;
    private static final int REQUEST_WEB = 103;
    private static final int REQUEST_FACEBOOK = 104;
    private static final int REQUEST_SEGMENTATION_GALLERY = 105;
    private static final int REQUEST_PUNCH_CAMERA = 106;
    private static final int REQUEST_PUNCH_COMPOSITION = 107;
    private static final int REQUEST_PUNCH_SAMPLE = 108;
    private static final int REQUEST_PUNCH_SAMPLE_WEB = 109;

    /**
     * A crop result carries the chosen file path and, optionally, the image size. onActivityResult
     * loads it through ImageLoadTask.
     */
    private static final int REQUEST_CROP = 1000;

    /**
     * Child stack of the composition. Index 0 is the background. The child at the highest index is
     * the one that getTopPunchShotView and getFocusedView examine, and it is drawn on top.
     */
    FrameLayout compositionFrame;
    /**
     * Typed as the background in onCreate. Its selected state excludes selection of the top view:
     * addPunchShotView and dispatchTouchEvent clear one when the other becomes selected.
     */
    ImageCompositionView backgroundView;
    /**
     * Holds four guide frames whose sizes updateBgGuides sets to cover the area outside the
     * background image.
     */
    FrameLayout bgGuideFrame;
    /**
     * Drawing cache is enabled in onCreate, so dispatchTouchEvent can snapshot the bubble and the
     * typed text as one bitmap.
     */
    FrameLayout textBubbleFrame;

    /**
     * While either picker is visible, dispatchTouchEvent passes touches straight through. The Back
     * key hides the picker instead of asking to cancel.
     */
    PhotoSelectionView bgSelectionView;
    PhotoSelectionView punchSelectionView;
    /**
     * Non-null only while the filter or border panel is open. Sticker, bubble and flip set it to
     * null, and setBoardVisible(false) clears it. Callers test it before touching the add-button
     * state.
     */
    EditSubMenuView subMenuView;

    /**
     * Sliding panel. Its R.id.content child hosts exactly one panel at a time, swapped in by
     * showBoardLayout.
     */
    LinearLayout boardFrame;

    /**
     * Starts empty and is filled only by the getMetrics calls in updateBgGuides, addPunchShotView
     * and the bitmap loaders. dpToPx and addPunchShotView read whatever those calls last stored.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    float touchDownX = 0f;
    float touchDownY = 0f;

    private View doneButton, cancelButton, filterButton, frameButton;

    private View stickerButton, textBubbleButton, flipButton, addButton, bgButton, titleBar;

    private HorizontalScrollView bottomMenu;

    /**
     * Visible while a save runs. isProgress then reports true, and both key and touch handling are
     * bypassed.
     */
    private View progressBar;

    /**
     * Counted by isProgress alongside progressBar, so keys are also swallowed while it is shown.
     */
    View effectProgress;

    /**
     * Its current text is copied onto every new punch shot in addPunchShotView. It is cleared
     * after a bubble is committed in dispatchTouchEvent.
     */
    EditText textBubbleEdit;

    /**
     * Set by goCameraActivity before the camera starts. Read by the camera result branches, which
     * scan the file only if it exists.
     */
    private File tempImageFile;

    /**
     * A value of -1 means unknown. Set from the launching intent in onCreate or from a crop
     * result. Used to size the guides before a background drawable exists.
     */
    int imageWidth = -1;
    int imageHeight = -1;

    /**
     * Becomes true only when both sizes are known, and is never reset in this file. It selects the
     * guide layout and makes goCropActivity forward the size.
     */
    boolean hasImageSize = false;

    String action = "";

    ImageFilterPixelBuffer filterPixelBuffer = null;

    /**
     * removeImageCompositionView drops a view's data from this list when it removes the view.
     */
    ArrayList<PunchShotCompositionData> punchShotDataList = new ArrayList<PunchShotCompositionData>();

    /**
     * The bottom-menu button currently drawn as selected. toggleMenuSelection keeps at most one
     * selected at a time.
     */
    private View selectedMenuView = null;

    /**
     * Truncates toward zero and uses the density last stored by a getMetrics call. For example, a
     * density of 3.0 and 30 dp give 90, and a density of 2.0 and 40 dp give 80.
     */
    int dpToPx(double dp) {
        return (int) (displayMetrics.density * dp);
    }

    /**
     * Widens to double so both overloads share the same truncation.
     */
    int dpToPx(int dp) {
        return dpToPx((double) dp);
    }

    // Various text bubble styles
    final double[][] textBubbleStyles = new double[][] {
    // resource, text size, text color, (unused), width, height, top margin, left margin
            { 0, 24.0, 0xFF000000, 40.0, 160.0, 113.33, 0.0, 0.0 },
            { R.drawable.textbubble_image01, 18.67, 0xFF5A5A55, 30.6, 86.2, 50.0, 4.0, 0.0 },
            { R.drawable.textbubble_image02, 23.33, 0xFF6C0D80, 26.6, 77.73, 50.0, -1.6, 0.0 },
            { R.drawable.textbubble_image03, 18.67, 0xFFFFFFFF, 30.6, 82.2, 50.0, 0.0, 0.0 },
            { R.drawable.textbubble_image04, 12.67, 0xFF058AD4, 21.3, 77.33, 41.73, 9.53, 0.0 },
            { R.drawable.textbubble_image05, 18.67, 0xFFFFFFFF, 26.6, 128.0, 50.0, -3.07, 0.0 },
            { R.drawable.textbubble_image06, 20.0, 0xFF332B13, -1.0, 92.67, 58.0, -4.67, -2.67 },
            { R.drawable.textbubble_image07, 20.0, 0xFF0581D4, -1.0, 88.0, 51.33, -2.33, 5.0 },
            { R.drawable.textbubble_image08, 20.0, 0xFF0581D4, -1.0, 88.0, 51.33, -2.33, 2.0 },
            { R.drawable.textbubble_image09, 20.0, 0xFF1E3544, -1.0, 119.33, 75.33, -10.33, 1.33 },
            { R.drawable.textbubble_image10, 20.0, 0xFF1E3544, -1.0, 119.33, 75.33, -10.33, -1.33 },
            { R.drawable.textbubble_image11, 20.0, 0xFF332B13, -1.0, 58.0, 52.0, -0.67, 0.0 },
            { R.drawable.textbubble_image12, 20.0, 0xFF4D2200, -1.0, 98.0, 48.0, -4.67, -1.33 },
            { R.drawable.textbubble_image13, 20.0, 0xFF303610, -1.0, 106.0, 45.33, -10.0, -5.33 },
            { R.drawable.textbubble_image14, 20.0, 0xFF472704, -1.0, 92.67, 90.0, 4.33, 3.33 },
            { R.drawable.textbubble_image15, 20.0, 0xFF313131, -1.0, 98.67, 48.67, -0.33, 18.0 },
            { R.drawable.textbubble_image16, 20.0, 0xFF373024, -1.0, 74.0, 75.33, -3.0, 0.0 } };

    private float maxTextSize = -1f; // no upper limit when not positive
    /**
     * Lower bound, in pixels, for the shrink loop in onTextChanged. The loop compares it against
     * getTextSize, which returns pixels.
     */
    private int minTextSize = 2;
    /**
     * Used both for measuring in the helpers below and when onTextChanged applies line spacing, so
     * the measured and the displayed layout match.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    /**
     * Set by showTextBubbleEditor. onTextChanged reads it to index textBubbleStyles, and
     * addPunchShotView stores it on every new view.
     */
    private int textBubbleType = -1;

    /**
     * Copies the paint so the caller's paint keeps its size. It then lays out the text wrapped at
     * maxWidth with this class's spacing and returns the layout width.
     */
    private int measureTextWidth(CharSequence text, TextPaint paint, int maxWidth, float textSize) {
        TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paintCopy, maxWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);
        return layout.getWidth();
    }

    /**
     * Uses the same copy-and-layout approach as measureTextWidth, but returns the wrapped height.
     * Each extra wrapped line increases it, which is what lets the shrink loop detect overflow.
     */
    private int measureTextHeight(CharSequence text, TextPaint paint, int maxWidth, float textSize) {
        TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paintCopy, maxWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);
        return layout.getHeight();
    }

    /**
     * Registered in onCreate for the picker, panel, scanner and login actions. Unregistered in
     * onDestroy.
     */
    BroadcastReceiver actionReceiver = new ImageCompositionReceiver(this);
    /**
     * Handed to the filter and border panels through setProgress.
     */
    ADFProgressInterface progressListener = new ImageCompositionProgress(this);

    /**
     * Must run after setContentView, because findViewById would otherwise return null and
     * registerClick would throw. Every button found here routes its clicks to onClick.
     */
    private void bindViews() {
        doneButton = findViewById(com.cysanix.adf.photopunch.R.id.button_done);
        cancelButton = findViewById(com.cysanix.adf.photopunch.R.id.button_cancel);
        filterButton = findViewById(com.cysanix.adf.photopunch.R.id.button_filter);
        frameButton = findViewById(com.cysanix.adf.photopunch.R.id.button_frame);
        stickerButton = findViewById(com.cysanix.adf.photopunch.R.id.button_sticker);
        textBubbleButton = findViewById(com.cysanix.adf.photopunch.R.id.button_textbubble);
        flipButton = findViewById(com.cysanix.adf.photopunch.R.id.button_flip);
        addButton = findViewById(com.cysanix.adf.photopunch.R.id.button_add);
        bgButton = findViewById(com.cysanix.adf.photopunch.R.id.button_bg);
        titleBar = findViewById(com.cysanix.adf.photopunch.R.id.title_bar);
        textBubbleEdit = (EditText) findViewById(com.cysanix.adf.photopunch.R.id.editTextBubble);
        registerClick(doneButton);
        registerClick(cancelButton);
        registerClick(filterButton);
        registerClick(frameButton);
        registerClick(stickerButton);
        registerClick(textBubbleButton);
        registerClick(flipButton);
        registerClick(addButton);
        registerClick(bgButton);
        registerClick(titleBar);

    }

    /**
     * Affects only the top child. When the background is the only child there is no top punch
     * shot, and nothing happens.
     */
    final void replaceImageBitmap(Bitmap selected, Bitmap original) {
        ImageCompositionView punchShot = getTopPunchShotView();
        if (punchShot != null) {
            punchShot.changeImageBitmap(selected, original);
        }
    }

    /**
     * Resolves the Uri to a file path, loads the bitmap bounded by the screen size, and adds it as
     * a sticker on top. A failed load yields null, which addPunchShotView ignores.
     */
    void addStickerFromUri(Uri data) {

        String selectedImagePath = ImgProcUtil.getFilePathByUri(this, data);

        Bitmap bitmap = loadBitmapFromFile(selectedImagePath);

        addPunchShotView(bitmap, Type.Sticker, null);
    }

    /**
     * Uses the same route as addStickerFromUri, but reads the image from the app's assets.
     */
    void addStickerFromAsset(String name) {
        addPunchShotView(loadBitmapFromAssets(name), Type.Sticker, null);
    }

    private void registerClick(View button) {
        button.setOnClickListener(this);
    }

    /**
     * Removes any panel already shown before adding the new one, so the board never stacks panels.
     * It then slides the board in.
     */
    private void showBoardLayout(LinearLayout layout) {
        LinearLayout content = (LinearLayout) boardFrame.findViewById(com.cysanix.adf.photopunch.R.id.content);
        content.removeAllViews();
        content.setVisibility(View.VISIBLE);
        content.addView(layout);
        setBoardVisible(true);
    }

    private void deselectView(ImageCompositionView punchShot) {
        if (punchShot != null) {
            punchShot.setSelected(false);
        }
    }

    /**
     * Returns null without changing anything when image is null. Otherwise it shrinks oversized
     * images, deselects the background and the previous top, and adds a selected copy as the new
     * top child. A text bubble is placed near the top-right through its matrix; any other type is
     * drawn centered.
     */
    public ImageCompositionView addPunchShotView(Bitmap image, Type type, PunchShotCompositionData punchShotData) {
        if (image == null) {
            return null;
        }

        // Enables filter, frame and flip now that there is something to edit.
        // removeImageCompositionView disables them again.
        setEditButtonsEnabled(true);

        // Refreshes the screen size used both for the downscale bound and for positioning the
        // bubble.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width_ = image.getWidth();
        int height_ = image.getHeight();

        // Takes the larger of the two ratios against a box of screen/1.3. On a 1080x1920 screen
        // the box is about 830.8x1476.9. A 2000x1000 image gives max(2.407, 0.677) = 2.407, which
        // is above 0.6, so the image is scaled to 2000*0.6/2.407 = 498 by 249 pixels.
        float scale = Math.max((float) width_ / ((float) displayMetrics.widthPixels / 1.3f), (float) height_
                / ((float) displayMetrics.heightPixels / 1.3f));
        if (scale > .6f) {
            int newWidthPixel = (int) (width_ * .6f / scale);
            int newHeightPixel = (int) (height_ * .6f / scale);
            image = Bitmap.createScaledBitmap(image, newWidthPixel, newHeightPixel, true);
            // Keeps width_ equal to the scaled width, because the text bubble translation below
            // subtracts it.
            width_ = (int) (width_ * (.6f / scale));
        }

        // Only the new view should end up selected, so both the background and the old top child
        // are cleared first.
        if (backgroundView.isSelected())
            backgroundView.setSelected(false);

        deselectView(getTopPunchShotView());

        ImageCompositionView punchShot = new ImageCompositionView(this);
        punchShot.setPunchShotData(punchShotData);
        // The view receives a mutable ARGB_8888 copy, so later edits on the view do not alter the
        // bitmap passed in.
        punchShot.setImageBitmap(image.copy(Bitmap.Config.ARGB_8888, true));
        punchShot.setScaleType(ImageView.ScaleType.CENTER);
        punchShot.setType(type);
        punchShot.setSelected(true);
        // The bubble type and the editor text are recorded for every type of view, not just text
        // bubbles.
        punchShot.setTextBubbleType(textBubbleType);
        punchShot.setTextBubbleString(textBubbleEdit.getText().toString());

        if (type == Type.TextBubble) {
            Matrix bubbleMatrix = punchShot.getImageMatrix();
            punchShot.setScaleType(ImageView.ScaleType.MATRIX);
            // Places the bubble's left edge 30 dp from the right side and 40 dp down. For example,
            // a 1080-pixel-wide screen, a 400-pixel bubble and a density of 3 give a translation
            // of (590, 120).
            bubbleMatrix.setTranslate(displayMetrics.widthPixels - width_ - dpToPx(30), dpToPx(40));
            punchShot.setImageMatrix(bubbleMatrix);
        } else {
            punchShot.setScaleType(ImageView.ScaleType.CENTER);
        }

        punchShot.invalidate();
        // Each layer fills the whole frame. Its position within the frame comes from its scale
        // type or its image matrix.
        FrameLayout.LayoutParams params_ = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        compositionFrame.addView(punchShot, params_);
        punchShot.setLongClickable(true);
        // subMenuView is non-null only when a filter or border panel is open, and only those
        // panels hold the list that updateAddButtonState edits.
        if (subMenuView != null) {
            updateAddButtonState();
        }
        return punchShot;
    }

    /**
     * Shows the bubble editor styled from row index of textBubbleStyles. Done stays disabled until
     * the next touch down commits the bubble in dispatchTouchEvent.
     */
    void showTextBubbleEditor(int index) {
        doneButton.setEnabled(false);
        ImageView bgTextBubble = (ImageView) findViewById(com.cysanix.adf.photopunch.R.id.bgTextBubble);
        textBubbleEdit.addTextChangedListener(this);
        // Row 0 is the plain style with no bubble image, so the image view is hidden and the
        // drawable lookup is skipped.
        if (index == 0) {
            bgTextBubble.setVisibility(View.INVISIBLE);
        } else {
            bgTextBubble.setVisibility(View.VISIBLE);
            int bubbleBg = (int) this.textBubbleStyles[index][0];
            bgTextBubble.setImageDrawable(getResources().getDrawable(bubbleBg));
        }
        textBubbleEdit.setTextColor((int) this.textBubbleStyles[index][2]);
        textBubbleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) this.textBubbleStyles[index][1]);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textBubbleEdit.getLayoutParams();

        // Width, height and margins are dp values converted to pixels. For example, 86.2 dp at a
        // density of 2 becomes 172 pixels, and a negative margin pulls the text upward or left.
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.textBubbleStyles[index][4],
                getResources().getDisplayMetrics());
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.textBubbleStyles[index][5],
                getResources().getDisplayMetrics());
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.textBubbleStyles[index][6],
                getResources().getDisplayMetrics());
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.textBubbleStyles[index][7],
                getResources().getDisplayMetrics());

        textBubbleEdit.setLayoutParams(params);
        textBubbleFrame.setVisibility(View.VISIBLE);
        // open the soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on whatever view currently holds focus.
        imm.showSoftInput(getCurrentFocus(), 0);

        this.textBubbleType = index;
    }

    /**
     * Used by the title bar and by Done. The board is closed only when something was actually
     * selected.
     */
    private void deselectFocusedView() {
        ImageCompositionView selected = getFocusedView();
        if (selected != null) {
            selected.setSelected(false);
            compositionFrame.invalidate();
            setBoardVisible(false);
        }
    }

    private void showBoardAlertToast() {
        AlertManager.getInstance().showToast(com.cysanix.adf.photopunch.R.string.board_alert_msg, Toast.LENGTH_SHORT);
    }

    /**
     * Passes touches straight through while saving, while a picker is open, or when the touch
     * falls on the bottom menu or the open board. Otherwise, on touch down it either commits an
     * open text bubble or lets the children react and then reconciles the selection and the board.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }
        if (bgSelectionView.getVisibility() == View.VISIBLE || punchSelectionView.getVisibility() == View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }

        int touchedY = (int) ev.getY();
        // endPos is the y coordinate where the menu area starts. For example, a 1920 display, a
        // 150-pixel menu and a visible 300-pixel board give 1470, so a touch at y=1500 goes
        // straight to super.
        int endPos = DeviceUtils.getInstance().getDisplayHeight() - bottomMenu.getMeasuredHeight();

        if (boardFrame != null && boardFrame.getVisibility() == View.VISIBLE) {
            endPos -= boardFrame.getMeasuredHeight();
        }

        if (touchedY > endPos) {
            return super.dispatchTouchEvent(ev);
        }

        boolean handled = false;
        int action = ev.getAction();

        ImageCompositionView selected = null;
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (textBubbleFrame.getVisibility() == View.VISIBLE) {// 텍스트 버블 생성 모드일때
                // Drops the composing text and hides the cursor so neither appears in the
                // snapshot. The cursor is restored right after.
                textBubbleEdit.clearComposingText();
                textBubbleEdit.setCursorVisible(false);
                textBubbleFrame.buildDrawingCache();

                // The snapshot is copied into a new bitmap before it is handed over, then added as
                // a text bubble layer on top.
                addPunchShotView(Bitmap.createBitmap(textBubbleFrame.getDrawingCache()), Type.TextBubble, null);

                textBubbleEdit.setCursorVisible(true);
                textBubbleEdit.setText(null);
                textBubbleFrame.setVisibility(View.INVISIBLE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textBubbleEdit.getWindowToken(), 0);
                doneButton.setEnabled(true);
                // The commit consumes the touch, so no child receives it.
                handled = true;
            } else {
                selected = getTopPunchShotView();
                // Captured before the children see the touch, so any focus change the touch causes
                // can be detected afterward.
                ImageCompositionView oldFocus = getFocusedView();

                // Children handle the touch first. They may change which view is selected.
                handled = super.dispatchTouchEvent(ev);

                selected = getTopPunchShotView();

                // deselect the background when the top view is selected
                if (selected != null && selected.isSelected()) {
                    if (getFocusedView() == backgroundView) {
                        backgroundView.setSelected(false);
                    }
                }

                // refresh the sub menu when the focus changed
                if (oldFocus != null && oldFocus != getFocusedView()) {
                    compositionFrame.invalidate();

                    refreshSubMenuSelection();
                }

                // The flip panel applies only to punch shots (onClick refuses it for the
                // background), so it is closed when the background becomes selected.
                if (backgroundView.isSelected()) {
                    LinearLayout content = (LinearLayout) boardFrame.findViewById(com.cysanix.adf.photopunch.R.id.content);
                    if (content.getVisibility() == View.VISIBLE) {
                        LinearLayout current = (LinearLayout) content.getChildAt(0);
                        if (current != null) {
                            if (current instanceof EditFlipView) {
                                setBoardVisible(false);
                            }
                        }
                    }
                }

                // Nothing is selected any more, so no panel has a target.
                if (getFocusedView() == null) {
                    setBoardVisible(false);
                }
            }
            break;
        default:
            // Every action other than touch down goes to the children unchanged.
            handled = super.dispatchTouchEvent(ev);
        }

        return handled;
    }

    /**
     * Rebinds an open filter or border panel to the newly focused view and refreshes its add
     * button. It does nothing when neither panel is open or nothing is focused.
     */
    private void refreshSubMenuSelection() {

        ImageCompositionView selectedView = getFocusedView();
        if (subMenuView == null || selectedView == null) {
            return;
        }
        subMenuView.setChildSelected(selectedView, true);
        updateAddButtonState();
    }

    /**
     * A selected background wins. Otherwise only the top child counts, and only if it is selected;
     * lower children are never returned. For example, three children with an unselected top give
     * null. A cast failure is logged and also yields null.
     */
    public ImageCompositionView getFocusedView() {
        ImageCompositionView selected = null;
        if (backgroundView.isSelected()) {
            selected = backgroundView;
        } else {
            try {
                int childCount = compositionFrame.getChildCount();
                if (childCount > 1) {
                    selected = (ImageCompositionView) compositionFrame.getChildAt(childCount - 1);
                    if (selected.isSelected()) {
                        return selected;
                    }
                }
            } catch (Exception ex) {
                LogU.e(TAG, "getSelectedView() has error :" + ex.getMessage());
            }
            selected = null;
        }
        return selected;
    }

    /**
     * Returns the last child whatever its selection state. It returns null when the frame holds
     * only the background or when the cast fails.
     */
    final ImageCompositionView getTopPunchShotView() {
        ImageCompositionView punchShot = null;
        try {
            int childCount = compositionFrame.getChildCount();
            if (childCount > 1) {
                punchShot = (ImageCompositionView) compositionFrame.getChildAt(childCount - 1);
            }
        } catch (Exception ex) {
            LogU.e(TAG, "getSelectedView() has error :" + ex.getMessage());
            punchShot = null;
        }
        return punchShot;
    }

    /**
     * For the background, clears its image, restores the placeholder, recomputes the guides for
     * the empty case and selects the top punch shot. For any other selection, removes that layer.
     * With nothing focused, only the closing step runs.
     */
    final void removeFocusedPunchShot() {
        ImageCompositionView selected = getFocusedView();
        if (selected == backgroundView) {
            backgroundView.setSelected(false);
            backgroundView.setImageBitmap(null);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundResource(com.cysanix.adf.photopunch.R.drawable.punch_bg);
            updateBgGuides();
            AnalyticsUtils.getInstance().track("BG.none");
            selected = getTopPunchShotView();
            if (selected != null) {
                selected.setSelected(true);
            }
        } else {
            if (selected != null) {
                removeImageCompositionView(selected);
            }
        }
        if (compositionFrame.getChildCount() == 1) {
            // only the background is left
            setBoardVisible(false);
        } else {
            // Layers remain, so the add button is re-evaluated against the new count.
            if (subMenuView != null) {
                updateAddButtonState();
            }
        }
    }

    /**
     * Shows a short toast with the image-save message.
     */
    final void showImageSaveAlert() {
        AlertManager.getInstance().showToast(com.cysanix.adf.photopunch.R.string.image_save_alert, Toast.LENGTH_SHORT);
    }

    /**
     * Returns null when there is no punch shot above the background.
     */
    final Bitmap getTopOriginalImage() {
        ImageCompositionView view = getTopPunchShotView();
        return (view == null) ? null : view.getOriginalImage();
    }

    /**
     * Returns null when there is no punch shot above the background.
     */
    final Bitmap getTopImageBitmap() {
        ImageCompositionView view = getTopPunchShotView();
        return (view == null) ? null : view.getImageBitmap();
    }

    /**
     * Marks the launch as a punch-shot segmentation through a boolean extra. The result arrives in
     * onActivityResult under requestcode.
     */
    public void goSegmentationActivityForResult(Uri image, int requestcode) {
        Intent intent = new Intent(AppUtils.getApplicationContext(), ImageSegmentationActivity.class);
        intent.setData(image);
        intent.putExtra("com.cysanix.adf.photopunch.edit_go_segmentation_for_punch", true);
        startActivityForResult(intent, requestcode);

    }

    /**
     * Sizes the four guide frames so they cover the area outside the background image. Without a
     * drawable, the area is derived from the known image size and the screen. With a drawable, it
     * comes from the drawable's on-screen rectangle. Any exception is logged and the guides keep
     * their last layout.
     */
    final void updateBgGuides() {
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundView.getDrawable();
            FrameLayout topGuide = (FrameLayout) findViewById(com.cysanix.adf.photopunch.R.id.frame_bg_guide_1);
            FrameLayout bottomGuide = (FrameLayout) findViewById(com.cysanix.adf.photopunch.R.id.frame_bg_guide_2);
            FrameLayout leftGuide = (FrameLayout) findViewById(com.cysanix.adf.photopunch.R.id.frame_bg_guide_3);
            FrameLayout rightGuide = (FrameLayout) findViewById(com.cysanix.adf.photopunch.R.id.frame_bg_guide_4);
            FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) topGuide.getLayoutParams();
            FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) bottomGuide.getLayoutParams();
            FrameLayout.LayoutParams leftLp = (FrameLayout.LayoutParams) leftGuide.getLayoutParams();
            FrameLayout.LayoutParams rightLp = (FrameLayout.LayoutParams) rightGuide.getLayoutParams();

            if (bitmapDrawable == null) {
                if (hasImageSize) {
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int targetWidth = displayMetrics.widthPixels;
                    // Fits the image to the screen width first. Suppose 131.5 dp leaves 1526
                    // pixels of height on a 1080-pixel-wide screen. A 300x400 image gives 1440
                    // pixels of height, which fits, so top and bottom guides are (1526-1440)/2 =
                    // 43 and side guides are 0.
                    int targetHeight = imageHeight * targetWidth / imageWidth;
                    int reservedHeight = DeviceUtils.getInstance().convertDIPtoPixel(131.5f);
                    int availableHeight = displayMetrics.heightPixels - reservedHeight;

                    // the image is too tall for the available area
                    if (targetHeight >= availableHeight) {
                        targetWidth = imageWidth * availableHeight / imageHeight;
                        targetHeight = availableHeight;
                    }

                    bgGuideFrame.setVisibility(View.VISIBLE);

                    topLp.height = bottomLp.height = (availableHeight - targetHeight) / 2;
                    topLp.width = bottomLp.width = FrameLayout.LayoutParams.MATCH_PARENT;

                    leftLp.height = rightLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    leftLp.width = rightLp.width = (displayMetrics.widthPixels - targetWidth) / 2;

                    topGuide.setLayoutParams(topLp);
                    bottomGuide.setLayoutParams(bottomLp);
                    leftGuide.setLayoutParams(leftLp);
                    rightGuide.setLayoutParams(rightLp);

                    topGuide.setVisibility(View.VISIBLE);
                    bottomGuide.setVisibility(View.VISIBLE);
                    leftGuide.setVisibility(View.VISIBLE);
                    rightGuide.setVisibility(View.VISIBLE);
                } else {
                    bgGuideFrame.setVisibility(View.GONE);
                }
            } else {
                bgGuideFrame.setVisibility(View.VISIBLE);

                // Maps the drawable bounds through the image matrix to get the on-screen
                // rectangle. The left and top offsets become the guide thickness, with each pair
                // sized the same.
                RectF rectF = new RectF(bitmapDrawable.getBounds());
                backgroundView.getImageMatrix().mapRect(rectF);

                if (hasImageSize) {
                    topLp.height = bottomLp.height = (int) rectF.top;
                    topLp.width = bottomLp.width = FrameLayout.LayoutParams.MATCH_PARENT;

                    leftLp.height = rightLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    leftLp.width = rightLp.width = (int) rectF.left;

                    topGuide.setLayoutParams(topLp);
                    bottomGuide.setLayoutParams(bottomLp);
                    leftGuide.setLayoutParams(leftLp);
                    rightGuide.setLayoutParams(rightLp);

                    topGuide.setVisibility(View.VISIBLE);
                    bottomGuide.setVisibility(View.VISIBLE);
                    leftGuide.setVisibility(View.VISIBLE);
                    rightGuide.setVisibility(View.VISIBLE);
                } else if (rectF.left == 0 && rectF.top == 0) {
                    topGuide.setVisibility(View.GONE);
                    bottomGuide.setVisibility(View.GONE);
                    leftGuide.setVisibility(View.GONE);
                    rightGuide.setVisibility(View.GONE);
                } else if (rectF.left == 0) {
                    topLp.height = bottomLp.height = (int) rectF.top;
                    topLp.width = bottomLp.width = FrameLayout.LayoutParams.MATCH_PARENT;

                    topGuide.setLayoutParams(topLp);
                    bottomGuide.setLayoutParams(bottomLp);

                    topGuide.setVisibility(View.VISIBLE);
                    bottomGuide.setVisibility(View.VISIBLE);
                    leftGuide.setVisibility(View.GONE);
                    rightGuide.setVisibility(View.GONE);
                } else if (rectF.top == 0) {
                    leftLp.height = rightLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    leftLp.width = rightLp.width = (int) rectF.left;

                    leftGuide.setLayoutParams(leftLp);
                    rightGuide.setLayoutParams(rightLp);

                    topGuide.setVisibility(View.GONE);
                    bottomGuide.setVisibility(View.GONE);
                    leftGuide.setVisibility(View.VISIBLE);
                    rightGuide.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogU.e(TAG, "AsyncLoadBGGuideTask doInBackground() error :" + e.getMessage());
        }
    }

    /**
     * Showing slides the board in. Hiding first clears the selected menu button and subMenuView,
     * and animates the board out only if it is not already gone.
     */
    void setBoardVisible(boolean visible) {
        if (visible) {
            PhotoPunchAnimationUtils.setAnimation(this, boardFrame, com.cysanix.adf.photopunch.R.anim.slide_in_from_current_bottom,
                    View.VISIBLE);
        } else {
            if (selectedMenuView != null) {
                selectedMenuView.setSelected(false);
                selectedMenuView = null;
            }
            subMenuView = null;
            if (boardFrame.getVisibility() != View.GONE) {
                PhotoPunchAnimationUtils.setAnimation(this, boardFrame, com.cysanix.adf.photopunch.R.anim.slide_out_to_current_bottom,
                        View.GONE).setAnimationListener(new CompositionAnimationListener(this));
            }
        }
    }

    /**
     * Flips the tapped button, deselects a different previously selected button and records the
     * new selection. For example, with filter selected, tapping frame selects frame, clears filter
     * and returns true; tapping frame again returns false and clears selectedMenuView.
     */
    private boolean toggleMenuSelection(View view) {
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        if (selectedMenuView != null && view != selectedMenuView) {
            selectedMenuView.setSelected(false);
        }
        if (view.isSelected()) {
            selectedMenuView = view;
        } else {
            selectedMenuView = null;
        }
        return view.isSelected();
    }

    /**
     * Passes the current screen size to ImageUtils as the bounds for the decoded image.
     */
    Bitmap loadBitmapFromFile(String path) {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        return ImageUtils.loadImageFromLocalFileSystem(path, screenWidth, screenHeight);
    }

    /**
     * Uses the same bounds as loadBitmapFromFile, but reads from the app's assets.
     */
    private Bitmap loadBitmapFromAssets(String name) {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        return ImageUtils.loadImageFromLocalResource(name, screenWidth, screenHeight, getAssets());
    }

    /**
     * Without a valid login, starts the login flow instead of the picker; its result reaches
     * FacebookUtils.authorizeCallback in onActivityResult. The picker opens only once the login is
     * valid.
     */
    final void goFacebookActivity(int requestCode) {
        if (!LoginManager.getInstance().isLoginValid()) {
            LoginManager.getInstance().login(this, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
        } else {
            PhotoPunchActivityManager.getInstance().goFromFacebookActivityForResult(this, requestCode);
        }
    }

    /**
     * Covers filter, frame and flip only. The sticker, bubble, add and background buttons stay as
     * they are.
     */
    void setEditButtonsEnabled(boolean enabled) {
        filterButton.setEnabled(enabled);
        frameButton.setEnabled(enabled);
        flipButton.setEnabled(enabled);
    }

    /**
     * Enables the last item of the open panel's list when at least two images are present. The
     * count includes the background child but drops it when the background has no bitmap. For
     * example, an empty background with two punch shots gives 3-1 = 2, so the item is enabled;
     * with one punch shot it gives 1, so it is disabled. This assumes the board content holds a
     * panel with that scroll view.
     */
    private void updateAddButtonState() {
        LinearLayout content = (LinearLayout) boardFrame.findViewById(com.cysanix.adf.photopunch.R.id.content);
        View sub = content.findViewById(com.cysanix.adf.photopunch.R.id.horizontalScrollView);
        LinearLayout item = (LinearLayout) sub.findViewById(com.cysanix.adf.photopunch.R.id.content);
        int childCount = compositionFrame.getChildCount();
        if (backgroundView.getImageBitmap() == null) {
            childCount--;
        }
        if (childCount < 2) {
            item.getChildAt(item.getChildCount() - 1).setEnabled(false);
        } else {
            item.getChildAt(item.getChildCount() - 1).setEnabled(true);
        }
    }

    /**
     * Routes each clicked button by its id.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("CutPasteId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case com.cysanix.adf.photopunch.R.id.title_bar:
            deselectFocusedView();
            break;
        case com.cysanix.adf.photopunch.R.id.button_cancel:
            showCancelConfirm();
            break;
        case com.cysanix.adf.photopunch.R.id.button_done:
            ImageCompositionView punchShot = getTopPunchShotView();
            // Saving needs at least one punch shot. Otherwise an alert toast is shown.
            if (punchShot == null) {
                showBoardAlertToast();
            } else {
                // Clears the selection before saving. The progress bar then blocks touch and key
                // handling until it is hidden.
                deselectFocusedView();

                new SaveImageTask(this).execute(new Float[] {});

                showProgress(true);
            }
            break;
        case com.cysanix.adf.photopunch.R.id.button_add:
            punchSelectionView.setVisibility(View.VISIBLE);
            break;
        case com.cysanix.adf.photopunch.R.id.button_bg:
            bgSelectionView.setVisibility(View.VISIBLE);
            break;
        case com.cysanix.adf.photopunch.R.id.button_filter:
            // Filter and border need a focused view, which may be the background, and the panel is
            // bound to that view.
            if (getFocusedView() != null) {
                if (toggleMenuSelection(view)) {
                    subMenuView = new BoardFilterView(this);
                    ImageCompositionView selected = getFocusedView();
                    subMenuView.setChildSelected(selected, true);
                    subMenuView.setProgress(progressListener);
                    showBoardLayout(subMenuView);
                    updateAddButtonState();
                    AnalyticsUtils.getInstance().track("Embellish.filter");
                } else {
                    setBoardVisible(false);
                }
            }
            break;
        case com.cysanix.adf.photopunch.R.id.button_frame:
            if (getFocusedView() != null) {
                if (toggleMenuSelection(view)) {
                    subMenuView = new BoardBorderView(this);
                    ImageCompositionView selected = getFocusedView();
                    subMenuView.setChildSelected(selected, true);
                    subMenuView.setProgress(progressListener);
                    showBoardLayout(subMenuView);
                    updateAddButtonState();
                    AnalyticsUtils.getInstance().track("Embellish.border");
                } else {
                    setBoardVisible(false);
                }
            }
            break;
        case com.cysanix.adf.photopunch.R.id.button_sticker:
            if (toggleMenuSelection(view)) {
                // Sticker and bubble panels do not depend on the selection, so subMenuView is set
                // to null and selection changes will not refresh them.
                subMenuView = null;
                showBoardLayout(new BoardStickerView(this));
                AnalyticsUtils.getInstance().track("Embellish.sticker");
            } else {
                setBoardVisible(false);
            }
            break;
        case com.cysanix.adf.photopunch.R.id.button_textbubble:
            if (toggleMenuSelection(view)) {
                subMenuView = null;
                showBoardLayout(new BoardTextBubbleView(this));
                AnalyticsUtils.getInstance().track("Embellish.bubble");
            } else {
                setBoardVisible(false);
            }
            break;
        case com.cysanix.adf.photopunch.R.id.button_flip:
            ImageCompositionView selected = getFocusedView();
            // Flip needs a focused punch shot; the background is excluded.
            if (selected != null && selected != backgroundView) {
                if (toggleMenuSelection(view)) {
                    subMenuView = null;
                    showBoardLayout(new EditFlipView(this));
                    AnalyticsUtils.getInstance().track("Embellish.bubble");
                } else {
                    setBoardVisible(false);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows a yes/no popup. The OK action is handled by FinishOnOkCallback.
     */
    private void showCancelConfirm() {
        PhotoPunchPopup.createYesNoPopup(com.cysanix.adf.photopunch.R.string.board_cancel_title,
                com.cysanix.adf.photopunch.R.array.cancel_msg_array, new FinishOnOkCallback(this)).show(this);
    }

    /**
     * Empty because the sizing work happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * True while either the save progress bar or the effect progress view is visible.
     */
    public boolean isProgress() {
        if (progressBar.getVisibility() == View.VISIBLE || effectProgress.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void showProgress(boolean visible) {
        // Toggles only progressBar; effectProgress is left unchanged.
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Intentionally left empty.
     */
    @Override
    public void showProgressMore(boolean visible) {
    }

    /**
     * Removes one layer in a fixed order: drop its data from the list, detach the view, destroy
     * it, then select the new top and refresh any open panel. Errors are logged, and the finally
     * block still disables the edit buttons when only an unselected background remains.
     */
    public void removeImageCompositionView(ImageCompositionView imageView) {
        try {
            PunchShotCompositionData data = imageView.getPunchShotData();
            if (data != null) {
                punchShotDataList.remove(data);
            }

            compositionFrame.removeView(imageView);
            imageView.destroy();

            ImageCompositionView selectedView = getTopPunchShotView();
            if (selectedView != null) {
                selectedView.setSelected(true);
            }
            refreshSubMenuSelection();
        } catch (Exception ex) {
            LogU.e(TAG, "removePunchShowView() has error :" + ex.getMessage());
            return;
        } finally {
            if (compositionFrame.getChildCount() == 1 && !backgroundView.isSelected()) {
                setEditButtonsEnabled(false);
            }
        }
    }

    /**
     * Routes each returned request. Background picks go through cropping, punch picks go through
     * segmentation, and crop or segmentation results start the loading tasks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                Uri image = data.getData();
                // Only Uris whose string starts with "content" or "/mnt" are accepted. Anything
                // else shows the device-storage toast.
                if (image.toString().startsWith("content") || image.toString().startsWith("/mnt")) {
                    goCropActivity(image);
                    AnalyticsUtils.getInstance().track("BG.album");
                } else {
                    AlertManager.getInstance().showToast(com.cysanix.adf.photopunch.R.string.onlydevicestoredimage, Toast.LENGTH_SHORT);
                }
            }

        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Scans the photo file the camera wrote, if it exists.
                if (tempImageFile != null && tempImageFile.exists()) {
                    MediaScannerUtils.getInstance().scanfile(tempImageFile.getPath(), 1005);
                }
            }
            AnalyticsUtils.getInstance().track("BG.CAM");
        } else if (requestCode == REQUEST_SAMPLE) {
            // The sample, web and Facebook branches proceed whenever data is returned, without
            // checking resultCode.
            if (data != null) {
                String pathName = data.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
                goCropActivity(Uri.parse(pathName));
                AnalyticsUtils.getInstance().track("BG.sample");
            }
        } else if (requestCode == REQUEST_FACEBOOK || requestCode == REQUEST_WEB) {
            if (data != null) {
                String pathName = data.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
                goCropActivity(Uri.parse(pathName));
                if (requestCode == REQUEST_FACEBOOK) {
                    AnalyticsUtils.getInstance().track("BG.facebook");

                } else {
                    AnalyticsUtils.getInstance().track("BG.web");

                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Uri image = data.getData();

                // Records the size extras. hasImageSize becomes true only when both are present,
                // and nothing here sets it back to false.
                imageWidth = data.getIntExtra("com.cysanix.adf.photopunch.imagewidth", -1);
                imageHeight = data.getIntExtra("com.cysanix.adf.photopunch.imageheight", -1);
                if (imageWidth != -1 && imageHeight != -1) {
                    hasImageSize = true;
                }
                // Prefers the explicit file path extra and falls back to resolving the Uri.
                String filePath = data.getStringExtra("FilePath");
                if (filePath == null) {
                    filePath = ImgProcUtil.getFilePathByUri(this, image);
                }
                new ImageLoadTask(this).execute(new String[] { filePath });
            }
        } else if (requestCode == PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE) {
            FacebookUtils.getInstance().authorizeCallback(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_SEGMENTATION_GALLERY) {
            if (resultCode == RESULT_OK) {
                Uri image = data.getData();
                // Uses the same Uri rule as the gallery branch, but the image goes to segmentation
                // instead of cropping.
                if (image.toString().startsWith("content") || image.toString().startsWith("/mnt")) {
                    goSegmentationActivityForResult(image, REQUEST_SEGMENTATION);
                } else {
                    AlertManager.getInstance().showToast(com.cysanix.adf.photopunch.R.string.onlydevicestoredimage, Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == REQUEST_PUNCH_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (tempImageFile != null && tempImageFile.exists()) {
                    // Scans the punch-shot photo with a request code distinct from the background
                    // camera scan.
                    MediaScannerUtils.getInstance().scanfile(tempImageFile.getPath(), PhotoPunchConstants.MEDIA_SCANNER_REQUESTCODE_ADD_PUNCH_CAMERA);
                }
            }
        } else if (requestCode == REQUEST_PUNCH_SAMPLE_WEB || requestCode == REQUEST_PUNCH_SAMPLE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String pathName = data.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
                    goSegmentationActivityForResult(Uri.parse(pathName), REQUEST_SEGMENTATION);
                }
            }
        } else if (REQUEST_SEGMENTATION == requestCode) {
            // The segmentation and composition results both go to PunchShotLoadTask.
            if (resultCode == RESULT_OK) {
                PunchShotCompositionData punchShotData = data.getParcelableExtra("com.cysanix.adf.photopunch.composition.data");
                new PunchShotLoadTask(this).execute(punchShotData);
            }
        } else if (REQUEST_PUNCH_COMPOSITION == requestCode) {
            if (resultCode == RESULT_OK) {
                PunchShotCompositionData punchShotData = data.getParcelableExtra("com.cysanix.adf.photopunch.composition.data");
                new PunchShotLoadTask(this).execute(punchShotData);
            }
        }
    }

    /**
     * Forwards the known image size as extras when one is set.
     */
    void goCropActivity(Uri image) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.setData(image);
        if (hasImageSize) {
            intent.putExtra("com.cysanix.adf.photopunch.imagewidth", imageWidth);
            intent.putExtra("com.cysanix.adf.photopunch.imageheight", imageHeight);
        }
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Names the file after the current time in milliseconds, inside MediaScannerUtils' image
     * directory. The path is kept in tempImageFile so the result handler can scan it.
     */
    void goCameraActivity(int requestCode) {
        tempImageFile = new File(MediaScannerUtils.getInstance().getImagePath() + File.separator + System.currentTimeMillis()
                + ".jpg");
        PhotoPunchActivityManager.getInstance().goCameraActivityForResult(this, requestCode, tempImageFile.getPath());
    }

    /**
     * The order matters: pick the layout, find the views, bind the buttons, load any passed
     * composition, lay out the guides, then register the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        imageWidth = intent.getIntExtra("com.cysanix.adf.photopunch.imagewidth", -1);
        imageHeight = intent.getIntExtra("com.cysanix.adf.photopunch.imageheight", -1);

        // 마이스타일 일경우
        if (imageWidth != -1 && imageHeight != -1)
            setContentView(com.cysanix.adf.photopunch.R.layout.imagecomposition_activity_mystyle);
        // 아닌경우
        else
            setContentView(com.cysanix.adf.photopunch.R.layout.imagecomposition_activity);

        compositionFrame = (FrameLayout) findViewById(com.cysanix.adf.photopunch.R.id.frame_comp);
        backgroundView = (ImageCompositionView) findViewById(com.cysanix.adf.photopunch.R.id.image_background);
        backgroundView.setType(Type.Background);
        bgGuideFrame = (FrameLayout) findViewById(com.cysanix.adf.photopunch.R.id.frame_bg_guide);
        textBubbleFrame = (FrameLayout) findViewById(com.cysanix.adf.photopunch.R.id.frame_textbubble);
        textBubbleFrame.setDrawingCacheEnabled(true);
        bgSelectionView = (PhotoSelectionView) findViewById(com.cysanix.adf.photopunch.R.id.bgSelectionview);
        punchSelectionView = (PhotoSelectionView) findViewById(com.cysanix.adf.photopunch.R.id.punchSelectionview);

        boardFrame = (LinearLayout) findViewById(com.cysanix.adf.photopunch.R.id.boardframe);
        bottomMenu = (HorizontalScrollView) findViewById(com.cysanix.adf.photopunch.R.id.punchshot_bottom_menu);
        progressBar = findViewById(com.cysanix.adf.photopunch.R.id.progressBar);
        effectProgress = findViewById(com.cysanix.adf.photopunch.R.id.effect_progress);

        bindViews();

        action = intent.getAction();

        // Modes 0 and 11 both load the passed composition data at once. Any other mode starts with
        // only the background.
        int mode = intent.getIntExtra("com.cysanix.adf.photopunch.composition.mode", -1);
        PunchShotCompositionData data = intent.getParcelableExtra("com.cysanix.adf.photopunch.composition.data");

        // 마이스타일이면.. 로고를 숨기고 타이틀바를 추가
        if (imageWidth != -1 && imageHeight != -1) {
            // The size is already known here, so the guide layout below can use it.
            hasImageSize = true;
            findViewById(com.cysanix.adf.photopunch.R.id.logo).setVisibility(View.GONE);
            findViewById(com.cysanix.adf.photopunch.R.id.titlelayout).setVisibility(View.VISIBLE);
            findViewById(com.cysanix.adf.photopunch.R.id.title_bar_left).setBackgroundResource(
                    com.cysanix.adf.photopunch.R.drawable.mystyle_icon_titlebar_bg_left);
            findViewById(com.cysanix.adf.photopunch.R.id.title_bar).setBackgroundResource(
                    com.cysanix.adf.photopunch.R.drawable.mystyle_icon_titlebar_bg_middle);
            findViewById(com.cysanix.adf.photopunch.R.id.title_bar_right).setBackgroundResource(
                    com.cysanix.adf.photopunch.R.drawable.mystyle_icon_titlebar_bg_right);
        }
        if (mode == 0) {
            new PunchShotLoadTask(this).execute(data);
        } else if (mode == 11) {
            new PunchShotLoadTask(this).execute(data);
        }

        // No background drawable exists yet, so the guides letterbox the known size or stay
        // hidden.
        updateBgGuides();

        IntentFilter intentFilter_ = new IntentFilter();
        intentFilter_.addAction("com.cysanix.adf.photopunch.backgroundpicker_camera");
        intentFilter_.addAction("com.cysanix.adf.photopunch.backgroundpicker_gallery");
        intentFilter_.addAction("com.cysanix.adf.photopunch.backgroundpicker_sample");
        intentFilter_.addAction("com.cysanix.adf.photopunch.backgroundpicker_fromweb");
        intentFilter_.addAction("com.cysanix.adf.photopunch.backgroundpicker_fromfacebook");
        intentFilter_.addAction("com.cysanix.adf.photopunch.backgroundpicker_nobg");
        intentFilter_.addAction("com.cysanix.adf.photopunch.sticker_select");
        intentFilter_.addAction("com.cysanix.adf.photopunch.border_select");
        intentFilter_.addAction("com.cysanix.adf.photopunch.filter_select");
        intentFilter_.addAction("com.cysanix.adf.photopunch.textbubble_select");
        intentFilter_.addAction("com.cysanix.adf.photopunch.textbubble_edit");
        intentFilter_.addAction("com.cysanix.adf.photopunch.scanner.finished");
        intentFilter_.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
        intentFilter_.addAction("com.cysanix.adf.photopunch.flip_h_select");
        intentFilter_.addAction("com.cysanix.adf.photopunch.flip_v_select");
        intentFilter_.addAction("com.cysanix.adf.photopunch.edit_add_punch_camera");
        intentFilter_.addAction("com.cysanix.adf.photopunch.edit_add_punch_gallery");
        intentFilter_.addAction("com.cysanix.adf.photopunch.edit_add_punch_fromweb");
        intentFilter_.addAction("com.cysanix.adf.photopunch.edit_add_punch_fromfacebook");
        intentFilter_.addAction("com.cysanix.adf.photopunch.edit_add_punch_punch_library");
        intentFilter_.addAction("com.cysanix.adf.photopunch.edit_remove_punch");
        intentFilter_.addAction("com.cysanix.adf.photopunch.login.success");

        // Listens for the picker, panel, scanner and login actions, which are handled by
        // actionReceiver.
        AppUtils.registerAppReceiver(this, actionReceiver, intentFilter_);

        PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(false);

        AnalyticsUtils.getInstance().trackPage("composition");
    }

    /**
     * Unregisters the receiver, then recycles each layer's bitmap. A null or non-bitmap drawable
     * throws; the exception is caught, which stops the loop and leaves the remaining layers
     * unrecycled.
     */
    @Override
    public void onDestroy() {
        LogU.d(TAG, "onDestroy");
        unregisterReceiver(actionReceiver);
        int childCount = compositionFrame.getChildCount();
        try {
            for (int i = 0; i < childCount; i++) {
                ImageView iv = (ImageView) compositionFrame.getChildAt(i);
                BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
                drawable.getBitmap().recycle();
            }
        } catch (Exception ex) {
            LogU.d(TAG, "onDestroy() error :" + ex.getMessage());
        }
        super.onDestroy();

    }

    /**
     * Swallows every key while a progress indicator is visible. Back closes the punch picker
     * first, then the background picker, and otherwise asks to cancel; it is consumed in each
     * case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isProgress()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (punchSelectionView.getVisibility() == View.VISIBLE) {
                punchSelectionView.setVisibility(View.GONE);
            } else if (bgSelectionView.getVisibility() == View.VISIBLE) {
                bgSelectionView.setVisibility(View.GONE);
            } else {
                showCancelConfirm();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skip auto-sizing when there is no text or no room for it
        final int viewWidth = textBubbleEdit.getWidth() - textBubbleEdit.getCompoundPaddingRight()
                - textBubbleEdit.getCompoundPaddingLeft();
        final int viewHeight = textBubbleEdit.getHeight() - textBubbleEdit.getCompoundPaddingBottom()
                - textBubbleEdit.getCompoundPaddingTop();

        if (s == null || s.length() == 0 || viewHeight <= 0 || viewWidth <= 0 || textBubbleEdit.getTextSize() == 0) {
            return;
        }
        // Resets to the style's sp size before measuring, so deleting text lets the size grow
        // back. The text then shrinks in 2-pixel steps until it fits or reaches minTextSize. For
        // example, 20 sp at a scaled density of 3 starts at 60 pixels and tries 58, 56 and so on,
        // down to 2.
        final TextPaint textPaint = new TextPaint(textBubbleEdit.getPaint());
        textBubbleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) this.textBubbleStyles[this.textBubbleType][1]);
        // A non-positive maxTextSize leaves the style size uncapped.
        float originalTextSize = this.maxTextSize > 0f ? Math.min(textBubbleEdit.getTextSize(), this.maxTextSize) : textBubbleEdit
                .getTextSize();

        int requiredTextHeight = measureTextHeight(s, textPaint, viewWidth, originalTextSize);
        int requiredTextWidth = this.measureTextWidth(s, textPaint, viewWidth, originalTextSize);

        // shrink the text until it fits into the bubble
        float targetTextSize = originalTextSize;
        while ((requiredTextHeight > viewHeight || requiredTextWidth > viewWidth) && targetTextSize > this.minTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, this.minTextSize);
            requiredTextHeight = measureTextHeight(s, textPaint, viewWidth, targetTextSize);
            requiredTextWidth = this.measureTextWidth(s, textPaint, viewWidth, targetTextSize);
        }

        // Applied in pixels, because targetTextSize is derived from getTextSize, which is in
        // pixels.
        textBubbleEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        textBubbleEdit.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

    }

}
