/*
 * Lays tag views over a KenBurnsImageView in MODE_PIVOT_TO_CENTER and zooms the image toward a
 * clicked tag. A 500 ms TagFocusMotion runs in its own MotionPlayer alongside the image's 500 ms
 * zoom. onTagClicked either focuses a tag, turning its layout position into an image pivot, or
 * reverses both animations; reverse mirrors the tag motion's play time so both run back from their
 * current frame. The tags list keeps each tag's view, position and listener, and the focus start
 * callback reaches the focused tag's listener through this view's Animator listener.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.InnerScrollable;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.util.ArrayList;
import java.util.Iterator;

public class MotionTagView extends SimpleLayout implements Animator.AnimatorListener, InnerScrollable
{
    KenBurnsImageView imageView;
    private MotionPlayer player;
    private Motion motion;

    boolean reversing = false;
    /**
     * Play time the tag motion restarts from: 0 on a fresh start, and 500 minus the current time
     * on reverse.
     */
    private long elapsed = 0;
    boolean focused = false;

    private int tagGravity;

    /**
     * TagEntry items in the order added; a tag's index here is the position its listener receives.
     */
    ArrayList tags = new ArrayList();
    /**
     * Tag chosen by the latest click made when no zoom was running; onAnimationStart notifies its
     * listener.
     */
    View focusedView = null;

    /**
     * The tag's translation, saved before each new focus.
     */
    float translateX;
    float translateY;

    private KenBurnsImageView$OnKenBurnsProgressListener progressListener = new TagKenBurnsListener(this);

    public MotionTagView(Context context)
    {
        this(context, null);
    }

    public MotionTagView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MotionTagView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup()
    {
        SimpleLayout.LayoutParams params = new SimpleLayout.LayoutParams(SimpleLayout.LayoutParams.MATCH_PARENT, SimpleLayout.LayoutParams.WRAP_CONTENT);

        imageView = new KenBurnsImageView(getContext());
        addView(imageView, params);

        // No auto start, no repeat and 500 ms, so the zoom runs once per click and matches the 500
        // ms tag motion.
        imageView.setAutoStart(false);
        imageView.setRepeat(false);
        imageView.setKenBurnsMode(KenBurnsImageView.MODE_PIVOT_TO_CENTER);
        imageView.setOnKenBurnsProgressListener(progressListener);
        imageView.setDuration(500);

        player = new MotionPlayer();
        motion = new TagFocusMotion(this, this, 500);
        player.addMotion(motion);
        // Registers this view so onAnimationStart fires when the tag motion starts.
        player.addMotionListener(this);

        OnClickListener listener = new TagClickListener(this);
        setOnClickListener(listener);
    }

    private void startFocus(View view)
    {
        SimpleLayout.LayoutParams l = (SimpleLayout.LayoutParams)view.getLayoutParams();

        float pivotX = 0;
        float pivotY = 0;
        float w = imageView.getMeasuredWidth();
        float h = imageView.getMeasuredHeight();

        // Gravity selects which horizontal point of the tag becomes the pivot: the left edge by
        // default, or the center or right edge; x 540, width 100 and image width 1080 with CENTER
        // give 590 / 1080 ≈ 0.55. Only the exact CENTER or RIGHT values match; any other value
        // uses the left edge.
        switch (tagGravity)
        {
            default:
                pivotX = ((float)l.x) / w;
                break;
            case Gravity.CENTER:
                pivotX = ((float)(l.x + view.getMeasuredWidth() / 2)) / w;
                break;
            case Gravity.RIGHT:
                pivotX = ((float)(l.x + view.getMeasuredWidth())) / w;
                break;
        }

        // Vertically the tag's top edge is always used.
        pivotY = ((float)l.y) / h;

        // Setting the pivot reruns updateScale before start, so the zoom targets this tag.
        imageView.setKenBurnsPivot(pivotX, pivotY);
        imageView.start();

        elapsed = 0;
        reversing = false;
        player.start();
    }

    final void onTagClicked(View view)
    {
        // A click during the zoom reverses it, whichever tag was clicked.
        if (imageView.isRunning())
        {
            reverse();
        }
        else if (!imageView.isRunning())
        {
            focusedView = view;

            // An already focused view zooms back out on the next click; otherwise the tag's
            // translation is saved and the zoom begins.
            if (focused)
                reverse();
            else
            {
                translateX = focusedView.getTranslationX();
                translateY = focusedView.getTranslationY();
                startFocus(view);
            }
        }
    }

    /**
     * Returns 0 when the view is not a tag, the same as the first tag's index.
     */
    final int indexOf(View view)
    {
        int count = tags.size();

        for (int i = 0; i < count; i++)
        {
            TagEntry entry = (TagEntry)tags.get(i);

            if (view == entry.view)
                return i;
        }

        return 0;
    }

    /**
     * Null when the view is not a tag or its listener is null.
     */
    final MotionTagView$OnTagFocusAnimationListener listenerFor(View view)
    {
        Iterator iter = tags.iterator();

        while (iter.hasNext())
        {
            TagEntry entry = (TagEntry)iter.next();

            if (view == entry.view)
                return entry.listener;
        }

        return null;
    }

    public void addTag(View view, int width, int height, int x, int y, float scale, float rotation, MotionTagView$OnTagFocusAnimationListener listener)
    {
        Context context = getContext();
        // x and y are in dp and converted to pixels (100 at density 2 gives 200); width and height
        // are used as given.
        float density = context.getResources().getDisplayMetrics().density;

        SimpleLayout.LayoutParams params  = new SimpleLayout.LayoutParams(width, height);
        params.x = (int)(x * density);
        params.y = (int)(y * density);
        addView(view, params);

        TagEntry entry = new TagEntry();
        entry.position = tags.size();
        entry.view = view;
        entry.listener = listener;

        // The image view is shared, so the scale and rotation from the most recently added tag
        // apply to every tag.
        imageView.setKenBurnsScale(scale);
        imageView.setKenBurnsRotate(rotation);

        tags.add(entry);

        OnClickListener clickListener = new TagSelectListener(this);
        view.setOnClickListener(clickListener);
    }

    @Override
    public boolean canScroll(MotionEvent event, int index, int page, int deltaX, int deltaY)
    {
        // Scrollable exactly while focused is set, whether or not the zoom is still running.
        return focused;
    }

    public boolean isTagFocused()
    {
        // Unlike canScroll, this waits for the zoom to finish.
        return focused && !imageView.isRunning();
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        // Notifies only the focused tag; nothing happens when the view is not a tag or has no
        // listener.
        MotionTagView$OnTagFocusAnimationListener l = listenerFor(focusedView);

        if (l != null)
            l.onTagFocusAnimationStart(indexOf(focusedView));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        System.gc();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (!hasFocus)
        {
            // Losing window focus ends both animations.
            imageView.end();
            player.end();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public void reverse()
    {
        if (imageView.isRunning())
        {
            // Mirrors the tag motion's play time against its 500 ms length (200 ms becomes 300 ms)
            // so it runs back from the same point; imageView.reverse does the same for the zoom.
            elapsed = 500 - player.getCurrentPlayTime();
            reversing = !reversing;
            player.cancel();
            player.startFrom(elapsed);
            imageView.reverse();
        }
        else
        {
            elapsed = 0;
            player.start();
            reversing = true;
            imageView.start();
            // Must follow start, because start resets playingBackward to false.
            imageView.setPlayingBackward(true);
        }
    }

    public void setImageBitmap(Bitmap bm)
    {
        imageView.setImageBitmap(bm);
    }

    public void setTagLayoutGravity(int gravity)
    {
        tagGravity = gravity;
    }
}
