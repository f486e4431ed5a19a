// Stand-in for the app's backend (see StandInServer): the text rules it answers with. It reads
// health values, meals, exercise, family words and health labels out of what the user wrote,
// judges values against common reference ranges and writes the markdown answer that the chat
// stream sends in place of the AI model, which can't be had here.
package com.norvefen.aichat.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns free Chinese text into health data with regex tables and fixed thresholds, using only
 * static methods over constant tables; NAMES and UNITS are filled once in the static block.
 * readings() keeps at most one value per measure, and judge() maps each value to a Verdict whose
 * cut-offs depend on gender, height and glucose point. answer() writes the markdown: a file
 * notice, the question's readings plus file readings of codes not yet listed, then food, exercise
 * and topic sections, and asks for details only when nothing matched. labels() reuses readings()
 * and judge(), so abnormal values join the word-matched labels.
 */
final class HealthText {

    private HealthText() {
    }

    /** One value found in a text. value is "high/low" for blood pressure. */
    static final class Reading {
        final String code;
        final String name;
        final String value;
        final String unit;
        String point; // glucose only: 空腹, 早餐后 ...

        Reading(String code, String name, String value, String unit) {
            this.code = code;
            this.name = name;
            this.value = value;
            this.unit = unit;
        }
    }

    /** A judgement of one value. */
    static final class Verdict {
        final String label;
        final boolean abnormal;
        final String range;
        final String advice;

        Verdict(String label, boolean abnormal, String range, String advice) {
            this.label = label;
            this.abnormal = abnormal;
            this.range = range;
            this.advice = advice;
        }
    }

    /** A food or an exercise entry: grams or minutes, and kcal. */
    static final class Entry {
        final String name;
        final int amount;
        final int kcal;

        Entry(String name, int amount, int kcal) {
            this.name = name;
            this.amount = amount;
            this.kcal = kcal;
        }
    }

    static final Map<String, String> NAMES = new LinkedHashMap<>();
    static final Map<String, String> UNITS = new LinkedHashMap<>();

    static {
        String[][] items = {
                {"glucose", "血糖", "mmol/L"}, {"arteriotony", "血压", "mmHg"}, {"uricacid", "血尿酸", "μmol/L"},
                {"hemoglobin", "血红蛋白", "g/L"}, {"heartRate", "脉率", "次/分"}, {"spo2", "血氧饱和度", "%"},
                {"weight", "体重", "公斤"}, {"temperature", "体温", "℃"}, {"ahi", "AHI", ""},
                {"report", "报告", ""}, {"sport", "运动", ""}, {"food", "饮食", ""}, {"height", "身高", "cm"}};
        for (String[] i : items) {
            NAMES.put(i[0], i[1]);
            UNITS.put(i[0], i[2]);
        }
    }

    static final String[] GLUCOSE_POINTS = {"空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前", "随机"};
    private static final String[] POINT_WINDOWS = {"05:00-09:00", "09:00-11:00", "11:00-12:00", "12:00-16:00",
            "16:00-18:00", "18:00-21:00", "21:00-24:00", "00:00-05:00"};

    private static final String NUM = "(\\d{1,4}(?:\\.\\d{1,2})?)";
    private static final String GAP = "[^\\d\\n。；;，,]{0,8}?";

    // ---------------------------------------------------------------- readings

    static List<Reading> readings(String text) {
        List<Reading> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        Matcher m = Pattern.compile("(?:血压" + GAP + "(\\d{2,3})\\s*[/／]\\s*(\\d{2,3}))|(?:(\\d{2,3})\\s*[/／]\\s*(\\d{2,3})\\s*(?:mmHg|mmhg|毫米汞柱))").matcher(text);
        if (m.find()) {
            String hi = m.group(1) != null ? m.group(1) : m.group(3);
            String lo = m.group(1) != null ? m.group(2) : m.group(4);
            out.add(new Reading("arteriotony", "血压", hi + "/" + lo, "mmHg"));
        } else {
            m = Pattern.compile("(?:高压|收缩压)" + GAP + "(\\d{2,3})" + "[^\\d\\n]{0,12}?(?:低压|舒张压)" + GAP + "(\\d{2,3})").matcher(text);
            if (m.find()) {
                out.add(new Reading("arteriotony", "血压", m.group(1) + "/" + m.group(2), "mmHg"));
            }
        }
        Reading glucose = find(text, "glucose", "血糖" + GAP + NUM, 1.0);
        if (glucose != null) {
            glucose.point = glucosePoint(text, -1);
            out.add(glucose);
        }
        add(out, find(text, "uricacid", "尿酸" + GAP + NUM, 1.0));
        add(out, find(text, "hemoglobin", "血红蛋白" + GAP + NUM, 1.0));
        add(out, find(text, "heartRate", "(?:心率|脉率|心跳|脉搏)" + GAP + NUM, 1.0));
        add(out, find(text, "spo2", "血氧(?:饱和度)?" + GAP + NUM, 1.0));
        m = Pattern.compile("体重" + GAP + NUM + "\\s*(公斤|kg|KG|Kg|千克|斤)?").matcher(text);
        if (m.find()) {
            double w = Double.parseDouble(m.group(1));
            if ("斤".equals(m.group(2))) {
                w = w / 2;
            }
            out.add(new Reading("weight", "体重", fmt(w), "公斤"));
        }
        m = Pattern.compile("身高" + GAP + NUM + "\\s*(cm|CM|厘米|米|m)?").matcher(text);
        if (m.find()) {
            double h = Double.parseDouble(m.group(1));
            if (h < 3) {
                h = h * 100;
            }
            out.add(new Reading("height", "身高", fmt(h), "cm"));
        }
        add(out, find(text, "temperature", "(?:体温|发烧|发热|烧到)" + GAP + NUM, 1.0));
        add(out, find(text, "ahi", "(?:AHI|ahi|呼吸暂停低通气指数|睡眠呼吸暂停指数)" + GAP + NUM, 1.0));
        return out;
    }

    private static void add(List<Reading> out, Reading r) {
        if (r != null) {
            out.add(r);
        }
    }

    private static Reading find(String text, String code, String regex, double factor) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) {
            return null;
        }
        return new Reading(code, NAMES.get(code), fmt(Double.parseDouble(m.group(1)) * factor), UNITS.get(code));
    }

    /** The glucose point named in the text, else the one of the hour (hour < 0: none). */
    static String glucosePoint(String text, int hour) {
        if (text != null) {
            for (String p : GLUCOSE_POINTS) {
                if (text.contains(p)) {
                    return p;
                }
            }
            int h = hour < 0 ? java.time.LocalTime.now().getHour() : hour;
            if (text.contains("饭前") || text.contains("餐前")) {
                return h >= 14 ? "晚餐前" : "午餐前";
            }
            if (text.contains("饭后") || text.contains("餐后")) {
                return h < 11 ? "早餐后" : h < 16 ? "午餐后" : "晚餐后";
            }
        }
        return hour < 0 ? "随机" : pointOfHour(hour);
    }

    static String pointOfHour(int hour) {
        if (hour < 5) {
            return "随机";
        } else if (hour < 9) {
            return "空腹";
        } else if (hour < 11) {
            return "早餐后";
        } else if (hour < 12) {
            return "午餐前";
        } else if (hour < 16) {
            return "午餐后";
        } else if (hour < 18) {
            return "晚餐前";
        } else if (hour < 21) {
            return "晚餐后";
        }
        return "睡前";
    }

    /** All glucose points, the given one first. */
    static List<String> timeOptions(String first) {
        List<String> list = new ArrayList<>();
        list.add(first);
        for (String p : GLUCOSE_POINTS) {
            if (!p.equals(first)) {
                list.add(p);
            }
        }
        return list;
    }

    /** The usual clock window of a glucose point, e.g. 空腹 → 05:00-09:00. */
    static String timeMean(String point) {
        for (int i = 0; i < GLUCOSE_POINTS.length; i++) {
            if (GLUCOSE_POINTS[i].equals(point)) {
                return POINT_WINDOWS[i];
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- judgement

    static Double num(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double bmi(String weight, String height) {
        Double w = num(weight);
        Double h = num(height);
        if (w == null || h == null || h <= 0) {
            return null;
        }
        return Math.round(w / Math.pow(h / 100, 2) * 10) / 10.0;
    }

    /**
     * Judges one value. gender is 男/女 or null, height (cm) is used for weight, point for glucose.
     * Returns null for a value that can't be judged.
     */
    static Verdict judge(String code, String value, String gender, String height, String point) {
        boolean woman = "女".equals(gender);
        if ("arteriotony".equals(code)) {
            String[] p = value == null ? new String[0] : value.split("/");
            Double hi = p.length > 0 ? num(p[0]) : null;
            Double lo = p.length > 1 ? num(p[1]) : null;
            if (hi == null && lo == null) {
                return null;
            }
            String range = "收缩压 90-139 mmHg，舒张压 60-89 mmHg";
            if ((hi != null && hi >= 140) || (lo != null && lo >= 90)) {
                return new Verdict("偏高", true, range, "减少钠盐摄入（每天少于5克），控制体重，规律运动，戒烟限酒；连续多日偏高请到心内科就诊。");
            }
            if ((hi != null && hi < 90) || (lo != null && lo < 60)) {
                return new Verdict("偏低", true, range, "起身时动作放缓，适当补充水分；如伴头晕、乏力请及时就医。");
            }
            return new Verdict("正常", false, range, "继续保持健康的生活方式，定期测量。");
        }
        Double v = num(value);
        if (v == null) {
            return null;
        }
        switch (code) {
            case "glucose": {
                boolean fasting = "空腹".equals(point) || (point != null && point.endsWith("前"));
                double upper = fasting ? 6.1 : 7.8;
                String range = fasting ? "空腹 3.9-6.1 mmol/L" : "餐后2小时/随机 3.9-7.8 mmol/L";
                if (v < 3.9) {
                    return new Verdict("偏低", true, range, "及时补充15克左右的含糖食物，15分钟后复测；反复低血糖请就医。");
                }
                if (v >= (fasting ? 7.0 : 11.1)) {
                    return new Verdict("明显偏高", true, range, "已达到糖尿病诊断参考值，请尽快到内分泌科复查空腹血糖和糖化血红蛋白。");
                }
                if (v > upper) {
                    return new Verdict("偏高", true, range, "控制精制碳水和含糖饮料，餐后适量步行，1-2周后复测。");
                }
                return new Verdict("正常", false, range, "血糖控制良好，保持均衡饮食。");
            }
            case "uricacid": {
                double upper = woman ? 360 : 420;
                String range = woman ? "女性 90-360 μmol/L" : "男性 150-420 μmol/L";
                if (v > upper) {
                    return new Verdict("偏高", true, range, "少吃动物内脏、海鲜和浓肉汤，戒酒，每天饮水2000毫升以上。");
                }
                if (v < (woman ? 90 : 150)) {
                    return new Verdict("偏低", true, range, "一般无需特殊处理，可结合其他指标复查。");
                }
                return new Verdict("正常", false, range, "保持清淡饮食和充足饮水。");
            }
            case "hemoglobin": {
                double lower = woman ? 110 : 120;
                double upper = woman ? 150 : 160;
                String range = woman ? "女性 110-150 g/L" : "男性 120-160 g/L";
                if (v < lower) {
                    return new Verdict("偏低", true, range, "可能存在贫血，多吃瘦肉、动物血、深绿色蔬菜，建议查血常规和铁代谢。");
                }
                if (v > upper) {
                    return new Verdict("偏高", true, range, "注意补水，吸烟者建议戒烟，必要时到血液科复查。");
                }
                return new Verdict("正常", false, range, "继续保持均衡营养。");
            }
            case "heartRate":
                if (v > 100) {
                    return new Verdict("偏快", true, "60-100 次/分", "静息5分钟后复测；持续偏快或伴心慌胸闷请就医。");
                }
                if (v < 60) {
                    return new Verdict("偏慢", true, "60-100 次/分", "运动员可偏慢；如伴头晕乏力请做心电图检查。");
                }
                return new Verdict("正常", false, "60-100 次/分", "心率平稳。");
            case "spo2":
                if (v < 95) {
                    return new Verdict("偏低", true, "95%-100%", "注意休息和通风；低于93%或伴气短请尽快就医。");
                }
                return new Verdict("正常", false, "95%-100%", "血氧良好。");
            case "temperature":
                if (v >= 39.1) {
                    return new Verdict("高热", true, "36.0-37.2 ℃", "及时物理降温，必要时服用退热药并就医。");
                }
                if (v >= 37.3) {
                    return new Verdict("发热", true, "36.0-37.2 ℃", "多饮水、注意休息，持续发热超过3天请就医。");
                }
                if (v < 36.0) {
                    return new Verdict("偏低", true, "36.0-37.2 ℃", "注意保暖，确认测量方法后复测。");
                }
                return new Verdict("正常", false, "36.0-37.2 ℃", "体温正常。");
            case "ahi":
                if (v >= 30) {
                    return new Verdict("重度", true, "< 5 次/小时", "重度睡眠呼吸暂停，请尽快到睡眠医学科评估是否需要呼吸机治疗。");
                }
                if (v >= 15) {
                    return new Verdict("中度", true, "< 5 次/小时", "建议减重、侧卧睡眠、避免睡前饮酒，并到医院评估治疗方案。");
                }
                if (v >= 5) {
                    return new Verdict("轻度", true, "< 5 次/小时", "减重、侧卧睡眠可改善，定期复查。");
                }
                return new Verdict("正常", false, "< 5 次/小时", "睡眠呼吸正常。");
            case "weight": {
                Double b = bmi(value, height);
                if (b == null) {
                    return null;
                }
                String range = "BMI 18.5-23.9";
                if (b < 18.5) {
                    return new Verdict("偏瘦(BMI " + fmt(b) + ")", true, range, "适当增加优质蛋白和总热量摄入。");
                }
                if (b >= 28) {
                    return new Verdict("肥胖(BMI " + fmt(b) + ")", true, range, "每天减少300-500千卡摄入，每周150分钟中等强度运动。");
                }
                if (b >= 24) {
                    return new Verdict("超重(BMI " + fmt(b) + ")", true, range, "控制总热量，增加运动，目标每月减重1-2公斤。");
                }
                return new Verdict("正常(BMI " + fmt(b) + ")", false, range, "体重合适，继续保持。");
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- food and exercise

    private static final Object[][] FOODS = {
            {"鸡蛋", "鸡蛋", "个|只", 50, 144}, {"牛奶", "牛奶", "杯|盒|袋", 250, 54},
            {"米饭", "米饭", "碗", 150, 116}, {"馒头", "馒头", "个", 100, 223},
            {"面条", "面条|拉面|汤面", "碗", 200, 110}, {"面包", "面包", "片|个", 50, 265},
            {"包子", "包子", "个", 80, 227}, {"粥", "粥|稀饭", "碗", 250, 46},
            {"豆浆", "豆浆", "杯", 250, 31}, {"苹果", "苹果", "个", 200, 52},
            {"香蕉", "香蕉", "根|个", 120, 93}, {"鸡胸肉", "鸡胸肉|鸡肉", "块|份", 100, 133},
            {"蔬菜", "青菜|蔬菜|白菜|西兰花|生菜", "份|盘", 200, 20}, {"饺子", "饺子", "个|只", 20, 240},
            {"红烧肉", "红烧肉|猪肉", "份|块", 100, 470}, {"鱼肉", "鱼肉|鱼", "份|条|块", 150, 110}};

    private static final Object[][] SPORTS = {
            {"跑步", "跑步|慢跑", 9.8}, {"快走", "快走|健走", 4.3}, {"散步", "散步|走路", 3.0},
            {"游泳", "游泳", 7.0}, {"骑行", "骑车|骑自行车|骑行", 6.8}, {"跳绳", "跳绳", 11.0},
            {"瑜伽", "瑜伽", 2.5}, {"篮球", "篮球", 6.5}, {"羽毛球", "羽毛球", 5.5},
            {"爬山", "爬山|登山", 6.0}, {"太极拳", "太极", 3.0}};

    private static final String CN_NUM = "(\\d+(?:\\.\\d+)?|[一二两三四五六七八九十半]+)";

    static boolean mentionsMeal(String text) {
        return text != null && Pattern.compile("吃|喝|早餐|午餐|晚餐|早饭|午饭|晚饭|夜宵|加餐").matcher(text).find();
    }

    static List<Entry> foods(String text) {
        List<Entry> out = new ArrayList<>();
        if (!mentionsMeal(text)) {
            return out;
        }
        for (Object[] f : FOODS) {
            String alias = (String) f[1];
            Matcher m = Pattern.compile("(?:(\\d+)\\s*(?:克|g|G)\\s*的?\\s*(?:" + alias + "))|(?:" + CN_NUM + "\\s*(?:" + f[2] + ")?\\s*的?\\s*(?:" + alias + "))|(?:" + alias + ")").matcher(text);
            if (!m.find()) {
                continue;
            }
            int grams;
            if (m.group(1) != null) {
                grams = Integer.parseInt(m.group(1));
            } else if (m.group(2) != null) {
                grams = (int) Math.round(cnNumber(m.group(2)) * (Integer) f[3]);
            } else {
                grams = (Integer) f[3];
            }
            if (grams <= 0) {
                continue;
            }
            out.add(new Entry((String) f[0], grams, (int) Math.round(grams * (Integer) f[4] / 100.0)));
        }
        return out;
    }

    static List<Entry> sports(String text, double weightKg) {
        List<Entry> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        for (Object[] s : SPORTS) {
            Matcher a = Pattern.compile((String) s[1]).matcher(text);
            if (!a.find()) {
                continue;
            }
            int minutes = 30;
            Matcher d = Pattern.compile(CN_NUM + "\\s*个?\\s*(分钟|小时|钟头)").matcher(text);
            Integer best = null;
            int bestDistance = Integer.MAX_VALUE;
            while (d.find()) {
                int distance = Math.abs(d.start() - a.start());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    double n = cnNumber(d.group(1));
                    best = (int) Math.round("分钟".equals(d.group(2)) ? n : n * 60);
                }
            }
            if (text.contains("半小时") && (best == null || best == 0)) {
                best = 30;
            }
            if (best != null && best > 0) {
                minutes = best;
            }
            int kcal = (int) Math.round((Double) s[2] * weightKg * minutes / 60.0);
            out.add(new Entry((String) s[0], minutes, kcal));
        }
        return out;
    }

    /** 早餐/午餐/晚餐/加餐 named in the text, else the one of the hour. */
    static String mealOf(String text, int hour) {
        if (text != null) {
            if (Pattern.compile("早餐|早饭|早上|早晨").matcher(text).find()) {
                return "早餐";
            }
            if (Pattern.compile("午餐|午饭|中午").matcher(text).find()) {
                return "午餐";
            }
            if (Pattern.compile("晚餐|晚饭|晚上").matcher(text).find()) {
                return "晚餐";
            }
            if (Pattern.compile("夜宵|加餐|零食").matcher(text).find()) {
                return "加餐";
            }
        }
        return hour < 10 ? "早餐" : hour < 15 ? "午餐" : hour < 21 ? "晚餐" : "加餐";
    }

    static double cnNumber(String s) {
        if (s.matches("\\d+(?:\\.\\d+)?")) {
            return Double.parseDouble(s);
        }
        if ("半".equals(s)) {
            return 0.5;
        }
        String digits = "零一二三四五六七八九";
        double total = 0;
        double current = 0;
        for (char c : s.toCharArray()) {
            if (c == '两') {
                current = 2;
            } else if (c == '十') {
                total += (current == 0 ? 1 : current) * 10;
                current = 0;
            } else if (c == '半') {
                current += 0.5;
            } else if (digits.indexOf(c) >= 0) {
                current = digits.indexOf(c);
            }
        }
        return total + current;
    }

    // ---------------------------------------------------------------- relations and labels

    private static final String[][] RELATIONS = {
            {"爸爸|父亲|老爸", "father"}, {"妈妈|母亲|老妈", "mother"}, {"爷爷", "grandpa"}, {"奶奶", "grandma"},
            {"外公|姥爷", "grandfather"}, {"外婆|姥姥", "grandmother"}, {"老公|丈夫", "husband"},
            {"老婆|妻子|爱人", "wife"}, {"儿子", "son"}, {"女儿", "daughter"}};

    /** relationshipCode of the family member the text talks about, null when none. */
    static String relationIn(String text) {
        if (text == null) {
            return null;
        }
        for (String[] r : RELATIONS) {
            if (Pattern.compile(r[0]).matcher(text).find()) {
                return r[1];
            }
        }
        return null;
    }

    private static final String[][] LABELS = {
            {"疾病", "高血压", "高血压"}, {"疾病", "糖尿病", "糖尿病"}, {"疾病", "冠心病", "冠心病"},
            {"疾病", "高脂血症|高血脂", "高脂血症"}, {"疾病", "痛风", "痛风"}, {"疾病", "脂肪肝", "脂肪肝"},
            {"疾病", "哮喘", "哮喘"}, {"疾病", "胃炎", "胃炎"}, {"疾病", "贫血", "贫血"},
            {"疾病", "骨质疏松", "骨质疏松"}, {"疾病", "颈椎病", "颈椎病"},
            {"症状", "头痛|头疼", "头痛"}, {"症状", "头晕", "头晕"}, {"症状", "失眠|睡不着", "失眠"},
            {"症状", "咳嗽", "咳嗽"}, {"症状", "发烧|发热", "发热"}, {"症状", "胸闷", "胸闷"},
            {"症状", "乏力|没力气", "乏力"}, {"症状", "腹泻|拉肚子", "腹泻"}, {"症状", "便秘", "便秘"},
            {"症状", "心慌|心悸", "心悸"}, {"习惯", "吸烟|抽烟", "吸烟"}, {"习惯", "饮酒|喝酒", "饮酒"},
            {"习惯", "熬夜", "熬夜"}};

    /** Health labels in the text: label → category. Abnormal values become labels too. */
    static Map<String, String> labels(String text, String gender, String height) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null) {
            return out;
        }
        for (String[] l : LABELS) {
            if (Pattern.compile(l[1]).matcher(text).find()) {
                out.put(l[2], l[0]);
            }
        }
        Matcher m = Pattern.compile("([\\u4e00-\\u9fa5]{1,4}?)过敏").matcher(text);
        while (m.find()) {
            String what = m.group(1).replaceAll("^(对|我对|吃|有)", "");
            if (!what.isEmpty()) {
                out.put(what + "过敏", "过敏");
            }
        }
        for (Reading r : readings(text)) {
            Verdict v = judge(r.code, r.value, gender, height, r.point);
            if (v != null && v.abnormal) {
                out.put(r.name + v.label.replaceAll("\\(.*\\)", ""), "指标");
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- content check

    static final String[] BANNED = {"赌博", "博彩", "私彩", "毒品", "冰毒", "海洛因", "大麻", "枪支", "弹药",
            "色情", "嫖娼", "诈骗", "洗钱", "代开发票", "办假证", "黑客攻击"};

    /** The first banned word in the text, null when it is clean. */
    static String bannedWord(String text) {
        if (text == null) {
            return null;
        }
        String t = text.toLowerCase(Locale.ROOT).replaceAll("[\\s*_\\-.。，,]", "");
        for (String w : BANNED) {
            if (t.contains(w)) {
                return w;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the answer

    private static final String[][] TOPICS = {
            {"高血压|血压高|降压", "高血压的日常管理", "坚持每天早晚各测一次血压并记录|饮食清淡，每天食盐不超过5克|规律服药，不要自行停药或减量|每周至少5天、每次30分钟的中等强度运动"},
            {"糖尿病|血糖高|控糖|降糖", "血糖管理要点", "主食定量，粗细搭配，少喝含糖饮料|餐后30分钟适度活动有助于降低餐后血糖|定期监测空腹和餐后2小时血糖|每3个月复查一次糖化血红蛋白"},
            {"失眠|睡不着|睡眠不好|入睡困难", "改善睡眠的建议", "固定作息时间，周末也尽量不打乱|睡前1小时远离手机等电子屏幕|下午之后避免咖啡和浓茶|长期失眠影响白天状态时，请到睡眠门诊就诊"},
            {"感冒|流鼻涕|鼻塞|嗓子疼|喉咙痛", "感冒期间的护理", "多休息、多饮温水|饮食清淡，补充维生素C|出现高热不退、呼吸困难等情况请及时就医"},
            {"头痛|头疼", "关于头痛", "保证睡眠，避免长时间低头和用眼|记录头痛发作的时间、部位和诱因|突然剧烈头痛或伴呕吐、肢体无力，请立即就医"},
            {"减肥|减重|瘦身|变瘦", "科学减重", "每天减少300-500千卡的摄入即可，不必节食|增加蔬菜和优质蛋白，减少油炸和甜食|有氧运动结合力量训练，每周至少150分钟"},
            {"痛风|尿酸高", "痛风与高尿酸", "少吃动物内脏、海鲜、浓肉汤|不喝啤酒和含果糖饮料|每天饮水2000毫升以上，定期复查尿酸"},
            {"咳嗽", "关于咳嗽", "保持室内空气湿润，多饮温水|避免烟雾和冷空气刺激|咳嗽超过2周或痰中带血，请到呼吸科就诊"},
            {"发烧|发热", "发热的处理", "体温超过38.5℃可按说明服用退热药|多喝水，注意休息|持续发热超过3天或伴精神差，请及时就医"},
            {"胃痛|胃疼|胃不舒服|反酸", "胃部不适的调理", "规律进餐，少食多餐|避免辛辣、生冷和过量饮酒|疼痛加重或出现黑便，请及时就医"}};

    /**
     * The markdown answer to a question. who names the person (本人, 爸爸 ...), gender and height
     * belong to that person, fileName/fileText describe a file sent with the question.
     */
    static String answer(String question, String who, String gender, String height, double weightKg,
                         String fileName, String fileText) {
        StringBuilder sb = new StringBuilder();
        String q = question == null ? "" : question.trim();
        String subject = who == null || "本人".equals(who) ? "您" : "您" + who;
        boolean any = false;

        if (fileName != null) {
            sb.append("## 已收到文件\n\n您发送了《").append(fileName).append("》。");
            if (fileText != null && !fileText.trim().isEmpty()) {
                sb.append("我从文件中读取到约 ").append(fileText.trim().length()).append(" 个字符的内容。\n\n");
            } else {
                sb.append("文件中没有可读取的文字内容，以下根据您的提问作答。\n\n");
            }
        }

        List<Reading> list = readings(q);
        if (fileText != null) {
            for (Reading r : readings(fileText)) {
                boolean dup = false;
                for (Reading x : list) {
                    dup |= x.code.equals(r.code);
                }
                if (!dup) {
                    list.add(r);
                }
            }
        }
        if (!list.isEmpty()) {
            sb.append("## ").append(subject).append("的指标解读\n\n");
            for (Reading r : list) {
                Verdict v = judge(r.code, r.value, gender, "height".equals(r.code) ? r.value : height, r.point);
                sb.append("### ").append(r.name).append("\n\n");
                sb.append("- **测量值**：").append(r.value).append(r.unit.isEmpty() ? "" : " " + r.unit);
                if (r.point != null && !"随机".equals(r.point)) {
                    sb.append("（").append(r.point).append("）");
                }
                sb.append("\n");
                if (v != null) {
                    sb.append("- **参考范围**：").append(v.range).append("\n");
                    sb.append("- **结论**：").append(v.abnormal ? "**" + v.label + "**" : v.label).append("\n");
                    sb.append("- **建议**：").append(v.advice).append("\n\n");
                } else {
                    sb.append("\n");
                }
            }
            any = true;
        }

        List<Entry> food = foods(q);
        if (!food.isEmpty()) {
            int total = 0;
            sb.append("## 饮食分析（").append(mealOf(q, java.time.LocalTime.now().getHour())).append("）\n\n");
            for (Entry e : food) {
                sb.append("- ").append(e.name).append(" 约 ").append(e.amount).append(" 克，约 ").append(e.kcal).append(" 千卡\n");
                total += e.kcal;
            }
            sb.append("\n合计约 **").append(total).append(" 千卡**。");
            sb.append(total > 800 ? "这一餐热量偏高，下一餐可以适当清淡一些。\n\n" : "热量适中，注意搭配蔬菜和优质蛋白。\n\n");
            any = true;
        }

        List<Entry> sport = sports(q, weightKg);
        if (!sport.isEmpty()) {
            sb.append("## 运动消耗\n\n");
            int total = 0;
            int minutes = 0;
            for (Entry e : sport) {
                sb.append("- ").append(e.name).append(" ").append(e.amount).append(" 分钟，约消耗 ").append(e.kcal).append(" 千卡\n");
                total += e.kcal;
                minutes += e.amount;
            }
            sb.append("\n共约 **").append(total).append(" 千卡**（按体重 ").append(fmt(weightKg)).append(" 公斤估算）。");
            sb.append(minutes >= 30 ? "运动量达标，注意运动后补水和拉伸。\n\n" : "建议每天累计运动30分钟以上。\n\n");
            any = true;
        }

        for (String[] t : TOPICS) {
            if (Pattern.compile(t[0]).matcher(q).find()) {
                sb.append("## ").append(t[1]).append("\n\n");
                for (String line : t[2].split("\\|")) {
                    sb.append("- ").append(line).append("\n");
                }
                sb.append("\n");
                any = true;
            }
        }

        if (!any) {
            sb.append("## 关于您的问题\n\n> ").append(q.replace("\n", " ")).append("\n\n");
            sb.append("我没有从问题中识别到具体的健康指标或症状。为了给出更有针对性的建议，您可以补充：\n\n");
            sb.append("- 相关指标的数值，例如“血压 135/85”“空腹血糖 6.2”\n");
            sb.append("- 症状出现的时间、频率和严重程度\n");
            sb.append("- 年龄、既往病史和正在服用的药物\n\n");
        }
        sb.append("*以上内容仅供健康参考，不能替代医生的诊断和治疗。*");
        return sb.toString();
    }

    static String fmt(double d) {
        if (d == Math.rint(d)) {
            return String.valueOf((long) d);
        }
        return String.valueOf(Math.round(d * 10) / 10.0);
    }
}
