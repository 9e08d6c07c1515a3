/*
 * Static helpers shared across the app, built on ElementUtil's preference, null-check and dp
 * helpers. They cover date and greeting text, pinyin initials, QR bitmaps, AlarmManager broadcasts
 * to AlarmReceiver, contact insertion, view sizing, watermarks and audio-permission probing.
 * Several parsed server beans are cached in private static fields. Each getter lazily rebuilds its
 * bean from Gson JSON in the main SharedPreferences when the field is null, and each setter
 * updates the field and the stored JSON together. getLatestArticleParserBean,
 * setLatestArticleParserBean and showWatermarkView read the loginParserBean field directly, so
 * that bean must already be in memory through setLoginParserBean or getLoginParserBean.
 */
package com.hm.moveztian.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.hutool.core.util.HexUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.AreaTreeBean;
import com.hm.moveztian.domains.ContactEntity;
import com.hm.moveztian.domains.CurrentAreaBean;
import com.hm.moveztian.domains.Hk2_0TreeBean;
import com.hm.moveztian.domains.LatestArticleParserBean;
import com.hm.moveztian.domains.LocationsParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.domains.UpdateMapParserBean;
import com.hm.moveztian.wegits.CircularImage;
import com.lornera.elementlib.common.ElementUtil;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 常用工具類
 */
public class UtilityTool extends ElementUtil {
    public static Location currentlocation;

    public static Bitmap listencebitmap;

    /**
     * Filled by getCurrentProCityAreaId. A call only overwrites the ids it matches, so ids from an
     * earlier lookup stay in place for levels that do not match.
     */
    public static CurrentAreaBean currentAreaBean=new CurrentAreaBean();

    public static final String DeviceTypeInfo="";
    public static final String DeviceNameInfo="AUTOID Q9";


    /**
     * Private caches behind the get/set pairs below. Each field mirrors one JSON entry in the main
     * SharedPreferences, and null means "not loaded yet" to the getters.
     */
    private static LoginParserBean loginParserBean;

    private static AreaTreeBean AreaParserBean;

    private static Hk2_0TreeBean hkTreeBean;

    private static LocationsParserBean locationsParserBean;

    private static UpdateMapParserBean mapParserBean;

    private static SelectedServParserBean serviceAppBean;

    private static LatestArticleParserBean latestArticleParserBean;

    public static List<String> fps=new ArrayList<>();


    public static boolean showtime=false;

    public static long opentime=0;

    // 二维码中间logo的半宽
    private static int IMAGE_HALFWIDTH = 50;

    /**
     * 激活当前Activity，保存标识，存入Sp
     *
     * @param clazz
     * @param keyPrefix
     * @param keySuffix
     */
    public static void ActivityFirstOpen(Class clazz, String keyPrefix, String keySuffix) {
        // Builds the key as prefix + simple class name + suffix. For example, prefix "first_",
        // class MainActivity and suffix "" give "first_MainActivity". The value 1 is stored, and
        // IsActivityFirstOpen reads the same key.
        saveIntToMainSP(App.getContext(), keyPrefix.concat(clazz.getSimpleName()).concat(keySuffix), 1);
    }

    /**
     * 返回当前Activity是否是初次启动，存在标识位返回false，不存在返回true
     *
     * @param clazz
     * @param keyPrefix
     * @param keySuffix
     * @return
     */
    public static boolean IsActivityFirstOpen(Class clazz, String keyPrefix, String keySuffix) {
        // Reads with a default of 0, so any key never written by ActivityFirstOpen counts as a
        // first open. Both methods must get the same prefix and suffix to see the same flag.
        return getIntFromMainSP(App.getContext(), keyPrefix.concat(clazz.getSimpleName()).concat(keySuffix), 0) == 0;
    }

    public static void Logcat(String msg) {
        // All logging from this class goes through the fixed tag "NetUtil" at debug level.
        Log.d("NetUtil", msg);
    }


    /**
     * Reverses URL encoding: "%XX" sequences become UTF-8 bytes and '+' becomes a space. Returns
     * "" only if the UTF-8 charset lookup throws.
     */
    public static String DeCodeToUtf_8(String string){
        String deCodeStr="";
        try {
            deCodeStr= URLDecoder.decode(string,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deCodeStr;
    }

    /**
     * Form-style URL encoding, so "a b" becomes "a+b" and non-ASCII characters become UTF-8 "%XX"
     * triplets. Returns "" if encoding throws.
     */
    public static String Utf_8ToEncoder(String string){
        String encodeStr="";

        try {
            encodeStr= URLEncoder.encode(string,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }


    /**
     * Recording parameters used only by isHasPermission, which also recomputes bufferSizeInBytes
     * on every call.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    // 录音的采样频率
    public static int sampleRateInHz = 44100;
    // 录音的声道，立体声
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 量化的精度
    public static int audioFormat =AudioFormat.ENCODING_PCM_16BIT;
    // 缓存的大小
    public static int bufferSizeInBytes = 0;


    /**
     * 根据两点间的经纬度计算距离
     *
     * @param lng1
     * @param lat1
     * @param lng2
     * @param lat2
     * @return 返回单位m  超过1公里自动换算单位km
     */
    public static String Distance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine great-circle distance on a sphere of radius 6378137 m. Arguments come
        // longitude first. For example, the same longitude with latitudes 0 and 0.005 gives about
        // 556.6 m and returns "556m"; latitudes 0 and 0.01 give about 1113.2 m and return "1.1km".
        final double PI=Math.PI;
        double s=0;
        double radLat1 = lat1 * PI / 180.0;
        double radLat2 = lat2 * PI / 180.0;
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * PI / 180.0;
        s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        double EARTH_RADIUS = 6378137;
        s =s*EARTH_RADIUS;
        // One decimal place with at least one integer digit, so 1.1132 km formats as "1.1".
        DecimalFormat df = new DecimalFormat("######0.0");

        // The cast truncates, so 999.9 m still reports "999m" rather than switching to km.
        if ((int)s<1000){

            return (int)s+"m";
        }else {

            return df.format(s/1000)+"km";
        }

    }


    /**
     * 按指定格式格式化时间戳，时间为0时返回空字符串
     *
     * @param time
     * @param pattern
     * @return
     */
    public static String getDefineDayDateString(long time, String pattern) {
        // 0 is treated as "no time" and yields "". Any other value is formatted in the device's
        // default time zone and locale.
        if (time == 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date dat =
                new Date(time);
        // SimpleDateFormat accepts a Number and treats it as epoch milliseconds, so passing the
        // Long is the same as formatting dat.
        String pt = sdf.format(Long.valueOf(dat.getTime()));
        return pt;
    }

    public static long getDefineTimeLong(String time, String pattern) {
        // Returns 0 both when isNull(time) holds and when parsing fails, so callers cannot tell
        // these apart from a real epoch-zero time.
        if (isNull(time)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date dat = null;
        try {
            dat = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        long pt = dat.getTime();
        return pt;
    }

    /**
     * 返回当前的APM
     *
     * @return
     */
    public static String getApm() {

        // Hour ranges are half-open: 6–7 gives morning, 8–10 forenoon, 11–12 noon and 13–17
        // afternoon. Every other hour, including 0–5, falls to the evening greeting. Each string
        // ends with a Chinese comma so a name can follow directly.
        String ampm = "";
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay >= 6 && hourOfDay < 8) {
            ampm = "早上好，";
        } else if (hourOfDay >= 8 && hourOfDay < 11) {
            ampm = "上午好，";
        } else if (hourOfDay >= 11 && hourOfDay < 13) {
            ampm = "中午好，";
        } else if (hourOfDay >= 13 && hourOfDay < 18) {
            ampm = "下午好，";
        } else {
            ampm = "晚上好，";
        }
        return ampm;
    }

    /**
     * yyyy-MM-dd
     *
     * @param strDate
     * @return
     */
    public static String getWeek(String strDate) {

        // If parsing fails, the Calendar keeps the current time, so the current weekday is
        // returned instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String week = "星期";
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday). Exactly one branch appends its character to
        // "星期".
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "六";
        }
        return week;
    }


    /**
     * yyyy-MM-dd
     *
     * @param strDate
     * @param pattern
     * @return
     */
    public static Calendar getCalender(String strDate, String pattern) {

        // A null strDate or an unparsable one leaves the Calendar at the current time rather than
        // failing.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar c = Calendar.getInstance();
        if (strDate != null) {
            try {
                c.setTime(sdf.parse(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return c;
    }

    /**
     * 解析"yyyy-MM月dd日"格式的日期，返回星期几（Calendar.DAY_OF_WEEK）
     *
     * @param strDate
     * @return
     */
    public static int getWeekDay(String strDate) {

        // The pattern has literal Chinese month and day markers, so input must match them exactly.
        // A failed parse returns today's weekday, 1 for Sunday through 7 for Saturday.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM月dd日");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取英文首字母
     *
     * @param str
     * @return
     */
    public static String getHeadChar(String str) {
        String convert = "";
        // Only the first character is used, and an empty string throws from charAt. pinyin4j
        // returns null for non-Chinese characters, which are copied as they are. For Chinese, the
        // first reading's first letter is taken, so "中" (zhong1) gives "Z".
        char word = str.charAt(0);
        //提取汉字的首字母
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if (pinyinArray != null) {
            convert += pinyinArray[0].charAt(0);
        } else {
            convert += word;
        }
        String pinYin = convert.toUpperCase();
        return pinYin;
    }

    /**
     * 获取联系人的首字母
     *
     * @param str
     * @return
     */
    public static String getPinYinHeadChar(String str) {
        String convert = "";
        // Applies the getHeadChar rule to every character and uppercases the result. For example,
        // "中文" gives "ZW" and "中a1" gives "ZA1". Polyphonic characters always use their first
        // listed reading.
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            //提取汉字的首字母
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        String pinYin = convert.toUpperCase();
        return pinYin;
    }

    /**
     * 获取联系人的全拼
     *
     * @param str
     * @return
     */
    public static String getPingYin(String str) {
        String[] pingyinArray;
        char[] nameChar = str.toCharArray();
        pingyinArray = new String[nameChar.length];
        String pinYin = "";
        // Lowercase output with no tone digits, and ü written as "v", so "绿" becomes "lv".
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < nameChar.length; i++) {
                // Only characters in U+4E00–U+9FA5 are converted; everything else is appended
                // unchanged. If pinyin4j throws, the text converted so far is returned.
                if (Character.toString(nameChar[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    //取出该汉字全拼
                    pingyinArray = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    pinYin += pingyinArray[0];
                } else {
                    //不是汉字直接输出
                    pinYin += Character.toString(nameChar[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinYin;
    }

    /**
     * 空值转为空字符串
     *
     * @param searchKey
     * @return
     */
    public static String getString(String searchKey) {
        // Normalizes anything isNull accepts to "", so callers can concatenate without null
        // checks.
        if (isNull(searchKey)) {
            return "";
        }
        return searchKey;
    }


    /**
     * 显示水印View
     *
     * @param activity
     * @return
     */
    public static boolean showWatermarkView(Activity activity) {
        // Each call inflates and adds another overlay to the content frame. Repeated calls stack
        // watermarks.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_watermark, null);
        int[] ids = new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tv10};
        for (int j = 0; j < ids.length; j++) {
            TextView tx = view.findViewById(ids[j]);
            // Uses the cached field directly, not getLoginParserBean, so the app name shows unless
            // a login bean is already in memory with a non-empty employee id. The timestamp is
            // captured once per call and is the same in all ten TextViews.
            if (loginParserBean != null && isNotNull(loginParserBean.getData().getEmpId())) {
                String watermarkStrTem = "工号：" + loginParserBean.getData().getEmpId() + "姓名：" + loginParserBean.getData().getFullName() + getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                tx.setText(watermarkStrTem);
            } else {
                tx.setText(activity.getResources().getString(R.string.app_name));
            }
        }
        rootView.addView(view);
        return true;
    }


    /**
     * 获取当前应用包名
     */
    public static String getPackbage() {
        // Looks up this app's own package, so on success the result equals getPackageName(). "" is
        // returned if the lookup throws.
        String packname = "";
        PackageManager packManager = App.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packManager.getPackageInfo(
                    App.getContext().getPackageName(), 0);
            packname = packageInfo.packageName;
            Logcat("自身包名为：" + packageInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packname;

    }

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceId() {
        return DeviceUuidFactory.Instance.getDeviceUuid(App.getContext()).toString();
    }

    /***
     * 保存的文件区域的JSON
     *
     * @param jsonString
     */
    public static void saveFile(String jsonString) {
        // Always writes area.txt at the root of external storage when it is mounted, and otherwise
        // in the download cache directory. The file is overwritten with the platform-default
        // encoding of jsonString. Any failure is only printed.
        String filename = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            filename = sdCardDir.toString() + File.separator + "area.txt";
        } else {
            File sdCardDir = Environment.getDownloadCacheDirectory();
            filename = sdCardDir.toString() + File.separator + "area.txt";
        }
        try {
            File file = new File(filename);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(jsonString.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载语音文件，已存在时直接通知handler
     *
     * @param url
     * @param fileName 不带后缀的文件名
     * @param handler
     */
    public static void doDownload(String url, String fileName, Handler handler) {
        // Audio is stored as <external storage>/MGJ-IM/audio/<fileName>.amr. An existing file is
        // not downloaded again.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "MGJ-IM" + File.separator + "audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath() + File.separator + fileName.concat(".amr");
        Log.d(TAG, "download file  path:" + path);
        // In the cached case, message 0 is sent synchronously here instead of by DownloadTask, so
        // the handler must treat both paths the same.
        if (new File(path).exists()) {
            Logcat("语音文件已存在");
            handler.sendEmptyMessage(0);
            return;
        }
        new DownloadTask(url, 2, path, handler).start();
    }


    /**
     * 自动分割文本
     *
     * @param view    显示该文本的组件(TextView或EidtText)
     * @return 按控件宽度插入换行后的文本
     */
    public static String autoSplitText(final TextView view) {
        // Needs a laid-out view, because getWidth() is 0 before layout, which forces one character
        // per line. For example, with 100 px of usable width and 30 px characters, "ABCDE" becomes
        // "ABC\nDE": D pushes the line to 120 px, so a break is inserted and D starts the next
        // line.
        final String rawText = view.getText().toString(); //原始文本
        final Paint tvPaint = view.getPaint(); //paint，包含字体等信息
        final float tvWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // lineWidth == chWidth means the character is first on its line. It is always
                    // kept, so a character wider than the view cannot make the loop break forever.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Decrementing cnt re-measures the same character at the start of the new
                        // line, where it is always kept even if it is wider than tvWidth.
                        --cnt;
                    }
                }
            }
            // A newline follows every source line, including the last. The step below removes the
            // final one unless the original text ended with a newline.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    /**
     * 将前length个字节倒序转为十六进制字符串
     *
     * @param bytes
     * @param length
     * @return
     */
    public static String bytesToHexString(byte[] bytes, int length) {
        // Each byte is inserted at the front, so byte order is reversed and hex digits are
        // lowercase. For example, {0x01, 0x0A} with length 2 gives "0a01". length must not exceed
        // bytes.length. A null or empty array gives null, and a length of 0 or less gives "".
        StringBuilder builder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        if (length <= 0) {
            return "";
        }
        for (int i = 0; i < length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() < 2) {
                builder.insert(0, "0" + hex);
            } else {
                builder.insert(0, hex);
            }
        }
        return builder.toString();
    }

    /**
     * 拼接多个字节数组
     */
    public static byte[] concatenate(byte[]... arrays) throws IOException {
        // Arrays are appended in argument order. The IOException comes from the OutputStream.write
        // signature.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            baos.write(array);
        }
        return baos.toByteArray();
    }

    /**
     * 生成二维码，并去除白边
     *
     * @param content
     * @return
     */
    public static Bitmap createQRCode(String content) throws WriterException {
        // Encodes at 215 dp square with UTF-8 text and a zero quiet zone, then crops to the dark
        // modules plus a 3-pixel border. For example, a 600 px enclosing rectangle gives a 606×606
        // bitmap, whatever 215 dp converts to.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, "0");
        BitMatrix bitMatrix = updateBit(new MultiFormatWriter()
                .encode(content, BarcodeFormat.QR_CODE, dip2px(App.getContext(), 215),
                        dip2px(App.getContext(), 215), hints), 3);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    // Set bits become opaque black and clear bits opaque white. RGB_565 has no
                    // alpha, so the bitmap has no transparency.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 生成中间带logo的二维码
     *
     * @param content
     * @param size 二维码边长（内容放不下时按编码矩阵的实际边长，会更大）
     * @param logo
     * @return
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets roughly 30% of the symbol be damaged and still decode, which is what
            // allows the center to be covered by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int halfW = width / 2;
            int halfH = height / 2;
            Logcat("矩阵width:" + width);
            // 将logo缩放到二维码中间区域的大小
            Matrix scaleMatrix = new Matrix();
            // Separate X and Y factors stretch any logo to a 100×100 square (IMAGE_HALFWIDTH * 2),
            // ignoring its aspect ratio.
            float scaleX = IMAGE_HALFWIDTH * 2.0f / logo.getWidth();
            float scaleY = IMAGE_HALFWIDTH * 2.0f / logo.getHeight();
            Logcat("logo设置缩放信息:" + scaleX);
            scaleMatrix.setScale(scaleX, scaleY);
            Bitmap scaledLogo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), scaleMatrix, false);
            Logcat("logo 缩放后宽" + scaledLogo.getWidth());
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int halfWidth = IMAGE_HALFWIDTH;
                    // The bounds are strict, so the window is 99 pixels wide, centered on width /
                    // 2. For example, with width 400, x runs from 151 to 249 and reads logo
                    // columns 1 to 99. The symbol must be wider than 100 pixels for these indices
                    // to fit.
                    if (x > halfW - halfWidth && x < halfW + halfWidth && y > halfH - halfWidth && y < halfH + halfWidth) {
                        pixels[y * width + x] = scaledLogo.getPixel(x - halfW + halfWidth, y - halfH + halfWidth);
                    } else if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            Logcat("生成的二维码宽" + bitmap.getWidth());
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 截取二维码的有效区域，并四周留出margin大小的白边
     */
    private static BitMatrix updateBit(BitMatrix bitMatrix, int margin) {
        // getEnclosingRectangle returns {left, top, width, height} of the set bits. For example,
        // rect {20, 20, 600, 600} with margin 3 makes a 606×606 matrix where new (3, 3) copies old
        // (20, 20).
        int doubleMargin = margin * 2;
        int[] rect = bitMatrix.getEnclosingRectangle();
        int newWidth = rect[2] + doubleMargin;
        int newHeight = rect[3] + doubleMargin;
        BitMatrix newMatrix = new BitMatrix(newWidth, newHeight);
        newMatrix.clear();
        for (int x = margin; x < newWidth - margin; x++) {
            for (int y = margin; y < newHeight - margin; y++) {
                if (bitMatrix.get(x - margin + rect[0], y - margin + rect[1])) {
                    newMatrix.set(x, y);
                }
            }
        }
        return newMatrix;
    }

    public static String readValueFromUrlStrByParamName(String url,
                                                        String paramName) {
        // Returns null for a null or empty url and when the parameter is absent.
        String getValue = null;
        if (url == null || url.length() <= 0) {
            return getValue;
        }
        // Everything up to the first '?' is dropped, so a bare query string like "a=1&id=7" also
        // works.
        int chatPos = url.indexOf("?");
        if (chatPos >= 0) {
            url = url.substring(chatPos + 1);
        }
        String[] keyvalues = url.split("&");
        paramName = paramName + "=";
        for (String keyvalue : keyvalues) {
            // The match must start the pair, so asking for "id" does not match "uid=5". In
            // "p?a=1&id=7" it returns "7". The first match wins, the value is not URL-decoded, and
            // "id=" gives "".
            int pos = keyvalue.indexOf(paramName);
            if (pos == 0) {
                getValue = keyvalue.substring(paramName.length());
                break;
            }
        }
        return getValue;
    }

    /**
     * 设置一次性定时
     *
     * @param context
     * @param action
     * @param type
     * @param category
     */
    public static void setAlarmReceiver(Context context, String action, String type, String category, int requestCode, long triggerAtTime) {
        // Alarms are identified by the PendingIntent: requestCode plus the intent's action, data,
        // type, class and categories, with extras ignored. cancelAlarmReceiver must be given the
        // same action, type, category and requestCode to remove this alarm.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action); // 用 action 与接收器相对应
        intent.setType(type);
        intent.setData(Uri.EMPTY);
        intent.addCategory(category);
        intent.setClass(context, AlarmReceiver.class);
        // Only the one-shot variant passes the category as the "KEY_VALUE" extra. With flag 0, an
        // existing equal PendingIntent is reused and keeps its old extras.
        intent.putExtra("KEY_VALUE", category);
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        // 设置合适的定时
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        // RTC_WAKEUP takes triggerAtTime as wall-clock epoch milliseconds and wakes the device.
        // The same PendingIntent replaces any alarm already set with it.
        am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
    }

    /**
     * @param context
     * @param action
     * @param type
     * @param category
     * @param triggerAtTime 首次触发时间，毫秒
     * @param intervalMills 重复间隔，毫秒
     */
    public static void setRepeatAlarmReceiver(Context context, String action, String type, String category, int requestCode, long triggerAtTime, long intervalMills) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action); // 用 action 与接收器相对应
        intent.setType(type);
        intent.setData(Uri.EMPTY);
        intent.addCategory(category);
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        // 设置重复的定时
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        // Repeats every intervalMills from triggerAtTime. The log line formats that first time in
        // the device's time zone.
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalMills, sender);
        Logcat("闹钟时间" + getDefineDayDateString(triggerAtTime, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 设置非精确的重复定时
     *
     * @param context
     * @param action
     * @param type
     * @param category
     * @param requestCode
     * @param triggerAtTime
     * @param intervalMills
     */
    public static void setInexactRepeatAlarmReceiver(Context context, String action, String type, String category, int requestCode, long triggerAtTime, long intervalMills) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action); // 用 action 与接收器相对应
        intent.setType(type);
        intent.setData(Uri.EMPTY);
        intent.addCategory(category);
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        // 设置重复的定时
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        // The system may shift and batch these deliveries with other alarms, trading precision for
        // battery.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalMills, sender);
    }

    /**
     * @param context
     * @param action
     * @param type
     * @param category
     */
    public static void cancelAlarmReceiver(Context context, String action, String type, String category, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action); // 用 action 与接收器相对应
        intent.setType(type);
        intent.setData(Uri.EMPTY);
        intent.addCategory(category);
        intent.setClass(context, AlarmReceiver.class);
        // Rebuilds an intent equal to the one used when scheduling, so the lookup finds the same
        // PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        // 取消重复的定时
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        // Removes every alarm registered with this PendingIntent, whether one-shot or repeating.
        am.cancel(sender);
    }


    public static boolean addContact(Context context, ContactEntity contactEntity) {
        try {
            // 创建一个空的ContentValues
            ContentValues values = new ContentValues();
            // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // 往刚才的id添加新的数据
            String name = contactEntity.getName();
            // Each field is written only when it is not exactly "", and each one becomes its own
            // Data row linked by RAW_CONTACT_ID.
            if (!"".equals(name)) {   //添加名字
                values.clear();
                values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, name);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            String phone = contactEntity.getNumber();
            if (!"".equals(phone)) {    //添加电话
                values.clear();
                values.put(Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, phone);
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            String email = contactEntity.getEmail();
            if (!"".equals(email)) {   //添加email
                values.clear();
                values.put(Email.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                values.put(Email.DATA, email);
                values.put(Email.TYPE, Email.TYPE_HOME);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            String qq = contactEntity.getQq();
            if (!"".equals(qq)) {   //添加qq
                values.clear();
                values.put(Organization.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                // The qq value is stored as the organization's company name with work type, not as
                // an instant-messaging entry.
                values.put(Organization.COMPANY, qq);
                values.put(Organization.TYPE, Organization.TYPE_WORK);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            String descripe = contactEntity.getDescripe();
            if (!"".equals(descripe)) { //备注
                values.clear();
                values.put(Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                // The descripe value is stored as a second phone number of type work fax.
                values.put(Phone.NUMBER, descripe);
                values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
            // Every saved contact gets the app's startinglogo resource as its photo, PNG-encoded
            // at quality 100.
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.startinglogo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            logo.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            values.clear();
            values.put(Phone.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            values.put(Photo.PHOTO, bytes);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
            ToastUtils.showShort("保存联系人成功");
        } catch (Exception e) {
            // Rows inserted before an exception stay in the provider, because the inserts are
            // separate calls, not one batch. The method then returns false, and the success toast
            // only appears when every insert finished.
            Logcat(e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * 返回东八区的ISO8601格式时间
     *
     * @param date
     * @return
     */
    @RequiresApi(api = 24)
    public static String getISO8601Timestamp(Date date) {
        // The zone is fixed to Asia/Shanghai whatever the device zone is, so the offset prints as
        // "+08:00". The XXX pattern letter needs API 24 on Android, hence the annotation.
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"); //修改格式
        df.setTimeZone(tz);
        String nowAsISO = df.format(date);
        return nowAsISO;
    }

    /**
     * 拼接聊天图片的下载地址，为空时返回"0"
     *
     * @param url
     * @return
     */
    public static String getChatImageUrl(String url) {
        // "0" is the agreed "no image" value; otherwise the relative path is appended to the chat
        // host prefix.
        if (isNull(url)) {
            return "0";
        }
        return ServerUtil.host_testchatdownimg.concat(url);
    }

    /**
     * 拼接图片的下载地址，为空时返回"0"
     *
     * @param url
     * @return
     */
    public static String getImageUrl(String url) {
        // Same rule as getChatImageUrl, but with the general image host prefix.
        if (isNull(url)) {
            return "0";
        }
        return ServerUtil.host_testdownimg.concat(url);
    }


    /**
     * 接受account对象
     *
     * @param loginParserBean
     */
    public static boolean setLoginParserBean(LoginParserBean loginParserBean) {
        // The field is updated before persisting, so the in-memory copy changes even if the
        // preference write fails. null removes the stored JSON. The boolean is the result of the
        // preference call.
        UtilityTool.loginParserBean = loginParserBean;
        if (loginParserBean != null) {
            return saveStringToMainSP(App.getContext(), "SP_MAIN_ACCOUNT_JSON", new Gson().toJson(loginParserBean));
        } else {
            return removeValueFromMainSP(App.getContext(), "SP_MAIN_ACCOUNT_JSON");
        }
    }


    public static LoginParserBean getLoginParserBean() {
        // Only reads preferences while the field is null, so stored JSON is parsed once per
        // process. Returns null when nothing is stored.
        if (loginParserBean == null) {
            String string = getStringFromMainSP(App.getContext(), "SP_MAIN_ACCOUNT_JSON");
            if (isNotNull(string)) {
                loginParserBean = new Gson().fromJson(string, LoginParserBean.class);
            }
        }
        return loginParserBean;
    }


    /**
     * @param parserBean
     */
    public static boolean setMapParserBean(UpdateMapParserBean parserBean) {
        // Same cache-and-persist rule as setLoginParserBean, using the "SP_MAIN_UpdateMap" key.
        UtilityTool.mapParserBean = parserBean;
        if (mapParserBean != null) {
            return saveStringToMainSP(App.getContext(), "SP_MAIN_UpdateMap", new Gson().toJson(mapParserBean));
        } else {
            return removeValueFromMainSP(App.getContext(), "SP_MAIN_UpdateMap");
        }
    }


    public static UpdateMapParserBean getMapParserBean() {
        if (mapParserBean == null) {
            String string = getStringFromMainSP(App.getContext(), "SP_MAIN_UpdateMap");
            if (isNotNull(string)) {
                mapParserBean = new Gson().fromJson(string, UpdateMapParserBean.class);
            }
        }
        return mapParserBean;
    }

    /**
     * 保存服务应用对象
     *
     * @param selectedServParserBean
     */
    public static void setServiceAppBean(SelectedServParserBean selectedServParserBean) {
        // Same pattern, but the preference result is discarded.
        UtilityTool.serviceAppBean = selectedServParserBean;
        if (serviceAppBean != null) {
            saveStringToMainSP(App.getContext(), "SP_MAIN_ServiceApp", new Gson().toJson(serviceAppBean));
        } else {
            removeValueFromMainSP(App.getContext(), "SP_MAIN_ServiceApp");
        }
    }


    public static SelectedServParserBean getServiceAppBean() {
        // Unlike most getters here, this never returns null. When nothing is stored, an empty bean
        // is created and cached in memory but not persisted.
        if (serviceAppBean == null) {
            String string = getStringFromMainSP(App.getContext(), "SP_MAIN_ServiceApp");
            if (isNotNull(string)) {
                serviceAppBean = new Gson().fromJson(string, SelectedServParserBean.class);
            } else {
                serviceAppBean = new SelectedServParserBean();
            }
        }
        return serviceAppBean;
    }

    /**
     * 使用ListView的adapter控制高度
     *
     * @param listView
     */
    public static int setListViewHeightBasedOnChildren(Context context, ListView listView, BaseAdapter adapter) {
        // 获取ListView对应的Adapter
        if (adapter == null || adapter.getCount() == 0) {
            // Sizes the list to its full content so it does not scroll on its own. Returns 0 and
            // leaves the layout untouched for a null or empty adapter.
            return 0;
        }
        // 拿到第一个ListView子项View
        View listItem = adapter.getView(0, null, listView);
        // 测量第一个子项View的宽(width)、高(height)值
        listItem.measure(0, 0);
        // measure(0, 0) measures with UNSPECIFIED specs, and only the first row is measured. All
        // rows are assumed to have that height, with dividers not counted. For example, a 120 px
        // first row and 5 items give 600 px. The list must already have layout params.
        int totalHeight = listItem.getMeasuredHeight();
        totalHeight = totalHeight * adapter.getCount();
        // 获取ListView的对应的LayoutParam
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

        return totalHeight;
    }


    /***
     * 获取应用签名的SHA1值
     * @param context
     * @return
     */
    public static String sHA1(Context context) {
        // Takes the SHA-1 of the first signing certificate and formats it as uppercase hex pairs
        // joined by colons, like "AB:01:…". Returns null if the package or algorithm lookup fails.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                // Pads single-digit bytes so each pair is always two characters.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the colon added after the last byte.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 返回区域ID   单个区域地址解析
     */
    public static void getCurrentProCityAreaId(String province, String city, String area) {
        // Names are compared exactly with equals on the arguments, so none of the three may be
        // null. Only currentAreaBean is changed; nothing is returned.
        if (getAreaTreeBean() == null) {
            return;
        }
        List<AreaTreeBean.AreaTreeDataBean.ProvinceBean> beanList =
                getAreaTreeBean().getData().getChildren();
        // 匹配结果
        for (AreaTreeBean.AreaTreeDataBean.ProvinceBean provinceBean : beanList) {
            // The loops do not stop at the first match, so a later entry with the same name
            // overwrites an earlier id.
            if (province.equals(provinceBean.getName())) {
                currentAreaBean.setProId(provinceBean.getId());
                List<AreaTreeBean.AreaTreeDataBean.ProvinceBean.CityBean> cityList =
                        provinceBean.getChildren();
                for (AreaTreeBean.AreaTreeDataBean.ProvinceBean.CityBean cityBean : cityList) {
                    if (city.equals(cityBean.getName())) {
                        currentAreaBean.setCityId(cityBean.getId());
                        List<AreaTreeBean.AreaTreeDataBean.ProvinceBean.CityBean.AreaBean> areaList =
                                cityBean.getChildren();
                        for (AreaTreeBean.AreaTreeDataBean.ProvinceBean.CityBean.AreaBean areaBean : areaList) {
                            if (area.equals(areaBean.getName())) {
                                currentAreaBean.setAreaId(areaBean.getId());
                            }
                        }
                    }
                }
                Logcat(currentAreaBean.toString());
            }
        }

    }

    /***
     * 保存的文件
     * @param jsonString
     */
    public static void setAreaTreeBean(AreaTreeBean jsonString) {
        // Same cache-and-persist rule under "SP_MAIN_Areas". getCurrentProCityAreaId reads this
        // tree through the getter.
        AreaParserBean = jsonString;
        if (jsonString != null) {
            saveStringToMainSP(App.getContext(), "SP_MAIN_Areas", new Gson().toJson(jsonString));
        } else {
            removeValueFromMainSP(App.getContext(), "SP_MAIN_Areas");
        }
    }

    public static AreaTreeBean getAreaTreeBean() {
        // Returns null if no tree has been set or stored, in which case getCurrentProCityAreaId
        // does nothing.
        if (AreaParserBean == null) {
            String string = getStringFromMainSP(App.getContext(), "SP_MAIN_Areas");
            if (isNotNull(string)) {
                AreaParserBean = new Gson().fromJson(string, AreaTreeBean.class);
            }
        }
        return AreaParserBean;
    }


    /***
     * Hk2_0版本的树形结构
     *
     * @param hkTreeBean
     */
    public static void setHk2_0TreeBeanParserBean(Hk2_0TreeBean hkTreeBean) {
        // Same cache-and-persist rule under "SP_MAIN_HkTreeBean_JSON".
        UtilityTool.hkTreeBean = hkTreeBean;
        if (hkTreeBean != null) {
            saveStringToMainSP(App.getContext(), "SP_MAIN_HkTreeBean_JSON", new Gson().toJson(hkTreeBean));
        } else {
            removeValueFromMainSP(App.getContext(), "SP_MAIN_HkTreeBean_JSON");
        }
    }

    public static Hk2_0TreeBean getHk2_0TreeBeanParserBean() {
        if (hkTreeBean == null) {
            String string = getStringFromMainSP(App.getContext(), "SP_MAIN_HkTreeBean_JSON");
            if (isNotNull(string)) {
                hkTreeBean = new Gson().fromJson(string, Hk2_0TreeBean.class);
            }
        }
        return hkTreeBean;
    }

    /**
     * 设置SharedPreferences
     *
     * @param locationsParserBean
     */
    public static void setLocationsParserBean(LocationsParserBean locationsParserBean) {
        // Same cache-and-persist rule under "SP_MAIN_Locations_JSON".
        UtilityTool.locationsParserBean = locationsParserBean;
        if (locationsParserBean != null) {
            saveStringToMainSP(App.getContext(), "SP_MAIN_Locations_JSON", new Gson().toJson(locationsParserBean));
        } else {
            removeValueFromMainSP(App.getContext(), "SP_MAIN_Locations_JSON");
        }
    }


    public static LocationsParserBean getlocationsParserBean() {
        if (locationsParserBean == null) {
            String string = getStringFromMainSP(App.getContext(), "SP_MAIN_Locations_JSON");
            if (isNotNull(string)) {
                locationsParserBean = new Gson().fromJson(string, LocationsParserBean.class);
            }
        }
        return locationsParserBean;
    }


    /**
     * 设置SharedPreferences
     *
     * @param latestArticleParserBean
     */
    public static void setLatestArticleParserBean(LatestArticleParserBean latestArticleParserBean) {
        UtilityTool.latestArticleParserBean = latestArticleParserBean;
        if (latestArticleParserBean != null) {
            // The key ends with the logged-in account, so each account has its own stored copy.
            // Saving requires loginParserBean to be in memory, while clearing is skipped when it
            // is not.
            saveStringToMainSP(App.getContext(), "SP_MAIN_LatestArticle".concat(loginParserBean.getData().getAccount()), new Gson().toJson(latestArticleParserBean));
        } else if (loginParserBean != null) {
            removeValueFromMainSP(App.getContext(), "SP_MAIN_LatestArticle".concat(loginParserBean.getData().getAccount()));
        }
    }


    public static LatestArticleParserBean getLatestArticleParserBean() {
        if (latestArticleParserBean == null) {
            // Reads the same per-account key, so loginParserBean must already be loaded. When
            // nothing is stored, an empty bean is cached in memory, so the result is never null.
            String string = getStringFromMainSP(App.getContext(), "SP_MAIN_LatestArticle".concat(loginParserBean.getData().getAccount()));
            if (isNotNull(string)) {
                latestArticleParserBean = new Gson().fromJson(string, LatestArticleParserBean.class);
            } else {
                latestArticleParserBean = new LatestArticleParserBean();
            }
        }
        return latestArticleParserBean;
    }

    /**
     * 将一个字符串转化为十六进制
     */
    public static String stringToHex(String s) {
        // Hex-encodes the UTF-8 bytes. "AB" gives "4142", and each Chinese character in the BMP
        // range gives six hex digits.
        return HexUtil.encodeHexStr(s.getBytes(StandardCharsets.UTF_8));

    }

    public static byte[] hexToByteArray2(String hex) {
        // "41" gives {0x41}.
        byte[] bytes = HexUtil.decodeHex(hex);
        return bytes;
    }

    /**
     * 将字母变为数字
     *
     * @param str
     * @return
     */
    public static String lettersToNumbers(String str) {
        StringBuffer returnStr = new StringBuffer();
        // After lowercasing, each ASCII letter becomes its alphabet position and other characters
        // are copied. For example, "Ab3" gives "123". The mapping cannot be reversed, because "ab"
        // and "l" both give "12".
        str = str.toLowerCase(); //字母统一小写

        if(str != null && !"".equals(str)){
            //遍历输出
            char[] list = str.toCharArray();
            for(int i = 0; i < list.length ; i++){
                char ch = str.charAt(i);
                boolean isLetter=String.valueOf(ch).matches("[a-zA-Z]");
                if(isLetter){
                    int b =ch-96;
                    returnStr.append(b);
                }else{
                    returnStr.append(ch);
                }
            }
            str = returnStr.toString();
        }
        return str;
    }

    /**
     * 检查是否有录音权限
     *
     * @param context
     * @return
     */
    public static boolean isHasPermission(Context context) {
        // Probes permission by opening a 44.1 kHz stereo 16-bit recorder. startRecording throws or
        // leaves the recorder stopped when it cannot record. The recorder is released on both
        // paths so the microphone is not held.
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // 未能进入录音状态说明没有权限
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    /**
     * 判断是否为数字（最多两位小数）
     */
    public static boolean isNum(String str) {
        // The whole string must match: "12", "12.5" and "12.50" pass, while "12.", ".5", "-1" and
        // "12.345" fail.
        return Pattern.compile("\\d+(\\.\\d{1,2})?").matcher(str).matches();
    }


    /**
     * 字母转数字 从a开始
     *
     * @param str
     * @return int
     */
    public static int letterToNum(String str) {
        // Takes only the first byte minus 96, so "a" gives 1, "z" gives 26 and "A" gives -31. An
        // empty string gives -1.
        int result = -1;
        byte[] bts = str.getBytes();
        if (bts.length > 0) {
            result = bts[0] - 96;
        }
        return result;
    }

    /**
     * 数字转字母 从0开始
     *
     * @param str
     * @return string
     */
    public static String numToLetter(String str) {
        String result = "";
        byte[] bts = str.getBytes();
        if (bts.length > 0) {
            // Adds 48 to the first byte only, so '1' (49) becomes 'a' (97) and '2' becomes 'b'.
            // '0' maps to the character just before 'a', and "10" yields just "a".
            result += (char) (bts[0] + 48);
        }
        return result;
    }


    /**
     * Returns null if the asset is missing or cannot be decoded.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }


    /**
     * 读取文件内容并转为Base64字符串
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        byte[] data = null;
        String base64 = null;
        // 读取图片字节数组
        try {
            in = new FileInputStream(path);
            // The buffer size comes from available() and is filled with a single read. The bytes
            // are encoded with NO_WRAP, so the result has no line breaks. Any failure returns
            // null, and the stream is closed in every case.
            data = new byte[in.available()];
            in.read(data);
            base64 = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }


    public static void showImage(CircularImage touxiang, String filePath) {
        // The path goes through getImageUrl, so an empty path becomes "0" and no server image is
        // requested. The grey drawable serves as both placeholder and error image.
        Picasso.with(App.getContext()).load(getImageUrl(filePath)).placeholder(R.drawable.rectangle_imagegray)
                .error(R.drawable.rectangle_imagegray) // 发生错误显示的图片
                .into(touxiang);

    }

    public static void showImage(ImageView touxiang, String filePath) {
        Picasso.with(App.getContext()).load(getImageUrl(filePath)).placeholder(R.drawable.rectangle_imagegray)
                .error(R.drawable.rectangle_imagegray) // 发生错误显示的图片
                .into(touxiang);

    }


    public static TranslateAnimation moveToViewLocation() {
        // Slides from one view height below up into place over 500 ms. moveToViewBottom is the
        // reverse, and neither sets fillAfter.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewBottom() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }


    /**
     * 计算GridView的高度,动态设置GridView高度  解决gridview只显示一行问题
     *
     * @param gridView，GridView对象
     */
    public static int setGridViewHeightBasedOnChildrenEmo(Context context, GridView gridView, BaseAdapter adapter, int size) {
        // 获取GridView对应的Adapter
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }

        // Row count is the ceiling of count / size, and each row is the first item's height plus
        // 10 dp. For example, 7 items at 4 per row give 2 rows, and 80 px items at 2× density give
        // 2 × 100 = 200 px. size must be positive.
        int totalHeight = 0;
        // 拿到第一个子项View
        View listItem = adapter.getView(0, null, gridView);
        // 测量第一个子项View的宽(width)、高(height)值
        listItem.measure(0, 0);
        int measuredHeight = listItem.getMeasuredHeight();
        // gridView每项View的高度
        measuredHeight += dip2px(context, 10);
        //计算子项总数
        int totalLine = adapter.getCount() / size;//每行size个,计算出共几行
        int carryLine = adapter.getCount() % size;//不能被size整除时，说明多一行
        // The three branches cover every non-empty adapter: fewer than size items gives one row,
        // an exact multiple gives totalLine rows, and a remainder adds one extra row.
        if (totalLine == 0 && carryLine > 0) {
            totalHeight = measuredHeight;
        } else if (totalLine > 0 && carryLine == 0) {
            totalHeight = totalLine * measuredHeight;
        } else if (totalLine > 0 && carryLine > 0) {
            totalHeight = measuredHeight * (totalLine + 1);
        }

        // 获取gridView的对应的LayoutParam
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

        return totalHeight;
    }

    /**
     * 计算GridView的高度,动态设置GridView高度  解决gridview只显示一行问题
     *
     * @param gridView，GridView对象
     */
    public static int setGridViewHeightBasedOnApp(Context context, GridView gridView, BaseAdapter adapter, int size) {
        // 获取GridView对应的Adapter
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }

        // Computes the same ceiling-of-rows height as setGridViewHeightBasedOnChildrenEmo,
        // including the 10 dp added per row.
        int totalHeight = 0;
        // 拿到第一个子项View
        View listItem = adapter.getView(0, null, gridView);
        // 测量第一个子项View的宽(width)、高(height)值
        listItem.measure(0, 0);
        int measuredHeight = listItem.getMeasuredHeight();
        // gridView每项View的高度
        measuredHeight += dip2px(context, 10);
        //计算子项总数
        int totalLine = adapter.getCount() / size;//每行size个,计算出共几行
        int carryLine = adapter.getCount() % size;//不能被size整除时，说明多一行
        if (totalLine == 0 && carryLine > 0) {
            totalHeight = measuredHeight;
        } else if (totalLine > 0 && carryLine == 0) {
            totalHeight = totalLine * measuredHeight;
        } else if (totalLine > 0 && carryLine > 0) {
            totalHeight = measuredHeight * (totalLine + 1);
        }

        // 获取gridView的对应的LayoutParam
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

        return totalHeight;
    }

    /**
     * 计算GridView的高度,动态设置GridView高度  解决gridview只显示一行问题
     *
     * @param gridView，GridView对象
     */
    public static int setGridViewHeightBasedOnChildren(Context context, GridView gridView, BaseAdapter adapter, int size) {
        // 获取GridView对应的Adapter
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }

        // Same row calculation as the two methods above, but only 1 dp is added to each row's
        // height.
        int totalHeight = 0;
        // 拿到第一个子项View
        View listItem = adapter.getView(0, null, gridView);
        // 测量第一个子项View的宽(width)、高(height)值
        listItem.measure(0, 0);
        int measuredHeight = listItem.getMeasuredHeight();
        // gridView每项View的高度
        measuredHeight += dip2px(context, 1);
        //计算子项总数
        int totalLine = adapter.getCount() / size;//每行size个,计算出共几行
        int carryLine = adapter.getCount() % size;//不能被size整除时，说明多一行
        if (totalLine == 0 && carryLine > 0) {
            totalHeight = measuredHeight;
        } else if (totalLine > 0 && carryLine == 0) {
            totalHeight = totalLine * measuredHeight;
        } else if (totalLine > 0 && carryLine > 0) {
            totalHeight = measuredHeight * (totalLine + 1);
        }

        // 获取gridView的对应的LayoutParam
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

        return totalHeight;
    }



}
