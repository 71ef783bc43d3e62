/*
 * Checks the MD5 and request-sign helpers against known digests and the display formatters against
 * the exact strings the screens print.
 */
package com.common.android.utils;

import com.sydetia.jiyili.utils.Utils;

import com.sydetia.jiyili.AppTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The sign and MD5 that every request carries, and the number and date formats the screens show. */
public class CommonUtilsTest extends AppTestBase {

    @Test
    public void signIsMd5OfSortedNonEmptyValuesThenKey() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CommonUtils.getMd5("123456"));
        // 参数顺序无关，空值不参与
        String sign = Utils.getSignData("token", 12, null, "");
        // With null and the empty string dropped, the values 12 and token sort to 12 then token,
        // and the key is appended before hashing, giving the text hashed here.
        assertEquals(CommonUtils.getMd5("12tokenJiYILI@Sydetia"), sign);
        assertEquals(sign, Utils.getSignData(12, "token"));
    }

    @Test
    public void pricesAndTimesFormatAsTheScreensShowThem() {
        assertEquals("45.5", CommonUtils.double2String(45.50));
        assertEquals("100", CommonUtils.double2String(100.0));
        // In double arithmetic 0.1 + 0.2 is 0.30000000000000004, so this checks that the formatter
        // rounds away binary error as well as trailing zeros.
        assertEquals("0.3", CommonUtils.double2String(0.1 + 0.2));
        // 125 seconds is 2 minutes 5 seconds, and each part is padded to two digits.
        assertEquals("02:05", CommonUtils.formatToMinAndSec(125));
        long seconds = 1700000000L;
        // formatUTC takes seconds, so the expected text multiplies by 1000 and formats in the
        // default zone and locale, as the helper is expected to.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000)),
                CommonUtils.formatUTC(seconds, "yyyy-MM-dd HH:mm"));
    }
}
