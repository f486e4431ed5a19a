// Stand-in for the app's backend (see StandInServer): the partner device cloud behind a bound CGM
// or smart ring, which can't be had here. A device's readings are a fixed function of its serial
// number and the clock (a glucose sample every 15 minutes, ring samples every hour, from the day
// the partner account's device started), and the day statistics the app shows are computed from
// those readings.
package com.norvefen.aichat.stub.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeviceFeed {

    static final long CGM_STEP = 15 * 60_000L;
    static final long RING_STEP = 60 * 60_000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DeviceFeed() {
    }

    private static double noise(String sn, long slot) {
        long h = sn.hashCode() * 0x9E3779B97F4A7C15L + slot * 0xC2B2AE3D27D4EB4FL;
        h ^= (h >>> 29);
        h *= 0xBF58476D1CE4E5B9L;
        h ^= (h >>> 32);
        return ((h & 0xFFFF) / 65535.0) - 0.5; // -0.5 .. 0.5
    }

    private static double hourOf(long t) {
        LocalDateTime d = LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault());
        return d.getHour() + d.getMinute() / 60.0;
    }

    static double glucose(String sn, long t) {
        double h = hourOf(t);
        double g = 5.2 + 0.4 * noise(sn, -1);
        for (double meal : new double[]{7.5, 12.0, 18.5}) {
            double d = h - meal;
            if (d > 0 && d < 3) {
                g += 3.0 * Math.exp(-Math.pow(d - 0.9, 2) / 0.5);
            }
        }
        g += 0.6 * noise(sn, t / CGM_STEP);
        return Math.round(g * 10) / 10.0;
    }

    /** Sample times of one day from start to now, step apart. */
    private static List<Long> slots(LocalDate day, long start, long now, long step) {
        List<Long> out = new ArrayList<>();
        long from = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = Math.min(from + 86_400_000L, now + 1);
        long first = Math.max(from, (start + step - 1) / step * step);
        for (long t = first; t < to; t += step) {
            out.add(t);
        }
        return out;
    }

    static String time(long t) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()).format(TIME);
    }

    /** Time of the newest reading, null before the first one. */
    static String lastRecord(long start, long now, long step) {
        long last = now / step * step;
        return last < start ? null : time(last);
    }

    /** Days with CGM readings within the last range days, newest first. */
    static List<String> cgmDays(long start, long now, int range) {
        List<String> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < Math.max(range, 1); i++) {
            LocalDate day = today.minusDays(i);
            if (!slots(day, start, now, CGM_STEP).isEmpty()) {
                out.add(day.toString());
            }
        }
        return out;
    }

    /** TIR, mean, highest and lowest with their times, SD and CV of one day; null without data. */
    static Map<String, Object> cgmDay(String sn, long start, long now, LocalDate day) {
        List<Long> slots = slots(day, start, now, CGM_STEP);
        if (slots.isEmpty()) {
            return null;
        }
        double sum = 0;
        int inRange = 0;
        double hi = -1;
        double lo = 99;
        long hiT = 0;
        long loT = 0;
        List<Double> values = new ArrayList<>();
        for (long t : slots) {
            double g = glucose(sn, t);
            values.add(g);
            sum += g;
            if (g >= 3.9 && g <= 10.0) {
                inRange++;
            }
            if (g > hi) {
                hi = g;
                hiT = t;
            }
            if (g < lo) {
                lo = g;
                loT = t;
            }
        }
        double mean = sum / values.size();
        double var = 0;
        for (double v : values) {
            var += (v - mean) * (v - mean);
        }
        double sd = Math.sqrt(var / values.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tirValue", HealthText.fmt(inRange * 100.0 / values.size()));
        m.put("avgValue", HealthText.fmt(mean));
        m.put("higValue", HealthText.fmt(hi));
        m.put("higValueTime", time(hiT));
        m.put("lowValue", HealthText.fmt(lo));
        m.put("lowValueTime", time(loT));
        m.put("glucoseStd", String.format("%.2f", sd));
        m.put("cvValue", HealthText.fmt(sd / mean * 100));
        return m;
    }

    /** Heart rate, SpO2, blood pressure, breathing, sleep and steps of one day; null without data. */
    static Map<String, Object> ringDay(String sn, long start, long now, LocalDate day) {
        List<Long> slots = slots(day, start, now, RING_STEP);
        if (slots.isEmpty()) {
            return null;
        }
        double hr = 0;
        double ox = 0;
        double sys = 0;
        double dia = 0;
        double rr = 0;
        int steps = 0;
        String[] newest = new String[4];
        for (long t : slots) {
            long slot = t / RING_STEP;
            double h = hourOf(t);
            boolean awake = h >= 7 && h < 23;
            int heart = (int) Math.round((awake ? 74 : 60) + 12 * noise(sn, slot));
            int spo2 = (int) Math.round(97.5 + 3 * noise(sn, slot + 7));
            int s = (int) Math.round((awake ? 120 : 110) + 14 * noise(sn, slot + 11));
            int d = (int) Math.round((awake ? 78 : 70) + 10 * noise(sn, slot + 13));
            int r = (int) Math.round(16 + 4 * noise(sn, slot + 17));
            hr += heart;
            ox += spo2;
            sys += s;
            dia += d;
            rr += r;
            if (awake) {
                steps += (int) Math.round(450 + 700 * (noise(sn, slot + 19) + 0.5));
            }
            newest = new String[]{String.valueOf(heart), String.valueOf(spo2), s + "/" + d, String.valueOf(r)};
        }
        int n = slots.size();
        int sleep = (int) Math.round(420 + 120 * noise(sn, day.toEpochDay()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("newestHeartRate", newest[0]);
        m.put("averageHeartRate", String.valueOf(Math.round(hr / n)));
        m.put("newestBloodOxygen", newest[1]);
        m.put("averageBloodOxygen", String.valueOf(Math.round(ox / n)));
        m.put("newestPressure", newest[2]);
        m.put("averagePressure", Math.round(sys / n) + "/" + Math.round(dia / n));
        m.put("newestRespiratoryRate", newest[3]);
        m.put("averageRespiratoryRate", String.valueOf(Math.round(rr / n)));
        m.put("sleepTotalHours", String.valueOf(sleep / 60));
        m.put("sleepTotalMinutes", String.valueOf(sleep % 60));
        m.put("steps", String.valueOf(steps));
        return m;
    }
}
