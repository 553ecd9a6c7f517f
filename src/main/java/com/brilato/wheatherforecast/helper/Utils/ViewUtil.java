/*
 * Formats weather values for display: rounding to whole-number strings, temperature and speed unit
 * conversion, and formatting epoch timestamps in a named time zone. String overloads parse their
 * input and delegate to the numeric versions. String timestamps are taken as seconds and
 * multiplied by 1000 before reaching the millisecond-based formatters.
 */
package com.brilato.wheatherforecast.helper.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ViewUtil {

    /**
     * Math.round rounds halves up, so 2.5 gives "3" and -2.5 gives "-2".
     */
    public static String getRoundedValue(double value){
        return String.valueOf(Math.round(value));
    }

    public static String getRoundedValue(float value){
        return String.valueOf(Math.round(value));
    }

    public static String getRoundedValue(String value){
        // A non-numeric string throws NumberFormatException.
        return getRoundedValue(Double.valueOf(value));
    }

    public static String getPercentValue(String value){
        // Treats the input as a fraction: "0.456" becomes 45.6, rounds to 46 and returns "46%".
        int percent = (int)Math.round(Double.parseDouble(value)*100);
        return percent+"%";
    }

    public static float calculateSunRiseSunSetPercentage(String sunrise, String sunset, String tz) {
        // Sunrise and sunset arrive as epoch seconds and are scaled to milliseconds below.
        long sunriseTmp = Long.parseLong(sunrise);
        long sunsetTmp = Long.parseLong(sunset);

        Calendar sunriseCal = Calendar.getInstance();
        sunriseCal.setTimeInMillis(sunriseTmp*1000);

        Calendar sunsetCal = Calendar.getInstance();
        sunsetCal.setTimeInMillis(sunsetTmp*1000);

        Calendar cal = Calendar.getInstance();

        long total = sunsetCal.getTimeInMillis()-sunriseCal.getTimeInMillis();
        long current = cal.getTimeInMillis()-sunriseCal.getTimeInMillis();
        // Fraction of daylight elapsed: with sunrise at 6:00, sunset at 18:00 and now at 12:00
        // this is 0.5. It is negative before sunrise and above 1 after sunset.
        float percentage = (float) (current*1.0/total);
        return percentage;
    }

    public static String getFormattedTime(String time, String tz, boolean is_12hr){
        return getFormattedTime(Long.parseLong(time)*1000, tz, is_12hr);
    }

    public static String getFormattedTime(long timestamp, String tz, boolean is_12hr){
        // A 12-hour clock shows 13:05 as "01:05 PM"; a 24-hour clock shows "13:05".
        DateFormat DTF = new SimpleDateFormat(is_12hr?"hh:mm a":"HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // An unrecognised zone id makes TimeZone.getTimeZone return GMT, so output falls back to
        // GMT time.
        DTF.setTimeZone(TimeZone.getTimeZone(tz));
        return DTF.format(cal.getTime());
    }

    public static String getFormattedTimeForHourlyList(long timestamp, String tz, boolean is_12hr){
        // The 12-hour hourly label drops minutes and the leading zero, giving e.g. "1 PM".
        DateFormat DTF = new SimpleDateFormat(is_12hr?"h a":"HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        DTF.setTimeZone(TimeZone.getTimeZone(tz));
        return DTF.format(cal.getTime());
    }

    public static String getDayOfWeek(long timestamp){
        // Uses the device's default time zone and locale, giving an abbreviated weekday such as
        // "Mon".
        DateFormat DTF = new SimpleDateFormat("EEE");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return DTF.format(cal.getTime());
    }

    public static String getLocalFormattedDate1224(long timestamp, String tz, boolean is_12hr){
        // Weekday abbreviation, two-digit day, short month and year, then time in the chosen clock
        // style, in the device locale.
        DateFormat DTF = new SimpleDateFormat(is_12hr?"E, dd MMM yyyy hh:mm a":"E, dd MMM yyyy HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        DTF.setTimeZone(TimeZone.getTimeZone(tz));
        return DTF.format(cal.getTime());
    }

    public static String getLocalFormattedDateHourly(long timestamp, String tz){
        DateFormat DTF = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        DTF.setTimeZone(TimeZone.getTimeZone(tz));
        return DTF.format(cal.getTime());
    }

    public static String getLocalFormattedDayDate(long timestamp, String tz){
        DateFormat DTF = new SimpleDateFormat("E, dd MMM yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        DTF.setTimeZone(TimeZone.getTimeZone(tz));
        return DTF.format(cal.getTime());
    }

    public static String getKmpMphSpeed(double kmphSpeed, boolean isKmph){
        if(isKmph){
            // The input is always km/h and is converted only when miles per hour are wanted.
            return getRoundedValue(kmphSpeed);
        }else{
            return getRoundedValue(convertKmpToMphSpeed(kmphSpeed));
        }
    }

    public static String getCelciusFerenhitPref(double centigrade, boolean isCelcius){
        if(isCelcius){
            return getRoundedValue(centigrade);
        }else{
            return getRoundedValue(convertCelciusToFahrenheit(centigrade));
        }
    }

    public static double convertCelciusToFahrenheit(double centigrade) {
        // 25 °C gives 77.0 °F.
        return centigrade * 9.0 / 5.0 + 32.0;
    }

    public static float convertFahrenheitToCelcius(float F) {
        // Inverse of the Celsius conversion: 77 °F gives 25 °C.
        return (F-32.0f)*5.0f/9.0f;
    }

    private static double convertKmpToMphSpeed(double kmphSpeed){
        // 100 km/h gives 62.14 mph, which getKmpMphSpeed shows as "62".
        return kmphSpeed*0.6214;
    }

}
