/*
 * Integer, byte and time helpers: radix conversions, splitting a 16-bit value into high and low
 * bytes and joining them back, age and day-boundary calculations in the default time zone, a
 * weekday bitmask, a height-to-step-length table and grouped number formatting. The two
 * DecimalFormat fields are shared by every caller of the format methods.
 */
package com.galtedex.dianxin.utils;

import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 数学计算工具类
 * 
 */
public class MathUtils {

    public static float mRate;

    /**
     * 整型转为二进制字符串
     * 
     * @param value
     * @return
     */
    public static String integerToBinaryStr(int value) {
        // Negative values give the 32-bit two's-complement form. For example, -1 gives 32 ones,
        // which binaryToInteger cannot parse back.
        return Integer.toBinaryString(value);
    }

    /**
     * 整型转为十六进制字符串
     * 
     * @param value
     * @return
     */
    public static String integerToHexStr(int value) {
        return Integer.toHexString(value);
    }

    /**
     * 整型转为字节
     * 
     * @param value
     * @return
     */
    public static byte integerToByte(int value) {
        return (byte) value;
    }

    /**
     * 二进制字符串转为int
     * 
     * @param value
     * @return
     */
    public static int binaryToInteger(String value) {
        return Integer.parseInt(value, 2);
    }

    /**
     * 十六进制字符串转为int
     * 
     * @param value
     * @return
     */
    public static int hexToInteger(String value) {
        return Integer.parseInt(value, 16);
    }

    /**
     * 获取高字节的值
     * 
     * @param value
     * @return
     */
    public static Integer getHigh(int value) {
        // Keeps only bits 8 to 15; for example, 0x1234 gives 0x12 (18), and anything above bit 15
        // is dropped.
        return (value & 0xFF00) >> 8;
    }

    /**
     * 获取低字节的值
     * 
     * @param value
     * @return
     */
    public static Integer getLow(int value) {
        return value & 0x00FF;
    }

    /**
     * 字节转为int值
     * 
     * @param high
     * @param low
     * @return
     */
    public static int getIntegerFromHex(int high, int low) {
        // Reverses getHigh and getLow, so (0x12, 0x34) gives 0x1234; low must stay within 0 to 255
        // or it overlaps the high byte.
        int h = high << 8;
        return h | low;
    }

    /**
     * 获取用户的真实年龄
     * 
     * @param birthDate
     * @return
     */
    public static int getAge(long birthDate) {
        // A year is counted only once this year's birthday has come.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(birthDate);
        int birthYear = ca.get(Calendar.YEAR);
        // Month times 100 plus day puts dates in order within a year, with months counted from 0.
        // A birthday on the 15th of month index 2 gives 215, so on the 10th of that month (210)
        // the age is one less.
        int birthDay = ca.get(Calendar.MONTH) * 100 + ca.get(Calendar.DAY_OF_MONTH);
        ca.setTimeInMillis(System.currentTimeMillis());
        int nowYear = ca.get(Calendar.YEAR);
        int nowDay = ca.get(Calendar.MONTH) * 100 + ca.get(Calendar.DAY_OF_MONTH);
        return nowYear - birthYear - (nowDay < birthDay ? 1 : 0);

    }

    /**
     * 获取一个基础时间
     * 
     * @return
     */
    public static long getBaseTimeInMills() {
        Calendar cal = Calendar.getInstance();
        cal.set(2000, 0, 1, 0, 0, 0);
        // Setting the six fields leaves the current milliseconds in place, so they are cleared
        // separately; month 0 is January.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static boolean checkTimeIsEqual(long utcTime) {
        long utcMillis = utcTime * 1000;
        // Days are counted in local time since the epoch.
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // Adding the zone offset before dividing puts day boundaries at local midnight. For
        // example, in UTC+8 a local 02:00 is 18:00 UTC the day before, and the added offset moves
        // it onto the local day.
        int targetDay = (int) ((utcMillis + zone.getOffset(utcMillis)) / DateUtils.DAY_IN_MILLIS);
        int today = (int) ((now + zone.getOffset(now)) / DateUtils.DAY_IN_MILLIS);
        return targetDay == today;
    }

    /**
     * 获取一周提醒日期的byte表示
     * 
     * @param days
     * @return
     */
    public static byte getByteFromDays(boolean[] days) {
        int b = 0;
        int index = 0;
        for (boolean e : days) {
            if (e) {
                // Index i sets bit i, so {true, false, true} gives 1 + 4 = 5; setting index 7
                // makes the byte negative, and entries past index 7 are lost in the cast.
                b = (int) (b + Math.pow(2, index));
            }
            index++;
        }
        return (byte) b;
    }

    /**
     * 获取当天结束时的时间
     * 
     * @param
     * @return
     */
    public static long getOneDayEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当天开始时刻的毫秒数
     * 
     * @return
     */
    public static long getOneDayStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 根据身高得到步距
     * 
     * @return
     */
    public static int getStepDistance(int height) {
        int stepDis = 75;
        // Height bands: below 145 gives 45, 145 to 164 gives 55, 165 to 179 gives 65, 180 to 194
        // gives 75, and 195 or more gives 85. For example, 170 gives 65.
        if (height >= 165 && height < 180) {
            stepDis = 65;
        } else if (height >= 145 && height < 165) {
            stepDis = 55;
        } else if (height < 145) {
            stepDis = 45;
        } else if (height >= 180 && height < 195) {
            stepDis = 75;
        } else {
            stepDis = 85;
        }
        return stepDis;
    }

    /**
     * Groups thousands and keeps one decimal, so 1234.56 gives 1,234.6; the separator symbols
     * follow the default locale.
     */
    private static DecimalFormat floatFormat = new DecimalFormat("###,###,###,##0.0");
    private static DecimalFormat integerFormat = new DecimalFormat("###,###,###,##0");

    public static String formatFloat(float f) {
        return floatFormat.format(f);
    }

    public static String formatInteger(int i) {
        return integerFormat.format(i);
    }

}
