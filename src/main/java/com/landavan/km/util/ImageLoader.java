package com.landavan.km.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.resource.bitmap.d_2;
import com.landavan.km.R;

public class ImageLoader {

    // ==================================== Context加载 ====================================
    public static void loadResource(Context context, int ResourceID, ImageView imageView){
        // Context loaders start from g_2.b(context) and Fragment loaders from g_2.a(fragment).
        // Each passes the same drawable id to both the a and b calls after the source.
        g_2.b(context)
                .a(Integer.valueOf(ResourceID))
                .a(R.drawable.img_sjsp)
                .b(R.drawable.img_sjsp)
                .a(imageView);
    }
    public static void loadUrl(Context context, String url, ImageView imageView){
        g_2.b(context)
                .a(url)
                .a(R.drawable.img_xiaotup)
                .b(R.drawable.img_xiaotup)
                .a(imageView);
    }
    /**
     * cornerRadius is passed where the other loaders pass R.drawable ids, so it must be a drawable
     * resource id. The transformation always uses the default 10 dp.
     */
    public static void loadRounded(Context context, String url, ImageView imageView, int cornerRadius){
        g_2.b(context)
                .a(url)
                .a(new d_2[]{new RoundedCornersTransformation(context)})
                .a(cornerRadius)
                .b(cornerRadius)
                .a(imageView);
    }

    // ==================================== Fragment加载 ====================================
    public static void loadResource(android.support.v4.a.l fragment, int ResourceID, ImageView imageView){
        g_2.a(fragment)
                .a(Integer.valueOf(ResourceID))
                .a(R.drawable.img_sjsp)
                .b(R.drawable.img_sjsp)
                .a(imageView);
    }
    /**
     * No transformation is applied here. cornerRadius fills the same drawable-id slots as in
     * loadRounded.
     */
    public static void loadSized(android.support.v4.a.l fragment, String url, ImageView imageView, int cornerRadius){
        g_2.a(fragment)
                .a(url)
                .a(cornerRadius)
                .b(cornerRadius)
                .a(imageView);
    }
    /**
     * radius is in dp and becomes the corner radius. cornerRadius again fills the drawable-id
     * slots.
     */
    public static void loadRoundedSized(android.support.v4.a.l fragment, String url, ImageView imageView, int cornerRadius, int radius){
        g_2.a(fragment)
                .a(new d_2[]{new RoundedCornersTransformation(fragment.getActivity(),radius)})
                .a(cornerRadius)
                .b(cornerRadius)
                .a(imageView);
    }


    public static void loadRoundedThumb(Context context, String url, ImageView iv){
        g_2.b(context)
                .a(url)
                .a(new d_2[]{new RoundedCornersTransformation(context)})
                .a(R.drawable.img_hyxq_zp)
                .b(R.drawable.img_hyxq_zp)
                .a(iv);
    }

    public static void loadDefault(Context context, String url, ImageView imageView){
        g_2.b(context)
                .a(url)
                .a(R.drawable.img_sjsp)
                .b(R.drawable.img_sjsp)
                .a(imageView);
    }

    public static void loadPreview(Context context,String url, ImageView imageView){
        g_2.b(context)
                .a(url)
                .a(R.drawable.img_tpzs)
                .b(R.drawable.img_tpzs)
                .a(imageView);
    }
}
