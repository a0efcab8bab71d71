package com.brinenix.master.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableTintColor {
    /**
     * Sets the tint on Drawable
     *
     * @param context - {@link Context} from where this method is called
     * @param icon    - Bitmap on which tint needs to be set
     * @param color   - Color resource id for which tint needs to be set
     * @return Drawable with color tint
     */
    public static Drawable getTintedDrawableOfColorResId(@NonNull Context context, @NonNull Bitmap icon, @ColorRes int color) {
        // color must be a resource id, resolved here through ContextCompat.getColor. A raw ARGB
        // value passed as an id fails the resource lookup.
        return getTintedDrawable(context, new BitmapDrawable(context.getResources(), icon), ContextCompat.getColor(context, color));
    }

    /**
     * Sets the tint on Drawable
     *
     * @param context - {@link Context} from where this method is called
     * @param icon    - Bitmap on which tint needs to be set
     * @param color   - Color for which tint needs to be set
     * @return Drawable with color tint
     */
    public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Bitmap icon, @ColorInt int color) {
        // The Bitmap is wrapped with this context's Resources, so the drawable uses that display's
        // density.
        return getTintedDrawable(context, new BitmapDrawable(context.getResources(), icon), color);
    }

    /**
     * All overloads end here; the others only turn their inputs into a Drawable and a color int.
     */
    public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Drawable icon, @ColorInt int color) {
        final Drawable drawable = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(drawable, color);
        // SRC_IN keeps the icon's alpha and replaces its colors with the tint, so transparent
        // pixels stay transparent.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
