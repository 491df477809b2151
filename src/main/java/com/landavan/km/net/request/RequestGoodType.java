/*
 * GET message built on CommonMsg rather than RequestBaseJson. Its URL is the fixed
 * Apis.DefaultApis.GOODSTYPE and its reply type is ResponseData<GoodsTypeBean>.
 */
package com.landavan.km.net.request;

import com.loopj.android.http.RequestParams;
import com.landavan.km.bean.GoodsTypeBean;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;

public class RequestGoodType extends CommonMsg<ResponseData<GoodsTypeBean>> {

	/**
	 * Returns the inherited parameters unchanged and adds none of its own.
	 */
	@Override
	public RequestParams buildParams() {
		return super.buildParams();
	}

	@Override
	public String buildUrl() {
		return Apis.DefaultApis.GOODSTYPE;
	}

	@Override
	public BaseCommonMsg.RequestType getRequestType() {
		return BaseCommonMsg.RequestType.get;
	}
}
