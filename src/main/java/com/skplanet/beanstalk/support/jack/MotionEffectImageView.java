/*
 * Fades a newly set image in over 350 ms using a MotionPlayer that holds one FadeMotion, built
 * once in initialize. Each setImage call ends any running fade, swaps the drawable and runs
 * prepareEffect. prepareEffect records the drawable size, sets effectPending for
 * EFFECT_DIDYOUMISSME and adds a new LayoutPreDrawListener to the view tree observer; it also runs
 * when the laid-out size changes. startEffect starts the fade only when a drawable is present and
 * no fade is running.
 */
package com.skplanet.beanstalk.support.jack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.skplanet.beanstalk.motion.animation.MotionPlayer;

public class MotionEffectImageView extends ImageView
{
    /**
     * The default type; prepareEffect does not set effectPending for it.
     */
    public static final int EFFECT_NONE = 0;

    /**
     *	when resource changed, this effect will start.
     */
    public static final int EFFECT_DIDYOUMISSME = 1;

    private MotionPlayer player;
    private FadeMotion fadeMotion;

    private int viewWidth;
    private int viewHeight;
    private int drawableWidth;
    private int drawableHeight;
    /**
     * Set only by prepareEffect for EFFECT_DIDYOUMISSME with a sized drawable, and cleared when
     * the drawable is missing or has zero size.
     */
    boolean effectPending;
    private int effectType;

    public MotionEffectImageView(Context context)
    {
        super(context);
        initialize();
    }

    public MotionEffectImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MotionEffectImageView(Context context, AttributeSet attrs, int defStyle)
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
        effectPending = false;

        // 350 ms is the fade length until setDuration changes it.
        fadeMotion = new FadeMotion(this,  this, 350);
        fadeMotion.setViewToInvalidate(this);

        player = new MotionPlayer();
        player.addMotion(fadeMotion);

        effectType = EFFECT_NONE;
    }

    /**
     * Package-private; resetAlpha before start makes the fade begin from transparent again.
     */
    final void startEffect()
    {
        if (getDrawable() != null && !player.isRunning())
        {
            fadeMotion.resetAlpha();
            player.start();
        }
    }

    private void stopEffect()
    {
        if (player != null)
            player.end();
    }

    /**
     * Returns true only for a drawable with nonzero intrinsic size, and each such call registers
     * another pre-draw listener.
     */
    private boolean prepareEffect()
    {
        Drawable drawable = getDrawable();
        boolean updated = false;

        if (drawable == null)
        {
            drawableWidth = 0;
            drawableHeight = 0;
            effectPending = false;
        }
        else
        {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawableWidth = width;
            drawableHeight = height;

            if (width != 0 && height != 0)
            {
                if (effectType == EFFECT_DIDYOUMISSME)
                    effectPending = true;

                ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new LayoutPreDrawListener(this));

                updated = true;
            }
            else
            {
                effectPending = false;
            }
        }

        return updated;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;

        if (viewWidth != width || viewHeight != height)
        {
            viewWidth = width;
            viewHeight = height;
            prepareEffect();
        }
    }

    /**
     * Sets the duration of the effect animation in milliseconds.
     *
     * @param duration duration of the effect animation in milliseconds (>= 0)
     */
    public void setDuration(long duration)
    {
        fadeMotion.duration = duration;
    }

    /**
     * Sets the effect type.
     *
     * @param effect effect type.
     */
    public void setEffectType(int effect)
    {
        effectType = effect;
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // Ending the fade first stops it running on the old drawable before the new one and its
        // listener are set up.
        stopEffect();
        super.setImageDrawable(drawable);
        prepareEffect();
    }

    @Override
    public void setImageResource(int resId)
    {
        stopEffect();
        super.setImageResource(resId);
        prepareEffect();
    }

    @Override
    public void setImageURI(Uri uri)
    {
        stopEffect();
        super.setImageURI(uri);
        prepareEffect();
    }
}
