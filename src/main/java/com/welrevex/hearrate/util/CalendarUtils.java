package com.welrevex.hearrate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Clase para el manejo de fechas
 */
public abstract class CalendarUtils {

    /**
     * Obtiene la fecha actual
     *
     * @return Fecha Actual en formato String
     */
    public static String getCurrentDate() {
        // Calendar.MONTH is zero-based (January is 0), hence the + 1; the hour is the 24-hour value,
        // so 14:05 on 3 March prints "3-3-<year> 14-5".
        Calendar cal = Calendar.getInstance();
        int minute = cal.get(Calendar.MINUTE);
        int hora = cal.get(Calendar.HOUR_OF_DAY);
        return cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR) + " " + hora + "-" + minute;
    }

    public static Date getCurrentDateInUTC() {
        // A Date holds an instant without a zone, so this equals the current time whatever zone is
        // passed.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    /**
     * saca de un objeto Calendar la fecha/hora en forma "dd/MM/yyyy kk:mm"
     *
     * @param c objeto La fecha
     * @return string con la fecha/hora
     */
    public static String formatComplete(GregorianCalendar c) {
        if (c != null)
            return new SimpleDateFormat("dd/MM/yyyy kk:mm", Locale.getDefault()).format(c.getTime());
        else return "";
    }

    /**
     * saca de un objeto Calendar la fecha/hora en el formato indicado
     *
     * @param c Objeto La fecha
     * @return string con la fecha/hora
     */
    public static String formatComplete(GregorianCalendar c, String format) {
        if (c != null)
            return new SimpleDateFormat(format, Locale.getDefault()).format(c.getTime());
        else return "";
    }

    /**
     * saca de un objeto Calendar la fecha/hora en el formato indicado
     *
     * @param c Objeto La fecha
     * @return string con la fecha/hora
     */
    public static String formatComplete(Calendar c, String format) {
        // Only this overload catches errors, such as an invalid pattern, and returns "" for them.
        if (c != null) {
            try {
                return new SimpleDateFormat(format, Locale.getDefault()).format(c.getTime());
            } catch (Exception ex) {
                return "";
            }
        } else return "";
    }

    /**
     * Convierte String a String con otro formato
     *
     * @param pFecha Fecha a formatear
     * @return fecha conversa
     */
    public static String formatStrToStr(String pFecha, String patternIn, String patternOut) {
        // An unparseable input returns "", which callers cannot tell apart from an empty result.
        SimpleDateFormat formatter = new SimpleDateFormat(patternIn, Locale.getDefault());
        try {
            Date dateAux = formatter.parse(pFecha);
            GregorianCalendar date = new GregorianCalendar();
            date.setTime(dateAux);
            return new SimpleDateFormat(patternOut, Locale.getDefault()).format(date.getTime());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Convierte String a String con otro formato
     *
     * @param pFecha Fecha a formatear
     * @return fecha conversa
     */
    public static String formatStrToStr(String pFecha, String patternIn, String patternOut, TimeZone timeZoneIn, TimeZone timeZoneOut) {
        // Without an explicit Locale the default locale is used; the zones change how the same
        // text maps to an instant.
        SimpleDateFormat formatter = new SimpleDateFormat(patternIn);
        formatter.setTimeZone(timeZoneIn);
        try {
            Date dateAux = formatter.parse(pFecha);
            GregorianCalendar date = new GregorianCalendar();
            date.setTime(dateAux);
            SimpleDateFormat formatOut = new SimpleDateFormat(patternOut);
            formatOut.setTimeZone(timeZoneOut);
            return formatOut.format(date.getTime());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * saca de un objeto Calendar la fecha en forma "dd/MM/yy"
     *
     * @param c Objeto La fecha
     * @return string con la fecha
     */
    public static String formatDateToStr(GregorianCalendar c) {
        if (c != null)
            return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(c.getTime());
        else return "";
    }

    /**
     * saca de un objeto Calendar la fecha/hora en forma "yyyy-MM-dd HH:mm:ss"
     *
     * @param c Objeto La fecha
     * @return string con la fecha
     */
    public static String formatDatetimeToStr(GregorianCalendar c) {
        if (c != null)
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(c.getTime());
        else return "";
    }

    /**
     * saca de un objeto Calendar la fecha/hora en forma "kk:mm"
     *
     * @param c Objeto La fecha
     * @return string con la fecha
     */
    public static String formatTimeToStr(GregorianCalendar c) {
        if (c != null)
            return new SimpleDateFormat("kk:mm", Locale.getDefault()).format(c.getTime());
        else return "";
    }

    /**
     * transforma un string de fecha UTC con formato "yyyy-MM-dd HH:mm:ss" en un calendario
     * en la zona horaria del dispositivo
     *
     * @param dateStr string con la fecha en UTC
     * @return calendario con la fecha
     */
    public static GregorianCalendar getCalendarFromStrUTCToDeviceTZ(String dateStr) {
        // The input is read as UTC; the returned calendar shows that instant in the device zone.
        // Returns null on a parse error.
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        // formatDefault is built but never used to parse or format.
        SimpleDateFormat formatDefault = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formatDefault.setTimeZone(TimeZone.getDefault()); // Poner Time zone en TZ por defecto.
        try {
            Date date = formatUTC.parse(dateStr);
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
            gc.setTime(date);
            return gc;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Parses datetime as UTC; the passed zone affects neither the parse nor the result, because a
     * Date has no zone.
     */
    public static Date getCalendarFromStrUTCToOtherTZ(TimeZone pTimeZoneIn, String datetime) {
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat formatTZ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatTZ.setTimeZone(pTimeZoneIn);
        try {
            Date date = formatUTC.parse(datetime);
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
            gc.setTime(date);
            return gc.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GregorianCalendar getCalendarFromDate(String date) {
        // Two-digit years are resolved by SimpleDateFormat to a year within about 80 years before
        // and 20 after today.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        try {
            Date dateChoosen = format.parse(date);
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(dateChoosen);
            return gregorianCalendar;
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static GregorianCalendar getCalendarFromDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date dateChoosen = sdf.parse(date);
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(dateChoosen);
            return gregorianCalendar;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static GregorianCalendar getCalendarFromDateUTC(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dateChoosen = sdf.parse(date);
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(dateChoosen);
            return gregorianCalendar;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static GregorianCalendar getCalendarFromTime(String time) {
        // Only hour and minute are parsed, so the date part is the epoch day, 1 January 1970.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            Date dateChoosen = format.parse(time);
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(dateChoosen);
            return gc;
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }


    public static String getActualDate(String format) {
        Date dateChoosen = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        return df.format(dateChoosen);
    }

    public static String getLastWeek(String format) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        return df.format(calendar.getTime());
    }


    public static String getLastMonth(String format) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // "Last month" means 30 days ago, not the same day of the previous calendar month.
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        return df.format(calendar.getTime());
    }


    /**
     * Reads pFecha in the device zone and writes the same instant in UTC; with UTC+2, "10:00"
     * becomes "08:00".
     */
    public static String formatStrToStrToUTC(String pFecha, String patternIn, String patternOut) {
        SimpleDateFormat formatter = new SimpleDateFormat(patternIn, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        try {
            Date dateAux = formatter.parse(pFecha);
            GregorianCalendar date = new GregorianCalendar();
            date.setTimeZone(TimeZone.getDefault());
            date.setTime(dateAux);
            SimpleDateFormat sdf = new SimpleDateFormat(patternOut, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


            return sdf.format(date.getTime());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
