/*
 * Static helpers that start Glide requests into an ImageView, each pairing a source with one
 * fallback drawable that is used both while loading and on failure. Some requests also apply a
 * RoundedCornersTransformation, and requests bound through a Fragment are paused and cleared with
 * that fragment by Glide.
 */
package com.landavan.km.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.landavan.km.R;

public class ImageLoader {

    // ==================================== Context加载 ====================================
    public static void loadResource(Context context, int ResourceID, ImageView imageView){
        // Context loaders start from Glide.with(context) and Fragment loaders from Glide.with(fragment).
        // Each passes the same drawable id to both the a and b calls after the source.
        Glide.with(context)
                .load(Integer.valueOf(ResourceID))
                .placeholder(R.drawable.img_sjsp)
                .error(R.drawable.img_sjsp)
                .into(imageView);
    }
    public static void loadUrl(Context context, String url, ImageView imageView){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.img_xiaotup)
                .error(R.drawable.img_xiaotup)
                .into(imageView);
    }
    /**
     * cornerRadius is passed to placeholder and error, so it must be a drawable resource id. The
     * corners use the default 10 dp radius.
     */
    public static void loadRounded(Context context, String url, ImageView imageView, int cornerRadius){
        Glide.with(context)
                .load(url)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context)})
                .placeholder(cornerRadius)
                .error(cornerRadius)
                .into(imageView);
    }

    // ==================================== Fragment加载 ====================================
    public static void loadResource(android.support.v4.app.Fragment fragment, int ResourceID, ImageView imageView){
        Glide.with(fragment)
                .load(Integer.valueOf(ResourceID))
                .placeholder(R.drawable.img_sjsp)
                .error(R.drawable.img_sjsp)
                .into(imageView);
    }
    /**
     * This is a plain load with no transformation, and cornerRadius again serves as the
     * placeholder and error drawable id.
     */
    public static void loadSized(android.support.v4.app.Fragment fragment, String url, ImageView imageView, int cornerRadius){
        Glide.with(fragment)
                .load(url)
                .placeholder(cornerRadius)
                .error(cornerRadius)
                .into(imageView);
    }
    /**
     * radius is the corner size in dp, which the transformation converts to pixels. The
     * transformation takes the fragment's activity as its context, and cornerRadius supplies the
     * placeholder and error drawable.
     */
    public static void loadRoundedSized(android.support.v4.app.Fragment fragment, String url, ImageView imageView, int cornerRadius, int radius){
        Glide.with(fragment)
                .load(url)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(fragment.getActivity(),radius)})
                .placeholder(cornerRadius)
                .error(cornerRadius)
                .into(imageView);
    }


    /**
     * Uses the default 10 dp radius with its own fallback drawable.
     */
    public static void loadRoundedThumb(Context context, String url, ImageView iv){
        Glide.with(context)
                .load(url)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context)})
                .placeholder(R.drawable.img_hyxq_zp)
                .error(R.drawable.img_hyxq_zp)
                .into(iv);
    }

    /**
     * Same request shape as loadUrl, but with the fallback drawable that loadResource uses.
     */
    public static void loadDefault(Context context, String url, ImageView imageView){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.img_sjsp)
                .error(R.drawable.img_sjsp)
                .into(imageView);
    }

    /**
     * An untransformed request with its own fallback drawable.
     */
    public static void loadPreview(Context context,String url, ImageView imageView){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.img_tpzs)
                .error(R.drawable.img_tpzs)
                .into(imageView);
    }
}
