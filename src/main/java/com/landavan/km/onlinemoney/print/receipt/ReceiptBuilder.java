/*
 * Builds a whole receipt as one byte array of printer commands and text lines for the thermal
 * printer. buildReceipt puts a header (printer reset, centred greeting, wrapped store name, order
 * fields) first, then one body section chosen by an integer mode, then the store footer, which
 * ends with a paper feed. Each section builder starts from ArrayUtils.concat(null, ...) and
 * appends lines ending in \r\n, so any section can also be built on its own. Long names and
 * addresses are cut into fixed-size character chunks, the first on the labelled line and the rest
 * on lines indented to the label's width, so each line fits the 38-byte width.
 */
package com.landavan.km.onlinemoney.print.receipt;

import com.landavan.km.bean.DHSPInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.util.CommonUtils;
import com.common.bytes.util.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ReceiptBuilder {

    /* 打印机当前一行一共可以打印38个字节*/
    /**
     * 票据内容居中
     * @param content 内容
     * @param mode 0 单倍宽
     *             1 双倍宽
     * @return 处理后的内容
     */
    public static String centerText(String content, int mode){
        String result = "";
        int fillLength = 0;
        int contentLength = 0;
        try {
            // Width is measured in GB18030 bytes, where a common Chinese character takes two bytes
            // and an ASCII character one. If the encoding lookup failed, the length would stay 0
            // and the text would get 19 spaces.
            contentLength = content.getBytes("GB18030").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Mode 1 doubles the length because double-width printing uses two cells per byte. For
        // example, "欢迎光临" is 8 bytes, becomes 16, and gets (38 - 16) / 2 = 11 leading spaces.
        contentLength = mode==1?contentLength*2:contentLength;
        // Integer division drops an odd leftover space. Text wider than 38 bytes gives a negative
        // fill, so the loop adds nothing and the content is returned unpadded.
        fillLength = (38 - contentLength)/2;
        for (int i = 0 ; i < fillLength;i++){
            result += " ";
        }
        return result + content;
    }

    /**
     * 走纸
     * @param order 走纸距离
     */
    public static byte[] feedPaper(byte order){
        // Returns ESC 'J' n (0x4A is 'J'). n is a signed Java byte, so a caller passing (byte)150
        // still sends the bit pattern of 150.
        byte[] orderByte = new byte[3];
        orderByte[0] = 0x1B;
        orderByte[1] = 0x4A;
        orderByte[2] = order;
        return orderByte;
    }

    public static byte[] buildReceipt(int mode, String storeName, String storeAddress, String storePhone, String operatorMobile, ZXSYInfo info){
        byte[] receipt;
        // The operator's mobile number is printed in the cashier field, and the order number,
        // member mobile and time come from info.
        receipt = buildHeader(storeName, info.getSn(),operatorMobile,info.getMobile(), info.getDeal_time());
        // 0 gives top-up details, 1 consumption, 3 refund, 2 and 4 both give the exchange section,
        // 5 card purchase and 6 card swipe. Any other mode prints the header straight followed by
        // the footer.
        switch (mode){
            case 0:{
                receipt = ArrayUtils.concat(receipt, buildPayDetails(info));
                break;
            }
            case 1:{
                receipt = ArrayUtils.concat(receipt, buildConsumeSection(info));
                break;
            }
            case 3:{
                receipt = ArrayUtils.concat(receipt, buildRefundSection(info));
                break;
            }
            case 2:
            case 4:{
                receipt = ArrayUtils.concat(receipt, buildExchangeSection(info));
                break;
            }
            case 5:{
                receipt = ArrayUtils.concat(receipt, buildCardPurchaseSection(info));
                break;
            }
            case 6:{
                receipt = ArrayUtils.concat(receipt, buildCardSwipeSection(info));
                break;
            }
            default: break;
        }
        // The footer is appended for every mode, so every receipt ends with the store details and
        // the paper feed.
        receipt = ArrayUtils.concat(receipt, buildStoreSection(storeAddress, storePhone));
        return receipt;
    }

    public static byte[] buildPayDetails(ZXSYInfo info){
        byte[] bytes;
        String dealAmount = "  交易金额：" + info.getAmount() + "元" + "\r\n";
        String reward = "  奖    励：" + info.getReward() + "元" + "\r\n";
        String balance = "  账户余额：" + info.getBalance() + "元" + "\r\n";
        // pay_type 0 selects the cash top-up label, and every other value selects the online
        // top-up label.
        bytes = ArrayUtils.concat(null, ArrayUtils.toBytes("  交易类型：" + (info.getPay_type() == 0?"现金充值":"在线充值") + "\r\n"));
        bytes = ArrayUtils.concat(bytes, ArrayUtils.toBytes(dealAmount));
        bytes = ArrayUtils.concat(bytes, ArrayUtils.toBytes(reward));
        bytes = ArrayUtils.concat(bytes, ArrayUtils.toBytes(balance));
        return bytes;
    }

    public static byte[] buildStoreSection(String storeAddress, String storePhone){
        byte[] section;
        section = ArrayUtils.concat(null,ArrayUtils.toBytes("--------------------------------------\r\n"));
        String[] address = new String[1];
        int K_ADDRESS_LENGTH = 13;
        // The limit counts characters, not bytes: 13 two-byte characters take 26 bytes, and after
        // the 12-byte label "  门店地址：" that fills the 38-byte line. An address of 13 characters or
        // fewer, including an empty one, stays on a single line.
        if (storeAddress.length() > K_ADDRESS_LENGTH){
            // The chunk count is length / 13 rounded up. For example, 30 characters give 3 lines of 13,
            // 13 and 4.
            int size = (storeAddress.length() + K_ADDRESS_LENGTH - 1)/K_ADDRESS_LENGTH;
            address = new String[size];
            for (int i = 0;i < address.length; i++){
                // Every chunk but the last is a full 13 characters; the last one takes whatever is
                // left.
                if (storeAddress.length() > ((i+1) * K_ADDRESS_LENGTH)){
                    address[i] = storeAddress.substring(i * K_ADDRESS_LENGTH, (i+1) * K_ADDRESS_LENGTH);
                }else {
                    address[i] = storeAddress.substring(i * K_ADDRESS_LENGTH, storeAddress.length());
                }
            }
        }else {
            address[0] = storeAddress;
        }
        section = ArrayUtils.concat(section, ArrayUtils.toBytes("  门店地址：" + address[0] + "\r\n"));
        for (int i=1;i < address.length; i++){
            // The 12 spaces match the label's byte width, so continuation lines align under the
            // first address chunk.
            section = ArrayUtils.concat(section, ArrayUtils.toBytes("            " + address[i] + "\r\n"));
        }
        // The phone line has no \r\n; the feed command that follows advances the paper past it.
        section = ArrayUtils.concat(section, ArrayUtils.toBytes("  门店电话："+ storePhone));
        section = ArrayUtils.concat(section, feedPaper((byte)150));
        return section;
    }

    public static byte[] buildHeader(String storeName, String orderSn, String cashier, String memberMobile, String dealTime){
        byte[] header;
        // The reset comes first so that modes left on by an earlier print job do not affect this
        // receipt.
        header = ArrayUtils.concat(null, PrinterCommands.Reset);
        // Double width is on only for the greeting, which is why the greeting is centred with mode
        // 1.
        header = ArrayUtils.concat(header, PrinterCommands.ChineseDoubleWidthOn);//开启倍宽
        header = ArrayUtils.concat(header, ArrayUtils.toBytes(centerText("欢迎光临", 1) + "\r\n\r\n"));
        header = ArrayUtils.concat(header, PrinterCommands.ChineseDoubleWidthOff);//关闭倍宽
        // Chinese mode is switched on here, and no later step of the builder switches it off.
        header = ArrayUtils.concat(header, PrinterCommands.ChineseModeOn);
        String[] name = new String[1];
        int K_NAME_LENGTH = 15;
        // 15 two-byte characters are 30 bytes, and centerText with mode 0 adds (38 - 30) / 2 = 4
        // spaces. Names of 15 characters or fewer stay on one line.
        if (storeName.length() > K_NAME_LENGTH){
            int size = (storeName.length() + K_NAME_LENGTH - 1)/K_NAME_LENGTH;
            name = new String[size];
            for (int i = 0;i < name.length; i++){
                if (storeName.length() > ((i+1) * K_NAME_LENGTH)){
                    name[i] = storeName.substring(i * K_NAME_LENGTH, (i+1) * K_NAME_LENGTH);
                }else {
                    name[i] = storeName.substring(i * K_NAME_LENGTH, storeName.length());
                }
            }
        }else {
            name[0] = storeName;
        }
        // Each chunk is centred on its own line, so a short last chunk gets more padding than the
        // full ones.
        for (int i = 0; i < name.length; i++){
            header = ArrayUtils.concat(header, ArrayUtils.toBytes(centerText(name[i], 0) + "\r\n"));
        }
        header = ArrayUtils.concat(header, ArrayUtils.toBytes("======================================\r\n"));
        header = ArrayUtils.concat(header, ArrayUtils.toBytes("  单  号："+orderSn + "\r\n"));
        header = ArrayUtils.concat(header, ArrayUtils.toBytes("  收银员："+cashier + "\r\n"));
        header = ArrayUtils.concat(header, ArrayUtils.toBytes("  会  员："+memberMobile + "\r\n"));
        header = ArrayUtils.concat(header, ArrayUtils.toBytes("  交易时间："+dealTime + "\r\n"));
        header = ArrayUtils.concat(header, ArrayUtils.toBytes("......................................\r\n"));
        return header;
    }

    public static byte[] buildConsumeSection(ZXSYInfo info){
        byte[] buffer;
        buffer = ArrayUtils.concat(null,ArrayUtils.toBytes("  交易类型：消费\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  交易金额：" + info.getAmount() + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  会员优惠：" + info.getMem_discount_amount() + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  优 惠 券：" + info.getCoupon_discount_amount() + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  在线支付：" + info.getOnline_pay_amount() + "元" + "\r\n"));
        // pay_type 5 labels the offline amount as cash, and any other value labels it as a balance
        // payment.
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes((info.getPay_type() == 5?"  现金支付：":"  余额支付：") + info.getOffline_pay_amount() + "元" + "\r\n"));
        // The paid total is summed with BigDecimal and then rounded to two places half-up. For
        // example, 12.5 + 3.25 prints "15.75", and 7 + 3 prints "10.00".
        BigDecimal realPayAmountCalculate = new BigDecimal(info.getOnline_pay_amount()).add(new BigDecimal(info.getOffline_pay_amount()));
        String realPayAmount = "  实付金额：" + realPayAmountCalculate.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元" + "\r\n";
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes(realPayAmount));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  账户余额：" + info.getBalance() + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  积分奖励：" + info.getPoint() + "\r\n"));
        return buffer;
    }

    public static byte[] buildExchangeSection(ZXSYInfo info){
        byte[] buffer;
        // deal_type 10 is the points exchange, and every other value in modes 2 and 4 takes the
        // goods-list branch.
        int dealType = info.getDeal_type();
        buffer = ArrayUtils.concat(null, ArrayUtils.toBytes("  交易类型：" + (dealType ==10?"积分兑换":"兑换") + "\r\n"));
        ArrayList<DHSPInfo> pointsGoods = info.getGoods_list();
        // The points branch prints only the first item's name, then the points used and the points
        // left. With a null or empty list the content line is skipped.
        if (dealType == 10){
            if (pointsGoods != null && pointsGoods.size() > 0){
                buffer = ArrayUtils.concat(buffer, ArrayUtils.toBytes("  兑换内容：" + pointsGoods.get(0).name + "\r\n"));
            }
            buffer = ArrayUtils.concat(buffer, ArrayUtils.toBytes("  兑换积分：" + info.getPoint() + "积分" + "\r\n"));
            buffer = ArrayUtils.concat(buffer, ArrayUtils.toBytes("  剩余积分：" + info.getRemain_point() + "积分" + "\r\n"));
        }else {
            if (pointsGoods != null && pointsGoods.size() > 0){
                for (int i=0; i < pointsGoods.size(); i++){
                    String[] name = new String[1];
                    String nameContent = pointsGoods.get(i).name + "  " + pointsGoods.get(i).number + "份";
                    int NAME_LENGTH = 13;
                    // The test compares the ArrayUtils.toBytes length with 26 (13 × 2), but the
                    // chunks are cut by character count, 13 characters at a time.
                    if (ArrayUtils.toBytes(nameContent).length > NAME_LENGTH*2){
                        int size = (nameContent.length() + NAME_LENGTH - 1)/NAME_LENGTH;
                        name = new String[size];
                        for (int j = 0;j < name.length; j++){
                            if (nameContent.length() > ((j+1) * NAME_LENGTH)){
                                name[j] = nameContent.substring(j * NAME_LENGTH, (j+1) * NAME_LENGTH);
                            }else {
                                name[j] = nameContent.substring(j * NAME_LENGTH, nameContent.length());
                            }
                        }
                    }else {
                        name[0] = nameContent;
                    }
                    // Only the first item carries the label. Later items and every continuation
                    // chunk are indented 12 spaces to line up under it.
                    if (i == 0){
                        buffer = ArrayUtils.concat(buffer, ArrayUtils.toBytes("  兑换内容：" + name[0] + "\r\n"));
                    }else {
                        buffer = ArrayUtils.concat(buffer, ArrayUtils.toBytes("            " + name[0] + "\r\n"));
                    }
                    for (int k = 1; k < name.length; k++){
                        buffer = ArrayUtils.concat(buffer, ArrayUtils.toBytes("            " + name[k] + "\r\n"));
                    }
                }
            }
        }
        return buffer;
    }

    public static byte[] buildCardPurchaseSection(ZXSYInfo info){
        byte[] buffer;
        buffer = ArrayUtils.concat(null,ArrayUtils.toBytes("  交易类型：年/次卡开卡\r\n"));
        // card_type 0 and 1 have their own labels, and every other value gets the third label.
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  会员卡类型：" + ((info.getCard_type() == 0)?"年卡":(info.getCard_type() == 1 ? "月卡" : "次卡")) + "\r\n"));
        String cardName = info.getCard_name();
        String[] name = new String[1];
        // The label "  会员卡名称：" is 14 bytes, and 12 two-byte characters add 24, giving the 38-byte
        // line. This is why continuation lines are indented 14 spaces.
        int NAME_LENGTH = 12;
        if (cardName.length() > NAME_LENGTH){
            int size = (cardName.length() + NAME_LENGTH - 1)/NAME_LENGTH;
            name = new String[size];
            for (int i = 0;i < name.length; i++){
                if (cardName.length() > ((i+1) * NAME_LENGTH)){
                    name[i] = cardName.substring(i * NAME_LENGTH, (i+1) * NAME_LENGTH);
                }else {
                    name[i] = cardName.substring(i * NAME_LENGTH, cardName.length());
                }
            }
        }else {
            name[0] = cardName;
        }
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  会员卡名称：" + name[0] + "\r\n"));
        for (int i = 1; i < name.length; i++){
            buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("              " + name[i] + "\r\n"));
        }
        // Both prices pass through CommonUtils.formatMoney, while the discount and coupon lines
        // print the descriptions exactly as info returns them.
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  订单总额：" + CommonUtils.formatMoney(info.getPrice()) + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  会员等级折扣：" + info.getMem_discount_desc() + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  使用优惠券：" + info.getCoupon_desc() + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  还需收款：" + CommonUtils.formatMoney(info.getPay_price()) + "元" + "\r\n"));
        return buffer;
    }

    public static byte[] buildCardSwipeSection(ZXSYInfo info){
        byte[] buffer;
        buffer = ArrayUtils.concat(null,ArrayUtils.toBytes("  交易类型：年/次卡刷卡\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  会员卡类型：" + ((info.getCard_type() == 0)?"年卡":(info.getCard_type() == 1 ? "月卡" : "次卡")) + "\r\n"));
        String cardName = info.getCard_name();
        String[] name = new String[1];
        int NAME_LENGTH = 12;
        if (cardName.length() > NAME_LENGTH){
            int size = (cardName.length() + NAME_LENGTH - 1)/NAME_LENGTH;
            name = new String[size];
            for (int i = 0;i < name.length; i++){
                if (cardName.length() > ((i+1) * NAME_LENGTH)){
                    name[i] = cardName.substring(i * NAME_LENGTH, (i+1) * NAME_LENGTH);
                }else {
                    name[i] = cardName.substring(i * NAME_LENGTH, cardName.length());
                }
            }
        }else {
            name[0] = cardName;
        }
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  会员卡名称：" + name[0] + "\r\n"));
        for (int i = 1; i < name.length; i++){
            buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("              " + name[i] + "\r\n"));
        }
        // The usage counts appear only for card_type 2, the type given the third label. The
        // deducted count is always printed as 1, whatever the stored counts are.
        if (info.getCard_type() == 2){
            buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  扣减次数：1" + "\r\n"));
            buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  已刷次数：" + info.getUse_times() + "\r\n"));
            buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  剩余次数：" + info.getRemain_times() + "\r\n"));
        }
        // The end date is printed for every card type.
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  到期时间：" + info.getEnd_date() + "\r\n"));
        return buffer;
    }

    public static byte[] buildRefundSection(ZXSYInfo info){
        byte[] buffer;
        // Each line prints the info value as returned. Money lines end in 元 and coupon lines end
        // in 张.
        buffer = ArrayUtils.concat(null,ArrayUtils.toBytes("  交易类型：退卡\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  可退金额：" + info.getAmount() + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  取消奖励：" + info.getReward() + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  取消转赠：" + info.getGiveprensent() + "元" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  取消代金券：" + info.getCash_coupon() + "张" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  取消折扣券：" + info.getDiscount_coupon() + "张" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  取消兑换券：" + info.getVoucher() + "张" + "\r\n"));
        buffer = ArrayUtils.concat(buffer,ArrayUtils.toBytes("  取消积分：" + info.getPoint() + "\r\n"));
        return buffer;
    }
}
