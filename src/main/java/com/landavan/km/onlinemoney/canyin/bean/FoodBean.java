/*
 * Models one menu entry for a list or order screen: it wraps a dish, package or activity detail,
 * records which kind it is in foodType, and carries name, price, discount, sales and category
 * fields. Instances come from the three single-detail constructors, the Builder, the no-argument
 * constructor or a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order. getStrPrice formats a price with a smaller currency sign for display,
 * and transfrom copies the activity part of a bean into a new OrderFood.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.landavan.km.onlinemoney.canyin.util.ViewUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Parcelable lets the bean travel through a Parcel, MultiItemEntity lets a multi-type list adapter
 * ask its item type, and Serializable has no declared serialVersionUID, so the JVM derives one
 * from the class shape.
 */
public class FoodBean implements Parcelable,MultiItemEntity,Serializable {
	
	/**
	 * Set to 0 for dishes, -1 for packages and -2 for activities by the single-detail
	 * constructors; the Builder and the setter accept any int.
	 */
	private int foodType; 
	private int foodId;
	private String pictureName;	//图片名称
	private String foodName;	//商品名称
	private String sale;	//销量
	/**
	 * A boxed Boolean, so it can be null; the no-argument constructor leaves it null, and the
	 * parcel code uses writeValue/readValue so null survives the round trip.
	 */
	private Boolean recommend;	//是否为推荐
	private float price;	//原价
	private double discount;	//折扣率
	private String categoryName; 	//所属分类名称
	private String downUrl;
	private long selectCount;
	private int categoryId; 	//所属分类Id
	private String foodNo;
	/**
	 * The detail fields are nested Parcelables and each may be null; writeParcelable and
	 * readParcelable carry a null through as null.
	 */
	private DishesDetail mDishesData;
	private PackageDetail mPackageData;
	private ActivityDetail mActivityData;
	
	/**
	 * Required by Parcelable: createFromParcel rebuilds a bean through the Parcel constructor, and
	 * newArray allocates an array of nulls of the requested size.
	 */
	public static final Creator<FoodBean> CREATOR = new Creator<FoodBean>() {
		@Override
		public FoodBean createFromParcel(Parcel in) {
			return new FoodBean(in);
		}
		
		@Override
		public FoodBean[] newArray(int size) {
			return new FoodBean[size];
		}
	};
	
	/**
	 * Reads in the same order writeToParcel writes: the three details, then foodType, foodId,
	 * foodName, sale, recommend, price, discount, categoryName, downUrl, selectCount, pictureName,
	 * categoryId, foodNo. Adding or moving a field on one side only shifts every later value.
	 */
	protected FoodBean(Parcel in) {
		mDishesData = in.readParcelable(DishesDetail.class.getClassLoader());
		mPackageData = in.readParcelable(PackageDetail.class.getClassLoader());
		mActivityData = in.readParcelable(ActivityDetail.class.getClassLoader());
		foodType = in.readInt();
		foodId = in.readInt();
		foodName = in.readString();
		sale = in.readString();
		// The Boolean class loader lets readValue return either a boxed Boolean or null, matching
		// the writeValue call.
		recommend = (Boolean) in.readValue(Boolean.class.getClassLoader());
		price = in.readFloat();
		discount = in.readDouble();
		categoryName = in.readString();
		downUrl = in.readString();
		selectCount = in.readLong();
		pictureName = in.readString();
		categoryId = in.readInt();
		foodNo = in.readString();
	}
	
	/**
	 * Collects values through chained calls and hands them to the private constructor in build().
	 * It applies no defaults beyond Java's zero and null, checks nothing, and does not set
	 * foodType from whichever detail was supplied.
	 */
	public static final class Builder {
		private int foodType;
		private int foodId;
		private String pictureName;
		private String foodName;
		private String sale;
		private Boolean recommend;
		private float price;
		private double discount;
		private String categoryName;
		private String downUrl;
		private long selectCount;
		private int categoryId;
		private String foodNo;
		private DishesDetail mDishesData;
		private PackageDetail mPackageData;
		private ActivityDetail mActivityData;
		
		public Builder() {
		
		}
		
		public Builder foodType(int val) {
			foodType = val;
			return this;
		}
		
		public Builder foodId(int val) {
			foodId = val;
			return this;
		}
		
		public Builder  pictureName(String val) {
			pictureName = val;
			return this;
		}
		
		public Builder foodName(String val) {
			foodName = val;
			return this;
		}
		
		public Builder sale(String val) {
			sale = val;
			return this;
		}
		
		public Builder recommend(Boolean val) {
			recommend = val;
			return this;
		}
		
		public Builder price(float val) {
			price = val;
			return this;
		}
		
		public Builder discount(double val) {
			discount = val;
			return this;
		}
		
		public Builder categoryName(String val) {
			categoryName = val;
			return this;
		}
		
		public Builder downUrl(String val) {
			downUrl = val;
			return this;
		}
		
		public Builder selectCount(long val) {
			selectCount = val;
			return this;
		}
		
		public Builder categoryId(int val) {
			categoryId = val;
			return this;
		}
		
		public Builder foodNo(String val) {
			foodNo = val;
			return this;
		}
		
		public Builder mDishesData(DishesDetail val) {
			mDishesData = val;
			return this;
		}
		
		public Builder mPackageData(PackageDetail val) {
			mPackageData = val;
			return this;
		}
		
		public Builder mActivityData(ActivityDetail val) {
			mActivityData = val;
			return this;
		}
		
		/**
		 * Each call creates a new FoodBean from the builder's current values, so one builder can
		 * produce several beans.
		 */
		public FoodBean build() {
			return new FoodBean(this);
		}
	}
	
	private FoodBean(Builder builder) {
		setmDishesData(builder.mDishesData);
		setmPackageData(builder.mPackageData);
		setmActivityData(builder.mActivityData);
		setFoodType(builder.foodType);
		setFoodId(builder.foodId);
		setFoodName(builder.foodName);
		setSale(builder.sale);
		setRecommend(builder.recommend);
		setPrice(builder.price);
		setDiscount(builder.discount);
		setCategoryName(builder.categoryName);
		setDownUrl(builder.downUrl);
		setSelectCount(builder.selectCount);
		setPictureName(builder.pictureName);
		setCategoryId(builder.categoryId);
		setFoodNo(builder.foodNo);
	}
	
	/**
	 * Leaves every field at zero or null, so foodType is 0, the same value the dish constructor
	 * sets.
	 */
	public FoodBean() {
		
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	
	public String getCategoryName() {
		return categoryName;
	}
	
	public double getDiscount() {
		return discount;
	}
	
	public String getDownUrl() {
		return downUrl;
	}
	
	public int getFoodId() {
		return foodId;
	}
	
	public String getFoodName() {
		return foodName;
	}
	
	public String getFoodNo() {
		return foodNo;
	}
	
	public int getFoodType() {
		return foodType;
	}
	
	/**
	 * Returns 0 for every bean, whatever foodType holds, so the adapter treats all of them as one
	 * item type.
	 */
	@Override
	public int getItemType() {
		return 0;
	}
	
	public String getPictureName() {
		return pictureName;
	}
	
	public float getPrice() {
		return price;
	}
	
	public Boolean getRecommend() {
		return recommend;
	}
	
	public String getSale() {
		return sale;
	}
	
	public long getSelectCount() {
		return selectCount;
	}
	
	/**
	 * Formats the bean's own price: 12.5f gives "¥12.5" and 12f gives "¥12.0", because
	 * String.valueOf(float) always keeps a decimal part.
	 */
	public SpannableString getStrPrice(Context context) {
		String textPrice = String.valueOf(getPrice());
		SpannableString spannableString = new SpannableString("¥" + textPrice);
		//获取Span资源对象
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(ViewUtils.sp2px(context, 11));
		// The span covers index 0 to 1, which is only the currency sign, so that sign is drawn at
		// 11sp converted by ViewUtils.sp2px while the digits keep the view's text size.
		spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Formats the passed price, not the bean's field; BigDecimal keeps its scale, so 12.50 gives
	 * "¥12.50", and a null price gives "¥null" because String.valueOf prints null objects as
	 * "null".
	 */
	public SpannableString getStrPrice(Context context, BigDecimal price) {
		String textPrice = String.valueOf(price);
		SpannableString spannableString = new SpannableString("¥" + textPrice);
		//获取Span资源对象
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(ViewUtils.sp2px(context, 11));
		spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}
	
	public ActivityDetail getmActivityData() {
		return mActivityData;
	}
	
	public DishesDetail getmDishesData() {
		return mDishesData;
	}
	
	public PackageDetail getmPackageData() {
		return mPackageData;
	}
	
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	
	public void setFoodId(int foodId) {
		this.foodId = foodId;
	}
	
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	
	public void setFoodNo(String foodNo) {
		this.foodNo = foodNo;
	}
	
	public void setFoodType(int foodType) {
		this.foodType = foodType;
	}
	
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	public void setRecommend(Boolean recommend) {
		this.recommend = recommend;
	}
	
	public void setSale(String sale) {
		this.sale = sale;
	}
	
	public void setSelectCount(long selectCount) {
		this.selectCount = selectCount;
	}
	
	public void setmActivityData(ActivityDetail mActivityData) {
		this.mActivityData = mActivityData;
	}
	
	public void setmDishesData(DishesDetail mDishesData) {
		this.mDishesData = mDishesData;
	}
	
	public void setmPackageData(PackageDetail mPackageData) {
		this.mPackageData = mPackageData;
	}
	
	/**
	 * Wraps a dish detail and marks it as type 0; every other field stays at zero or null.
	 */
	public FoodBean(DishesDetail model) {
		mDishesData = model;
		foodType = 0;
	}
	
	/**
	 * Wraps an activity detail and marks it as type -2.
	 */
	public FoodBean(ActivityDetail model) {
		mActivityData = model;
		foodType = -2;
	}
	
	/**
	 * Wraps a package detail and marks it as type -1.
	 */
	public FoodBean(PackageDetail model) {
		mPackageData = model;
		foodType = -1;
	}
	
	/**
	 * Builds an OrderFood from the argument, not from this instance. The argument must carry
	 * activity detail: ad is read without a check, so a bean made from a dish or package throws
	 * NullPointerException here.
	 */
	public OrderFood transfrom(FoodBean data) {
		OrderFood order = new OrderFood();
		order.setFoodType(data.getFoodType());
		ActivityDownModel activityDownModel = new ActivityDownModel();
		ActivityDetail ad = data.getmActivityData();
		// Only the sale state, id, price, group, name and picture URL of the activity are copied
		// into a new ActivityDownModel; dish and package data are not carried over.
		activityDownModel.setSaleState(ad.getSaleState());
		activityDownModel.setActivityId(ad.getActivityId());
		activityDownModel.setActivityPrice(ad.getActivityPrice());
		activityDownModel.setActivityGroup(ad.getActivityGroup());
		activityDownModel.setActivityName(ad.getActivityName());
		activityDownModel.setPictureUrl(ad.getPictureUrl());
		order.setmActivityData(activityDownModel);
		return order;
	}
	
	/**
	 * No file descriptors are written, so 0 is the right content flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The field order here is the order the Parcel constructor reads; the flags are passed on to
	 * each nested detail.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mDishesData, flags);
		dest.writeParcelable(mPackageData, flags);
		dest.writeParcelable(mActivityData, flags);
		dest.writeInt(foodType);
		dest.writeInt(foodId);
		dest.writeString(foodName);
		dest.writeString(sale);
		dest.writeValue(recommend);
		dest.writeFloat(price);
		dest.writeDouble(discount);
		dest.writeString(categoryName);
		dest.writeString(downUrl);
		dest.writeLong(selectCount);
		dest.writeString(pictureName);
		dest.writeInt(categoryId);
		dest.writeString(foodNo);
	}
}
