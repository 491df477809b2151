/*
 * Receives raw push events from the PushService bus, parses each JSON payload on a background
 * looper thread according to its business type, and routes the result. Order pushes become a
 * PSOrderEvent posted on the PushAgent bus, invoice results go to InvoiceManager, and mobile
 * payment results go to MobilePayManager. The agent is a singleton that initPushAgent must create
 * exactly once before getPushAgent is used, and its constructor registers it on the bus and
 * obtains the background handler. Any payload that fails to parse is logged and dropped.
 */
package com.landavan.km.onlinemoney.canyin.service;

import android.os.Handler;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.landavan.km.onlinemoney.canyin.bean.InvoiceResult;
import com.landavan.km.onlinemoney.canyin.bean.MobilePayResult;
import com.landavan.km.onlinemoney.canyin.bean.PushChanger;
import com.landavan.km.onlinemoney.canyin.bean.PushMessage;
import com.landavan.km.onlinemoney.canyin.bean.PushPrint;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager.EventBusModule;
import com.landavan.km.onlinemoney.canyin.event.PSOrderEvent;
import com.landavan.km.onlinemoney.canyin.event.PSPushEvent;
import com.landavan.km.onlinemoney.canyin.pushreceiver.MobilePayManager;
import com.landavan.km.onlinemoney.canyin.ui.invoice.InvoiceManager;
import com.landavan.km.onlinemoney.canyin.util.OutOfUiThreadUtil;
import com.landavan.km.onlinemoney.canyin.util.OutOfUiThreadUtil.OutOfUiLooperThread;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PushAgent {

    private EventBus mEventBus;

    /**
     * A background looper thread named after this class; every incoming push is posted to its
     * handler so that parsing stays off the calling thread.
     */
    private OutOfUiLooperThread mOutOfUiLooperThread;
    private Handler mOutOfUiHandler;
    private static PushAgent mPushAgent;

    public PushAgent() {
        // Registration happens in the constructor, so onEvent can be called as soon as the
        // instance exists, while outgoing events go to the separate PushAgent bus.
        EventBusManager.getEventBusByStatic(EventBusModule.PushService).register(this);
        mEventBus = EventBusManager.getEventBusManager().getEventBus(EventBusModule.PushAgent);

        mOutOfUiLooperThread = OutOfUiThreadUtil.getOrCreateThread(PushAgent.class.getSimpleName());
        // The handler is obtained before the constructor returns and is used for every later post.
        mOutOfUiHandler = mOutOfUiLooperThread.getAndWaitForHandler();
        Log.d(PushAgent.class.getSimpleName(), PushAgent.class.getSimpleName() + " \u521d\u59cb\u5316\u5b8c\u6210");
    }

    /**
     * Throws if initPushAgent has not run yet, instead of creating an instance lazily.
     */
    public static synchronized PushAgent getPushAgent() {
        if (mPushAgent == null) {
            throw new RuntimeException("First you must to invoke initPushAgent() method.");
        }

        return mPushAgent;
    }

    /**
     * A second call throws, so the process holds at most one agent and one bus registration.
     */
    public static synchronized void initPushAgent() {
        if (mPushAgent != null) {
            throw new RuntimeException("You have been initialized!");
        }

        mPushAgent = new PushAgent();
    }

    /**
     * Found by greenrobot EventBus through the onEvent name and the PSPushEvent parameter type.
     * The work is re-posted to the single background handler, so payloads are processed one at a
     * time in arrival order.
     */
    public void onEvent(final PSPushEvent pushEvent) {
        mOutOfUiHandler.post(new Runnable() {

            @Override
            public void run() {
                // Only the order push branch sets this, so only order pushes are forwarded on the
                // PushAgent bus.
                PSOrderEvent event = null;
                Log.e("PSPushEvent", "PSPushEvent==" + pushEvent.getBusinessType() + "  " + pushEvent.getBusinessId() + "");
                PushMessage psMessage = null;
                // The business id field carries the JSON payload, and the business type decides
                // how it is parsed.
                if (pushEvent.getBusinessType() == PushMessage.ORDER_PUSH) {
                    try {
                        /** json解析嵌套数据**/
                        Type messageType = new TypeToken<PushChanger>() {
                        }.getType();
                        // Malformed JSON makes Gson throw; the catch logs the error and returns,
                        // so no event is posted.
                        PushChanger changer = new Gson().fromJson(pushEvent.getBusinessId(), messageType);
                        psMessage = new PushMessage<PushChanger>();
                        psMessage.setBusinessType(pushEvent.getBusinessType());
                        psMessage.setMessageData(changer);

                        event = new PSOrderEvent(psMessage);
                    } catch (Exception e) {
                        Tool.logd("Error to parse push message!" + e);
                        return;
                    }
                } else if (pushEvent.getBusinessType() == PushMessage.PRINT_ORDER) {
                    try {
                        /** json基本数据解析**/
                        Type messageType = new TypeToken<PushChanger>() {
                        }.getType();

                        // A parse error here returns early and also skips the final receive log
                        // line.
                        PushChanger changer = new Gson().fromJson(pushEvent.getBusinessId(), messageType);
                    } catch (Exception e) {
                        Tool.logd("Error to parse push message!" + e);
                        return;
                    }

                } else if (pushEvent.getBusinessType() == PushMessage.WEIXIN_PRINT_ORDER) {
                    // 打印推送
                    try {
                        /** json基本数据解析**/
                        Type messageType = new TypeToken<PushPrint>() {
                        }.getType();

                        PushPrint changer = new Gson().fromJson(pushEvent.getBusinessId(), messageType);
                    } catch (Exception e) {
                        Tool.logd("Error to parse push message!" + e);
                        return;
                    }
                } else if (pushEvent.getBusinessType() == PushMessage.INVOICE_RESULT) {
                    // 开票结果
                    try {
                        /** json基本数据解析**/
                        Type messageType = new TypeToken<InvoiceResult>() {
                        }.getType();

                        // Gson returns null for a null payload; the NullPointerException from
                        // getOrderNo is then caught below and logged like a parse error.
                        InvoiceResult changer = (InvoiceResult) new Gson().fromJson(pushEvent.getBusinessId(), messageType);
                        // A payload without an order number is logged and not forwarded.
                        if (changer.getOrderNo() != null) {
                            InvoiceManager.getInstance().invoicePush(changer);
                        } else {
                            Tool.logd("\u65e0\u8be5\u8ba2\u5355\u7684\u5f00\u7968\u4fe1\u606f");
                        }
                    } catch (Exception e) {
                        Tool.logd("Error to parse push message!" + e);
                        return;
                    }
                } else if (pushEvent.getBusinessType() == PushMessage.MobilePaymentResult) {
                    // 移动支付收款结果
                    try {
                        /** json基本数据解析**/
                        Type messageType = new TypeToken<MobilePayResult>() {
                        }.getType();

                        MobilePayResult changer = (MobilePayResult) new Gson().fromJson(pushEvent.getBusinessId(), messageType);
                        if (changer.getOrderNo() != null) {
                            // The popup is shown or replaced through the MobilePayManager
                            // singleton.
                            MobilePayManager.getInstance().invoicePush(changer);
                        } else {
                            Tool.logd("\u65e0\u8be5\u8ba2\u5355\u7684\u5f00\u7968\u4fe1\u606f");
                        }
                    } catch (Exception e) {
                        Tool.logd("Error to parse push message!" + e);
                        return;
                    }
                }

                // Reached for every type unless a catch returned; psMessage is only set for order
                // pushes, so for other types Gson writes "null".
                Tool.logd("Receive push message and type :"
                        + pushEvent.getBusinessType() + ",psevent:" + new Gson().toJson(psMessage));

                // Only order pushes produce an event, and it is posted on the PushAgent bus, not
                // on the PushService bus this method listens to.
                if (event != null) {
                    mEventBus.post(event);
                }
            }
        });
    }
}
