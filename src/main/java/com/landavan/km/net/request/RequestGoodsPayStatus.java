/*
 * POST message on CommonMsg that sends an id as a JSON body and expects a ResponseData<String>
 * reply. buildUrl appends the inherited parameters to the query string after a "?".
 */
package com.landavan.km.net.request;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

public class RequestGoodsPayStatus extends CommonMsg<ResponseData<String>> {

	private int id;

	public RequestGoodsPayStatus(int id) {
		this.id = id;
	}

	@Override
	protected HttpEntity buildHttpEntity() {

		// Gson writes the private field of TempData, so an id of 42 becomes {"id":42}, and the
		// body is then encoded as UTF-8.
		String data = new Gson().toJson(new TempData(id));
		return new StringEntity(data, "UTF-8");
	}

	@Override
	public String buildUrl() {
		return Apis.DefaultApis.GOODSPAYSTATUS + "?" + buildParams();// 令牌（access_token）随地址发送，请求体只有 JSON
	}

	@Override
	public BaseCommonMsg.RequestType getRequestType() {
		return BaseCommonMsg.RequestType.post;
	}

	/**
	 * Exists only to give Gson an object whose one field becomes the JSON key id.
	 */
	private class TempData {
		private int id;

		public TempData(int id) {
			this.id = id;
		}
	}

}
