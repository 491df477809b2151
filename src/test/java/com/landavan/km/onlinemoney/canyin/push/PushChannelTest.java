package com.landavan.km.onlinemoney.canyin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.landavan.km.KMApp;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.app.ApiHeaderConfig;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.PSPushEvent;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * A message published to the shop's exchange on the AMQP broker (Debian's rabbitmq-server, set up with the vhost
 * "Restaurant" and the user the app logs in with) reaches the PushService event bus, where PushAgent subscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    /** stands where PushAgent stands: a subscriber on the PushService bus */
    public static class Subscriber {
        volatile PSPushEvent event;

        public void onEvent(PSPushEvent e) {
            event = e;
        }
    }

    @Test
    public void publishedMessageReachesThePushServiceBus() throws Exception {
        ApiHeaderConfig.initApiHeader(ApiHeaderConfig.App_Type.NORMAL);
        int shopId = 700000 + (int) (Math.random() * 99999);
        Prefs.getInstance().saveInt(Key.SHOP_ID, shopId);

        Subscriber subscriber = new Subscriber();
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.PushService).register(subscriber);
        // a cashier login in an earlier test of this JVM left the process-wide proxy bound to that test's application
        PushProxyService.getPushProxyService().stop();
        shadowOf(KMApp.getInstance()).clearStartedServices();
        // as LoginSYYFragment does after the cashier login; the service it starts is run here by hand
        PushProxyService.getPushProxyService().start();
        Intent start = shadowOf(KMApp.getInstance()).getNextStartedService();
        assertNotNull(start);
        org.robolectric.android.controller.ServiceController<MqttPushService> service =
                Robolectric.buildService(MqttPushService.class, start).create().startCommand(0, 1);

        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(KMApp.getHost("push.host"));
        factory.setPort(Integer.parseInt(KMApp.getHost("push.port")));
        factory.setVirtualHost("Restaurant");
        factory.setUsername("admin");
        factory.setPassword("YOUR_MQTT_PASSWORD");
        String body = "{\"BusinessId\":0,\"MessageData\":\"{\\\"OrderId\\\":12,\\\"Print\\\":0,\\\"TableId\\\":3}\"}";
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.exchangeDeclare("Restaurant_" + shopId, "fanout");
            // the app binds its queue on its own thread once connected: publish until one arrives
            long end = System.currentTimeMillis() + 20000;
            while (subscriber.event == null && System.currentTimeMillis() < end) {
                channel.basicPublish("Restaurant_" + shopId, "chat", null, body.getBytes(StandardCharsets.UTF_8));
                for (int i = 0; i < 50 && subscriber.event == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
            }
        }
        assertNotNull("no push reached the bus", subscriber.event);
        assertEquals(0, subscriber.event.getBusinessType());
        assertEquals("{\"OrderId\":12,\"Print\":0,\"TableId\":3}", subscriber.event.getBusinessId());
        PushProxyService.getPushProxyService().stop();
        service.destroy(); // its connection would outlive the test
    }
}
