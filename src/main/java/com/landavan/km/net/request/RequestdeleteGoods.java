/*
 * Sends a POST to the DELETEGOODS address with the parent's parameters appended as the query and a
 * JSON body holding only the id; the reply is typed as ResponseData of String.
 */
package com.landavan.km.net.request;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.base.msg.BaseCommonMsg;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.onlinemoney.canyin.msg.CommonMsg;
import com.google.gson.Gson;

public class RequestdeleteGoods extends CommonMsg<ResponseData<String>>{

	private int id;
	
	public RequestdeleteGoods(int id) {
		this.id = id;
	}

	@Override
	public String buildUrl() {
		return Apis.DefaultApis.DELETEGOODS + "?" + buildParams();// 令牌（access_token）随地址发送，请求体只有 JSON
	}
	@Override
	protected HttpEntity buildHttpEntity() {
		// Example: id 42 serializes TempData to {"id":42}, which is sent as a UTF-8 string entity.
		Gson gson = new Gson();
		TempData data = new TempData(id);
		String dataSub = gson.toJson(data);
		return new StringEntity(dataSub, "UTF-8");
	}
	@Override
	public BaseCommonMsg.RequestType getRequestType() {
		return BaseCommonMsg.RequestType.post;
	}
	
	/**
	 * Private holder that shapes the JSON body as a single id field.
	 */
	private class TempData
	{
		private int id;
		
		public TempData(int id)
		{
			this.id = id;
		}
	}
}
