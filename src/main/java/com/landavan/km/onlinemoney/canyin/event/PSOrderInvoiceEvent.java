/*
 * Wraps a pushed PushMessage of InvoiceResult for the PushAgent bus; the package-private field can
 * be read or replaced from within this package.
 */
package com.landavan.km.onlinemoney.canyin.event;

import com.landavan.km.onlinemoney.canyin.bean.InvoiceResult;
import com.landavan.km.onlinemoney.canyin.bean.PushMessage;

/**
 * 服务器的一些信息变更推送过来后所发出的事件
 *
 */
public class PSOrderInvoiceEvent {

   public PSOrderInvoiceEvent(PushMessage<InvoiceResult> data){
	   this.data = data;
   }
   PushMessage<InvoiceResult> data;
   public PushMessage<InvoiceResult> getData(){
	   return data;
   }
}
