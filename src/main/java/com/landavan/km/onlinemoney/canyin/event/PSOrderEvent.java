/*
 * Wraps a pushed PushMessage of PushChanger for the PushAgent bus, the only module EventBusManager
 * whitelists it on.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.PushChanger;
import com.landavan.km.onlinemoney.canyin.bean.PushMessage;

/**
 * 服务器的一些信息变更推送过来后所发出的事件
 *
 */
public class PSOrderEvent {
	PushMessage<PushChanger> data;
   public PSOrderEvent(PushMessage<PushChanger> data){
	   this.data = data;
   }
   public PushMessage<PushChanger> getData(){
	   return data;
   }
}
