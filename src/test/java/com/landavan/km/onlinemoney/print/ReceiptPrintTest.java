package com.landavan.km.onlinemoney.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.print.receipt.ReceiptBuilder;
import com.printer.sdk.PrinterPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A consumption receipt goes from ReceiptBuilder through PrintManager2 (connect thread, send thread in 1 KB chunks)
 * to the Bluetooth printer: what the printer receives is the ESC/POS stream of that receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {

    private static final Charset GB = Charset.forName("GB18030");

    private final List<Integer> connectionStates = new ArrayList<>();
    private final List<Integer> printStates = new ArrayList<>();

    private final PrintCallback callback = new PrintCallback() {
        @Override
        public void onConnectionState(int state) {
            connectionStates.add(state);
        }

        @Override
        public void onPrintState(int state) {
            printStates.add(state);
        }
    };

    @Before // also first: a connection or a sender that an earlier test left open would take this test's bytes
    @After
    public void closePrinter() {
        PrintManager2.getInstance().closeAll();
        PrinterPort.clearReceived();
    }

    @Test
    public void consumptionReceiptReachesThePrinter() throws Exception {
        ZXSYInfo info = new ZXSYInfo();
        info.setSn("20261216001");
        info.setMobile("13800000000");
        info.setDeal_time("2026-12-16 10:00:00");
        info.setAmount("15.00");
        info.setMem_discount_amount(1.5);
        info.setCoupon_discount_amount(0.875);
        info.setOnline_pay_amount("10.5");
        info.setOffline_pay_amount("2.125");
        info.setPay_type(5);
        info.setBalance("0");
        info.setPoint("12");
        byte[] receipt = ReceiptBuilder.buildReceipt(1, "测试门店", "测试路1号", "0871-1234567", "13900000000", info);

        PrintManager2 manager = PrintManager2.getInstance();
        manager.addCallback(callback);
        manager.connectPrinter("00:11:22:33:44:55");
        waitFor(connectionStates, 1);
        assertEquals(Arrays.asList(291), connectionStates);

        manager.printData(receipt);
        waitFor(printStates, 2);
        assertEquals(Arrays.asList(325, 295), printStates);

        byte[] received = PrinterPort.received();
        assertArrayEquals(receipt, received);
        // starts by resetting the printer, then double width for the greeting
        assertArrayEquals(new byte[]{0x1B, '@', 0x1C, 0x57, 0x01}, Arrays.copyOfRange(received, 0, 5));
        // ends with the store phone and a paper feed of 150 dots
        assertArrayEquals(new byte[]{0x1B, 0x4A, (byte) 150}, Arrays.copyOfRange(received, received.length - 3, received.length));
        String text = new String(received, GB);
        assertTrue(text.contains("  单  号：20261216001\r\n"));
        assertTrue(text.contains("  交易类型：消费\r\n"));
        // pay type 5: the offline part was cash; paid = 10.5 + 2.125, rounded half up
        assertTrue(text.contains("  现金支付：2.125元\r\n"));
        assertTrue(text.contains("  实付金额：12.63元\r\n"));
        assertTrue(text.contains("  门店电话：0871-1234567"));
    }

    @Test
    public void badPrinterAddressIsReported() throws Exception {
        PrintManager2 manager = PrintManager2.getInstance();
        manager.addCallback(callback);
        manager.connectPrinter("");
        waitFor(connectionStates, 1);
        assertEquals(Arrays.asList(294), connectionStates);
        manager.printData(new byte[]{0x1B, '@'});
        assertEquals(0, PrinterPort.received().length);
    }

    @Test
    public void storeNameAndAddressOfWholeLinesPrintNoBlankLine() {
        // a name of two full 15-character lines, an address of two full 13-character lines
        String name = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        String address = "一二三四五六七八九十一二三四五六七八九十一二三四五六";
        String text = new String(ReceiptBuilder.buildReceipt(0, name, address, "0871-1234567", "13900000000", new ZXSYInfo()), GB);
        assertTrue(text, text.contains("    " + name.substring(15) + "\r\n======"));
        assertTrue(text, text.contains("            " + address.substring(13) + "\r\n  门店电话："));
    }

    private static void waitFor(List<Integer> states, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (states.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
