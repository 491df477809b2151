/*
 * Saves the queue settings. datCover copies id, lineupRule and lineupTableNum from the given
 * LineUpData into a Temp, and buildHttpEntity serializes that with Gson into a UTF-8 JSON body for
 * the update URL. The response carries a Boolean.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.BaseReuqestData;
import com.landavan.km.onlinemoney.canyin.bean.LineUpData;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

/**
 * 更新叫号设置
 */
public class RequestQueueSettingUpdate extends CommonMsg<ResponseData<Boolean>> {

    private LineUpData data;

    public RequestQueueSettingUpdate(LineUpData data) {
        this.data = data;
    }

    /**
     * Only these three values are sent, plus any fields inherited from BaseReuqestData; other
     * LineUpData fields are dropped.
     */
    private class Temp extends BaseReuqestData {
        private long id;

        private int lineupRule;

        private int lineupTableNum;

        public Temp(long id, int lineupRule, int lineupTableNum) {
            this.id = id;
            this.lineupRule = lineupRule;
            this.lineupTableNum = lineupTableNum;
        }
    }

    /**
     * Runs at each body build, so it reads the LineUpData as it is at that moment. A null data
     * throws NullPointerException.
     */
    private Temp datCover(LineUpData data) {
        Temp temp = new Temp(data.getId(),
                data.getLineupRule(),
                data.getLineupTableNum()
        );

        return temp;
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Temp temp = datCover(data);
        Gson gson = new Gson();
        String str = gson.toJson(temp);
        return new StringEntity(str, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.UPDATE_SET_QUERY;
    }
}
