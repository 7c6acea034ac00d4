/*
 * Loads an animation resource, attaches it to a view and sets the view's visibility in one call.
 */
package com.cysanix.adf.photopunch.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class PhotoPunchAnimationUtils {
    public static Animation setAnimation(Context context, View view, int animationResId, int visibility) {
            Animation anim = null;

            // With a null view nothing is loaded, and null is returned.
            if ( view != null ) {                    
                    anim = AnimationUtils.loadAnimation(context, animationResId);
                   
                    view.setAnimation(anim);
                    view.setVisibility(visibility);
            }

            return anim;
    }
}
