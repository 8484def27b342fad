/*
 * Shows a loading screen at launch, prepares local state (work path, first-install data, PSP
 * config files, account), then fetches base info and either opens MainActivity or shows a pager of
 * guide images. onCreate picks the flow from the UMENG_CHANNEL metadata: channel "C009" first
 * shows two full-screen images on an AsyncTask, and every other channel sets the loader layout at
 * once. Both flows then call initLoading, initAndFetchBaseInfo and in, in that order, because
 * those methods look up views in the loader layout. goHome stores a version string in the "local"
 * preferences, and the next launch compares it to choose whether initAndFetchBaseInfo runs its
 * guide prefetch. dispatchKeyEvent and ViewPagerAdapter share viewpager, viewAdapter, nextPager
 * and baseInfoData to move through guide pages and leave from the last one.
 */
package com.zenverex.vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.d.metadata.AppMetaData;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.FileRemover;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.dao.DbUtil;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.entity.Generalize;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.account.AccountOperator;
import com.zenverex.vr.sdk.appstore.AppStore;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.activity.MainActivity;
import com.zenverex.vr.util.FileToXmlCopy;
import com.zenverex.vr.util.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Launch activity; it always finishes itself through goHome, so pressing back from MainActivity
 * does not return to this screen.
 */
public class Entry extends Activity{

    private static final long MIN_SPLASH_TIME = 1000;
    private static final String PREF_ROMsDIR = "PREF_ROMsDIR";
    private static final int BUFFER_SIZE = 48 * 1024;

    private static final String TAG = "Entry";

    /**
     * Set to true in initAndFetchBaseInfo and not reset anywhere in this class; while true,
     * dispatchKeyEvent swallows back-key presses.
     */
    private boolean returnbtn;

    private static final String MAGIC_FILE = "dont-delete-00001.bin";
    /**
     * "Config_DataUpdate" preferences holding the first-install flags and the TIME_TEXT timestamp
     * written on first install.
     */
    private SharedPreferences config;

    private AnimationDrawable frameAnim;
    private ImageView loading;

    private EmulatorLauncher emulatorUtils;
    /**
     * "sdsize" preferences; only the "workpathSetted" flag is read here, to decide whether the
     * stored work path needs to be set again.
     */
    private SharedPreferences mSharedPreferences;

    private static final int PAGE_COUNT = 15;
    private ViewPagerAdapter viewAdapter;
    ViewPager viewpager;
    TextView nextPager;
    LinearLayout layout;

    private static final String VERSION = "Version";
    // 存放上次进入的VERSION_CODE
    SharedPreferences setting;
    public int width,height;

    /**
     * Assigned in initAndFetchBaseInfo as <work path>/Roms/MAME4all; it is static, so the value
     * outlives this activity instance.
     */
    private static String DEFAULT_ROMS = "";

    /**
     * Set only by the guide prefetch in initAndFetchBaseInfo; the guide adapter and the key
     * handler pass it to goHome, and it stays null when that prefetch did not run or did not
     * succeed.
     */
    protected BaseInfo baseInfoData = null;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MODE_MULTI_PROCESS is requested only above API 8; older devices fall back to
        // MODE_PRIVATE.
        mSharedPreferences = getSharedPreferences("sdsize",Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        MobclickAgent.updateOnlineConfig(Entry.this);
        setting = getSharedPreferences("local", 0);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        final String UMENG_CHANNEL = AppMetaData.getMetaData(Entry.this, "UMENG_CHANNEL");

        // For this channel, two full-screen images play for about two seconds each before the
        // normal loader flow starts, so the wait in in() comes after that.
        if ("C009".equalsIgnoreCase(UMENG_CHANNEL)) {
            new AsyncTask<Void, Void, Void>(){
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(false).considerExifParams(false).imageScaleType(ImageScaleType.NONE).build();
                ImageView imageView;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    imageView = new ImageView(Entry.this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    // onPreExecute runs on the main thread, so the first image can be shown
                    // directly here.
                    ImageLoader.getInstance().displayImage("drawable://2130837505", imageView, options);
                    setContentView(imageView);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // doInBackground runs on a worker thread, so the second image has to be posted
                    // to the main looper; changing the content view from this thread would fail.
                    Handler handler = new Handler(Entry.this.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView = new ImageView(Entry.this);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            ImageLoader.getInstance().displayImage("drawable://2130837506", imageView, options);
                            setContentView(imageView);
                        }
                    });

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the main thread after both sleeps, and sets the same loader layout
                    // the other channels use, so the same view IDs exist below.
                    setContentView(R.layout.loader);
                    viewpager = (ViewPager) findViewById(R.id.viewpager);
                    nextPager = (TextView) findViewById(R.id.guide_next_page);
                    layout = (LinearLayout) findViewById(R.id.layout);
                    // A stored version equal to getVersion(1) means goHome already ran for this
                    // exact name+code; only then is the guide prefetch skipped.
                    if (setting.getString(VERSION, null) != null
                            && setting.getString(VERSION, null).equals(getVersion(1))) {
                        layout.setVisibility(View.VISIBLE);
                        viewpager.setVisibility(View.INVISIBLE);
                        initLoading();
                        initAndFetchBaseInfo(false);
                        in();
                    } else {
                        layout.setVisibility(View.VISIBLE);
                        viewpager.setVisibility(View.INVISIBLE);
                        initLoading();
                        initAndFetchBaseInfo(true);
                        in();
                    }
                }
            }.execute();
        } else {
            setContentView(R.layout.loader);

            // Channel "C033" only makes the extra imageView4 visible.
            if ("C033".equalsIgnoreCase(UMENG_CHANNEL)) {
                ((ImageView)findViewById(R.id.imageView4)).setVisibility(View.VISIBLE);
            }
            // For this channel the logo and title images are swapped, sized from dimension
            // resources (dp_300 x dp_70 and dp_178 x dp_40), the title text is replaced and
            // textView3 is hidden.
            if (AppMetaData.isC022Channel(Entry.this)) {
                ImageView imageView3 = ((ImageView)findViewById(R.id.imageView3));
                imageView3.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_300), (int)getResources().getDimension(R.dimen.dp_70)));
                imageView3.setImageResource(R.drawable.loading_logo_geek);
                ImageView imageView1 = ((ImageView)findViewById(R.id.imageView1));
                imageView1.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_178), (int)getResources().getDimension(R.dimen.dp_40)));
                imageView1.setImageResource(R.drawable.loading_title_geek);
                ((TextView)findViewById(R.id.textView1)).setText(R.string.loader_title_geek);
                ((TextView)findViewById(R.id.textView3)).setVisibility(View.GONE);
            }

            viewpager = (ViewPager) findViewById(R.id.viewpager);
            nextPager = (TextView) findViewById(R.id.guide_next_page);
            layout = (LinearLayout) findViewById(R.id.layout);
            // The two branches differ only in the flag passed to initAndFetchBaseInfo; the views,
            // the loading animation and in() are set up the same way in both.
            if (setting.getString(VERSION, null) != null
                    && setting.getString(VERSION, null).equals(getVersion(1))) {
                layout.setVisibility(View.VISIBLE);
                viewpager.setVisibility(View.INVISIBLE);
                initLoading();
                initAndFetchBaseInfo(false);
                in();
            } else {
                layout.setVisibility(View.VISIBLE);
                viewpager.setVisibility(View.INVISIBLE);
                initLoading();
                initAndFetchBaseInfo(true);
                in();
            }
        }
    }

    /**
     * Runs once per launch after the loader layout is set, because displayVersion reads
     * R.id.version from it. With isGuide true it also fetches base info early, to keep
     * baseInfoData and warm the image cache for the guide pages.
     */
    final void initAndFetchBaseInfo(boolean isGuide) {
        returnbtn = true;
        MobclickAgent.openActivityDurationTrack(false);
        config = getSharedPreferences("Config_DataUpdate", MODE_PRIVATE);
        emulatorUtils = new EmulatorLauncher(Entry.this);

        // The work path is chosen again when it was never set, or when the stored directory no
        // longer exists on storage.
        if (!mSharedPreferences.getBoolean("workpathSetted", false)) {
            SDCardUtil.autoSetWorkPath(Entry.this);
        } else {
            String workPath = WorkPathStore.getWorkPath(Entry.this);
            File file = new File(workPath);
            if (null == file || !file.exists()) {
                SDCardUtil.autoSetWorkPath(Entry.this);
            }
        }

        // remove temporary files
        FileRemover.removeFiles(WorkPathStore.getTempPath(Entry.this));
        // Defaults to true, so this block runs on the first launch after install. The flags are
        // committed before the database restore, so a failed restore is not tried again on later
        // launches.
        if (config.getBoolean("isFirstInstall", true)) {
            SharedPreferences.Editor editState = config.edit();
            // Stores a time 3,610,000 ms (one hour and ten seconds) before now.
            editState.putLong("TIME_TEXT",System.currentTimeMillis() - (1 * 60 * 60 * 1000 + 10 * 1000));
            editState.putBoolean("isFirstInstall", false);
            editState.putBoolean("isFirstInstall108", false);
            editState.commit();
            addShortcut();
            // DbUtil.getDb is called only when the local gameinfo.db file is missing; the restore
            // below runs only if the file exists after that call.
            File database = getDatabasePath("gameinfo.db");
            if (!database.exists())
                DbUtil.getDb(Entry.this);
            try {
                if (database.exists()) {
                    File downpath =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"GameHub"+File.separator+"dbback");
                    // openOrCreateDatabase creates an empty file when no backup exists; the query
                    // on "mygame" then throws, and the outer catch logs it and skips the restore.
                    SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase
                            (downpath.getAbsolutePath()+File.separator+"gameinfo_tv.db", null);
                    List<MyGame> gameList = new ArrayList<MyGame>();
                    // Reads every row of the backup "mygame" table into MyGame objects, then hands
                    // the whole list to MyGameDao.saveMyGameAndBak.
                    Cursor mCursor = sqlite.query("mygame", null, null, null, null, null, null);
                    while (mCursor.moveToNext()) {
                        gameList.add(MyGameDao.getMyGameByCursor(mCursor));
                    }
                    mCursor.close();
                    sqlite.close();
                    MyGameDao myGameDao = new MyGameDao(Entry.this);
                    myGameDao.saveMyGameAndBak(gameList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Refreshes install state through the app store singleton on each launch, not only the
        // first.
        AppStore.instance(Entry.this).appOperator().setAllInstallState();
        DEFAULT_ROMS = WorkPathStore.getWorkPath(Entry.this) + File.separator +"Roms"+ File.separator +"MAME4all";

        displayVersion();
        registAccount();

        if (isGuide) {
            // This fetch runs alongside the delayed one in in(); its only effects are setting
            // baseInfoData and preloading guide images with ImageLoader.loadImage.
            InfoSource.getInstance(Entry.this).getBaseInfo(Entry.this, new DEResponse<BaseInfo, Exception>() {

                @Override
                public void onSuccessful(BaseInfo entity) {
                    if (null == entity) {
                        DownloadPathPreferences.showToast(Entry.this, Entry.this.getResources().getString(R.string.no_data));
                        return;
                    }

                    baseInfoData = entity;
                    ArrayList<Generalize> generalizeList = (ArrayList<Generalize>)entity.getGuide();
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // A null or empty guide list leaves imageUrls unused and preloads nothing;
                    // baseInfoData has already been kept.
                    if (null == generalizeList || 0 == generalizeList.size()) {
                        return;
                    } else {
                        for (Generalize generalize : generalizeList) {
                            imageUrls.add("http://img.gamestore.example"+generalize.getIcon());
                            try {
                                // Each image is preloaded separately, so one failing URL does not
                                // stop the others.
                                ImageLoader.getInstance().loadImage("http://img.gamestore.example"+generalize.getIcon(), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    DebugLog.log("entry", "in--", e);
                    DownloadPathPreferences.showToast(Entry.this, Entry.this.getResources().getString(R.string.status_error));
                    DebugLog.logMessage("dev debug", "onFailed");
                }
            });
        }


        // PSP config files go under external storage when it is readable, otherwise under the work
        // path.
        File ROOT = Environment.getExternalStorageDirectory();
        String rootPath = null;
        if (ROOT.canRead()) {
            rootPath =ROOT.getAbsolutePath();
        } else {
            rootPath = WorkPathStore.getWorkPath(Entry.this);
        }
        // Each listed name is also an asset file name; copyPSPConfig copies it to
        // <root>/PSP/SYSTEM/<name>.
        String[] fileNames = new String[]{"ppsspp9000001.ini", "ppsspp9000008.ini", "ppsspp9100066.ini", "ppsspp9100220.ini", "ppsspp9100458.ini", "ppsspp9100483.ini"};
        for (int i = 0; i < fileNames.length; i++) {
            copyPSPConfig(rootPath, fileNames[i]);
        }

    }

    /**
     * Copies an asset to the target only when the target file does not exist yet, so a file
     * already on storage is never replaced. Parent folders are created first; IO errors are logged
     * and the file is skipped.
     */
    private void copyPSPConfig(String rootPath, String fileName) {
        try {
            File file = new File(rootPath + "/PSP/SYSTEM/" + fileName);
            if (!file.exists()){
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                AssetManager am = getAssets();
                try {
                    InputStream is = am.open(fileName);
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 获取区间之间的随机数
     * @param firstTnt 区间开始值
     * @param lastTnt 区间结束值
     * @return
     */
    private String getInterval(int firstTnt, int lastTnt) {
        // nextInt(last - first) gives 0 to last-first-1, so the result lies in [first, last); for
        // (10000000, 99999999) it is always an eight-digit number from 10000000 to 99999998.
        // nextInt throws if last is not greater than first.
        String tnt = null;
        SecureRandom ran = new SecureRandom();
        tnt = (ran.nextInt(lastTnt - firstTnt) + firstTnt) +"";
        return tnt;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Registers an account only when AccountData says none exists and
     * FileToXmlCopy.fileWrite(FileToXmlCopy.readFile()) returns false. The second argument to
     * accountLoginRegister is a random eight-digit string from getInterval.
     */
    private void registAccount() {
        AccountData accountdata = new AccountData(Entry.this);
        if (!accountdata.isRegist()) {
            if (!FileToXmlCopy.fileWrite(FileToXmlCopy.readFile())) {

                //注册账号：
                AccountOperator.getInstance(Entry.this).accountLoginRegister("", getInterval(10000000, 99999999), "", "", "",
                        new DEResponse<AccountRegister, Exception>() {
                    @Override
                    public void onSuccessful(AccountRegister result) {
                        // On success the returned uid, ticket and name are stored, and the
                        // first-password-change flag is set; onFailed does nothing, so a failed
                        // attempt is simply repeated on the next launch.
                        AccountData accountData = new AccountData(Entry.this);
                        accountData.setUID(Long.valueOf(result.getUid()));
                        accountData.setIsFirstModifyPassword(true);
                        accountData.setTicket(result.getTicket());
                        accountData.setName(result.getUsername());

                    }

                    @Override
                    public void onFailed(Exception e) {
                    }
                });
            }
        }
    }

    /**
     * Shows getVersion(0), the bare versionName, in R.id.version; needs the loader layout to be
     * set already.
     */
    private void displayVersion() {
        TextView version = (TextView) findViewById(R.id.version);
        String versionName = getVersion(0);
        version.setText(versionName);

    }

    private void addShortcut() {
        // Sends the launcher's install-shortcut broadcast; it is called only from the
        // first-install block, so it runs once per install.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                this.getString(R.string.app_name));
        // 快捷方式的图标
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(Entry.this,
                        R.drawable.ic_launcher));
        // 快捷方式的动作
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // The shortcut starts this Entry activity by class name, so launching from it runs the
        // full loading flow again.
        shortcutIntent.setClassName(Entry.this, "com.zenverex.vr.Entry");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // "duplicate" false asks the launcher not to add a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        Entry.this.sendBroadcast(intent);

    }

    /**
     * Waits 2000 ms on the main looper, then fetches base info. An empty guide leads straight
     * home, a non-empty one opens the remote guide, and a failure or an empty answer goes home
     * with null.
     */
    final void in() {
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                InfoSource.getInstance(Entry.this).getBaseInfo(Entry.this, new DEResponse<BaseInfo, Exception>() {

                    @Override
                    public void onSuccessful(BaseInfo entity) {
                        if (null == entity) {
                            DownloadPathPreferences.showToast(Entry.this, Entry.this.getResources().getString(R.string.no_data));
                            goHome(null);
                            return;
                        }
                        // This callback decides where the app goes; the prefetch in
                        // initAndFetchBaseInfo only warms the cache and never navigates.
                        ArrayList<Generalize> generalizeList = (ArrayList<Generalize>)entity.getGuide();
                        ArrayList<String> imageUrls = new ArrayList<>();
                        if (null == generalizeList|| 0 == generalizeList.size()) {
                            goHome(entity);
                        } else {
                            for (Generalize generalize : generalizeList) {
                                imageUrls.add("http://img.gamestore.example"+generalize.getIcon());
                            }
                            // Passes false so inGuide hides the loading layout, shows the pager
                            // and pages through the remote URLs.
                            inGuide(false, imageUrls);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        DebugLog.log("entry", "in--", e);
                        DownloadPathPreferences.showToast(Entry.this, Entry.this.getResources().getString(R.string.status_error));
                        goHome(null);
                    }
                });

            }

        }, 2000);
    }

    /**
     * Writes getVersion(1) first, so the next launch of this version skips the guide prefetch. The
     * bundle carries baseInfoData under "baseinfo", which may be null when loading failed.
     */
    final void goHome(BaseInfo baseInfoData) {
        setting.edit().putString(VERSION, getVersion(1)).commit();
        Intent intent = new Intent(Entry.this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity if it is already on top, instead of opening a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("baseinfo", baseInfoData);
        intent.putExtras(bundle);
        startActivity(intent);
        Entry.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing here removes Entry from the back stack.
        Entry.this.finish();
    }

    /**
     * Reads versionCode from an APK file at the given path without installing it; returns 0 when
     * the file cannot be parsed as a package.
     */
    private int getEmulatorVersionCode(String emulatorFileName) {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(emulatorFileName, PackageManager.GET_ACTIVITIES);
        if (null != packageInfo){
            int version = packageInfo.versionCode;

            return version;
        }
        return 0;
    }

    @Override
    protected void onStop() {
        System.gc();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // frameAnim is only set in initLoading, so it can still be null if the activity is
        // destroyed before then.
        if (frameAnim != null)
            frameAnim.stop();
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checked in order: back while returnbtn is true is swallowed; a non-back, non-left key on
        // the last page goes home; left steps back; right steps forward; any other non-back,
        // non-left key also steps forward. viewAdapter is null until inGuide runs, so before that
        // only the back check and the default dispatch apply.
        if (returnbtn && KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            // back key is consumed while loading
        } else if (viewpager != null && viewAdapter != null && KeyEvent.KEYCODE_BACK != event.getKeyCode() && KeyEvent.KEYCODE_DPAD_LEFT!= event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && viewpager.getCurrentItem() == viewAdapter.getCount() - 1) {
            // No return here, so after going home this path reaches the final return true and the
            // key is consumed.
            goHome(baseInfoData);
        } else if (viewpager != null && viewAdapter != null && KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && viewpager.getCurrentItem() >= 1) {
            viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
            return true;

        } else if (viewpager != null && viewAdapter != null && KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && viewpager.getCurrentItem() < (viewpager.getChildCount() - 1)) {
            viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            return true;
        } else if (viewpager != null && viewAdapter != null && KeyEvent.KEYCODE_BACK != event.getKeyCode() && KeyEvent.KEYCODE_DPAD_LEFT!= event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
        return true;

    }
    /**
     * Needs the loader layout to be set first; the frame animation from R.anim.loadering becomes
     * the background of R.id.loading and keeps running until onDestroy stops it.
     */
    final void initLoading() {
        this.loading = (ImageView) findViewById(R.id.loading);
        frameAnim = (AnimationDrawable) getResources().getDrawable(
                R.anim.loadering);
        loading.setBackgroundDrawable(frameAnim);
        frameAnim.start();

    }
    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    String getVersion(int version) {
        // An argument of 1 appends versionCode to versionName with no separator, e.g. "1.2.3" and
        // 45 give "1.2.345"; any other value gives the name alone. A lookup failure is logged and
        // returns "".
        PackageManager manager = this.getPackageManager();
        String code = "";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionname = info.versionName;
            code = versionname;
            if (version == 1) {
                String vsoncode = info.versionCode + "";
                code = versionname + vsoncode;
            }
        } catch (Exception e) {
            DebugLog.log("getVersion", "获取版本失败", e);
        }
        return code;
    }

    /**
     * With isLocal false the loading layout is hidden and the pager shows the remote URLs; the
     * three local drawables are built either way, but the adapter only reads them in local mode.
     */
    void inGuide(boolean isLocal, ArrayList<String> imageUrls) {
        nextPager.setVisibility(View.VISIBLE);
        if (!isLocal) {
            layout.setVisibility(View.INVISIBLE);
            viewpager.setVisibility(View.VISIBLE);
        }

        ArrayList<Integer> imageResArrayList = new ArrayList<>();
        // Devices whose model name contains "magicbox", in any case, get a different first local
        // guide image.
        if (Build.MODEL.toLowerCase().contains("magicbox")) {
            imageResArrayList.add(R.drawable.guide_img_1_magic);
        } else {
            imageResArrayList.add(R.drawable.guide_img_1);
        }
        imageResArrayList.add(R.drawable.guide_img_2);
        imageResArrayList.add(R.drawable.guide_img_3);

        viewAdapter = new ViewPagerAdapter(isLocal, imageResArrayList, imageUrls);
        // Keeps up to two pages on each side of the current one alive, so pages next to it are
        // already loading.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(viewAdapter);
        viewpager.setOnPageChangeListener(viewAdapter);
        // The page count follows whichever list the adapter uses, e.g. three remote URLs give
        // "(1/3)" on the first page.
        int count = isLocal ? imageResArrayList.size() : imageUrls.size();
        if (1 == count) {
            nextPager.setText(R.string.anykey_enter_gamelobby);
        } else {
            nextPager.setText(getString(R.string.anykey_enter_nextpage) + "(" + 1 + "/" + count + ")");
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes with the
     * computed sample size, so no full-size bitmap is built when a smaller one will do.
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                  int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

        return bitmap;
    }

    /**
     * Returns 1 when the image already fits, otherwise the smaller rounded ratio. E.g. a 1000x500
     * image and a 300x300 target: height 500/300 rounds to 2, width 1000/300 rounds to 3, so the
     * result is 2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Serves the guide pages and also listens for page changes to update the "(n/count)" text in
     * nextPager. isLocal chooses between drawable resources and remote URLs for the pages and for
     * getCount.
     */
    class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

        private DisplayImageOptions options_screen;
        private ArrayList<String> imageUrlArrayList = new ArrayList<>();
        private ArrayList<Integer> imageResArrayList = new ArrayList<>();
        private boolean isLocal = true;

        /**
         * With this constructor imageUrlArrayList keeps its empty default, so it suits local mode
         * only.
         */
        public ViewPagerAdapter(boolean isLocal, ArrayList<Integer> imageResArrayList) {
            this.isLocal = isLocal;
            this.imageResArrayList = imageResArrayList;
        }

        public ViewPagerAdapter(boolean isLocal, ArrayList<Integer> imageResArrayList, ArrayList<String> imageUrlArrayList) {
            this(isLocal, imageResArrayList);
            this.imageUrlArrayList = imageUrlArrayList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is freshly inflated; the view itself is the key object, which is why
            // isViewFromObject compares by identity.
            View v = LayoutInflater.from(Entry.this).inflate(R.layout.guide_item, null);
            LinearLayout mLayout = (LinearLayout) v.findViewById(R.id.guide_logo);
            ImageView imageView = (ImageView) v.findViewById(R.id.guide_image);
            imageView.setFocusable(true);
            String imageUri;
            if (isLocal) {
                imageUri = "drawable://" + imageResArrayList.get(position);
                mLayout.setVisibility(View.INVISIBLE);
                // Local drawables are not cached on disk; remote pages in the branch below are, so
                // revisiting a page does not download the image again.
                options_screen = new DisplayImageOptions.Builder().cacheOnDisc(false).considerExifParams(false).imageScaleType(ImageScaleType.NONE).build();
            } else {
                mLayout.setVisibility(View.VISIBLE);
                imageUri = imageUrlArrayList.get(position);
                options_screen = new DisplayImageOptions.Builder().cacheOnDisc(true).considerExifParams(false).imageScaleType(ImageScaleType.NONE).build();
            }

            ImageLoader.getInstance().displayImage(imageUri,
                    imageView,
                    options_screen,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Any page image that fails to load ends the guide at once and opens
                            // MainActivity.
                            goHome(baseInfoData);
                            super.onLoadingFailed(imageUri, view, failReason);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }
                    });


            // Only the last page's image opens MainActivity when clicked; earlier pages move on
            // through keys.
            if (position == getCount() - 1) {
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goHome(baseInfoData);

                    }
                });
            }
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return isLocal ? imageResArrayList.size() : imageUrlArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Indices start at 0, so the shown number is i+1; with three pages, selecting index 2
            // shows the lobby text with "(3/3)", and earlier pages show the next-page text.
            if (i + 1 == getCount()) {
                nextPager.setText(getString(R.string.anykey_enter_gamelobby) + "(" + (i + 1) + "/" + getCount() + ")");
            } else {
                nextPager.setText(getString(R.string.anykey_enter_nextpage) + "(" + (i + 1) + "/" + getCount() + ")");
            }
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
