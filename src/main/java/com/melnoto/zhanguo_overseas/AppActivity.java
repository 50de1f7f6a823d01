/*
 * Hosts a Cocos2d-x game and exposes static helpers that reach the running activity through the
 * static field set in onCreate or through getContext(), so they only work once onCreate has run.
 * The helpers send analytics events to TrackingIO and TalkingData, copy text to the clipboard,
 * store a push message in shared preferences, read a channel id from manifest metadata, and
 * restart or exit the app. A credential-saving path draws the app name, account and password onto
 * a drawable and writes it as a JPEG under external storage. Every lifecycle callback is also
 * forwarded to PluginWrapper, and a time-tick receiver lives from onCreate to onDestroy.
 */
package com.melnoto.zhanguo_overseas;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.game.framework.PluginWrapper;
import com.reyun.sdk.TrackingIO;
import com.tendcloud.tenddata.TalkingDataGA;
import com.melnoto.service.PushReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Assigned at the start of onCreate; initTalkingData and addStringToPasteboard dereference it,
     * so calling them before then throws NullPointerException.
     */
    static Cocos2dxActivity self;
    public static void android_log( String str )
    {
        Log.d("android_log", str);
    }
    public static void exit(){
        // The tracking SDK is shut down first, because System.exit terminates the VM and nothing
        // after it runs.
        TrackingIO.exitSdk();
        ((AppActivity) getContext()).finish();
        System.exit(0);
    }

    public static void setEvent(final String eventName,final String eventValue){
        // Tokens are read as alternating key and value, so "a&1&b&2" gives {a=1, b=2}. An odd
        // trailing token is dropped because the loop needs i+1 in range, and "a&1&b" gives {a=1}.
        // A repeated key keeps its last value.
        String[] tokens=eventValue.split("&");
        Map<String, Object> map=new HashMap<String,Object>();
        for (int i=0;i+1<tokens.length;){
            map.put(tokens[i],tokens[i+1]);
            i=i+2;
        }
        TrackingIO.setEvent(eventName,map);
    }
    public static void setLoginWithAccountID(final String  accountId)
    {
        TrackingIO.setLoginSuccessBusiness(accountId);
    }
    public static void setRegisterWithAccountID(final String  accountId){
        TrackingIO.setRegisterWithAccountID(accountId);
    }
    public static void setPaymentStart(final String transactionId,final String iapId,final String currencyName,final String currencyAmount){
        // Float.parseFloat throws NumberFormatException on text such as "abc" and
        // NullPointerException on null; "9.99" becomes 9.99f.
        TrackingIO.setPaymentStart(transactionId,iapId,currencyName,Float.parseFloat(currencyAmount));
    }
    public static void setPayment(final String transactionId,final String iapId,final String currencyName,final String currencyAmount){
        TrackingIO.setPayment(transactionId,iapId,currencyName,Float.parseFloat(currencyAmount));
    }
    public static void initTalkingData(final String appId,final String channelId){
        TalkingDataGA.sPlatformType=1;
        TalkingDataGA.init(self.getApplicationContext(),appId,channelId);
    }
    public static void recreateApp(){
        ((AppActivity) getContext()).restart();
    }
    public static void addStringToPasteboard(final String text) {
        // The clipboard write is posted to the UI thread through self, so this can be called from
        // any thread.
        Runnable change = new Runnable() {
            public void run() {
                ClipboardManager cm = (ClipboardManager) Cocos2dxActivity
                        .getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = ClipData.newPlainText("Copied Text", text);

                cm.setPrimaryClip(clip);
            }
        };
        self.runOnUiThread(change);
    }
    public static void sendLocalPush(String message){
        ((AppActivity) getContext()).setLocalPush(message);
    }
    public void setLocalPush(String message){
        // Each call overwrites the single "key" entry in the "SP" file; commit writes
        // synchronously and its boolean result is ignored.
        SharedPreferences sp = Cocos2dxActivity.getContext().getSharedPreferences("SP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key", message);
        editor.commit();
    }
    private PushReceiver pushReceiver;
    public void startTimer(){
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        // ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered at
        // runtime like this one.
        pushReceiver = new PushReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(pushReceiver, intentFilter);
    }
    public static String getMetaValue(){
        // The default "apiKey" is returned when the app has no metadata bundle or the package
        // lookup fails. When the bundle exists but lacks ASC_ChannelID, getString yields null,
        // which the return turns into "".
        String channelId="apiKey";
        AppActivity activity=(AppActivity)getContext();
        try{
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (appInfo != null) {
                bundle = appInfo.metaData;
            }
            if (bundle != null) {
                channelId=bundle.getString("ASC_ChannelID");
            }
        } catch(PackageManager.NameNotFoundException e){

        }

        return (channelId==null?"":channelId);
    }
    /**
     * 将账户和密码以drawText的方式写到图片上
     *
     * @param context 上下文对象
     * @param gResId  资源图片id
     * @param account   账户
     * @param password   密码
     * @return 绘制后的图片，失败时为null
     */
    public Bitmap drawTextToBitmap(Context context, int gResId, String account, String password) {
        try {
            Resources resources = context.getResources();
            // Both factors equal the display density and scale the text size and the drawing
            // positions separately.
            float scale = resources.getDisplayMetrics().density;
            float scaleText=resources.getDisplayMetrics().density;
            Bitmap bitmap =
                    BitmapFactory.decodeResource(resources, gResId);
            Bitmap.Config bitmapConfig =
                    bitmap.getConfig();
            // set default bitmap config if none
            if(bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);
            // new antialised Paint

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE); // text color
            String accountText="帳戶："+account;
            String passwordText="密碼："+password;
            String appName=getApplicationName();
            Rect bounds = new Rect();
            // The text size is 34 dp in pixels, so density 2 gives 68 px; the later lines use 28
            // dp.
            paint.setTextSize((int) (34 * scaleText));
            paint.getTextBounds(appName, 0, appName.length(), bounds);
            // x uses integer division before scaling: width 1080, text width 400 and density 2
            // give (680/8)*2 = 170. y is 500*2 = 1000, and the account and password lines follow
            // at 770 and 850 times density.
            canvas.drawText(appName, (bitmap.getWidth() - bounds.width())/8 * scale, 500 * scale, paint);
            paint.setTextSize((int) (28 * scaleText));
            paint.getTextBounds(accountText, 0, accountText.length(), bounds);
            canvas.drawText(accountText, (bitmap.getWidth() - bounds.width())/5 * scale, 770* scale, paint);



            paint.setTextSize((int) (28 * scaleText));
            // bounds is reused; getTextBounds overwrites it for each string before that string's x
            // is computed.
            paint.getTextBounds(passwordText, 0, passwordText.length(), bounds);
            canvas.drawText(passwordText, (bitmap.getWidth() - bounds.width())/5 * scale, 850* scale, paint);

            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "drawTextToBitmap Exception :" + e);
            return null;
        }
    }

    /**
     * 保存图片到相册
     * @param context 上下文对象
     * @param bmp 图片
     * @return 是否成功
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // This stays false unless compress reports success and no IOException occurs.
        boolean result = false;
        // 首先保存图片
        String storePath =
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // 文件名为当前时间
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            // The inner finally closes the stream even when compress or flush throws, and that
            // IOException is then logged by the outer catch.
            try {
                //通过io流的方式来压缩保存图片
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);

                fos.flush();
            } finally {
                fos.close();
            }
            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The media scan request is sent whenever the writes finish without an IOException,
            // even if compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                result = true;
            }
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery Exception :" + e);
        }
        return result;
    }
    /**
     * 保存图片到相册
     * @param name 账户
     * @param pwd 密码
     *
     */
    public static void savePic(String name,String pwd) {

        // Only the account name is logged; the password never reaches the log.
        Log.d(TAG,"name="+name);
        AppActivity activity= (AppActivity)getContext();
        Context context=activity.getApplicationContext();
        // The application context is passed in for resources, while the label in
        // getApplicationName comes from the activity.
        Bitmap bitmap=activity.drawTextToBitmap(context, R.drawable.account,
                name, pwd);
        if(saveImageToGallery(context, bitmap)) {
            Log.d(TAG,"save pic success");



        } else {
            Log.e(TAG,"save pic fails");
        }
    }
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
    /**
     * The new launch is requested with CLEAR_TOP before killProcess ends the current process.
     */
    public void restart() {
        finish();
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // request a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field is set before super.onCreate so static helpers are usable during the rest of
        // startup.
        self=this;
        super.onCreate(savedInstanceState);
        PluginWrapper.init(this);
        // getInstance is read after super.onCreate, which builds the surface view through
        // onCreateView.
        PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
        PluginWrapper.loadAllPlugins();
        TrackingIO.initWithKeyAndChannelId(this,"YOUR_TRACKINGIO_APP_KEY","android");
        Map<String, Object> map=new HashMap<String,Object>();
        // The device id is reported once per activity creation as a "DeviceId" event.
        map.put("deviceId",TrackingIO.getDeviceId());
        TrackingIO.setEvent("DeviceId",map);
        // Paired with the unregisterReceiver call in onDestroy.
        startTimer();
    }
    @Override
    protected void onStart() {
        // Each lifecycle callback notifies PluginWrapper before calling super.
        PluginWrapper.onStart();
        super.onStart();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        PluginWrapper.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onResume() {
        PluginWrapper.onResume();
        super.onResume();
        // TalkingData is told about resume and pause after the superclass has handled them.
        TalkingDataGA.onResume(this);
    }
    @Override
    protected void onPause() {
        PluginWrapper.onPause();
        super.onPause();
        TalkingDataGA.onPause(this);
    }
    @Override
    protected void onStop() {
        PluginWrapper.onStop();
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        PluginWrapper.onBackPressed();
        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PluginWrapper.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        PluginWrapper.onNewIntent(intent);
        super.onNewIntent(intent);
    }
    @Override
    protected void onRestart() {
        PluginWrapper.onRestart();
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        PluginWrapper.onDestroy();
        // Unregisters the receiver that startTimer registered during onCreate.
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PluginWrapper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }




}
