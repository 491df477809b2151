/*
 * Drives a printer link over Wi-Fi or Bluetooth. The constructor picks a transport, and open()
 * connects it; open(true) also tries to switch the printer into a framed two-way mode. In that
 * mode writeData() splits data into framed packets and sends them one at a time, waiting for a
 * reply to each; otherwise it writes the raw bytes. receivePackets() rebuilds reply frames from
 * the byte stream and uses timers that clear the receiving flag to end its read loop. The sequence
 * counter packetSeq is static and shared by all instances; switchDuplex() and queryStatus() swap
 * in a random sequence for their own request and then put back a saved value.
 */
package com.mirevel.cmd;

import com.printsdk.Config;
import com.printsdk.ErrorReporter;
import com.printsdk.Packet;
import com.printsdk.PacketCodec;
import com.printsdk.transport.BtTransport;
import com.printsdk.transport.Transport;
import com.printsdk.transport.WifiTransport;
import com.printsdk.util.ArrayUtils;
import com.printsdk.util.Logger2;
import com.printsdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

/**
 * Each instance owns one transport; the switched flag, set only by switchDuplex and cleared by
 * open(false), decides whether writeData sends raw bytes or framed packets.
 */
public class CmdBase{

    public interface Listener {
    }

    public int maxBufferSize = 3 * 1024;
    public byte[] buffer = null;
    /**
     * Stays null when the constructor gets a type other than Wi-Fi or Bluetooth; write, read,
     * isConnected, isTransOpen, openSocket and sendPackets then return 0, false or -1 without
     * touching it.
     */
    private Transport transport = null;
    /**
     * Counts resends of the current packet after rejected replies; sendPackets gives up once it
     * reaches 10.
     */
    private int retryCount = 0;
    private Listener listener = null;

    /**
     * Static, so every instance shares one counter; nextSeq keeps it cycling, e.g. 0xFD wraps to
     * 1.
     */
    private static int packetSeq = 0;
    /**
     * Static slot where switchDuplex and queryStatus park packetSeq while their random request
     * sequence is in use.
     */
    private static int savedSeq = 0;
    /**
     * Together with pendingIndex, records the packet list and the index of the first packet not
     * acknowledged when sendPackets stops early.
     */
    private static List<byte []> pendingBuffers = null;
    private int pendingIndex = 0;
    /**
     * Pause in milliseconds after each acknowledged packet; 0 means no pause. writeData sets it
     * from packetDelayMs.
     */
    private int delayMs = 0;

    /**
     * Loop condition of receivePackets; timer tasks running on other threads clear it to end a
     * read that waits too long.
     */
    private boolean receiving = true;
    private boolean started = false;
    private boolean opened = false;
    private boolean paused = false;
    private boolean broken = false;
    private boolean connected = false;
    private boolean ready = false;
    private boolean sentAll = false;
    private boolean failed = false;
    /**
     * Set when a reply carries a fatal printer flag, so sendPackets stopped even though the
     * transfer itself worked.
     */
    private boolean retrying = false;
    /**
     * Becomes true only after switchDuplex gets a type 17 reply; writeData takes the framed packet
     * path only while it is set.
     */
    private boolean switched = false;
    /**
     * True while writeData's framed send runs; receivePackets then skips replies whose cmd is 32.
     */
    private boolean sending = false;

    /**
     * For Wi-Fi, config must be a host, a colon and a decimal port, and a non-numeric port makes
     * Integer.parseInt throw. For Bluetooth the whole string goes to BtTransport.
     */
    public CmdBase(Config.TransType transType, String config) {
        switch (transType) {
            case TRANS_WIFI: {
                String[] cfgs = StringUtils.split(config, ":");
                transport = new WifiTransport(cfgs[0], Integer.parseInt(cfgs[1]));
                break;
            }
            case TRANS_BT: {
                transport = new BtTransport(config);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends packets from beginIndex in order, framing each with the current packetSeq and waiting
     * for one reply before it moves on. Returns the acknowledged payload bytes, leaving out the 9
     * framing bytes per packet, or -1 when there is no transport. On any early stop it records
     * through setPending where a later send could resume.
     */
    private int sendPackets(List<byte []> packets, int beginIndex) {
        synchronized (this) {
            retryCount = 0;
            // A negative shared sequence is reset to 1 before any packet is framed.
            if (packetSeq < 0) {
                packetSeq = 1;
            }
            if (transport != null) {
                int lengthWrote = 0, lengthJustWrote = 0;
                // i advances only after an accepted reply. A rejected reply loops with the same i
                // and the same sequence, so the packet is resent unchanged.
                for (int i = beginIndex; i < packets.size(); ) {
                    retrying = false;
                    lengthJustWrote = transport.write(PacketCodec.frame(packets.get(i), packetSeq));
                    // Expected frame size is the payload plus 9 framing bytes, e.g. a 1024-byte
                    // chunk must write 1033 bytes.
                    int counts = packets.get(i).length + 9;
                    PacketCodec.frame(packets.get(i), packetSeq);
                    if (lengthJustWrote == counts) {
                        Logger2.info("TjmCmdBase-sendData", "---------- 发送数据包成功:" + lengthJustWrote);
                        // Waits for a single reply frame carrying the current sequence or 0xFF,
                        // bounded by the receive timers.
                        List<Packet> reply = receivePackets(false, 1);
                        if (null == reply || reply.isEmpty()) {
                            setPending(packets, i); // 待发
                            Logger2.error("TjmCmdBase-sendData",
                                    "-------------- 没有接收到应答,包序号：" + packetSeq + "" + i);
                            // The last code is replaced with 1281 only when it is 65535; the text
                            // message is reported either way.
                            if (ErrorReporter.lastCode() == 65535) {
                                ErrorReporter.report(1281);
                            }
                            ErrorReporter.report("打印机无响应");
                            break;
                        }
                        Packet packet = reply.get(0);
                        // checkReply accepts only types 17 and 22; any other type counts as a
                        // rejection of this packet.
                        if (!checkReply(packet)) { //收到packet有问题
                            // After 10 resends the packet is left pending, so the 11th rejection
                            // in a row ends the send.
                            if (retryCount >= 10) { //达到最大重发次数,跳出循环
                                Logger2.error("TjmCmdBase-sendData",
                                        "" + packetSeq + "" + i);
                                setPending(packets, i); // 待发
                                break;
                            }
                            // For a type 20 rejection, a fatal printer flag ends the send at once;
                            // otherwise the loop waits 500 ms before resending.
                            if (packet.type == 20) {
                                if (hasFatalFlag(packet)) {
                                    retrying = true;
                                    setPending(packets, i); // 待发
                                    break;
                                }
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            retryCount += 1;
                            Logger2.error("TjmCmdBase-sendData",
                                    "-------------- 再次发送传输错误的数据包：" + retryCount + "");
                            continue; //原地踏步，重发当前包
                        }
                        // 收到packet没问题
                        if (hasFatalFlag(packet)) {
                            // The printer accepted this packet but reported a fatal state, so the
                            // pending index points past it and the sequence still advances.
                            retrying = true;
                            setPending(packets, i + 1); // 待发
                            nextSeq();
                            break;
                        }
                        retryCount = 0;
                        // Only payload bytes count toward the total, which lets writeData compare
                        // the sum with data.length.
                        lengthJustWrote -= 9;
                        lengthWrote += lengthJustWrote;
                        // The sequence advances only after an acknowledged packet, so a resend
                        // reuses the old number.
                        nextSeq();
                        Logger2.error("TjmCmdBase-sendData",
                                "-------------- 成功发送,包序号：" + packetSeq + "" + i);
                        if (0 != delayMs) {
                            try {
                                Thread.sleep(delayMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        i++ ;
                    } else { //数据包发生异常，没发出去
                        // The transport wrote fewer bytes than the frame holds, so the packet is
                        // left pending without waiting for a reply.
                        setPending(packets, i); // 待发
                        Logger2.error("TjmCmdBase-sendData",
                                "-------------- 发送不出去,包序号：" + packetSeq + "" + i);
                        ErrorReporter.report("");
                        ErrorReporter.report(16449);
                        break;
                    }
                }// for 数据包发送完毕

                if (retryCount != 0) {
                    retryCount = 0;
                }
                // Cleared only on this path; writeData sets it before calling.
                sending = false;
                return lengthWrote;
            }
            return -1;
        }
    }

    /**
     * Reads the transport until enough reply frames arrive or a timer clears receiving. A frame is
     * 0x1A 0x18, a sequence byte, a two-byte little-endian length, then that many bytes. Only
     * frames whose sequence byte equals packetSeq or is 0xFF are parsed. With breakflag false the
     * first counted frame ends the read; with it true, breakNumber frames do. Returns the
     * collected packets, which may be an empty list.
     */
    private List<Packet> receivePackets(boolean breakflag,int breakNumber) {
        List<Packet> packetList = new ArrayList<>();
        int readIndex = 0;
        int lengthJustRead = 0;
        int lengthRead = 0;
        int frameLen = 0;
        // buffer receives each raw read, and buf holds bytes carried over between reads until a
        // whole frame is present.
        byte[] buffer = new byte[1024];
        byte[] buf = new byte[1024];

        receiving = true;
        // timerD guards waits for a frame start and timerB guards waits for the rest of a frame;
        // each task reports a code and clears receiving. The first task allows 7 s for any data at
        // all.
        Timer timerD = new Timer();
        Timer timerB = new Timer();
        timerD.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger2.error("receivePackageInfo", "");
                ErrorReporter.report(20513);
                receiving = false;
            }
        }, 7000L);
        boolean isFirst = true;
        while (receiving) {
            // A zero return just loops again, so the loop spins until data arrives or a timer
            // fires.
            lengthJustRead = transport.read(buffer, true);
            if (lengthJustRead > 0) {
                Logger2.error("receivePackageInfo", "" + lengthJustRead + "");
                // Any data cancels the start-of-frame timer; the mid-frame timer is cancelled only
                // when a partial frame is already held.
                if (null != timerD) { //收到数据了
                    timerD.cancel();
                    timerD.purge();
                    timerD = null;
                }
                if (!isFirst) {
                    if (null != timerB) {
                        timerB.cancel();
                        timerB.purge();
                        timerB = null;
                    }
                }

                //包头检查，包头之前的数据清零
                byte[] dat = buffer;
                int bi = 0;
                // On a fresh frame start, scans for the 0x1A 0x18 pair and zeroes every byte
                // before it. A 0x1A followed by some other byte is zeroed together with that byte.
                if (isFirst) {
                    int i;
                    for (i = 0; i < lengthJustRead; ) {
                        if (buffer[i] == 26) {
                            if (i + 1 < lengthJustRead && buffer[i + 1] == 24) {
                                bi = i;
                                break;
                            } else if (i + 1 < lengthJustRead) {
                                buffer[i] = 0x00;
                                buffer[i + 1] = 0x00;
                                i = i + 1;
                            } else {
                                // A 0x1A as the last byte read may be the first half of a header,
                                // so the scan stops there.
                                bi = 0;
                                break;
                            }
                        } else {
                            buffer[i] = 0x00;
                        }
                        i=i+1;
                    }
                    // The scan stopped on a trailing 0x1A, so the loop waits up to 1 s more for
                    // the next read.
                    if( i+1 == lengthJustRead ){
                        if (null == timerD) {
                            timerD = new Timer();
                        }
                        timerD.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Logger2.error("receivePackageInfo", "");
                                ErrorReporter.report(1284);
                                receiving = false;
                            }
                        }, 1000L);
                        continue;
                    }else if( i == lengthJustRead ){
                        if (null == timerD) {
                            timerD = new Timer();
                        }
                        timerD.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Logger2.error("receivePackageInfo", "");
                                ErrorReporter.report(20514);
                                receiving = false;
                            }
                        }, 5000L);
                        continue;
                    }
                }
                // E.g. a header at index 3 of 20 bytes: bytes 3..19 move to 0..16, bytes 17..19
                // are zeroed, and 17 bytes are counted.
                if( 0 < bi ){
                    //把包头移到开头，尾部清零
                    dat = ArrayUtils.copyInto(buffer, bi, dat, 0, lengthJustRead - bi);
                    for(int i=0 ; i < bi ; i++){
                        dat[lengthJustRead - 1 - i] = 0x00;
                    }
                    buffer = dat;
                }
                lengthJustRead = lengthJustRead - bi;


                // Appends this read after the bytes carried over from earlier reads; lengthRead
                // becomes the total held.
                lengthJustRead = lengthJustRead + lengthRead;
                byte[] bufTgt = ArrayUtils.copyInto(dat, 0, buf, lengthRead, lengthJustRead - lengthRead);
                lengthRead = lengthJustRead;

                while (true) {
                    // Five bytes or fewer cannot hold a header plus any body, so the partial data
                    // is kept and the loop waits up to 1 s for more.
                    if (lengthRead <= 5) {
                        isFirst = false;
                        if (null == timerB) {
                            timerB = new Timer();
                        }
                        timerB.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Logger2.error("receivePackageInfo", "");
                                ErrorReporter.report(20545);
                                receiving = false;
                            }
                        }, 1000L);
                        break;
                    }
                    //包头: 1A 18 包序号 长度(2字节,低字节在前)
                    if (bufTgt[0] != 26) {
                        // Not a frame start, so one leading byte is dropped and the test repeats.
                        Logger2.error("TjmCmdBase-receive", "----------包头第一个字节出错");
                        bufTgt = ArrayUtils.slice(bufTgt, 1, lengthRead - 1);
                        lengthRead -= 1;
                        continue;
                    }
                    // A bad second header byte is not dropped; the loop waits up to 2 s for
                    // further reads.
                    if (bufTgt[1] != 24) {
                        Logger2.error("TjmCmdBase-receive", "----------包头第二个字节出错");
                        if (null == timerD) {
                            timerD = new Timer();
                        }
                        timerD.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Logger2.error("receivePackageInfo", "");
                                ErrorReporter.report(20529);
                                receiving = false;
                            }
                        }, 2000L);
                        break; //继续读
                    }
                    // Length field, low byte first: e.g. bytes 0x08 0x00 give 8, so the whole
                    // frame is 8 + 5 = 13 bytes.
                    int dataLength = (bufTgt[3] & 0xFF) + (bufTgt[4] & 0xFF) * 256;
                    frameLen = dataLength;
                    // Masking makes the byte compare as 0..255, while a raw -1 (0xFF) is accepted
                    // for any sequence.
                    if( (bufTgt[2] & 0x00FF) == packetSeq || bufTgt[2] == -1){// 包序号匹配
                        // The buffer holds exactly one frame.
                        if (frameLen == lengthRead - 5) { // all in bufTgt
                            Packet packet = PacketCodec.parsePacket(ArrayUtils.slice(bufTgt, 0, frameLen + 4), packetSeq);
                            if (packet == null) {
                                receiving = false;
                                break;
                            } else {
                                // While a framed send runs, cmd 32 replies are neither added nor
                                // counted. A duplicate of a packet already in the list is counted
                                // but not added again.
                                if (!sending || packet.cmd != 32) {
                                    if (!PacketCodec.hasPacket(packetList, packet)) {
                                        packetList.add(packet);
                                    }
                                    readIndex++;
                                    if (!breakflag || readIndex >= breakNumber) { //读够就停
                                        receiving = false;
                                        break;
                                    }
                                }
                            }

                            // Drops the parsed frame, header included, from the front of the
                            // buffer. When nothing remains, the state is reset for a new frame and
                            // the loop waits up to 4 s.
                            frameLen += 5;
                            bufTgt = ArrayUtils.slice(bufTgt, frameLen, lengthRead - 1);
                            if (null == bufTgt) {
                                bufTgt = new byte[1024];
                                if (null == timerD) {
                                    timerD = new Timer();
                                }
                                timerD.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Logger2.error("receivePackageInfo", "");
                                        ErrorReporter.report(20515);
                                        receiving = false;
                                    }
                                }, 4000L);

                                isFirst = true;
                                lengthRead = 0;
                                break;
                            }
                            lengthRead = lengthRead - frameLen;
                            isFirst = true;
                            continue;
                        } else if (frameLen < lengthRead - 5) {
                            Packet packet = PacketCodec.parsePacket(ArrayUtils.slice(bufTgt, 0, frameLen + 4), packetSeq);
                            if (packet == null) {
                                receiving = false;
                                break;
                            } else {
                                if (!sending || packet.cmd != 32) {
                                    if (!PacketCodec.hasPacket(packetList, packet)) {
                                        packetList.add(packet);
                                    }
                                    readIndex++;
                                    if (!breakflag || readIndex >= breakNumber) {
                                        receiving = false;
                                        break;
                                    }
                                }
                            }

                            frameLen += 5;
                            bufTgt = ArrayUtils.slice(bufTgt, frameLen, lengthRead - 1);
                            if (null == bufTgt) {
                                bufTgt = new byte[1024];
                                isFirst = true;
                                lengthRead = 0;
                                continue;
                            }
                            lengthRead = lengthRead - frameLen;
                            continue;
                        } else { //数据不完整
                            // The frame body has not fully arrived, so the bytes are kept and the
                            // loop waits up to 1 s for the rest.
                            if (null == timerB) {
                                timerB = new Timer();
                            }
                            timerB.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Logger2.error("receivePackageInfo", "");
                                    ErrorReporter.report(1284);
                                    receiving = false;
                                }
                            }, 1000L);
                        }

                        // The next read is appended without rescanning for a header.
                        isFirst = false;
                        break;
                    } else { //包序号不匹配，丢弃该帧
                        // A frame with another sequence is skipped whole, header and body, e.g. a
                        // length of 8 discards 13 bytes.
                        frameLen += 5;
                        if (lengthRead >= frameLen) {
                            for (int i = 0; i < frameLen; i++) {
                                bufTgt[i] = 0;
                            }
                        }
                        bufTgt = ArrayUtils.slice(bufTgt, frameLen, lengthRead - 1);
                        if (null == bufTgt) {
                            bufTgt = new byte[1024];
                        }
                        lengthRead = lengthRead - frameLen;
                        if (lengthRead < 0) {
                            lengthRead = 0;
                        }
                        // Enough bytes remain for another header, so parsing goes on at once.
                        if (lengthRead > 5) {
                            continue;
                        }
                        // Part of a frame remains, so it is kept, the loop waits up to 4 s, and
                        // the next read is appended to it.
                        if (lengthRead != 0) {
                            if (null == timerB) {
                                timerB = new Timer();
                            }
                            timerB.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Logger2.error("receivePackageInfo", "");
                                    ErrorReporter.report(1283);
                                    receiving = false;
                                }
                            }, 4000L);
                            isFirst = false;
                            break;
                        }
                        // The buffer is empty, so the loop waits up to 4 s and rescans the next
                        // read for a header.
                        if (null == timerD) {
                            timerD = new Timer();
                        }
                        timerD.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Logger2.error("receivePackageInfo", "");
                                ErrorReporter.report(1283);
                                receiving = false;
                            }
                        }, 4000L);
                        isFirst = true;
                        break;
                    }
                }//end while
                // Leftover bytes become the carried-over buffer for the next read.
                buf = bufTgt; //剩余数据留到下次拼接
            } // end if (lengthJustRead > 0)
            else if (lengthJustRead == -1
                    || lengthJustRead == -2
                    || lengthJustRead == -3) {
                // Read results of -1, -2 or -3 report 1285 and end the receive at once; other
                // negative values loop again.
                ErrorReporter.report(1285);
                break;
            }

        }
        // Stops any pending timeouts so that a late task cannot clear receiving during a later
        // call.
        if (null != timerD) {
            timerD.cancel();
        }
        if (null != timerB) {
            timerB.cancel();
        }
        return packetList;
    }

    /**
     * Types 18 to 21 report a code and are rejected, types 17 and 22 pass, and any other type is
     * rejected without a report.
     */
    private boolean checkReply(Packet packet) {
        switch (packet.type) {
            case 18 :
                ErrorReporter.report("");
                ErrorReporter.report(16465);
                return false;

            case 19 :
                ErrorReporter.report("");
                ErrorReporter.report(16466);
                return false;

            case 20 :
                ErrorReporter.report("");
                ErrorReporter.report(16467);
                return false;

            case 21 :
                ErrorReporter.report("");
                ErrorReporter.report(16468);
                return false;

            case 17 :
            case 22 :
                return true;
        }

        return false;
    }

    /**
     * Overwrites any earlier record, and the list itself is stored by reference.
     */
    private synchronized void setPending(List<byte []> packets, int index) {
        pendingBuffers = packets;
        pendingIndex = index;
    }

    /**
     * Checks the printer flags in a fixed order and reports only the first one set, e.g. a packet
     * that is both busy and out of paper reports 24578 alone.
     */
    private boolean hasFatalFlag(Packet p) {
        if (!p.ok) {
            ErrorReporter.report(24577);
            ErrorReporter.report("");
            return true;
        }
        if (p.busy) {
            ErrorReporter.report(24578);
            ErrorReporter.report("");
            return true;
        }
        if (p.noPaper) {
            ErrorReporter.report(24579);
            ErrorReporter.report("");
            return true;
        }
        if (p.lowBattery) {
            ErrorReporter.report(24580);
            ErrorReporter.report("");
            return true;
        }
        if (p.coverOpen) {
            ErrorReporter.report(24581);
            ErrorReporter.report("");
            return true;
        }
        if (p.overheat) {
            ErrorReporter.report(24582);
            ErrorReporter.report("");
            return true;
        }
        return false;
    }

    /**
     * Reports code 1 when there is no transport or when the transport fails to open.
     */
    private boolean openSocket() {
        boolean result = false;
        if (transport != null) {

            result = transport.open();
            Logger2.info("TJmCmdBase-openSocket", "" + result);
        }
        if (!result) {
            ErrorReporter.report(1);
            ErrorReporter.report("");
        }
        return result;
    }

    /**
     * Values below 0xFD step up by one, and 0xFD or higher wraps to 1, so this method never yields
     * 0, 0xFE or 0xFF.
     */
    private void nextSeq() {
        if (packetSeq < 0xFD) {
            packetSeq += 1;
        } else {
            packetSeq = 0x01;
        }

    }


    /**
     * Raw write with no framing and no reply wait; returns the transport's count, or 0 when there
     * is no transport.
     */
    public synchronized int write(byte[] data) {
        if (transport != null) {
            return transport.write(data);
        }
        return 0;
    }

    /**
     * Without duplex mode, sends data as it is and refuses more than 10240 bytes with -1. In
     * duplex mode, splits data with ArrayUtils.splitAt at packetSize (0 sends a single packet) and
     * sends the parts framed. sentAll is set only when the acknowledged payload equals
     * data.length, so one unacknowledged part leaves it false.
     */
    public synchronized int writeData(byte[] data, int packetSize, int packetDelayMs) {
        int lengthWritten = 0;
        if( !switched ){
            if( data.length > 10240 ) {
                ErrorReporter.report("数据太大，在10K以内");
                ErrorReporter.report(3);
                lengthWritten = -1;
            }else{
                lengthWritten = write(data);
            }
        }else {
            delayMs = packetDelayMs;
            List<byte []> packets = null;
            if( 0 == packetSize ){
                packets = new ArrayList<>();
                packets.add(data);
            }else{
                packets = ArrayUtils.splitAt(data, packetSize);
            }


            sentAll = false;
            sending = true;
            lengthWritten = sendPackets(packets, 0);
            if (lengthWritten == data.length)
                sentAll = true;
        }

        return lengthWritten;
    }

    public boolean isConnected() {
        if (transport != null) {

            return transport.isConnected();
        }
        return false;
    }

    /**
     * Opens the transport, and with withDpx also runs switchDuplex, reporting 1793 if that fails.
     * Without withDpx, switched is cleared so writeData sends raw. If the socket fails while
     * withDpx is set, switched keeps its earlier value.
     */
    public boolean open(boolean withDpx){
        boolean socketOk = openSocket();
        if(withDpx){
            if( socketOk ){
                socketOk = switchDuplex();
                if (!socketOk) {
                    ErrorReporter.report(1793);
                }
                Logger2.info("TJmCmdBase-openTrans", socketOk + "");
            }
        }else{
            switched = false;
        }
        Logger2.info("TJmCmdBase-openTrans", "打开连接结果（socket和切换操作都完成）：" + socketOk);
        return socketOk;
    }

    /**
     * Makes up to 11 reads with a 500 ms sleep after each empty one, about 5.5 s in all. Returns
     * the first positive count, otherwise the last result. An interrupted sleep does not use up an
     * attempt.
     */
    public int read(byte[] buf ){
        if (transport != null) {
            int len = 0;
            for( int i = 0 ; i <= 10 ; ){
                len = transport.read(buf, true);
                if (len > 0) {
                    return len;
                }
                try {
                    Thread.sleep(500);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return len;
        }
        return 0;
    }

    public boolean isTransOpen() {
        if (transport != null) {

            return transport.isOpen();
        }
        return false;
    }

    /**
     * Sends a 10-byte request: header bytes 26 and 21, a random sequence, length 5, one payload
     * byte 1, and a little-endian CRC32. It then waits for one reply. A cmd 25 reply of type 17
     * sets switched; type 22 sends a fresh request with a new sequence; anything else leaves
     * switched false.
     */
    public boolean switchDuplex(){

        boolean success = false;
        Random rand = new Random();
        // Value in 0..253, stored in packetSeq so that receivePackets accepts a reply frame
        // carrying it.
        int frameSeq = rand.nextInt(0xFE); //随机包序号

        savedSeq = packetSeq;
        packetSeq = frameSeq;

        byte[] data = new byte[10];
        data[0] = (byte) 26;
        data[1] = (byte) 21;
        data[2] = (byte) frameSeq;
        // The length counts the payload byte plus the 4 CRC bytes: 1 + 4 = 5.
        data[3] = 5;
        data[4] = 0;
        data[5] = (byte) 1;

        CRC32 checksum = new CRC32();
        try {
            // The CRC covers bytes 0..5, everything before the checksum.
            checksum.update(data, 0, data.length - 4);
        }catch(Exception e){
            e.printStackTrace();
        }
        long crc = checksum.getValue();

        data[6] = (byte) (crc & 0xFF);
        data[7] = (byte) ((crc >> 8) & 0xFF);
        data[8] = (byte) ((crc >> 16) & 0xFF);
        data[9] = (byte) ((crc >> 24) & 0xFF);
        // Send frame & retrieve the response.
        if( transport.write(data) == data.length ){
            List<Packet> packets = receivePackets(false, 1);
            if(packets!=null && !packets.isEmpty()){
                for(Packet p : packets){
                    if( p.cmd == 25 ){
                        if( p.type == 17 || p.type == 22 ){
                            if (p.type == 22) {
                                success = switchDuplex();
                            }else {
                                Logger2.info("TJmCmdBase-openTrans", "切换双向成功");
                                success = true;
                            }
                        }
                    }
                }
            }else{
                ErrorReporter.report("打印机无响应");
                transport.isConnected();
            }
        }else{
            ErrorReporter.report("");
            transport.isConnected();
        }
        // Puts back the value held in savedSeq whatever the outcome.
        packetSeq = savedSeq;
        switched = success;
        return success;
    }

    /**
     * Takes the CRC32 of four random salt bytes, writes data, waits 800 ms and reads a raw reply.
     * Reply byte 1 must be at least 4, and bytes 2..5 read little-endian must equal that CRC; byte
     * 0 is then returned as a signed value. Each failure reports a code and returns -1.
     */
    public int readStatus(){
        int counts = 0;
        long crc = 0, crcAck = 0;
        byte[] reply = new byte[128];
        Random rand = new Random();
        byte[] salt = new byte[4];
        for( int i = 0 ; i <= 3 ; i++ ){
            // Each salt byte is the low byte of a random value multiplied by the current time in
            // milliseconds.
            salt[i] = (byte) ((int) ((Math.abs(rand.nextInt(0xFF)) * System.currentTimeMillis())) % 0x100);
        }

        byte[] data = new byte[]{};
        CRC32 checksum = new CRC32();
        try {
            checksum.update(salt);
        }catch(Exception e){
            e.printStackTrace();
        }
        crc = checksum.getValue();

        counts = write(data);

        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A write count of 0 or 1 counts as failure and reports 1281.
        if(counts > 1 ){
            counts = read(reply);
            if (counts >= 2 ){
                int ready = reply[0];
                if (reply[1] >= 4) {
                    if (counts >= 6){
                        crcAck = ((reply[2] & 0xFFL) + ((reply[3] & 0xFFL) << 8)
                                + ((reply[4] & 0xFFL) << 16) + ((reply[5] & 0xFFL) << 24));
                        if (crcAck == crc)
                            return ready;
                        else {
                            ErrorReporter.report(1282);
                            return -1;
                        }
                    }else {
                        ErrorReporter.report(1282);
                        return -1;
                    }
                }else {
                    ErrorReporter.report(1029);
                    return -1;
                }
            }else {
                ErrorReporter.report(1281);
                return -1;
            }
        } else{
            ErrorReporter.report(1281);
            return -1;
        }
    }

    /**
     * Sends a 13-byte request: header bytes 26 and 22, a random sequence, length 8 (four salt
     * bytes plus four CRC bytes), and the CRC32 of the first nine bytes. It then waits for one
     * reply. A cmd 32 reply of type 22 restarts the whole query with new salt and a new sequence;
     * type 17 supplies the status. Returns the first byte of the reply data, or -1 after reporting
     * a code.
     */
    public int queryStatus() {
        int ret = -1;
        byte[] salt = new byte[4];
        Random random = new Random();
        for (int i = 0; i <= 3; i++) {
            salt[i] = (byte) ((int) ((Math.abs(random.nextInt(0xFF)) * System.currentTimeMillis())) % 0x100);
        }

        savedSeq = packetSeq;
        // The saved sequence is swapped out so that the reply frame is matched against the random
        // one.
        packetSeq = random.nextInt(0xFE);
        byte[] data = new byte[13];
        data[0] = (byte) 26;
        data[1] = (byte) 22;
        data[2] = (byte) packetSeq;
        data[3] = 8;
        data[4] = 0;
        data[5] = salt[0];
        data[6] = salt[1];
        data[7] = salt[2];
        data[8] = salt[3];
        CRC32 checksum = new CRC32();
        try {
            checksum.update(data, 0, data.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long crc = checksum.getValue();
        data[9] = (byte) (crc & 0xFF);
        data[10] = (byte) ((crc >> 8) & 0xFF);
        data[11] = (byte) ((crc >> 16) & 0xFF);
        data[12] = (byte) ((crc >> 24) & 0xFF);
        if (transport == null) {
            return ret;
        }
        if( transport.write(data) == data.length ){
            Packet response = null;boolean nextseq = false;
            // The bound i <= 1 means only one receive is made.
            for( int i = 1; !nextseq && i<= 1; i++ ){
                List<Packet> packets = receivePackets(false, 1);
                for (Packet packet: packets) {
                    if (packet.cmd == 32) {
                        if (packet.type == 22) {
                            return queryStatus();
                        } else {
                            if( packet.type == 17){
                                nextseq = true;
                                response = packet;
                            }else{
                                nextseq = false;
                            }
                        }
                    }
                }
            }

            // The shared sequence comes back and advances only if a type 17 reply arrived.
            packetSeq = savedSeq;
            if(nextseq){
                nextSeq();
            }

            if ( response != null ) {
                if( response.type == 17 ){
                    data = response.data;
                }else {
                    ErrorReporter.report(1029);
                    return ret;
                }
                if (data == null) {
                    ErrorReporter.report(1029);
                    return ret;
                }
                int L = data.length;
                // Replies with six or more data bytes give their first byte as the status; shorter
                // ones report 1282 and return -1.
                if (L >= 6) {
                    ret = data[0];
                } else if( L >= 6
                        && data[1] >= 4){
                    long crcAck = (data[2] & 0xFFL) + ((data[3] & 0xFFL) << 8)
                            + ((data[4] & 0xFFL) << 16) + ((data[5] & 0xFFL) << 24);
                    if (crcAck == crc) {
                        ret = data[0];
                    } else {
                        ErrorReporter.report(1282);
                        return ret;
                    }
                } else {
                    ErrorReporter.report(1282);
                    return ret;
                }

            } else { //not ok
                ErrorReporter.report(1281);
                return ret;
            }
        } else {
            // A write of fewer than 13 bytes reports 1029 and returns -1.
            ErrorReporter.report(1029);
            return ret;
        }

        return ret;
    }

    @Override
    protected void finalize() throws Throwable {
        // Only drops references to the transport and buffer; nothing is closed here.
        this.transport = null;
        this.buffer = null;
        super.finalize();
    }


}
