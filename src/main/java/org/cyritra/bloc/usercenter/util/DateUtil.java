/*
 * Turns strings and a few date-like objects into java.util.Date. Strings are tried first as
 * compact digits (yyyyMMdd, optionally with hour, minute and second), then as ten or more digits
 * of epoch milliseconds, then in dashed form (yyyy-M-d, optionally with H:m:s). The first form
 * that fits wins, and null comes back when none does. Calendar fields are set in the default time
 * zone, with milliseconds zeroed.
 */
package org.cyritra.bloc.usercenter.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {




    /**
     * Groups 1-3 are year, month and day, and groups 5, 7 and 9 are the optional hour, minute and
     * second. Parts after the year take one or two digits, as in "2015-6-18 9:3".
     */
    static Pattern dashedPattern = Pattern.compile("^(\\d{4})-([0-9]{1,2})-([0-9]{1,2})( ([0-9]{1,2})(:([0-9]{1,2})(:([0-9]{1,2}))?)?)?$");
    /**
     * The year's inner group is non-capturing, so group numbers 1-9 line up with the dashed
     * pattern and one block reads both.
     */
    static Pattern compactPattern = Pattern.compile("^((?:19|20)\\d{2})(\\d{2})(\\d{2})((\\d{2})((\\d{2})((\\d{2}))?)?)?$");
    static Pattern digitsPattern = Pattern.compile("^[0-9]{10,}$");

    public static Date parserFromString(String str){
        Date date = null;
        // Compact is tried before raw milliseconds. So "2015071612" becomes 2015-07-16 12:00,
        // while "1433692800600" fails compact (it has no 19/20 start and an odd length) and
        // becomes an instant.
        Matcher matcher = compactPattern.matcher(str);
        boolean matched = matcher.find();
        if(!matched){
            matcher = digitsPattern.matcher(str);
            if(matcher.find()) {
                return new Date(Long.parseLong(matcher.group(0)));
            }
        }
        if(!matched){
            matcher = dashedPattern.matcher(str);
            matched = matcher.find();
        }
        if(matcher!=null) {
            if (matched) {
                // clear() zeroes every field, including milliseconds. The month is reduced by 1
                // because Calendar counts months from 0. Calendar is lenient by default, so month
                // 13 rolls into the next year instead of failing.
                Calendar c = Calendar.getInstance(Locale.CHINA);
                c.clear();
                int year = Integer.parseInt(matcher.group(1));
                int monthOfYear = Integer.parseInt(matcher.group(2)) - 1;
                int dayOfMonth = Integer.parseInt(matcher.group(3));
                int hourOfDay = 0;
                int minute = 0;
                int second = 0;
                String no = matcher.group(5);
                if (no != null) {
                    hourOfDay = Integer.parseInt(no);
                    no = matcher.group(7);
                    if (no != null) {
                        minute = Integer.parseInt(no);
                        no = matcher.group(9);
                        if (no != null) {
                            second = Integer.parseInt(no);
                        }
                    }
                }
                c.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, second);
                date = c.getTime();
            }
        }
        return date;
    }

    /**
     * Long values and exact java.sql.Date or Timestamp instances are converted directly. Any other
     * object, subclasses included, goes through its string form. A null argument throws
     * NullPointerException.
     */
    public static Date parser(Object obj){
        Class clazz = obj.getClass();
        if(clazz.equals(Long.class)){
            return new Date(((Long)obj).longValue());
        }
        if(clazz.equals(long.class)){
            return new Date(((Long)obj).longValue());
        }
        if(clazz.equals(java.sql.Date.class)){
            return new Date(((java.sql.Date) obj).getTime());
        }
        if(clazz.equals(Timestamp.class)){
            return new Date(((Timestamp) obj).getTime());
        }
        return parserFromString(String.valueOf(obj));
    }


    public static void main(String[] args) {
        System.out.println(parser(1433730824000l));
        System.out.println(parser("1433692800600"));

        System.out.println(parser("201507161625"));
        System.out.println(parser("20150716"));
        // Dividing and then multiplying by 1000 truncates to whole seconds.
        System.out.println(parser("2015-06-08").getTime()/1000*1000);
        System.out.println(parser("2015-06-8 10:33:44").getTime()/1000*1000);
        System.out.println(parser("2015-6-18 9:3"));
        System.out.println(parser("2015-06-08 1:3:4"));
    }
}
