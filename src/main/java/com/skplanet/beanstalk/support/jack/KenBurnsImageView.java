/*
 * Shows an image with a Ken Burns pan and zoom, driven by an IMotionPlayer that holds one motion
 * picked by mode when the player is first created. updateScale runs when the view size, drawable,
 * mode, pivot or zoom changes, and writes the base scale, pivot and start and end points into
 * package-private fields that the motion classes read on every frame. Calling start before a
 * drawable is set only marks pendingStart, and updateScale later posts startRunnable to begin.
 * pause saves the play time and cancels, and resume restarts from that time. The ending flag stays
 * set during end and cancel, so FixedPivotMotion.onEnd skips the completion listener.
 */
package com.skplanet.beanstalk.support.jack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skplanet.beanstalk.motion.animation.IMotionPlayer;
import com.skplanet.beanstalk.motion.animation.MotionPlayerFactory;

import java.util.Random;

public class KenBurnsImageView extends ImageView
{
    /**
     *	MODE_DEFAULT will animate from a random pivot toward the center (0.5f, 0.5f).
     */
    public static final int MODE_DEFAULT						= 0;

    /**
     *	MODE_RANDOM_PIVOT will animate with pivot chosen randomly.
     */
    public static final int MODE_RANDOM_PIVOT			        = 1;

    /**
     *	MODE_FIXED_PIVOT will animate with a horizontal pivot chosen randomly among 0, 0.5f and 1, and a vertical pivot of 0.5f.
     */
    public static final int MODE_FIXED_PIVOT			        = 2;

    /**
     *	MODE_PIVOT_TO_CENTER will animate with pivot using kenburnsPivotX/Y, moving it toward the center.
     */
    public static final int MODE_PIVOT_TO_CENTER			    = 3;

    /**
     * Created lazily by getOrCreateKenBurnsPlayer and dropped by reset and setRepeat; the motion
     * class is fixed at creation, so a later mode change reaches the animation only once the
     * player is rebuilt.
     */
    private IMotionPlayer player;
    private KenBurnsMotion motion;

    /**
     * Last laid-out size and the drawable's intrinsic size; updateScale needs all four nonzero
     * before it computes anything.
     */
    int viewWidth;
    int viewHeight;
    int drawableWidth;
    int drawableHeight;
    /**
     * Base scale before zoom: 1 with no drawable or no size, otherwise the fitted scale from
     * updateScale.
     */
    float scale;

    private boolean autoStart;
    /**
     * Play time in milliseconds from which resume restarts; pause stores it, start and reset zero
     * it, and reverse mirrors it.
     */
    private long pausedTime;
    /**
     * Read by each motion per frame to use 1 - weight; onRepeat in KenBurnsMotion and
     * FixedPivotMotion flips it so repeats alternate direction.
     */
    boolean playingBackward;
    /**
     * Set only when losing window focus paused a running animation, so regaining focus resumes
     * only in that case.
     */
    private boolean focusLost;

    /**
     * -1 marks an unset pivot; in MODE_PIVOT_TO_CENTER updateScale turns it into 0, 0, while the
     * other modes overwrite both values.
     */
    float pivotX = -1.0f;
    float pivotY = -1.0f;

    /**
     * Extra scale reached at full progress; setKenBurnsScale stores its argument minus 1, so 1.3
     * gives 0.3.
     */
    float zoomAmount = 0.3f;
    /**
     * Pivot position in scaled-image pixels at the start and end; FixedPivotMotion translates by
     * their difference times weight.
     */
    PointF startPoint = new PointF();
    PointF endPoint = new PointF();
    /**
     * Set only in MODE_PIVOT_TO_CENTER; their difference times weight is what the progress
     * listener receives.
     */
    PointF startOffset = new PointF();
    PointF endOffset = new PointF();

    private long duration = 4000;
    /**
     * Read only when a KenBurnsMotion is constructed, which is why setRepeat rebuilds the player.
     */
    boolean repeat = true;
    float rotation = 0.0f;

    /**
     * Set by start when no drawable is present, so the next successful updateScale posts a start.
     */
    private boolean pendingStart = false;
    /**
     * True only while end or cancel runs on the player, telling FixedPivotMotion.onEnd not to
     * report completion.
     */
    boolean ending = false;
    int mode = MODE_DEFAULT;

    KenBurnsImageView$KenBurnsListener kenBurnsListener;
    KenBurnsImageView$OnKenBurnsProgressListener progressListener;

    /**
     * A single shared instance, so reset can remove it from the message queue with
     * removeCallbacks.
     */
    private Runnable startRunnable = new KenBurnsStartTask(this);

    public KenBurnsImageView(Context context)
    {
        super(context);
        initialize();
    }

    public KenBurnsImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public KenBurnsImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize()
    {
        viewWidth = 0;
        viewHeight = 0;
        drawableWidth = 0;
        drawableHeight = 0;
        scale = 0.0f;
        autoStart = false;
        pausedTime = 0;
        // The matrix scale type makes setImageMatrix, used by updateScale and by every motion
        // frame, control the drawing.
        setScaleType(ScaleType.MATRIX);
    }

    private void updateDuration()
    {
        // Motions take the duration in their constructor, so an existing one must be updated here
        // too.
        if (motion != null)
            motion.duration = duration;
    }

    /**
     * Returns true only when a drawable and the view both have nonzero sizes and every derived
     * value has been set; otherwise it leaves the scale at 1 and returns false.
     */
    final boolean updateScale()
    {
        Drawable drawable = getDrawable();

        int width;
        int height;

        boolean updated = false;

        if (drawable == null)
        {
            drawableWidth = 0;
            drawableHeight = 0;
            scale = 1;
        }
        else
        {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            drawableWidth = width;
            drawableHeight = height;

            if (width != 0 && height != 0 && viewWidth != 0 && viewHeight != 0)
            {
                float s = 1;

                // These modes fit the image to the view width and resize the view to the image's
                // aspect; a 1080 px wide view and a 1000x750 drawable give s = 1.08 and a 1080x810
                // layout.
                if (mode == MODE_FIXED_PIVOT || mode == MODE_PIVOT_TO_CENTER)
                {
                    s = (float)viewWidth / (float)width;

                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width  = (int)(drawableWidth * s);
                    params.height = (int)(drawableHeight * s);
                    setLayoutParams(params);
                }
                else
                {
                    // The other modes cover the view with the larger ratio and start hidden so the
                    // motion can fade in; a 1080x1920 view and a 1000x750 drawable give max(1.08,
                    // 2.56) = 2.56.
                    setAlpha(0.0f);
                    s = Math.max((float)viewWidth / (float)width, (float)viewHeight / (float)height);
                }

                scale = s;

                if (mode == MODE_FIXED_PIVOT)
                {
                    // nextInt(3) yields 0, 1 or 2, giving a pivot at the left edge, the center or
                    // the right edge.
                    pivotX = 0.5f * new Random().nextInt(3);
                    pivotY = 0.5f;
                }
                else if (mode == MODE_PIVOT_TO_CENTER)
                {
                    // Keeps a pivot set by setKenBurnsPivot and falls back to the top-left corner
                    // when none was given.
                    if (pivotX == -1 || pivotY == -1)
                    {
                        pivotX = 0;
                        pivotY = 0;
                    }
                }
                else
                {
                    Random ran = new Random();
                    pivotX = ran.nextFloat();
                    pivotY = ran.nextFloat();
                }

                Matrix matrix = new Matrix();
                matrix.setScale(s, s);
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);

                if (mode == MODE_FIXED_PIVOT)
                {
                    // Start and end are the pivot's position before and after the zoom, so moving
                    // by their difference keeps the pivot fixed on screen; 1000 px wide at scale
                    // 1.08 with zoom 0.3 and pivot 0.5 gives 540 and 690, and shifting by 150
                    // returns the pivot to 540.
                    startPoint.x = drawableWidth * scale * pivotX;
                    startPoint.y = drawableHeight * scale * pivotY;

                    endPoint.x = drawableWidth * (scale + zoomAmount) * pivotX;
                    endPoint.y = drawableHeight * (scale + zoomAmount) * pivotY;
                }
                else if (mode == MODE_PIVOT_TO_CENTER)
                {
                    float startWidth = drawableWidth * scale;
                    float startHeight = drawableHeight * scale;
                    float endWidth = drawableWidth * (scale + zoomAmount);
                    float endHeight = drawableHeight * (scale + zoomAmount);

                    // The pivot's distance from the image center at start scale; adding it to the
                    // end point pushes the pivot toward the view center.
                    float diffWidth = startWidth * (pivotX - 0.5f);
                    float diffHeight = startHeight * (pivotY - 0.5f);

                    startPoint.x = startWidth * pivotX;
                    startPoint.y = startHeight * pivotY;

                    endPoint.x = endWidth * pivotX + diffWidth;
                    endPoint.y = endHeight * pivotY + diffHeight;

                    startOffset.x = startPoint.x;
                    startOffset.y = startPoint.y;

                    // By default the progress offset runs from the pivot's start position to the
                    // view center.
                    endOffset.x = viewWidth / 2.0f;
                    endOffset.y = viewHeight / 2.0f;

                    // Clamping keeps the translation between 0 and the extra width gained by
                    // zooming, so the image still spans the view. With 1080 start and 1380 end
                    // widths, pivot 0.2 gives an end of 276 - 324 = -48, clamped to 216 (no
                    // shift). Pivot 0.8 gives 1428, clamped to 1164 (a shift of 300).
                    if (endPoint.x < startPoint.x)
                    {
                        endPoint.x = startPoint.x;
                        // With no horizontal shift, the pivot ends where the zoom alone puts it.
                        endOffset.x = endWidth * pivotX;
                    }
                    else if (endPoint.x - startPoint.x > (endWidth - startWidth))
                    {
                        endPoint.x = endWidth - startWidth + startPoint.x;
                    }

                    if (endPoint.y < startPoint.y)
                    {
                        endPoint.y = startPoint.y;
                        endOffset.y = endHeight * pivotY;
                    }
                    else if (endPoint.y - startPoint.y > (endHeight - startHeight))
                    {
                        endPoint.y = endHeight - startHeight + startPoint.y;
                    }
                }

                // Posted so start runs later from the message queue rather than inside layout or a
                // setter.
                if (autoStart || pendingStart)
                    post(startRunnable);

                updated = true;
            }
            else
            {
                scale = 1;
            }
        }

        return updated;
    }

    private void endAnimation()
    {
        // ending must be true while the player ends, since FixedPivotMotion.onEnd may run during
        // this call.
        ending = true;
        player.end();
        ending = false;
    }

    private void cancelAnimation()
    {
    ending = true;
    player.cancel();
    ending = false;
    }

    private IMotionPlayer getOrCreateKenBurnsPlayer()
    {
        if (player == null)
        {
            player = MotionPlayerFactory.createMotionPlayer();

            // The mode at this moment picks the motion: KenBurnsMotion for MODE_DEFAULT,
            // RandomPivotMotion for MODE_RANDOM_PIVOT and FixedPivotMotion for both pivot modes.
            switch (mode)
            {
                case MODE_DEFAULT:
                    {
                        motion = new KenBurnsMotion(this, this, duration);
                    }
                    break;
                case MODE_RANDOM_PIVOT:
                    {
                        motion = new RandomPivotMotion(this, this, duration);
                    }
                    break;
                case MODE_FIXED_PIVOT:
                case MODE_PIVOT_TO_CENTER:
                    {
                        motion = new FixedPivotMotion(this, this, duration);
                    }
                    break;
            }

            motion.setViewToInvalidate(this);
            player.addMotion(motion);
        }

        return player;
    }

    /**
     * Displays its end state.
     */
    public void end()
    {
        // Cover modes hide the image on end; the pivot modes keep it visible because their motion
        // never fades.
        if (mode != MODE_FIXED_PIVOT && mode != MODE_PIVOT_TO_CENTER)
            setAlpha(0.0f);

        if (player != null && player.isRunning())
        {
            ending = true;
            endAnimation();
            ending = false;
        }
    }

    public boolean isRunning()
    {
        if (player != null)
            return player.isRunning();
        else
            return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;

        // Only a real size change recomputes, since updateScale may resize the view and post a
        // start.
        if (viewWidth != width || viewHeight != height)
        {
            viewWidth = width;
            viewHeight = height;
            updateScale();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (!hasFocus)
        {
            if (isRunning())
            {
                pause();
                focusLost = true;
            }
        }
        else
        {
            if (focusLost)
            {
                resume();
            }

            focusLost = false;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Pauses the animation while running.
     */
    public void pause()
    {
        // Needs a drawable and a running player. The play time is saved before cancelling so
        // resume can continue from it, and cancelAnimation keeps the completion listener silent.
        if (player != null && getDrawable() != null && player.isRunning())
        {
            pausedTime = player.getCurrentPlayTime();
            cancelAnimation();
        }
    }

    /**
     * Reset the Animation to initial state.
     */
    public void reset()
    {
        // Ends any run and drops a posted start. It then discards the player so
        // getOrCreateKenBurnsPlayer builds a fresh motion with the current mode, duration and
        // repeat.
        end();
        pausedTime = 0;
        removeCallbacks(startRunnable);

        if (mode != MODE_FIXED_PIVOT && mode != MODE_PIVOT_TO_CENTER)
            setAlpha(0.0f);
        else
            updateScale();

        if (player != null)
        {
            player.clearMotionList();
            player = null;
            motion = null;
        }

        getOrCreateKenBurnsPlayer();
    }

    /**
     * Resumes the animation that has been running and paused.
     */
    public void resume()
    {
        getOrCreateKenBurnsPlayer();

        // Does nothing while running or without a drawable, unlike start, which would mark a
        // pending start.
        if (getDrawable() != null && !player.isRunning())
        {
            player.startFrom(pausedTime);
        }
    }

    /**
     * Reverses the animation that has been running.
     */
    public void reverse()
    {
        pause();
        playingBackward = !playingBackward;
        // Mirrors the time so the flipped weight lands on the same frame when progress is linear;
        // with 4000 ms paused at 1000, playback resumes at 3000, and 1 - 0.75 equals the paused
        // 0.25.
        pausedTime = duration - pausedTime;
        resume();
    }

    @SuppressLint("NewApi")
    @Override
    public void setAlpha(float alpha)
    {
        // Before API 11 View.setAlpha(float) is missing, so the fraction becomes ImageView's 0-255
        // alpha; 0.5 becomes 127.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setAlpha(alpha);
        else
            setAlpha((int)(255.0f * alpha));
    }

    /**
     * Sets whether or not the View will play the animation automatically when the animation is possible. <br><strong>Note:</strong> The default will be <strong>false</strong>.
     *
     * @param autoStart true to auto start, false otherwise
     */
    public void setAutoStart(boolean autoStart)
    {
        this.autoStart = autoStart;
    }

    /**
     * Sets the duration of Ken Burns animation in milliseconds.
     *
     * @param duration duration of Ken Burns animation in milliseconds (>= 0)
     */
    public void setDuration(long duration)
    {
        this.duration = duration;
        updateDuration();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // Ends the running motion before the drawable changes, then recomputes scale and points
        // for the new one.
        end();
        super.setImageDrawable(drawable);
        updateScale();
    }

    @Override
    public void setImageResource(int resId)
    {
        end();
        super.setImageResource(resId);
        updateScale();
    }

    @Override
    public void setImageURI(Uri uri)
    {
        end();
        super.setImageURI(uri);
        updateScale();
    }

    /**
     * Sets Ken Burns listener.
     *
     * @param listener Ken Burns listener.
     */
    public void setKenBurnsListener(KenBurnsImageView$KenBurnsListener listener)
    {
        kenBurnsListener = listener;
    }

    /**
     * Sets Ken Burns mode.
     *
     * @param mode Ken Burns mode.
     */
    public void setKenBurnsMode(int mode)
    {
        // Recomputes the layout values, but a player that already exists keeps its motion class
        // until reset or setRepeat rebuilds it.
        this.mode = mode;
        updateScale();
    }

    /**
     * Sets pivot value.
     *
     * @param kenburnsPivotX Ken Burns pivotX.
     *
     * @param kenburnsPivotY Ken Burns pivotY.
     */
    public void setKenBurnsPivot(float kenburnsPivotX, float kenburnsPivotY)
    {
        // Only MODE_PIVOT_TO_CENTER keeps these values; the other modes replace them inside
        // updateScale.
        pivotX = kenburnsPivotX;
        pivotY = kenburnsPivotY;
        updateScale();
    }

    /**
     * Sets rotation value.
     *
     * @param kenburnsRotate Ken Burns rotateZ.
     */
    public void setKenBurnsRotate(float kenburnsRotate)
    {
        // Degrees, read each frame only by FixedPivotMotion, which rotates about the pivot.
        rotation = kenburnsRotate;
    }

    /**
     * Sets scale.
     *
     * @param kenburnsScale Ken Burns scale.
     */
    public void setKenBurnsScale(float kenburnsScale)
    {
        // Stored as the extra scale beyond 1, so 1.3 becomes 0.3, and updateScale recomputes the
        // end points from it.
        zoomAmount = kenburnsScale - 1.0f;
        updateScale();
    }

    /**
     * Sets Ken Burns progress listener.
     *
     * @param listener Ken Burns listener.
     */
    public void setOnKenBurnsProgressListener(KenBurnsImageView$OnKenBurnsProgressListener listener)
    {
        progressListener = listener;
    }

    /**
     * Sets playingBackward value.
     *
     * @param value true to start reverse effect.
     */
    public void setPlayingBackward(boolean value)
    {
        playingBackward = value;
    }

    /**
     * Sets whether or not the View will repeat again and again
     *
     * @param repeat false for playing once after calling <em>start()</em>.
     */
    public void setRepeat(boolean repeat)
    {
        // Repeat is read when the motion is built, so an existing player is cancelled and
        // replaced.
        if (this.repeat != repeat)
        {
            this.repeat = repeat;

            if (player != null)
            {
                cancelAnimation();
                player = null;

                getOrCreateKenBurnsPlayer();
            }
        }
    }

    /**
     * Starts the animation from scratch, even if it has already run.
     */
    public void start()
    {
        getOrCreateKenBurnsPlayer();

        if (getDrawable() != null && !player.isRunning())
        {
            // A fresh start plays forward from time 0 with the fade reset.
            playingBackward = false;
            pausedTime = 0;
            motion.resetAlpha();
            player.start();
            pendingStart = false;
        }
        else if (getDrawable() == null && !player.isRunning())
        {
            pendingStart = true;
        }
    }
}
