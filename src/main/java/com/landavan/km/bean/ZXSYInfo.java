/*
 * Carries one payment or consumption result: member and card details, amounts, coupon counts and
 * discount texts, plus nested lists of CardInfo and DHSPInfo objects. It is Parcelable so it can
 * cross Android component boundaries. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order that is not the declaration order, and CREATOR calls that constructor. Amounts
 * are a mix of doubles and strings, so callers must parse the string ones themselves, and apart
 * from the four-string constructor every field is filled through setters.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ZXSYInfo implements Parcelable {
	/**
	 * Declared ahead of the fields; Android locates it through the public static field named
	 * CREATOR, so its position does not matter but its name and modifiers do.
	 */
	public static final Parcelable.Creator<ZXSYInfo> CREATOR = new Creator<ZXSYInfo>() {
		public ZXSYInfo createFromParcel(Parcel source) {
			return new ZXSYInfo(source);
		}

		public ZXSYInfo[] newArray(int size) {
			return new ZXSYInfo[size];
		}
	};
	private int user_id; // 用户id
	private String mobile; // 手机号
	private String point; // 积分
	private String amount; // 金额
	private String goods_name; // 商品名称
	private String photo; // 头像
	/**
	 * This and the other double amounts are binary floating point and are parcelled with
	 * writeDouble, so sums can drift; for example, 0.1 + 0.2 gives 0.30000000000000004 rather than
	 * 0.3.
	 */
	private double price; // 商品金额
	private double pay_price; // 账单金额
	private double coupon_discount_amount; // 优惠券优惠金额
	private double mem_discount_amount; // 卡优惠金额
	private int pay_type; // 支付方式
	private int deal_type; // 交易类型
	private int is_waiting; // 是否等待多种优惠
	private int discount_coupon; // 优惠券数量
	private int cash_coupon; // 代金券数量
	private int voucher; // 红包类优惠券数量
	private int remain_times; // 剩余次数
	private int use_times; // 使用次数
	private int card_type; // 卡类型 0是商户会员卡 1平台(苹果)会员卡
	private String card_name; // 卡名
	private String card_no; // 卡号
	private String remain; // 余额
	private String end_date; // 到期时间
	private String sn; // 商家流水号
	/**
	 * Stored as given: nothing in this class computes it from price, pay_price or
	 * mem_discount_amount, so keeping those values consistent falls to whoever fills the object.
	 */
	private String card_pay_amount; // 卡支付金额，及(商品金额或账单金额)-卡优惠金额
	private String offline_pay_amount; // 线下支付
	private String online_pay_amount; // 在线支付金额
	private String remain_point; // 剩余积分
	private String balance; // 余额支付的金额
	private String cash_pay_amount; // 现金支付的金额
	private String reward; // 赠送
	private String giveprensent; // 赠品
	private String order_id; // 订单ID
	private String coupon_desc; // 优惠券描述
	private String mem_discount_desc; // 卡优惠券描述
	private String deal_time; // 时间
	/**
	 * May be null, because writeTypedList writes -1 for a null list and createTypedArrayList
	 * returns null on reading it, so null survives the round trip.
	 */
	private ArrayList<CardInfo> rows; // 会员卡渠道数据
	/**
	 * Uses the same null handling as rows; each element is written by its own writeToParcel and
	 * rebuilt through DHSPInfo.CREATOR.
	 */
	private ArrayList<DHSPInfo> goods_list; // 礼品或绿色健康管理商品集合，正常支付数据为null

	/**
	 * Leaves every field at its default, null for strings and lists and 0 for numbers, until
	 * setters fill them.
	 */
	public ZXSYInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reading any field early
	 * shifts every later read, which can give wrong values or throw.
	 */
	protected ZXSYInfo(Parcel source) {
		amount = source.readString();
		point = source.readString();
		mobile = source.readString();
		deal_type = source.readInt();
		goods_name = source.readString();
		photo = source.readString();
		user_id = source.readInt();
		// Must stay between user_id and price, since the list's count and elements sit there in
		// the parcel.
		rows = source.createTypedArrayList(CardInfo.CREATOR);
		price = source.readDouble();
		coupon_desc = source.readString();
		pay_price = source.readDouble();
		card_type = source.readInt();
		card_name = source.readString();
		order_id = source.readString();
		mem_discount_desc = source.readString();
		is_waiting = source.readInt();
		goods_list = source.createTypedArrayList(DHSPInfo.CREATOR);
		coupon_discount_amount = source.readDouble();
		mem_discount_amount = source.readDouble();
		sn = source.readString();
		deal_time = source.readString();
		pay_type = source.readInt();
		balance = source.readString();
		reward = source.readString();
		online_pay_amount = source.readString();
		offline_pay_amount = source.readString();
		card_pay_amount = source.readString();
		remain_point = source.readString();
		giveprensent = source.readString();
		cash_coupon = source.readInt();
		voucher = source.readInt();
		discount_coupon = source.readInt();
		use_times = source.readInt();
		remain_times = source.readInt();
		end_date = source.readString();
		card_no = source.readString();
		remain = source.readString();
		cash_pay_amount = source.readString();
	}

	/**
	 * amount and point are adjacent String parameters, so passing them in swapped order still
	 * compiles and silently stores each in the other's field.
	 */
	public ZXSYInfo(String mobile, String amount, String point, String goods_name) {
		super();
		this.mobile = mobile;
		this.amount = amount;
		this.point = point;
		this.goods_name = goods_name;
	}

	/**
	 * Getters return the stored references directly, so the list from getRows or getGoods_list is
	 * this object's own list, and changing it changes this object.
	 */
	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getCard_name() {
		return card_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getCard_pay_amount() {
		return card_pay_amount;
	}

	public int getCard_type() {
		return card_type;
	}

	public int getCash_coupon() {
		return cash_coupon;
	}

	public String getCash_pay_amount() {
		return cash_pay_amount;
	}

	public String getCoupon_desc() {
		return coupon_desc;
	}

	public double getCoupon_discount_amount() {
		return coupon_discount_amount;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public int getDeal_type() {
		return deal_type;
	}

	public int getDiscount_coupon() {
		return discount_coupon;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getGiveprensent() {
		return giveprensent;
	}

	public ArrayList<DHSPInfo> getGoods_list() {
		return goods_list;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public int getIs_waiting() {
		return is_waiting;
	}

	public double getMem_discount_amount() {
		return mem_discount_amount;
	}

	public String getMem_discount_desc() {
		return mem_discount_desc;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOffline_pay_amount() {
		return offline_pay_amount;
	}

	public String getOnline_pay_amount() {
		return online_pay_amount;
	}

	public String getOrder_id() {
		return order_id;
	}

	public double getPay_price() {
		return pay_price;
	}

	public int getPay_type() {
		return pay_type;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPoint() {
		return point;
	}

	public double getPrice() {
		return price;
	}

	public String getRemain() {
		return remain;
	}

	public String getRemain_point() {
		return remain_point;
	}

	public int getRemain_times() {
		return remain_times;
	}

	public String getReward() {
		return reward;
	}

	public ArrayList<CardInfo> getRows() {
		return rows;
	}

	public String getSn() {
		return sn;
	}

	public int getUse_times() {
		return use_times;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getVoucher() {
		return voucher;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setCard_pay_amount(String card_pay_amount) {
		this.card_pay_amount = card_pay_amount;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public void setCash_coupon(int cash_coupon) {
		this.cash_coupon = cash_coupon;
	}

	public void setCash_pay_amount(String cash_pay_amount) {
		this.cash_pay_amount = cash_pay_amount;
	}

	public void setCoupon_desc(String coupon_desc) {
		this.coupon_desc = coupon_desc;
	}

	public void setCoupon_discount_amount(double coupon_discount_amount) {
		this.coupon_discount_amount = coupon_discount_amount;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}

	public void setDeal_type(int deal_type) {
		this.deal_type = deal_type;
	}

	public void setDiscount_coupon(int discount_coupon) {
		this.discount_coupon = discount_coupon;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setGiveprensent(String giveprensent) {
		this.giveprensent = giveprensent;
	}

	public void setGoods_list(ArrayList<DHSPInfo> goods_list) {
		this.goods_list = goods_list;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setIs_waiting(int is_waiting) {
		this.is_waiting = is_waiting;
	}

	public void setMem_discount_amount(double mem_discount_amount) {
		this.mem_discount_amount = mem_discount_amount;
	}

	public void setMem_discount_desc(String mem_discount_desc) {
		this.mem_discount_desc = mem_discount_desc;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOffline_pay_amount(String offline_pay_amount) {
		this.offline_pay_amount = offline_pay_amount;
	}

	public void setOnline_pay_amount(String online_pay_amount) {
		this.online_pay_amount = online_pay_amount;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPay_price(double pay_price) {
		this.pay_price = pay_price;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public void setRemain_point(String remain_point) {
		this.remain_point = remain_point;
	}

	public void setRemain_times(int remain_times) {
		this.remain_times = remain_times;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setRows(ArrayList<CardInfo> rows) {
		this.rows = rows;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setUse_times(int use_times) {
		this.use_times = use_times;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setVoucher(int voucher) {
		this.voucher = voucher;
	}

	/**
	 * Returns 0, marking the contents as holding no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the wire format shared with the Parcel constructor; adding a field means
	 * inserting the matching typed write and read at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(amount);
		dest.writeString(point);
		dest.writeString(mobile);
		dest.writeInt(deal_type);
		dest.writeString(goods_name);
		dest.writeString(photo);
		dest.writeInt(user_id);
		// Writes a count and then each CardInfo, and a null rows is written as -1 so that it reads
		// back as null.
		dest.writeTypedList(rows);
		dest.writeDouble(price);
		dest.writeString(coupon_desc);
		dest.writeDouble(pay_price);
		dest.writeInt(card_type);
		dest.writeString(card_name);
		dest.writeString(order_id);
		dest.writeString(mem_discount_desc);
		dest.writeInt(is_waiting);
		dest.writeTypedList(goods_list);
		dest.writeDouble(coupon_discount_amount);
		dest.writeDouble(mem_discount_amount);
		dest.writeString(sn);
		dest.writeString(deal_time);
		dest.writeInt(pay_type);
		dest.writeString(balance);
		dest.writeString(reward);
		dest.writeString(online_pay_amount);
		dest.writeString(offline_pay_amount);
		dest.writeString(card_pay_amount);
		dest.writeString(remain_point);
		dest.writeString(giveprensent);
		dest.writeInt(cash_coupon);
		dest.writeInt(voucher);
		dest.writeInt(discount_coupon);
		dest.writeInt(use_times);
		dest.writeInt(remain_times);
		dest.writeString(end_date);
		dest.writeString(card_no);
		dest.writeString(remain);
		dest.writeString(cash_pay_amount);
	}
}
