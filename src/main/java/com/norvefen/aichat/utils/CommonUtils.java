/*
 * Groups unrelated helpers behind one lazily created shared instance: permission checks, dp and sp
 * conversion, voice-message playback, click throttling, tab indicator margins, health-measurement
 * units, HTML colouring, date parsing and range checks, a 60-second countdown, MD5 hex digests,
 * cached fonts, and string masking, splitting and regex extraction. Most methods are stateless,
 * but playback keeps one MediaPlayer with its loaded path in fields shared by playMusic,
 * pauseMedia and releaseMedia. Click throttling depends on setFastClickTime recording a timestamp
 * before isTooFast can report anything. The countdown stores its timer so that
 * countDownTimerFinish can cancel it.
 */
package com.norvefen.aichat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.model.MsgBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * reference to a partly constructed object.
     */
    private static volatile CommonUtils instance;
    /**
     * Zero means no click is recorded; setFastClickTime sets it and isTooFast(true) clears it back
     * to zero.
     */
    private long lastClickTime;
    /**
     * One player shared by every playMusic call; it is null before the first play and after
     * releaseMedia.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Holds the most recently started countdown so countDownTimerFinish can cancel it; each
     * countDownTimer call replaces the reference.
     */
    private CountDownTimer timer;


    /**
     * Request code passed with all three permissions at once; the activity's permission-result
     * callback receives this value back.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 10022;
    /**
     * Threshold in milliseconds; setFastClickTime overwrites it and the new value stays for all
     * later checks.
     */
    private int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Bound to the main looper so icon changes posted from the playback task run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Path of the audio currently loaded into mediaPlayer; empty means none is loaded, which is
     * how playMusic picks its first branch, and releaseMedia resets it to empty.
     */
    private String filePath = "";

    private File file = null;

    private CommonUtils() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second stops two threads
     * that both saw null from each creating one.
     */
    public static CommonUtils getInstance() {
        if (instance == null) {
            synchronized (CommonUtils.class) {
                if (instance == null) {
                    instance = new CommonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by the font file name under assets/fonts; only successfully created typefaces are
     * stored.
     */
    private final HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * 检查手机权限是否正确
     */
    public List<String> checkPermissions(Activity mActivity) {
        // Returns only the permissions still missing, in the order audio, write storage, read
        // storage; an empty list means all three are granted, and requestPermissions then does
        // nothing.
        List<String> permissionNeeds = new LinkedList<>();
        addPermission(permissionNeeds, Manifest.permission.RECORD_AUDIO, mActivity);//音频
        addPermission(permissionNeeds, Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity);//存储
        addPermission(permissionNeeds, Manifest.permission.READ_EXTERNAL_STORAGE, mActivity);//存储
        return permissionNeeds;
    }

    private void addPermission(List<String> permissionsList, String permission, Context context) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {//未授予的权限加入列表
            permissionsList.add(permission);
        }
    }

    /**
     * 申请权限
     */
    public void requestPermissions(Activity activity, List<String> permissionNeeds) {
        if (!permissionNeeds.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    permissionNeeds.toArray(new String[permissionNeeds.size()]), MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 解析Map消息到字符串
     */
    public String buildMessage(Map<String, String> map) {
        // Keys are ignored; each value is followed by CRLF, so a map holding x and y yields
        // "x\r\ny\r\n", with the order taken from the map's own iteration order.
        StringBuffer stringBuffer = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            stringBuffer.append(entry.getValue() + "" + "\r\n");
        }
        return stringBuffer.toString();
    }

    /**
     * dp转换px
     *
     * @param dp 当前使用的dp
     * @return px
     */
    public int dp2px(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates, e.g. 10dp at
        // density 2.75 gives 27.5, returned as 27.
        DisplayMetrics displayMetrics = YuyueApplication.app.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * sp转换px
     *
     * @param sp 当前使用的sp
     * @return px
     */
    public int sp2px(float sp) {
        // Unlike dp2px this rounds by adding 0.5 before truncating: 10sp at scaledDensity 2.75
        // gives 27.5 + 0.5 = 28.
        final float scale = YuyueApplication.app.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 播放音频
     */
    public void playMusic(final MsgBean msgBean, View llview, ImageView view, CallBack callBack) {
        // The work runs through ThreadUtils.executeOnExecutor with three cases: no path loaded
        // builds a player, a different path releases the old player and builds a new one, and the
        // same path toggles pause and resume.
        ThreadUtils.executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                // An empty path returns before any field changes.
                if (TextUtils.isEmpty(msgBean.getMusicPath())) {
                    return;
                }
                try {
                    // filePath is empty on the very first play and again after releaseMedia.
                    if (TextUtils.isEmpty(filePath)) {
                        //创建一个新的播放器
                        mediaPlayer = new MediaPlayer();
                        //设置监听事件，告诉系统在准备阶段做什么
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Log.d("playMusic", "-----开始播放");
                                mp.start();
                                // The icon switches to the ringing drawable only once preparation
                                // finishes and playback has started.
                                Glide.with(view.getContext()).load(R.drawable.voice_ringing).into(view);
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d("playMusic", "-----停止播放");
                                // The path is kept after completion, so tapping the same message
                                // again takes the toggle branch, where start on a completed player
                                // plays it again from the beginning.
                                Glide.with(view.getContext()).load(R.mipmap.voice_play).into(view);
                            }
                        });

                        filePath = msgBean.getMusicPath();

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        // Voice type "0" is opened as a local file and handed over by file
                        // descriptor; any other type passes the path string straight to
                        // setDataSource.
                        if (msgBean.getVoiceType().equals("0")) {
                            file = new File(filePath);
                            FileInputStream music = new FileInputStream(file);
                            mediaPlayer.setDataSource(music.getFD());
                        } else {
                            mediaPlayer.setDataSource(msgBean.getMusicPath());
                        }
                        mediaPlayer.setLooping(false);
                        // prepareAsync returns at once and playback begins in onPrepared, so the
                        // callback below fires before any sound is heard.
                        mediaPlayer.prepareAsync();
                        callBack.playMusicCallBack(llview);
                    } else {
                        // A new path releases the previous player and builds a fresh one in the
                        // field.
                        if (!filePath.equals(msgBean.getMusicPath())) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            //创建一个新的播放器
                            mediaPlayer = new MediaPlayer();
                            //设置监听事件，告诉系统在准备阶段做什么
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    Log.d("playMusic", "-----开始播放");
                                    mp.start();
                                    Glide.with(view.getContext()).load(R.drawable.voice_ringing).into(view);
                                }
                            });

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Log.d("playMusic", "-----停止播放");
                                    Glide.with(view.getContext()).load(R.mipmap.voice_play).into(view);
                                }
                            });

                            filePath = msgBean.getMusicPath();

                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            if (msgBean.getVoiceType().equals("0")) {
                                file = new File(filePath);
                                FileInputStream music = new FileInputStream(file);
                                mediaPlayer.setDataSource(music.getFD());
                            } else {
                                mediaPlayer.setDataSource(msgBean.getMusicPath());
                            }
                            mediaPlayer.setLooping(false);
                            mediaPlayer.prepareAsync();
                            callBack.playMusicCallBack(llview);
                        } else {

                            // Same path as the loaded one: a playing clip is paused and a paused
                            // or finished one is started, with the icon updated to match.
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    handler.post(new Runnable() {
                                        public void run() {
                                            Log.d("playMusic", "-----暂停播放");
                                            Glide.with(view.getContext()).load(R.mipmap.voice_play).into(view);
                                        }
                                    });

                                } else {
                                    mediaPlayer.start();
                                    handler.post(new Runnable() {
                                        public void run() {
                                            Log.d("playMusic", "-----暂停开始播放");
                                            Glide.with(view.getContext()).load(R.drawable.voice_ringing).into(view);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (IOException ignored) {

                }
            }
        });

    }

    /**
     * Pauses only a clip that is playing and keeps filePath, so a later playMusic with the same
     * message resumes rather than reloads.
     */
    public void pauseMedia(ImageView view) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handler.post(new Runnable() {
                    public void run() {
                        Log.d("playMusic", "-----暂停播放");
                        Glide.with(view.getContext()).load(R.mipmap.voice_play).into(view);
                    }
                });
            }
        }
    }

    /**
     * 主动释放资源
     */
    public void releaseMedia() {
        // Clearing filePath as well as the player makes the next playMusic take the first branch
        // and build a fresh player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            filePath = "";
        }
    }

    /**
     * 判断是否短时间内有连续点击事件
     */
    public boolean isTooFast(boolean isReset) {
        // With no timestamp recorded the answer is false and nothing is reset. Example:
        // setFastClickTime(1000) at t=5000, then a check at t=5500 gives 500 < 1000, so true; at
        // t=6200 it is false.
        if (lastClickTime == 0) {
            return false;
        }
        boolean isTooFast = System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Clearing the timestamp makes every later check return false until setFastClickTime
        // records a new one.
        if (isReset) {
            lastClickTime = 0;
        }
        return isTooFast;
    }

    /**
     * 快速点击判断。设置阈值。默认为1秒。
     */
    public void setFastClickTime(int minClickDelayTime) {
        // Stores both the threshold and the current time; isTooFast measures elapsed time from
        // this moment.
        this.MIN_CLICK_DELAY_TIME = minClickDelayTime;
        lastClickTime = System.currentTimeMillis();
    }


    /**
     * 设置tablelayout下划线宽度
     * leftDp：左边缩进的dp距离
     * rightDp：右边缩进的dp距离
     */
    public void setIndicatLength(TabLayout tabs, int leftDp, int rightDp) {
        // getDeclaredField searches only the runtime class itself, so if that class has no field
        // named mTabStrip the method logs and returns without changing anything.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts with the system display metrics rather than the application's resources used by
        // dp2px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics());
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Zero width with weight 1 gives every tab an equal share of the strip; padding is
            // cleared and the margins then inset each tab from both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            child.setPadding(0, 0, 0, 0);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 转换单位
     */
    public String transferUnit(String type) {
        // Accepts either the Chinese label or the English key for each measurement, e.g. "spo2"
        // and "血氧饱和度" both give "%"; unknown types give "", and a null type throws because switch
        // on a String dereferences it.
        String unit;
        switch (type) {
            case "体温":
            case "temperature":
                unit = "℃";
                break;
            case "身高":
            case "height":
                unit = "cm";
                break;
            case "体重":
            case "weight":
                unit = "公斤";
                break;
            case "血氧饱和度":
            case "spo2":
                unit = "%";
                break;
            case "脉率":
            case "heartRate":
                unit = "次/分";
                break;

            case "血压":
            case "arteriotony":
                unit = "mmHg";
                break;
            case "血糖":
            case "glucose":
                unit = "mmol/L";
                break;
            case "血红蛋白":
            case "hemoglobin":
                unit = "g/L";
                break;
            case "血尿酸":
            case "uricacid":
                unit = "\u03bcmol/L";
                break;
            // These four return the same empty unit as the default branch.
            case "report":
            case "food":
            case "sport":
            case "label":
                unit = "";
                break;
            case "ahi":
            case "AHI":
                unit = "次/小时";
                break;
            default:
                unit = "";
        }
        return unit;
    }

    /**
     * 句中标红色
     *
     * @param strOld 原句子
     * @param color  标色
     */
    public String AddColorString(String strOld, String color) {
        // Only the first 【…】 pair is coloured. For "abc【x】d", bracketStart is 3 and bracketEnd is
        // 6, giving "<b>abc<font color='#4988FD'>【x】</font>d<b>". With no 【, substring(0, -1)
        // throws, the exception is caught, and "" is returned.
        String strNew = "";
        if (TextUtils.isEmpty(color)) {
            color = "#4988FD";
        }
        try {
            int bracketStart = strOld.indexOf("【");
            int bracketEnd = strOld.indexOf("】") + 1;
            strNew = "<b>" + strOld.substring(0, bracketStart) + "<font color='" + color + "'>" + strOld.substring(bracketStart, bracketEnd) + "</font>" + strOld.substring(bracketEnd) + "<b>";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strNew;
    }

    /**
     * 句中标红色
     *
     * @param list  原句子list
     * @param color 标色
     */
    public Spanned AddColorString2(List<String> list, String color) {
        // The first list item is used as the count and the remaining items are joined with no
        // separator, so ["2", "血压", "血糖"] shows 2 and "血压血糖"; an empty list throws at list.get(0).
        StringBuilder strColor = new StringBuilder();
        if (TextUtils.isEmpty(color)) {
            color = "#FA5151";
        }
        for (int item = 0; item < list.size(); item++) {
            if (item > 0) {
                strColor.append(list.get(item));
            }
        }

        return Html.fromHtml("近期存在 <font color='" + color + "'>" + list.get(0) + "个 </font> 异常项，涉及" + "<font color='" + color + "'>" + strColor + "</font>，需要重点关注喔。点击下方看看完整报告吧");
    }

    /**
     * 转换日期
     */
    public Map<String, String> transferDate(String sourceString) {
        // Splits a "yyyy-MM-dd HH:mm:ss" string into zero-padded year, month, day, hour and minute
        // entries; seconds are dropped, and a parse failure is caught and leaves the map empty.
        Map<String, String> map = new HashMap<>();
        try {
            // 输入日期格式
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // 解析输入日期字符串
            Date inputDate = inputFormat.parse(sourceString);

            // 输出日期格式
            SimpleDateFormat outputYearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat outputMonthFormat = new SimpleDateFormat("MM");
            SimpleDateFormat outputDayFormat = new SimpleDateFormat("dd");


            SimpleDateFormat outputHourFormat = new SimpleDateFormat("HH");
            SimpleDateFormat outputMinuteFormat = new SimpleDateFormat("mm");

            // 格式化日期为输出格式
            String outputYear = outputYearFormat.format(inputDate);
            String outputMonth = outputMonthFormat.format(inputDate);
            String outputDay = outputDayFormat.format(inputDate);

            String outputHour = outputHourFormat.format(inputDate);
            String outputMinute = outputMinuteFormat.format(inputDate);

            map.put("year", outputYear);
            map.put("month", outputMonth);
            map.put("day", outputDay);

            map.put("hour", outputHour);

            map.put("minute", outputMinute);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * yyyy-MM-dd HH:mm:ss时间转时间戳
     */
    public long dateToTimestamp(String date) {
        // Parsed in the device's default time zone; a parse failure returns 0, the same value as
        // the epoch itself.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = 0;
        try {
            Date d = sdf.parse(date);
            timestamp = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    /**
     * 检测是否在存在于当前时间的正负一个月时间内
     */
    public boolean isWithin30Days(String date) {

        // Both bounds are strict, so a date exactly 30 days before or after today returns false.
        // Below API 26 the answer is always true, and a string not in yyyy-MM-dd form throws an
        // uncaught DateTimeParseException.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //将按yyyy-MM-dd的格式字符串解析为localData对象
            LocalDate dayDate = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            //获取当前时间
            LocalDate now = LocalDate.now();

            //设置日期范围
            LocalDate dayBefore = now.minus(30, ChronoUnit.DAYS);
            LocalDate dayAfter = now.plus(30, ChronoUnit.DAYS);

            return dayDate.isAfter(dayBefore) && dayDate.isBefore(dayAfter);
        } else {
            return true;
        }
    }

    /**
     * 判断时间是否在1周之内
     * yyyy-MM-dd HH:mm:ss
     */
    public boolean isWithinOneWeek(String dateString) {
        // The window is the 7 × 24 hours ending now (604,800,000 ms, which fits in an int); future
        // times and unparsable strings both return false.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // 解析给定的日期字符串
            Date inputDate = dateFormat.parse(dateString);

            // 获取当前时间的时间戳
            Date currentDate = new Date();

            // 计算一周之前的时间戳
            long oneWeekAgo = currentDate.getTime() - (7 * 24 * 60 * 60 * 1000);

            // 检查给定的时间是否在一周之内
            return inputDate.after(new Date(oneWeekAgo)) && inputDate.before(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 倒计时
     */
    public void countDownTimer(CallBackClass callBackClass) {
        // Integer division truncates the remaining milliseconds, so a tick with 4,999 ms left
        // reports "4".
        timer = new CountDownTimer(60000, 1000) { // 60秒，间隔1秒
            @Override
            public void onTick(long millisUntilFinished) {
                // 每隔一秒执行一次，这里可以更新UI显示
                callBackClass.CountDownTimerTick(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // 倒计时结束后执行的操作
                callBackClass.CountDownTimerFinish();
            }
        }.start();
    }

    /**
     * 取消倒计时
     */
    public void countDownTimerFinish() {
        // Cancelling and nulling the timer makes repeated calls harmless no-ops.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * MD5加密
     */
    public String md5(String s) {
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // encoding.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder builder = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 0xFF stops negative bytes from becoming ffffffxx, and padding
                // single digits keeps the result at 32 lowercase hex characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) builder.append('0');
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 设置字体
     */
    public Typeface getTypeface(String fontName, Context context) {
        // A failed load returns null without caching it, so the next call with that name tries the
        // asset again.
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontName, typeface);
        }

        return typeface;
    }

    /**
     * 获取前某天和后某天的日期
     *
     * @param isPre true即为前一天，false为后一天
     */
    public String getPreAndNextDay(String dateString, boolean isPre) {

        // LocalDate handles month and year rollover when stepping one day; "" is returned below
        // API 26 or when the string does not parse.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                // 解析日期
                LocalDate date = LocalDate.parse(dateString, formatter);

                // 计算上一天和下一天的日期
                LocalDate previousDay = date.minusDays(1);
                LocalDate nextDay = date.plusDays(1);
                // 打印结果
                System.out.println("输入日期: " + dateString);
                System.out.println("上一天: " + previousDay.format(formatter));
                System.out.println("下一天: " + nextDay.format(formatter));


                return isPre ? previousDay.format(formatter) : nextDay.format(formatter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";


    }

    /**
     * 将第4到7位字符替换为****
     */
    public String replaceChars(String input) {
        String result;
        // Keeps characters 0–2, puts four asterisks over indices 3–6 and keeps everything from
        // index 7: "abcdefghij" becomes "abc****hij", while a 7-character "abcdefg" becomes
        // "abc****". Shorter input is returned unchanged.
        if (input.length() >= 7) {
            result = input.substring(0, 3) + "****" + input.substring(7);
        } else {
            result = input;
        }

        return result;
    }


    //获取最后一个点之后的字符（小写）
    public String getCharactersAfterDot(String input) {
        // "Photo.JPG" gives "jpg"; a trailing dot as in "name." or no dot at all gives "".
        int lastDotIndex = input.lastIndexOf('.');
        if (lastDotIndex != -1 && lastDotIndex < input.length() - 1) {
            return input.substring(lastDotIndex + 1).toLowerCase();
        } else {
            return "";
        }
    }

    public String getAddThreePoint(String source) {
        String cutString;
        // Strings longer than 7 UTF-16 units keep the first 7 and gain "..."; exactly 7 stays
        // unchanged.
        if (source.length() > 7) {
            cutString = source.substring(0, 7) + "...";
        } else {
            cutString = source;
        }

        return cutString;
    }

    //提取字符串中的所有数字
    public static String extractNumbers(String input) {
        // 定义正则表达式，匹配数字
        String regex = "\\d+";

        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);

        // 创建匹配器
        Matcher matcher = pattern.matcher(input);

        // 使用StringBuilder来拼接所有的数字
        StringBuilder numbers = new StringBuilder();

        // 循环查找所有匹配的数字
        while (matcher.find()) {
            // Digit runs are joined without separators, so "a12b3" yields "123" and text with no
            // digits yields "".
            numbers.append(matcher.group());
        }

        return numbers.toString();
    }

    // 验证手机号是否正确
    public boolean isValidPhoneNumber(String phoneNumber) {
        // 使用正则表达式来验证手机号
        String regex = "^1[3-9]\\d{9}$";
        // Pattern.matches must match the whole string: exactly 11 digits, starting with 1, with a
        // second digit from 3 to 9.
        return Pattern.matches(regex, phoneNumber);
    }


    /**
     * 获取表格头
     */
    public String getTableHeadString(String htmlContent) {
        // 定义正则表达式
        String regex = "<table>(.*?)</table>";

        // 创建Pattern对象
        Pattern pattern = Pattern.compile(regex);

        // 创建Matcher对象
        Matcher matcher = pattern.matcher(htmlContent);

        // 查找匹配的内容
        if (matcher.find()) {
            // Returns only the first table's inner text; without DOTALL the dot does not match
            // line breaks, so a table spanning lines is not found and "" is returned.
            return matcher.group(1);
        } else {
            return "";
        }
    }

    /**
     * startMark and endMark are used as regex text, not literals, so regex special characters in
     * them need escaping. Matches are lazy and do not overlap.
     */
    public List<String> getTableHeadString2(String htmlContent, String startMark, String endMark) {
        // Example: with marks "<td>" and "</td>", "<td>a</td><td>b</td>" gives ["a", "b"]; as in
        // getTableHeadString, a match cannot span a line break.
        List<String> list = new ArrayList<>();
        // 定义正则表达式
        String regex = startMark + "(.*?)" + endMark;

        // 创建Pattern对象
        Pattern pattern = Pattern.compile(regex);

        // 创建Matcher对象
        Matcher matcher = pattern.matcher(htmlContent);

        // 查找所有匹配的内容
        while (matcher.find()) {
            // 提取两个标记之间的内容，并添加到结果数组中
            list.add(matcher.group(1));
        }


        return list;
    }

    public void deleteString() {
        String input = "这是一段文本 <table>表格内容</table> 这是另一段文本";
        String regex = "<table>.*?</table>";

        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL); // 启用DOTALL标志，允许匹配包括换行符在内的所有字符
        Matcher matcher = pattern.matcher(input);

        matcher.replaceAll(""); // 将正则表达式匹配到的内容替换为空字符串
    }

    /**
     * 切割字符串
     */
    public List<String> SplitString(String originalString) {
        // Splits on "\n" or "\r\n" and keeps empty pieces, so "a\r\nb\n" gives ["a", "b", ""]; a
        // lone "\r" stays inside the text, and an empty string gives [""].
        List<String> lineList = new ArrayList<>();
        // 使用正则表达式进行分割
        String regex = "\\r?\\n"; // 匹配回车符（可选的）和换行符
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(originalString);

        // 存储分割后的字符串
        int lastEnd = 0;

        while (matcher.find()) {
            // 获取当前匹配的起始位置
            int start = matcher.start();

            // 提取前一个换行符后的字符串
            String substring = originalString.substring(lastEnd, start);

            lineList.add(substring);

            // 更新lastEnd为当前匹配的结束位置
            lastEnd = matcher.end();
        }

        // 最后一个换行符后的剩余字符串
        lineList.add(originalString.substring(lastEnd));
        return lineList;
    }

    /**
     * 使用BufferedReader类将字符串按行分割
     */
    public List<String> bufferedReaderSplitString(String content) {
        // readLine also breaks on a lone "\r" and adds nothing after a final line break, so
        // "a\r\nb\n" gives ["a", "b"] and an empty string gives an empty list.
        List<String> lineList = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new StringReader(content))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lineList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lineList;
    }

    /**
     * playMusic calls only playMusicCallBack; countDownTimer uses the two countdown methods.
     */
    public interface CallBack {
        void playMusicCallBack(View view);

        void CountDownTimerTick(String time);

        void CountDownTimerFinish();
    }

    /**
     * No-op implementations so callers override only what they need; countDownTimer requires this
     * class type rather than the interface.
     */
    public static class CallBackClass implements CallBack {

        @Override
        public void playMusicCallBack(View view) {

        }

        @Override
        public void CountDownTimerTick(String time) {

        }

        @Override
        public void CountDownTimerFinish() {

        }
    }
}
