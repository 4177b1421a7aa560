/*
 * Converts a Gregorian date into a lunar month-and-day string. format counts days from the start
 * of 1900, then walks the lunarInfo entries in order, subtracting one month length per bit until
 * the remaining count fits inside a month. The month and day it finds are written to the
 * lunarMonth and lunarDay fields, which formatLunarDate then renders, so every call overwrites
 * those fields.
 */
package unnamed;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LunarCalendar {
    public int[] monthOffsets;
    public long[] lunarInfo; //农历年份信息
    public int lunarMonth, lunarDay; // 农历月，日


    public LunarCalendar() {
        SimpleDateFormat date;
        date = new SimpleDateFormat("yyyy年MM月dd日");
        lunarInfo = new long[]{526701L, 1198L, 2647L, 330317L, 3366L, 3477L, 265557L, 1386L, 2477L, 133469L, 1198L, 398491L,
                2637L, 3365L, 334501L, 2900L, 3434L, 135898L, 2395L, 461111L, 1175L, 2635L, 333387L, 1701L, 1748L,
                267701L, 694L, 2391L, 133423L, 1175L, 396438L, 3402L, 3749L, 331113L, 1453L, 694L, 201326L, 2350L,
                465197L, 3221L, 3402L, 400202L, 2901L, 1386L, 267611L, 605L, 2349L, 137515L, 2709L, 464533L, 1738L,
                2901L, 330421L, 1242L, 2653L, 199255L, 1325L, 529706L, 3733L, 1706L, 398762L, 2741L, 1206L, 267438L,
                2647L, 1318L, 204070L, 3477L, 461653L, 1386L, 2413L, 330077L, 1197L, 2637L, 268877L, 3365L, 531109L,
                2900L, 2906L, 398042L, 2395L, 1179L, 267415L, 2635L, 661067L, 1701L, 1748L, 398772L, 2742L, 2391L,
                330031L, 1175L, 1611L, 200010L, 3749L, 527717L, 1372L, 2742L, 332397L, 2350L, 3222L, 268949L, 3402L,
                3493L, 133973L, 1386L, 464219L, 605L, 2349L, 334123L, 2709L, 2890L, 267946L, 2773L, 592565L, 1210L,
                2651L, 395863L, 1323L, 2707L, 265877L, 1706L, 2773L, 133557L, 1206L, 398510L, 2638L, 3366L, 335142L,
                3411L, 1450L, 200042L, 2413L, 461149L, 1197L, 2637L, 399947L, 3365L, 3410L, 334676L, 2906L, 1389L,
                133467L, 1179L, 464023L, 2635L, 2725L, 333477L, 1746L, 2778L};
        // 每月第一天在公历年中的天数偏移（非闰年）
        monthOffsets = new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    }

    public String format(Date dateTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        int dayCount, i;
        int year = cal.get(Calendar.YEAR);
        // Years below 1900 are read as offsets from 1900, so 124 becomes 2024.
        if(year < 1900) {
            year = year + 1900;
        }

        dayCount = 0;
        // Adds 366 for each Gregorian leap year before the target year; 1900 itself counts 365
        // because it is divisible by 100 but not by 400.
        for (i = 1900; i < year; i++) {
            if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0)) {
                dayCount = dayCount + 366;
            } else {
                dayCount = dayCount + 365;
            }
        }
        // monthOffsets is indexed by Calendar.MONTH, which is zero-based.
        dayCount = dayCount + monthOffsets[cal.get(Calendar.MONTH)];
        // Subtracting 30 shifts the origin of the count; 31 January 1900 gives 0 + 0 + 31 - 30 =
        // 1.
        dayCount = dayCount + cal.get(Calendar.DATE) - 30;
        // In a leap year, dates from March on (MONTH above 1) get the extra February day that
        // monthOffsets lacks.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            if(cal.get(Calendar.MONTH) > 1) {
                dayCount = dayCount + 1;
            }
        }
        // This loop ends only through the return below; a date beyond the last lunarInfo entry
        // throws ArrayIndexOutOfBoundsException.
        for (i = 0; ; i++) {
            //如果有13个月
            int topBit = 12;
            // Entries below 4095 are walked as 12 months (bits 11 down to 0), and others as 13
            // months (bits 12 down to 0).
            if (lunarInfo[i] < 4095) {
                topBit = 11;
            }
            for (int k = topBit; k >=0; k--) {
                // Each bit gives a month of 29 plus that bit, so 29 or 30 days. The first month
                // long enough for the remaining count holds the date.
                if (dayCount <= 29 + getBit(lunarInfo[i], k)) {
                    Log.v("myLog", "当前月份的天数为：" + (29 + getBit(lunarInfo[i], k)) + "天");
                    // 得到当前的月份
                    lunarMonth = topBit - k + 1;
                    lunarDay = dayCount;
                    //闰月的处理
                    if (topBit == 12) {
                        // With 13 months, the position value/0x10000 + 1 becomes 1 minus itself to
                        // mark it as leap, and later positions shift down by one. For example,
                        // with value/0x10000 = 4, position 5 becomes -4 and position 6 becomes 5.
                        if (lunarMonth == Math.floor(lunarInfo[i] / 0x10000) + 1) {
                            lunarMonth = 1 - lunarMonth;
                        }
                        if (lunarMonth > Math.floor(lunarInfo[i] / 0x10000) + 1 ) {
                            lunarMonth = lunarMonth - 1;
                        }
                    }
                    return formatLunarDate(cal);
                }
                dayCount = dayCount - 29;
                dayCount = dayCount - getBit(lunarInfo[i], k);
            }
        }
    }

    private String formatLunarDate(Calendar cal) {
        String monthNames = "正二三四五六七八九十冬腊";
        String dayNames = "一二三四五六七八九十";
        Math.floor((cal.get(Calendar.HOUR) + 3) / 2);
        // A month below 1 is a leap month, so -4 prints as 闰四月; other months index monthNames
        // starting from 1.
        String lunarDate = (lunarMonth < 1 ? "闰" + monthNames.charAt(-lunarMonth - 1) : "" + monthNames.charAt(lunarMonth - 1)) + "月";
        // The prefix depends on the day: 1–10 get 初, 11–19 get 十, 20–29 get 廿 and 30 gets 卅.
        if (lunarDay < 11) {
            lunarDate += "初";
        } else if (lunarDay < 20) {
            lunarDate += "十";
        } else if (lunarDay < 30) {
            lunarDate += "廿";
        } else {
            lunarDate += "卅";
        }
        // The digit is left out for 20 and 30, which print as the prefix alone; 10 keeps it and
        // prints 初十, and 15 prints 十五.
        if (lunarDay % 10 != 0  || lunarDay == 10) {
            lunarDate += dayNames.charAt((lunarDay - 1) % 10);
        }
        return lunarDate;
    }

    /**
     * 返回位的数值：0 或者1
     *
     * @param value  要值
     * @param bit 位
     * @return 该的数值
     */
    public final int getBit(long value, int bit) {
        // Shifts right by bit and keeps the lowest bit; value 6 with bit 1 gives 1.
        return (int) ((value >> bit) & 0x1);
    }
}
