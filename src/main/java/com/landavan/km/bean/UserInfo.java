/*
 * Holds the profile and permission data of a logged-in user as public fields, each also reachable
 * through a getter and setter pair that reads or writes the same field with no checks. It
 * implements Serializable, so Java serialization can write out and read back the whole object,
 * including the access token.
 */
package com.landavan.km.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Fixed at 1; if this value changes, streams written under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	public static final long serialVersionUID = 1L;
	public int print_copies; // 打印份数
	public String merchant_id; // 商户ID
	public int limit_amount; // 是否需要确认密码 0不需要 1需要 2免密额度 (范围或额度)
	public String shop_id; // 门店ID
	public String user_id; // 用户ID
	public int is_pre_auth_consume; // 是否可以独立进行预授权消费
	/**
	 * Uses 0 for having the permission and 1 for not, the reverse of a usual true/false flag, and
	 * a field never set keeps Java's default 0.
	 */
	public int is_pre_auth; // 收银权限 0拥有 1没有
	public int level; // 用户级别 1一级 2二级 3三级 4四级
	public int role_id; // 用户角色 0无 1管理员 2店长 3老板 4收银员
	public String shop_addr; // 门店地址
	public String merchant_name; // 商户名字
	public String shop_name; // 门店名称
	public String emplee_id; // 用户ID
	public String mac; // mac
	/**
	 * As with is_sign_in, 0 means yes here, so a test such as frist_login == 1 is true for a user
	 * who has logged in before.
	 */
	public int frist_login; // 是否第一次登陆 0是 1否
	public String shop_tel; // 门店电话
	public int is_admin; // 是否为管理员
	public String access_token;// 请求接口需携带
	/**
	 * A UserInfo built without setting this keeps Java's int default 0, which is the value the
	 * note above gives for showing the cancel action.
	 */
	public int is_cancel_deal;// 有此类权限，撤销交易显示；无此权限，撤销交易不显示。参数为0时撤销交易显示，1时不显示。
	public String real_name;// 真实姓名
	public int is_sign_in;// 是否签到 0是 1否
	public String auth;// 授权码
	public int is_chain;// 0是门店登录，1是商户进入门店
	public int audit_status;// 是否需要确认 0商家需要 1商家不需要 2平台需要 3平台不需要
	public String id;// 用户Id
	public String im_id;// im 用户Id

	/**
	 * The accessors below only read or write their field, and since every field is also public,
	 * callers may bypass them with the same effect.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIm_id() {
		return im_id;
	}

	public void setIm_id(String im_id) {
		this.im_id = im_id;
	}

	public int getAudit_status() {
		return audit_status;
	}

	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}

	public int getIs_chain() {
		return is_chain;
	}

	public void setIs_chain(int is_chain) {
		this.is_chain = is_chain;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public int getIs_sign_in() {
		return is_sign_in;
	}

	public void setIs_sign_in(int is_sign_in) {
		this.is_sign_in = is_sign_in;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public int getIs_cancel_deal() {
		return is_cancel_deal;
	}

	public void setIs_cancel_deal(int is_cancel_deal) {
		this.is_cancel_deal = is_cancel_deal;
	}

	/**
	 * Returns the token as stored; this class keeps no expiry or validity state for it.
	 */
	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public int getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(int is_admin) {
		this.is_admin = is_admin;
	}

	public String getShop_tel() {
		return shop_tel;
	}

	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}

	public int getPrint_copies() {
		return print_copies;
	}

	public void setPrint_copies(int print_copies) {
		this.print_copies = print_copies;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public int getLimit_amount() {
		return limit_amount;
	}

	public void setLimit_amount(int limit_amount) {
		this.limit_amount = limit_amount;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getIs_pre_auth_consume() {
		return is_pre_auth_consume;
	}

	public void setIs_pre_auth_consume(int is_pre_auth_consume) {
		this.is_pre_auth_consume = is_pre_auth_consume;
	}

	public int getIs_pre_auth() {
		return is_pre_auth;
	}

	public void setIs_pre_auth(int is_pre_auth) {
		this.is_pre_auth = is_pre_auth;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public String getShop_addr() {
		return shop_addr;
	}

	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getEmplee_id() {
		return emplee_id;
	}

	public void setEmplee_id(String emplee_id) {
		this.emplee_id = emplee_id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getFrist_login() {
		return frist_login;
	}

	public void setFrist_login(int frist_login) {
		this.frist_login = frist_login;
	}

	/**
	 * Static accessor for the serialization constant; it returns the 1 declared above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
