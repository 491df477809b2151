/*
 * Shows one equipment software product from the Key.DATA extra and forwards the chosen price to
 * OrderInfoActivity. The screen displays the product's photo, name, price and a column of intro
 * images. Type 1 products choose between a quarterly and a yearly price. Type 2 products have a
 * single price and a quantity from 1 to 20, with the total recomputed through BigDecimal. onCreate
 * must set product and the screen width before findViews and initViews, because the photo becomes
 * a screen-wide square and each intro image is scaled to the screen width.
 */
package com.landavan.km.main.accountmanage.solution;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.EquipmentSoftWareInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;

import java.math.BigDecimal;

/**
 * 设备软件信息
 */
public class JJFAProductInfoActivity extends NetBaseActivity {

    private ImageView goodsIcon;
    private TextView threeMonthView;
    private TextView oneYearView;
    private TextView goodsNameView;
    private TextView goodsPriceView;
    private TextView numberView;
    private TextView buyPriceView;
    private LinearLayout goodsInfoLayout;

    private EquipmentSoftWareInfo product;
    /**
     * Kept so the Glide callbacks, which run inside anonymous classes, have a Context for building
     * ImageViews.
     */
    private Activity activity;
    /**
     * Screen width in pixels, used as the side of the square photo and as the width intro images
     * scale to.
     */
    private int imageWidth;
    private LinearLayout lifetimeLayout;

    /**
     * 数量减
     */
    private void decreaseNumber() {
        int num = CommonUtils.parseInt(numberView.getText().toString().trim());
        // The quantity floor is 1, so at 1 the tap does nothing. The new total uses the single
        // price; for example, 19.9 at quantity 2 gives "39.80".
        if (num > 1) {
            numberView.setText(String.valueOf(--num));
            String pricd = formatTotal(String.valueOf(product.getPrice()), String.valueOf(num));
            buyPriceView.setText(pricd);
        }
    }

    /**
     * Building BigDecimal from the decimal strings keeps 0.1 × 3 at exactly 0.3 during the
     * multiplication. Only the final doubleValue goes back to binary floating point.
     */
    public static double multiply2(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Rounds the quotient half-up to scale decimals. A zero divisor makes BigDecimal throw
     * ArithmeticException.
     */
    public static double divide2(String v1, String v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 格式化总件价格
     */
    private String formatTotal(String unitPrice, String count) {
        // Empty inputs give an empty total. Otherwise the product is rounded half-up to two
        // decimals, so 19.9 × 3 yields "59.70".
        if (TextUtils.isEmpty(unitPrice) || TextUtils.isEmpty(count)) {
            return "";
        }
        return new BigDecimal(unitPrice).multiply(new BigDecimal(count)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 查找控件，并将商品图设为屏宽的正方形
     */
    private void findViews() {
        goodsIcon = (ImageView) findViewById(R.id.iv_goods_icon);
        numberView = (TextView) findViewById(R.id.tv_number);
        threeMonthView = (TextView) findViewById(R.id.tv_three_month);
        oneYearView = (TextView) findViewById(R.id.tv_one_year);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        buyPriceView = (TextView) findViewById(R.id.tv_goods_buy);
        lifetimeLayout = (LinearLayout) findViewById(R.id.ll_lifetime);
        goodsInfoLayout = (LinearLayout) findViewById(R.id.ll_goods_info);
        // The yearly option starts highlighted.
        oneYearView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_radius_red2));
        ViewTreeObserver vto = goodsIcon.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the resize run only once instead of on every
                // later layout pass.
                goodsIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = goodsIcon.getLayoutParams();
                // Width and height both become the screen width, which gives a square photo.
                layoutParams.height = imageWidth;
                layoutParams.width = imageWidth;
                goodsIcon.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // A null product leaves every view at its layout defaults. Type 1 starts on the yearly
        // price, matching the one-year button highlighted in findViews. Type 2 uses the
        // single price and swaps the visible sections.
        if (product != null) {
            if (product.getType() == 1) {
                goodsPriceView.setText(CommonUtils.formatMoney(product.getYear_price()));
                buyPriceView.setText(CommonUtils.formatMoney(product.getYear_price()));
            } else if (product.getType() == 2) {
                findViewById(R.id.view_line).setVisibility(View.GONE);
                findViewById(R.id.tv_line).setVisibility(View.GONE);
                findViewById(R.id.linearLayout7).setVisibility(View.VISIBLE);
                lifetimeLayout.setVisibility(View.GONE);
                goodsPriceView.setText(CommonUtils.formatMoney(product.getPrice()));
                buyPriceView.setText(CommonUtils.formatMoney(product.getPrice()));
            }
            goodsNameView.setText(product.getName());
            ImageLoader.loadUrl(this, product.getPhoto_url(), goodsIcon);
            loadIntroImages();
        }
    }

    /**
     * 加载介绍图
     */
    private void loadIntroImages() {
        String intro = product.getIntro();
        if (!TextUtils.isEmpty(intro)) {
            // intro holds comma-separated image URLs. Each URL is loaded as a bitmap and appended
            // as its own full-width ImageView.
            String[] str = intro.split(",");
            if (str.length > 0) {
                // Clears the layout before the loads start, so only intro images end up in it.
                goodsInfoLayout.removeAllViews();
                for (String url : str) {
                    Glide.with(this).load(url).asBitmap().placeholder(R.drawable.img_xiaotup).centerCrop().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ImageView imageView = new ImageView(activity);
                            // -1 is MATCH_PARENT. The height is the bitmap's height/width ratio
                            // rounded to two decimals, times imageWidth, then +0.5 and truncated.
                            // For example, a 600 wide × 800 high bitmap on a 1080 px screen gives
                            // 800/600 → 1.33, × 1080 = 1436.4, → 1436.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,
                                    (int) (multiply2(String.valueOf(divide2(String.valueOf(resource.getHeight()), String.valueOf(resource.getWidth()), 2)),
                                            String.valueOf(imageWidth)) + 0.5));
                            imageView.setLayoutParams(layoutParams);
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            imageView.setBackgroundDrawable(drawable);
                            // Views are appended as each load finishes, so their order follows
                            // load completion.
                            goodsInfoLayout.addView(imageView);
                        }
                    });
                }
            }
        }
    }

    /**
     * 数量加
     */
    private void increaseNumber() {
        int num = CommonUtils.parseInt(numberView.getText().toString().trim());
        // The quantity ceiling is 20, so at 20 the tap does nothing.
        if (num < 20) {
            numberView.setText(String.valueOf(++num));
            String pricd = formatTotal(String.valueOf(product.getPrice()), String.valueOf(num));
            buyPriceView.setText(pricd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jjfa_product_info);
        product = getIntent().getParcelableExtra(Key.DATA);
        activity = this;
        // imageWidth is read before findViews and initViews, so the layout callback and the Glide
        // callbacks see the real width.
        imageWidth = getWindowManager().getDefaultDisplay().getWidth();
        findViews();
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_jian: //数量减
                decreaseNumber();
                break;
            case R.id.iv_jia: //数量加
                increaseNumber();
                break;
            case R.id.tv_three_month:
                // Swaps the highlight and shows the quarterly price in both price fields.
                threeMonthView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_radius_red2));
                oneYearView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_radius_white2));
                goodsPriceView.setText(CommonUtils.formatMoney(product.getQuarterly_price()));
                buyPriceView.setText(CommonUtils.formatMoney(product.getQuarterly_price()));
                break;
            case R.id.tv_one_year:
                oneYearView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_radius_red2));
                threeMonthView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_radius_white2));
                goodsPriceView.setText(CommonUtils.formatMoney(product.getYear_price()));
                buyPriceView.setText(CommonUtils.formatMoney(product.getYear_price()));
                break;
            case R.id.btn_buy:
                Bundle bundle = new Bundle();
                bundle.putParcelable(Key.DATA, product);
                // The price text currently on screen is sent under Key.TYPE. The quantity is added
                // only for type 2, since only type 2 changes it.
                bundle.putString(Key.TYPE, buyPriceView.getText().toString());
                if (product.getType() == 2) {
                    bundle.putString("number", numberView.getText().toString());
                }
                bundle.putString("Activity", "JJFAProductInfoActivity");
                CommonUtils.startActivity(this, OrderInfoActivity.class, bundle);
                break;
        }
    }
}
