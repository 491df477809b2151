/*
 * Turns a raw account field into text for the frame decoder. The bytes become hex digits, E digits
 * become asterisks, and the text is cut at the first F. Encoding is refused.
 */
package com.newland.a.a.card;

import com.newland.driver.command.converter.FieldConverter;
import com.newland.mtype.util.ByteUtils;

public class AccountParser implements FieldConverter {
    /**
     * 解码账号
     */
    public Object decode(byte[] buf, int offset, int length) {
        String accountData = ByteUtils.toHexString(buf, offset, length * 2, false);
        //E替换成*号
        accountData = accountData.replace('E', '*');
        //以第一个F来做主账号结束符
        int ev = accountData.indexOf('F');
        // The test is ev > 0, not >= 0, so text that starts with F keeps its full length. For
        // example, "6222EE1234FF" becomes "6222**1234".
        if (ev > 0) {
            accountData = accountData.substring(0, ev);
        }
        return accountData;
    }

    /**
     * 不支持编码
     */
    public byte[] encode(Object account) {
        throw new UnsupportedOperationException("not supported this method!");
    }
}
