/*
 * Wraps a single TaxInfos record in the public field res. Getters and setters only pass that
 * reference through. The outer class is Serializable, with no serialVersionUID declared.
 */
package com.landavan.km.bean;

import java.io.Serializable;

/**
 * 商品税务编码实体类
 *
 */
@SuppressWarnings("serial")
public class TaxBean implements Serializable {
	public TaxInfos res;

	public TaxInfos getRes() {
		return res;
	}

	public void setRes(TaxInfos res) {
		this.res = res;
	}

	/**
	 * Static nested, so a TaxInfos can be created without an enclosing TaxBean, unlike the inner
	 * Product in SalesInfo.
	 */
	public static class TaxInfos {
		public String commoditycoding;
		public int spbmid;
		public String spbmname;
		public String spbmsm;

		public String getCommoditycoding() {
			return commoditycoding;
		}

		public int getSpbmid() {
			return spbmid;
		}

		public String getSpbmname() {
			return spbmname;
		}

		public String getSpbmsm() {
			return spbmsm;
		}

		public void setCommoditycoding(String commoditycoding) {
			this.commoditycoding = commoditycoding;
		}

		public void setSpbmid(int spbmid) {
			this.spbmid = spbmid;
		}

		public void setSpbmname(String spbmname) {
			this.spbmname = spbmname;
		}

		public void setSpbmsm(String spbmsm) {
			this.spbmsm = spbmsm;
		}

	}

}
