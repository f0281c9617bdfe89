/*
 * Lets the user compose a notice and send it: recipients (people, departments and groups) are
 * picked on another screen, and the user adds a title, body, tag and images before confirming.
 * Recipient picks travel through lists that ImHelper saves under "unchoice". setSendData reloads
 * them, splits them by type into persons, departments and groups, and rebuilds choice for display.
 * Sending goes from a confirm dialog to mHandlerConfig and then to setData. setData builds the
 * receiver maps and head count, splits remote image URLs from local paths, then uploads local
 * images one by one through filedata or calls setindata directly. setindata saves an
 * "OriginalNotice" record and, if SMS reminders are on, an "OriginalNoticeSMS" record. Result
 * dialogs are closed after about a second by a background thread posting to mHandler_Susscess.
 */
package com.telrolia.jsyIM.inform;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.allenliu.badgeview.BadgeView;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Departments;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.onlinecontacts.Users;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.PermissionUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftKeyBoardListener;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.suke.widget.SwitchButton;
import com.yongchun.library.view.ImageSelectorActivity;
import com.yuyh.library.imgsel.ImageLoader;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.strongsoft.android.util.AndroidUtil;
import org.strongsoft.android.util.BitmapUtil;
import org.strongsoft.android.util.FileUtil;

public class SendNotificationActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = SendNotificationActivity.class.getSimpleName();

    private RelativeLayout sendinofmfrist, classify, sendinofmsend, sendinfothrid;
    private TextView infomation, informleft_button, informright_button, classifytext, classifynamesend;
    private ImageView acceptercount;
    private EditText sendtitle, sendcontent, classifyedit;
    private GridView addsendinfo, addimagegrid;
    private AddInfomationAdapter addInfomationAdapter;
    /**
     * RECIPIENTID is the request code for the recipient picker. topzhi holds the last top position
     * of sendcontent that addLayoutListener recorded; it starts at 0.
     */
    private int RECIPIENTID = 4, topzhi;
    /**
     * Read only when a REQUEST_CAMERA result arrives: on RESULT_OK its path is added to the image
     * list, otherwise the file is deleted if it exists.
     */
    private File tempFile;
    /**
     * Image list for the notice. Each entry is either an "http" URL (already remote, for example
     * from a forwarded notice) or a local file path. AddsendImage holds this same list object, so
     * when path is reassigned a new adapter must be built.
     */
    private List<String> path = new ArrayList<>();
    /**
     * URLs written to the notice's "files" field. setData clears it and refills it with remote
     * URLs first, then filedata appends each uploaded local image's URL in pathlocal order.
     */
    private List<String> fileurl = new ArrayList<>();
    private AddsendImage addsendImage;
    /**
     * CLASSIFYID is the request code for the tag screen. sendclassify is -1 while no tag is
     * chosen; a result code 2 sets it and result code 3 resets it to -1.
     */
    private int CLASSIFYID = 2, sendclassify = -1;
    /**
     * Name of the chosen tag, passed back to ClassifyActivity as "Classifyname" so the picker can
     * show the current choice; empty means none.
     */
    private String name = "";
    /**
     * Local image paths split out of path by setData; filedata walks this list by index.
     */
    private List<String> pathlocal = new ArrayList<>();
    private int infromactivity = 0;
    /**
     * groupname and Groipnumber are the user's own org name and id from preferences. groupnumber
     * and orgName start as copies of them but are replaced by the forwarded org when the screen is
     * opened to forward a notice.
     */
    private String groupname, groupnumber, Groipnumber, orgName;
    private List<Receiver> receiverList = new ArrayList<>();
    /**
     * Set to true when the screen was opened with a "title" extra, that is, to forward an existing
     * notice.
     */
    private Boolean iszhuanfa = false;
    /**
     * istribe comes from the "tribers" extra: when true, recipients are preloaded and a result of
     * 1993 is set after a successful send. isreceipt starts true to match switch_button, which
     * initview turns on; issmsreceipt follows the SMS switch.
     */
    private boolean istribe = false, isreceipt = true, issmsreceipt = false;
    /**
     * The one result dialog in use. Each new message replaces this reference, and
     * mHandler_Susscess dismisses whichever dialog it points to at that moment.
     */
    private AlerDialogTxl showsussess;
    private ScrollView scrollto;
    private View title_bar, view_dialog;
    private Dialog dialog2;
    private Bitmap bitmap;
    private SwitchButton switch_button, switchsms_button;
    private List<String> classifylist = new ArrayList<>();
    private List<AVFile> filelist = new ArrayList<>();
    private RelativeLayout relamain_view;
    /**
     * Shows an image path in an ImageView through Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    private List<String> classifyaa = new ArrayList<>();
    private static final int REQUEST_CAMERA = 5;
    private static final int CHOICE_IMAGE = 6;
    private static final int REQUEST_CODE = 0;
    /**
     * Labels for the two photo options: take a photo or choose an image.
     */
    private List<String> photo = new ArrayList<>();
    /**
     * persons, departments and groups are filled by setSendData from the current picks; setData
     * reads them to build the receiver maps.
     */
    private List<Person> persons = new ArrayList<>();
    private List<Department> departments = new ArrayList<>();
    private List<Group> groups = new ArrayList<>();
    private LoadingDialog dialog_Refresh;
    /**
     * A Handler built with no Looper binds to the thread that creates it; field initialisers run
     * on the main thread, so this code runs on the UI thread even when background threads send to
     * it. It overrides dispatchMessage, so any message closes the loading dialog.
     */
    private Handler mHandler_Refresh = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_Refresh != null) {
                if (dialog_Refresh.isShowing()) {
                    dialog_Refresh.dismiss();
                }
            }
        }
    };
    /**
     * Same main-thread binding as mHandler_Refresh. Any message closes the current result dialog,
     * which lets RunnableOne and RunnableTwo close it from a background thread.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null) {
                if (showsussess.setIsShow()) {
                    showsussess.setDismiss();
                }
            }
        }
    };

    /**
     * Runs setData on the UI thread. The send button posts to it with a one-second delay, so the
     * loading dialog appears before the work starts.
     */
    private Handler mHandlerConfig = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setData();
        }
    };
    /**
     * Recipients shown in the grid. After setSendData they are ordered departments, then groups,
     * then persons.
     */
    private List<Object> choice = new ArrayList<>();
    /**
     * userObject holds the user ids already added to the receiver lists; setData checks it to keep
     * duplicates out.
     */
    private List<String> objects = new ArrayList<>(), userObject = new ArrayList<>();
    private List<Object> userses = new ArrayList<>(), departmentses = new ArrayList<>();
    /**
     * map is the receiver payload of the notice. smsMap is the payload of the SMS record; its
     * "users" entries carry the user id in the name slot. Both point to the same departmentses
     * list.
     */
    private HashMap<String, List<Object>> map = new HashMap<>(), smsMap = new HashMap<>();
    private List<Object> smsUserses = new ArrayList<>();
    /**
     * Estimated number of recipients. setData adds every entry in persons, plus each department's
     * and each group's reported total, without matching those totals against the persons list.
     */
    private int headcount = 0;
    /**
     * Turns on the 1000-person cap for SMS reminders. It is read per org from the key
     * "displaysmslimit_" plus the org id.
     */
    private Boolean displaySmsLimit = false;

    /**
     * Reads org settings and intent flags, builds the views, installs keyboard-driven layout
     * changes and sets up the saved recipient lists. initview runs after the org fields are set,
     * so a forwarded notice's org overrides the defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_sendnofrom);
        groupname = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("jgname", "");
        Groipnumber = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("mechainsmid", "");
        // Resets the "sendnotification" preference to an empty string each time the screen opens.
        SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendnotification", "");
        if (getIntent().getExtras() != null) {
            istribe = getIntent().getExtras().getBoolean("tribers", false);
        }
        groupnumber = Groipnumber;
        orgName = groupname;

        // Read before initview, so the key uses the user's own org id even when a forwarded notice
        // later replaces groupnumber.
        displaySmsLimit = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getBoolean("displaysmslimit_" + groupnumber, false);
        initview();
        final View decorView = getWindow().getDecorView();
        // Moves the scroll view's bottom margin up by the keyboard height less 98 px. Example:
        // root height 1920 and visible bottom 1100 give heightDifference 820 and a margin of 722.
        // When the visible bottom equals ImHelper's screen height, the keyboard is treated as
        // hidden and the margin goes back to 0.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                int realheight = ImHelper.getScreenHeight(SendNotificationActivity.this);
                Log.d("sdwoidiwpdjiad", screenHeight + "/" + r.bottom + "/" + heightDifference + "/" + realheight);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) scrollto.getLayoutParams();
                int bottomMargin = param.bottomMargin;
                if (realheight == r.bottom)
                    param.setMargins(0, 0, 0, 0);
                else
                    param.setMargins(0, 0, 0, heightDifference - 98);
                // A new layout only for a changed margin: asking every time starts one pass after
                // another without end.
                if (param.bottomMargin != bottomMargin)
                    scrollto.requestLayout();
            }
        });

        // Hides the recipient and tag rows while the keyboard is up, leaving more room for the
        // title and body, and shows them again when it closes.
        SoftKeyBoardListener.setListener(SendNotificationActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                sendinofmfrist.setVisibility(View.GONE);
                sendinofmsend.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                sendinofmfrist.setVisibility(View.VISIBLE);
                sendinofmsend.setVisibility(View.VISIBLE);
            }
        });

        photo.add("拍照");
        photo.add("选择图片");
        // Asks for storage permission at start; only a refusal has a visible effect (a dialog).
        initPermission();
        // choice and objects are still empty here, so this stores empty lists under "choice".
        ImHelper.getInstance().saveObjects(objects, SendNotificationActivity.this, "choice");
        ImHelper.getInstance().saveChoice(choice, SendNotificationActivity.this, "choice");
        // When the caller has already saved recipients under "unchoice", they are loaded now.
        // Otherwise empty lists overwrite "unchoice", so a new draft starts with no recipients.
        if (istribe) {
            setSendData();
        } else {
            ImHelper.getInstance().saveObjects(objects, SendNotificationActivity.this, "unchoice");
            ImHelper.getInstance().saveChoice(choice, SendNotificationActivity.this, "unchoice");
        }
    }

    /**
     * Watches layout passes of the body field. topzhi keeps the field's top position unless the
     * field has moved up by more than 100 px from it; the result is only logged.
     */
    public void addLayoutListener() {
        sendcontent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDifference = sendcontent.getRootView().getHeight() - sendcontent.getHeight();
                InputMethodManager imm = (InputMethodManager) SendNotificationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.isActive();
                Log.d("KeyboardStateChanged", "4" + topzhi);
                // Example: with topzhi 600, a top of 450 gives 150 > 100, so topzhi stays 600. A
                // top of 550 gives 50, so topzhi becomes 550.
                if (topzhi - sendcontent.getTop() > 100) {
                    Log.d("KeyboardStateChanged", "1");
                } else {
                    Log.d("KeyboardStateChanged", "2");
                    topzhi = sendcontent.getTop();
                    Log.d("KeyboardStateChanged", "3" + topzhi);
                }
            }
        });
    }

    /**
     * Scrolls to y = 500 after a 100 ms delay, giving a pending layout time to finish first.
     */
    private void scrollToBottom() {
        scrollto.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollto.smoothScrollTo(0, 500);
            }
        }, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 质量压缩，压到指定大小
     *
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image) {
        // Null input returns null. Otherwise the image is encoded as JPEG at quality 100, then,
        // while the result is over 100 KB, re-encoded from the original bitmap at 80, 70, 60 and
        // so on. The loop stops after the pass at 30, when options drops to 20. The logged options
        // is always 10 below the last quality used: one pass at 80 logs 70.
        Bitmap bitmap = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image != null) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 80;
            while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩

                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;//每次都减少10
                if (options <= 20) {
                    break;
                }
            }
            LogUtils.d(TAG, "图片压缩，质量压缩： options=" + options);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            bitmap = BitmapFactory.decodeStream(isBm, null, null);
            // The decoded bitmap is a new object, so the input is recycled. The caller must use
            // only the returned bitmap afterwards.
            if (bitmap != image) {
                image.recycle();
            }
        }
        return bitmap;
    }

    /**
     * @param srcPath
     * @return
     */
    private Bitmap compress(String srcPath) {
        // Scales the file to fit within 1080×1920 and encodes it as JPEG at quality 70 through the
        // Compressor library. An IOException returns null, which filedata treats as an image it
        // cannot send.
        LogUtils.d(TAG, "compress() srcPath=" + srcPath);
        Bitmap bitmap = null;
        try {
            File file = new File(srcPath);
            LogUtils.d(TAG, "图片压缩 file=" + file.getAbsolutePath());
            bitmap = new Compressor(this)
                    .setQuality(70)
                    .setMaxWidth(1080)
                    .setMaxHeight(1920)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .compressToBitmap(file.getAbsoluteFile());
            LogUtils.d(TAG, "compress() Compressor 图片压缩 file=" + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes bounds only to choose a sample factor, then decodes the file and runs compressImage
     * on it. Example: 4000×3000 (wider than tall, over 1080) gives be = (int)(4000/1080) = 3. A
     * 3000×4000 image uses the height branch: (int)(4000/1920) = 2. Square images match neither
     * branch and keep be = 1.
     */
    public Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1920f;//
        float ww = 1080f;//
        int be = 1;
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据宽度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置采样率
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        bitmap = compressImage(bitmap);//压缩好比例大小后再进行质量压缩
        return bitmap;
    }

    /**
     * Builds a thumbnail whose longer side is aimed at 400 px, rotated from the file's EXIF
     * orientation. Width equal to height goes to the height branch.
     */
    private Bitmap getThumb(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;        //只识别图片的宽和高
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;

        int dstWidth;            //较长的一边指定为400，另一边按比例计算
        int dstHeight;

        int width = options.outWidth;
        int heigth = options.outHeight;
        if (width > heigth) {
            dstWidth = 400;
            dstHeight = (heigth * dstWidth) / width;
        } else {
            dstHeight = 400;
            dstWidth = (width * dstHeight) / heigth;
        }

        // Example 3000×4000: the targets are 300×400, the halved size is 1500×2000, and sampleSize
        // doubles 1→2→4→8. At 8, 2000/8 = 250 is no longer above 400, so it stops. Both halved
        // sides must stay above their targets for another doubling.
        if (heigth > dstHeight || width > dstWidth) {
            heigth /= 2;
            width /= 2;
            while (heigth / sampleSize > dstHeight && width / sampleSize > dstWidth) {
                sampleSize *= 2;
            }
        }
        try {
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Matrix min = new Matrix();
            Bitmap bt = BitmapFactory.decodeFile(path, options);
            ExifInterface exif = null;
            exif = new ExifInterface(path);
            // Only the 90° and 180° EXIF values rotate. Any other value leaves the matrix
            // unrotated, and an IOException from reading EXIF returns null.
            int degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (degree) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    min.postRotate(90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    min.postRotate(180f);
                    break;
            }
            bitmap = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), min, true);//按照图片方向旋转后创建图片
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Finds views and applies screen-density and org layout settings. When a "title" extra is
     * present it fills the form from the forwarded notice, then wires the listeners and the two
     * grid adapters.
     */
    public void initview() {
        scrollto = (ScrollView) findViewById(R.id.scrollto);
        title_bar = findViewById(R.id.topbar);
        relamain_view = (RelativeLayout) findViewById(R.id.relamain_view);
        dialog_Refresh = new LoadingDialog(this, "正在发送...");
        sendinofmfrist = (RelativeLayout) findViewById(R.id.sendinofmfrist);
        sendinofmsend = (RelativeLayout) findViewById(R.id.sendinofmsend);
        sendinfothrid = (RelativeLayout) findViewById(R.id.sendinfothrid);
        infomation = (TextView) findViewById(R.id.infomation);
        informleft_button = (TextView) findViewById(R.id.informleft_button);
        informright_button = (TextView) findViewById(R.id.informright_button);
        acceptercount = (ImageView) findViewById(R.id.acceptercount);
        sendtitle = (EditText) findViewById(R.id.sendtitle);
        sendcontent = (EditText) findViewById(R.id.sendcontent);
        // density 2.0 gets 5 minimum lines for the body; any other density gets 8.
        if (getDensity() == 2) {
            sendcontent.setMinLines(5);
        } else {
            sendcontent.setMinLines(8);
        }
        classify = (RelativeLayout) findViewById(R.id.classify);
        addsendinfo = (GridView) findViewById(R.id.addsendinfo);
        addimagegrid = (GridView) findViewById(R.id.addimagegrid);
        switch_button = (SwitchButton) findViewById(R.id.switch_button);
        switchsms_button = (SwitchButton) findViewById(R.id.switchsms_button);
        classifyedit = (EditText) findViewById(R.id.classifyedit);
        classifytext = (TextView) findViewById(R.id.classifytext);
        classifynamesend = (TextView) findViewById(R.id.classifynamesend);
        infromactivity = getIntent().getIntExtra("INFORMACTIVITY", 0);
        // Top margin from the "margintop" preference, 60 if unset, applied to the main layout.
        int iscolor = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getInt("margintop", 60);
        ImHelper.setViewMargin(relamain_view, false, 0, 0, iscolor, 0, this);
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
        addLayoutListener();
        // Forward mode. path is replaced by the forwarded image list before AddsendImage is
        // created further down, so the grid shows those images. The title gets a forward prefix,
        // and the org id and name become the forwarded notice's.
        if (getIntent().getStringExtra("title") != null) {
            path = (List<String>) getIntent().getSerializableExtra("weburlimage");
            infromactivity = getIntent().getIntExtra("INFORMACTIVITY", 0);
            sendtitle.setText("【转发】" + getIntent().getStringExtra("title"));
            iszhuanfa = true;
            groupnumber = getIntent().getStringExtra("groupnumbertransmit");
            orgName = getIntent().getStringExtra("groupnametransmit");
            TextPaint sendtiltlepaint = sendtitle.getPaint();
            sendtiltlepaint.setFakeBoldText(true);
            if (getIntent().getStringExtra("content") != null) {
                sendcontent.setText(getIntent().getStringExtra("content"));
            }
            if (getIntent().getStringExtra("transpond") != null) {
                name = getIntent().getStringExtra("transpond");
                classifynamesend.setText(name);
            }
        }
        // Bold text only while the title is non-empty; the forward branch above sets bold at once
        // because it fills the title.
        sendtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    sendtitle.getPaint().setFakeBoldText(false);
                } else {
                    sendtitle.getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        infomation.setTextSize(20);
        TextPaint informationpaint = infomation.getPaint();
        informationpaint.setFakeBoldText(true);
        informleft_button.setOnClickListener(this);
        informright_button.setOnClickListener(this);
        classify.setOnClickListener(this);
        sendinofmfrist.setOnClickListener(this);
        switch_button.setOnClickListener(this);
        switchsms_button.setOnClickListener(this);
        // Receipt switch starts on, matching isreceipt's initial true.
        switch_button.setChecked(true);
        addInfomationAdapter = new AddInfomationAdapter(SendNotificationActivity.this, choice, this);
        addsendinfo.setAdapter(addInfomationAdapter);
        addsendImage = new AddsendImage(SendNotificationActivity.this, path);
        addimagegrid.setAdapter(addsendImage);
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    isreceipt = true;
                } else {
                    isreceipt = false;
                }
            }
        });
        switchsms_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning SMS reminders on also records an API-use log entry; turning them off
                // records nothing.
                if (isChecked) {
                    issmsreceipt = true;
                    ApiLogHelper.submitApiLog("通知", "发通知短信提醒");
                } else {
                    issmsreceipt = false;
                }
            }
        });
        // Opens the image preview with the tapped position and the whole path list. That screen
        // returns result code 6 with the edited list, handled in onActivityResult.
        addimagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SendNotificationActivity.this, InformImageActivity.class);
                intent.putExtra("informchioce", position);
                Log.d("wodhuwhdoada", position + "////" + path.size());
                intent.putExtra("infromurl", (Serializable) path);
                startActivityForResult(intent, CHOICE_IMAGE);
            }
        });
    }

    //发送通知
    public void setindata() {
        // App id from preferences, used for the notice and in the user-key suffixes.
        String CpNumber = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("cpnumber", "YOUR_APP_ID");
        // Per-org send permission. The default is true, so a missing key counts as allowed; false
        // closes the loading dialog and shows a refusal message.
        if (!SharePreferenceUtil.getInstance(SendNotificationActivity.this).getBoolean(groupnumber + "ishavesend", true)) {
            mHandler_Refresh.sendEmptyMessage(1);
            showsussess = new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("对不起，您没有发通知权限");
            showsussess.show();
            new Thread(new RunnableTwo()).start();
        } else if (issmsreceipt && displaySmsLimit && headcount > 1000) { //短信提醒人数超限
            mHandler_Refresh.sendEmptyMessage(1);
            ImHelper.getInstance().callphone(SendNotificationActivity.this, "送短信提醒人数暂不支持超过1000人，请联系400-000-0000开通该权限");
        } else {
            // The sender's own Person entry in the target org supplies the sender fields of the
            // record.
            final Person person = ImHelper.getInstance().getMine(SendNotificationActivity.this, groupnumber);
            final AVObject todoFolder = new AVObject("OriginalNotice");
            todoFolder.put("receiver", map);
            todoFolder.put("appId", CpNumber);
            todoFolder.put("orgId", groupnumber);
            // Content is stored only when non-empty and is not trimmed; the title is always
            // stored, trimmed.
            if (!sendcontent.getText().toString().equals("")) {
                todoFolder.put("content", sendcontent.getText().toString());
            }
            todoFolder.put("username", person.getName());
            todoFolder.put("title", sendtitle.getText().toString().trim());
            todoFolder.put("userId", person.getUserId());
            todoFolder.put("departmentId", person.getDepartmentId());
            todoFolder.put("isReceipt", isreceipt);
            todoFolder.put("orgName", orgName);
            todoFolder.put("phoneNumber", person.getPhoneNumber());
            todoFolder.put("departmentName", person.getDepartmentName());
            todoFolder.put("departmentPath", person.getDepartmentPath());
            todoFolder.put("gender", person.getGender());
            // Tags and files are added only when there is at least one, so those keys are absent
            // otherwise.
            if (classifylist.size() > 0) {
                todoFolder.put("noticeTags", classifylist);
            }
            if (fileurl.size() > 0) {
                todoFolder.put("files", fileurl);
            }
            // On success the loading dialog closes and, if SMS is on, a second chain runs. The
            // success dialog is shown at once, without waiting for the SMS chain, and RunnableOne
            // closes the screen a second later.
            todoFolder.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        mHandler_Refresh.sendEmptyMessage(1);
                        if(issmsreceipt){
                            // Finds the newest "Notice" record with the same sender, org, app id
                            // and title, read again from the title field when the callback runs.
                            // Its objectId links the SMS record to it.
                            AVQuery<AVObject> query = new AVQuery<AVObject>("Notice");
                            query.whereEqualTo("userId", person.getUserId());
                            query.whereEqualTo("orgId", groupnumber);
                            query.whereEqualTo("appId", CpNumber);
                            query.whereEqualTo("title", sendtitle.getText().toString().trim());
                            query.orderByDescending("createdAt");
                            query.limit(1);
                            query.findInBackground(new FindCallback<AVObject>() {
                                @Override
                                public void done(final List<AVObject> list, AVException e) {
                                    if (e == null) {
                                        if (list != null) {
                                            if (list.size() > 0) {
                                                AVUser user = AVUser.getCurrentUser();
                                                final String name = user.getString("name");
                                                final String username = user.getString("username");
                                                // Full-width 【 】 brackets, such as those in the
                                                // forward prefix, become ASCII [ ] in the SMS title.
                                                String title = list.get(0).getString("title").replace("【","[").replace("】","]");
                                                final String noticeTitle = title;
                                                final String noticId = list.get(0).getObjectId();
                                                AVObject todoFolder = new AVObject("OriginalNoticeSMS");
                                                // The SMS record uses the user's own org id and name
                                                // from preferences, not the forwarded groupnumber.
                                                // Its receivers come from smsMap.
                                                todoFolder.put("orgId", Groipnumber);
                                                todoFolder.put("orgName", groupname);
                                                todoFolder.put("appId", "YOUR_APP_ID");
                                                todoFolder.put("appName", "示例应用");
                                                todoFolder.put("name", name);
                                                todoFolder.put("username", username);
                                                todoFolder.put("noticeId", noticId);
                                                todoFolder.put("noticeTitle", noticeTitle);
                                                todoFolder.put("smsTemplate", "noticeSms");
                                                todoFolder.put("pageUrl", "zhsw.html");
                                                todoFolder.put("receiver2", smsMap);
                                                todoFolder.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(AVException e) {
                                                        // Stores the current time under the notice's
                                                        // objectId in preferences. This runs whether or not
                                                        // the SMS save succeeded.
                                                        SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue(list.get(0).getObjectId(), new Date().getTime());
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        showsussess = new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("发送成功");
                        showsussess.show();
                        new Thread(new RunnableOne()).start();
                    } else {
                        Log.d("数据显示", e.getMessage() + "/" + e.getCode());
                        mHandler_Refresh.sendEmptyMessage(1);
                        showsussess = new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("网络连接错误，请检查网络");
                        showsussess.show();
                        new Thread(new RunnableTwo()).start();
                    }
                }
            });
        }
    }

    /**
     * 压缩并上传图片
     *
     * @param index
     * @param list
     */
    public void filedata(final int index, final List<String> list) {
        // Images are processed one at a time: the next call starts only after the current upload's
        // callback. This keeps fileurl in pathlocal order. Example with 3 paths: 0 → 1 → 2, then
        // nextIndex 3 equals the size and setindata runs.
        final int nextIndex = index + 1;
        new AsyncTask<Void, Void, Bitmap>() {  //开启异步更新UI
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Compression runs on the AsyncTask's worker thread; onPostExecute is back on the
                // UI thread.
                return compress(list.get(index));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // An image that cannot be compressed is skipped with a toast. The chain still
                // moves on and sends the notice after the last index.
                if (null == bitmap) {
                    Toast.makeText(SendNotificationActivity.this, "图片格式错误，无法发送图片", Toast.LENGTH_SHORT).show();
                    if (nextIndex == list.size()) {
                        setindata();
                    } else {
                        filedata(nextIndex, list);
                    }
                } else {
                    final AVFile file = new AVFile("LeanCloud.png", BitmapUtils.toBytes(bitmap));
                    file.getThumbnailUrl(true, 100, 100);
                    // The bitmap's bytes were already copied into the AVFile, so it is recycled
                    // before the upload starts.
                    bitmap.recycle();
                    file.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            // A failed upload ends the chain: no notice is saved, and URLs
                            // gathered so far stay in fileurl until the next setData clears them.
                            if (e != null) {
                                mHandler_Refresh.sendEmptyMessage(1);
                                showsussess = new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("网络连接错误，请检查网络");
                                showsussess.show();
                                new Thread(new RunnableTwo()).start();
                            } else {
                                fileurl.add(file.getUrl());
                                if (nextIndex == list.size()) {
                                    setindata();
                                } else {
                                    filedata(nextIndex, list);
                                }
                            }
                        }
                    });
                    super.onPostExecute(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Runs on the UI thread through mHandlerConfig. It rebuilds every derived list from persons,
     * departments, groups, path and the tag text, then starts the upload chain or the save.
     */
    public void setData() {
        String CpNumber = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("cpnumber", "YOUR_APP_ID");
        String parentId = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("parentId_" + groupnumber, "-1");
        // Clearing everything first lets a retry after a failed send build its payload from
        // scratch instead of appending to the previous attempt.
        classifylist.clear();
        fileurl.clear();
        pathlocal.clear();
        userses.clear();
        departmentses.clear();
        smsUserses.clear();
        userObject.clear();
        headcount = 0;
        map.clear();
        smsMap.clear();
        Log.d("排查数据", persons.size() + "///*");
        for (Person p : persons) {
            Users users = new Users(p.getDepartmentId(), p.getName(), p.getPhoneNumber(), p.getUserId(), p.getGender(), p.getDepartmentPath(), p.getUserId() + "_" + CpNumber,p.getName());
            //短信用对象，name 位置传 userId
            Users smsUser = new Users(p.getDepartmentId(), p.getUserId(), p.getPhoneNumber(), p.getUserId(), p.getGender(), p.getDepartmentPath(), p.getUserId() + "_" + CpNumber,p.getName());
            // The first occurrence of a user id wins. Later duplicates, from persons or from group
            // members, add no entry to either receiver list.
            if (!userObject.contains(p.getUserId())) {
                userObject.add(p.getUserId());
                userses.add(users);
                //发短信用
                smsUserses.add(smsUser);
            }
        }
        // Adds every entry in persons, including any skipped above as duplicates.
        headcount = headcount + persons.size();
        for (Department department : departments) {
            // Departments are sent as id plus path only; their members are not expanded here, but
            // the reported person total goes into headcount.
            Departments departments1 = new Departments(department.getId(), department.getDepartmentPath());
            departmentses.add(departments1);

            headcount = headcount + department.getPersonTotal();  //加上部门人数

        }
        Log.d("排查数据", persons.size() + "///*" + userObject.size());
        for (Group group : groups) {
            try {
                Gson gson = new Gson();
                // The group's total is added before its JSON is parsed. A group whose member JSON
                // fails to parse still counts toward headcount, but adds no receivers.
                headcount = headcount + group.getMemberTotal();  //加上群组人数
                // A group's member JSON holds optional "users" and "departments" arrays. Group
                // users are checked against the same userObject set by username, so someone picked
                // directly and also inside a group appears once.
                JSONObject jsonBody = new JSONObject(group.getMember2());
                JSONArray userarrays = jsonBody.optJSONArray("users");
                JSONArray departmentsarrays = jsonBody.optJSONArray("departments");
                if (userarrays != null) {
                    if ( !userarrays.toString().equals("")) {
                        List<Users> userspers = gson.fromJson(userarrays.toString(), new TypeToken<List<Users>>() {
                        }.getType());

                        for (Users user : userspers) {
                            Users users = new Users(user.getDepartmentId(), user.getName(), user.getPhoneNumber(), user.getUsername(), user.getGender(), user.getDepartmentPath(), user.getUsername() + "_" + CpNumber,user.getName());
                            //短信用对象，name 位置传 username
                            Users smsUser = new Users(user.getDepartmentId(), user.getUsername(), user.getPhoneNumber(), user.getUsername(), user.getGender(), user.getDepartmentPath(), user.getUsername() + "_" + CpNumber,user.getName());
                            if (!userObject.contains(user.getUsername())) {
                                userObject.add(user.getUsername());
                                userses.add(users);
                                //发短信用
                                smsUserses.add(smsUser);
                            }
                        }
                    }
                }
                if (departmentsarrays != null) {
                    if ( !departmentsarrays.toString().equals("")) {
                        List<Departments> departmentses1 = gson.fromJson(departmentsarrays.toString(), new TypeToken<List<Departments>>() {
                        }.getType());
                        // Departments from groups are appended as parsed, with no duplicate check.
                        departmentses.addAll(departmentses1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!classifynamesend.getText().toString().equals("")) {
            classifylist.add(classifynamesend.getText().toString());
        }
        Log.d("排查数据", persons.size() + "///*" + userObject.size() + "///" + userses.size());

        // Both maps share one departmentses list, so the notice and the SMS record name the same
        // departments.
        map.put("users", userses);
        map.put("departments", departmentses);
        smsMap.put("users", smsUserses);
        smsMap.put("departments", departmentses);


        // Entries starting with "http" are already remote, for example from a forwarded notice, and
        // are sent as-is. Everything else is a local file that has to be compressed and uploaded
        // first. Remote URLs therefore come first in fileurl, followed by uploads in pathlocal
        // order.
        for (int i = 0; i < path.size(); i++) {
            if (path.get(i).startsWith("http")) {
                fileurl.add(path.get(i));
            } else {
                pathlocal.add(path.get(i));
            }

        }
        // Local images go through the upload chain, which calls setindata at its end. With none,
        // the notice is saved at once.
        if (pathlocal.size() > 0) {
            filedata(0, pathlocal);
            LogUtils.d(TAG, "setData() pathlocal=" + pathlocal);

        } else {
            setindata();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaves at once when title, body, images, recipients and tag are all empty, resetting the
     * "sendNotification" and "usernameentity" preferences. Otherwise it asks for confirmation
     * first; the left title-bar button follows the same rule.
     */
    @Override
    public void onBackPressed() {
        if (sendtitle.getText().toString().trim().equals("") && sendcontent.getText().toString().trim().equals("") && path.size() == 0 && choice.size() == 0 && classifynamesend.getText().toString().trim().equals("")) {
            SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 0);
            SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");
            finish();
        } else {
            new AlertDialog(SendNotificationActivity.this).builder().setMsg("退出此次编辑？")
                    .setPositiveButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");
                            SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 0);
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * Routes clicks: the recipient row, the tag rows, the back and send buttons in the title bar,
     * and the two switches, which are handled by their own change listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendinofmfrist:
                Intent intent = new Intent(SendNotificationActivity.this, OnlineRecipientActivity.class);
                // The recipient picker returns result code 1 or 4, and onActivityResult then
                // reloads recipients through setSendData.
                startActivityForResult(intent, RECIPIENTID);
                break;
            case R.id.classify:
                Intent intent2 = new Intent(SendNotificationActivity.this, ClassifyActivity.class);
                if (!name.equals("")) {
                    intent2.putExtra("Classifyname", name);
                }
                // Only in forward mode does the tag screen also get the forwarded org id, so tags
                // are chosen for that org.
                if (iszhuanfa) {
                    intent2.putExtra("iszhuanfa", true);
                    intent2.putExtra("mechainsmid", groupnumber);
                }
                intent2.putExtra("sendclassify", sendclassify);
                startActivityForResult(intent2, CLASSIFYID);
                break;
            case R.id.classifytext:
            case R.id.classifyedit:
                Intent intent1 = new Intent(SendNotificationActivity.this, ClassifyActivity.class);
                if (!name.equals("")) {
                    intent1.putExtra("Classifyname", name);
                }
                intent1.putExtra("sendclassify", sendclassify);
                startActivityForResult(intent1, CLASSIFYID);
                break;
            case R.id.informleft_button:
                if (sendtitle.getText().toString().trim().equals("") && sendcontent.getText().toString().trim().equals("") && path.size() == 0 && choice.size() == 0 && classifynamesend.getText().toString().trim().equals("")) {
                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 0);
                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");
                    finish();
                } else {
                    new AlertDialog(SendNotificationActivity.this).builder().setMsg("退出此次编辑？")
                            .setPositiveButton("退出", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");
                                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 0);
                                    finish();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.informright_button:
                // Checks in order: at least one recipient, then a non-empty trimmed title, then
                // network. Each failure shows its own message, which RunnableTwo closes after a
                // second.
                if (choice.size() > 0) {
                    if (!sendtitle.getText().toString().trim().equals("")) {
                        if (ImHelper.getInstance().isNetWork(this)) {
                            new AlertDialog(SendNotificationActivity.this).builder().setMsg("是否确认发送？")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The loading dialog cannot be closed by an outside
                                            // touch. It stays until mHandler_Refresh gets a
                                            // message from one of the send paths.
                                            dialog_Refresh.setCanceledOnTouchOutside(false);
                                            dialog_Refresh.show();
                                            dialog_Refresh.setColor();
                                            mHandlerConfig.sendEmptyMessageDelayed(0, 1000);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                            showsussess = new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("网络连接错误，请检查网络");
                            showsussess.show();
                            new Thread(new RunnableTwo()).start();
                        }
                    } else {
                        showsussess = new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("请输入标题");
                        showsussess.show();
                        new Thread(new RunnableTwo()).start();
                    }
                } else {
                    showsussess = new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("请添加接收人");
                    showsussess.show();
                    new Thread(new RunnableTwo()).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the recipient-count icon only when recipients exist. It builds a new adapter instead
     * of notifying the old one because setSendData replaces choice with a new list object, which
     * the old adapter does not hold.
     */
    public void getSelectMember() {
        acceptercount.setVisibility(View.GONE);
        if (choice.size() > 0) {
            acceptercount.setVisibility(View.VISIBLE);
        } else {
            acceptercount.setVisibility(View.GONE);
        }
        addInfomationAdapter = new AddInfomationAdapter(SendNotificationActivity.this, choice, this);
        addsendinfo.setAdapter(addInfomationAdapter);
    }

    /**
     * Runs on a background thread after a successful send: waits a second, closes the dialog
     * through the handler and sets "sendNotification" to 1. When opened with "tribers" it returns
     * result 1993, then closes the screen.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
                SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 1);
                if (istribe) {
                    setResult(1993);
                }
                SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits a second, then closes the current message dialog through mHandler_Susscess. sleep is a
     * static method, so it pauses the thread running this runnable.
     */
    class RunnableTwo implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the display's scale factor, for example 2.0 on a 320 dpi screen, after logging the
     * metrics; initview compares it with 2.
     */
    private double getDensity() {
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        Log.d(
                "LLLLLLL",
                "Density is " + dm2.density + " densityDpi is " + dm2.densityDpi
                        + " height: " + dm2.heightPixels + " width: " + dm2.widthPixels);
        return dm2.density;
    }

    /**
     * Empties the recipient lists before setSendData reloads them. choice and objects are then
     * replaced outright.
     */
    private void RefreshPage() {
        choice.clear();
        persons.clear();
        departments.clear();
        groups.clear();
        objects.clear();
    }


    /**
     * Writes a shrunken copy of the picture under "/strongim/compressed/" on the SD card, keeping
     * the file name, and returns that path. If the first decode encodes to more than 600 KB, the
     * file is re-encoded with the smaller size arguments 300 and 520; otherwise with 400 and 800,
     * both at 80. A failed save is ignored, and the path is returned anyway.
     */
    private String DealPicture(String picturepath) {
        File mFile = new File(picturepath);
        FileUtil.createDirs("/strongim/compressed/");
        String mpath = AndroidUtil.getSDCardPath() + "/strongim/compressed/" + mFile.getName();
        Bitmap bp = BitmapUtil.getimage(picturepath);
        byte[] buffer = BitmapUtils.toBytes(bp);
        if (buffer.length > 600 * 1024) {
            buffer = BitmapUtils.getSmallBitmapBytes(picturepath, 300, 520, 80);
        } else {

            buffer = BitmapUtils.getSmallBitmapBytes(picturepath, 400, 800, 80);
        }
        bp.recycle();
        bp = BitmapUtils.createBitmap(buffer, 480, 800);
        try {
            BitmapUtil.saveMyBitmap(mpath, bp);
            bp.recycle();
        } catch (IOException e) {
        }
        return mpath;
    }

    /**
     * Reloads saved recipients from "unchoice" and groups them by type. Example: [Person A, Group
     * G, Department D] becomes [D, G, A]. Objects of any other type are dropped from choice.
     */
    public void setSendData() {
        RefreshPage();
        choice = ImHelper.getInstance().getChoice(SendNotificationActivity.this, "unchoice");
        objects = ImHelper.getInstance().getObjects(SendNotificationActivity.this, "unchoice");
        for (Object object : choice) {
            if (object instanceof Person) {
                persons.add((Person) object);
            } else if (object instanceof Department) {
                departments.add((Department) object);
            } else if (object instanceof Group) {
                groups.add((Group) object);
            }
        }
        choice.clear();
        choice.addAll(departments);
        choice.addAll(groups);
        choice.addAll(persons);
        Log.d("数据显示", choice.size() + "/" + objects.size());
        getSelectMember();
    }

    /**
     * Result codes 1–4 are checked before any request code, so they take precedence whatever
     * screen sent them. Later branches combine request and result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("isopentrye", "19" + requestCode + "*" + resultCode);
        // 1 or 4 means the recipient picker changed the saved "unchoice" lists.
        if (resultCode == 1 || resultCode == 4) {
            setSendData();
        } else if (resultCode == 2) {
            classifynamesend.setText(data.getStringExtra("classifyname"));
            name = data.getStringExtra("classifyname");
            sendclassify = data.getIntExtra("classifysend", -1);
            classifyedit.setVisibility(View.GONE);
        } else if (resultCode == 3) {
            classifynamesend.setText("");
            name = "";
            classifynamesend.setHint("请选择分类");
            classifyedit.setVisibility(View.GONE);
            sendclassify = -1;
        } else if (requestCode == REQUEST_CAMERA) {
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {

                // 从相机返回的数据
                if (tempFile != null) {
                    path.add(tempFile.getAbsolutePath());
                    addsendImage.notifyDataSetChanged();
                }

            } else {
                // 从相机返回的数据为空，如果是点击拍照时，返回删除拍照生成的临时图片
                if (null != tempFile && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } else if (resultCode == 6) {
            path.clear();
            path = (List<String>) data.getSerializableExtra("infromurl");
            addsendImage = new AddsendImage(SendNotificationActivity.this, path);
            addimagegrid.setAdapter(addsendImage);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String s : pathList) {
                path.add(s);
            }
            addsendImage.notifyDataSetChanged();
        } else if (resultCode == 7) {
            Log.d("数据显示", "1234545646/");
            setSendData();
        } else if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            if (data != null) {
                List<String> pathList = (ArrayList) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
                for (String s : pathList) {
                    path.add(s);
                }
                addsendImage.notifyDataSetChanged();
            }
        } else if (resultCode == 1212 && requestCode == 1212) {
            if (data.getStringExtra("image_path") != null) {
                path.add(data.getStringExtra("image_path"));
                addsendImage.notifyDataSetChanged();
            }
        }
    }

    /**
     * Grid adapter over the image list, plus one trailing "add" tile. mList is the activity's path
     * list itself, so deletions here also change what setData sends.
     */
    class AddsendImage extends BaseAdapter {
        private Context mContext;
        private List<String> mList;
        private Dialog dialog;
        private View view_dialog;
        private BadgeView badgeView;

        public AddsendImage(Context mContext, List<String> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile; a null list still shows it alone.
            return mList != null ? mList.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sendadd_adapter, null);
                mViewHoder.imageaddsend = (ImageView) convertView.findViewById(R.id.imageaddsend);
                mViewHoder.imagedelete = (TextView) convertView.findViewById(R.id.imagedelete);
                mViewHoder.sendinfoimage = (RelativeLayout) convertView.findViewById(R.id.sendinfoimage);
                mViewHoder.addimageline = (LinearLayout) convertView.findViewById(R.id.addimageline);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // The last position is the add tile; every earlier position shows an image.
            if (position == mList.size()) {
                mViewHoder.sendinfoimage.setVisibility(View.GONE);
                mViewHoder.addimageline.setVisibility(View.VISIBLE);
            } else if (mList.size() > position) {
                mViewHoder.sendinfoimage.setVisibility(View.VISIBLE);
                mViewHoder.addimageline.setVisibility(View.GONE);
                // Remote URLs load by address and local paths load as files. RGB_565 uses half the
                // memory of ARGB_8888. Each image is scaled to the view width, then cropped to a
                // centred square.
                if (mList.get(position).startsWith("http")) {
                    Picasso.with(mContext)
                            .load(mList.get(position))
                            .config(Bitmap.Config.RGB_565)
                            .error(R.drawable.errorimage)
                            .transform(getTransformation(mViewHoder.imageaddsend))
                            .transform(new CropSquareTransformation())
                            .into(mViewHoder.imageaddsend);
                } else {
                    Picasso.with(mContext)
                            .load(new File(mList.get(position)))
                            .config(Bitmap.Config.RGB_565)
                            .error(R.drawable.errorimage)
                            .transform(getTransformation(mViewHoder.imageaddsend))
                            .transform(new CropSquareTransformation())
                            .into(mViewHoder.imageaddsend);
                }
                mViewHoder.imagedelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the view is bound. notifyDataSetChanged after
                        // a removal rebinds every cell, so the remaining tiles get fresh
                        // positions.
                        if (mList.size() > position) {
                            new AlertDialog(mContext).builder().setMsg("是否确定删除？")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mList.remove(position);
                                            notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    }
                });
            }
            // The add tile opens a dialog with a camera and a gallery option. It is stored in
            // dialog2 so openCamera and openPicSelect can close it. On API 23 and above both
            // options first ask for camera and storage permissions.
            mViewHoder.addimageline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog2 = new Dialog(SendNotificationActivity.this, R.style.DialogTheme);
                    view_dialog = LayoutInflater.from(SendNotificationActivity.this).inflate(R.layout.dialog_photo, null);
                    dialog2.setContentView(view_dialog);
                    TextView tv_cancle1 = (TextView) view_dialog.findViewById(R.id.textview);
                    TextView tv_cancle2 = (TextView) view_dialog.findViewById(R.id.textview2);
                    tv_cancle1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 没有拍照权限，进行权限申请
                            String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onShouldShowRequestPermissionRationale(ArrayList<String> failPermissionlist, int reqcode) {
                                    String msg = "需要相机、存储权限";
                                    showPermisssionDialog(msg);
                                }

                                @Override
                                public void onAllPermissonsGranted() {
                                    openCamera();
                                }
                            };

                            /**
                             * 6.0及以上系统才处理权限问题
                             */
                            if (Build.VERSION.SDK_INT < 23) {  //6.0才用动态权限
                                openCamera();
                            } else {
                                mPermissionUtil.requestPermissions(SendNotificationActivity.this, permission, PERMISSIONS_CODE_FOR_CAMERA, callback);

                            }

                        }
                    });
                    tv_cancle2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onShouldShowRequestPermissionRationale(ArrayList<String> failPermissionlist, int reqcode) {
                                    String msg = "需要相机、存储权限";
                                    showPermisssionDialog(msg);
                                }

                                @Override
                                public void onAllPermissonsGranted() {
                                    openPicSelect();
                                }
                            };

                            /**
                             * 6.0及以上系统才动态申请权限
                             */
                            if (Build.VERSION.SDK_INT >= 23) {
                                mPermissionUtil.requestPermissions(SendNotificationActivity.this, permission, PERMISSIONS_CODE_FOR_CHOICE_IMAGE, callback);
                            } else {
                                openPicSelect();
                            }
                        }
                    });
                    Window dialogWindow = dialog2.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER | Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    // Dialog width is 80% of the display width; its height wraps the content.
                    dialogWindow.setLayout((int) (d.getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);  //宽度设置为屏幕的0.8
                    dialog2.show();
                }
            });
            return convertView;
        }


        class ViewHoder {
            ImageView imageaddsend;
            TextView imagedelete;
            RelativeLayout sendinfoimage;
            LinearLayout addimageline;
        }

        /**
         * Opens this app's system settings page. It needs FLAG_ACTIVITY_NEW_TASK because it may
         * start from a plain Context. API 9 and above use the app-details action; older versions
         * open the legacy settings class.
         */
        private void getAppDetailSettingIntent(Context context) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
            }
            mContext.startActivity(localIntent);
        }
    }

    /**
     * Scales the bitmap down to the ImageView's current width, keeping its aspect ratio. Example:
     * 1000×800 into a 250 px view gives 250×200. Images narrower than the view, or a view not yet
     * laid out (width 0, so height 0), return the source unchanged.
     */
    private static Transformation getTransformation(final ImageView imageview) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = imageview.getWidth();
                if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                    return source;
                }
                //如果图片小于设置的宽度，则返回原图
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // The cache key is the same string whatever the view width.
                return "transformation" + " desiredWidth";
            }
        };
    }

    /**
     * Crops the centre square whose side is the shorter edge. Example: 800×600 gives size 600, x =
     * 100, y = 0.
     */
    class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "square()";
        }
    }

    /**
     * 打开摄像头拍照
     */
    private void openCamera() {
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (localIntent.resolveActivity(this.getPackageManager()) != null) {
            Intent intent = new Intent(SendNotificationActivity.this, SendPhotoActivity.class);
            startActivityForResult(intent, 1212);
            dialog2.dismiss();

        } else {
            Toast.makeText(SendNotificationActivity.this, getString(R.string.open_camera_failure), Toast.LENGTH_SHORT).show();
        }

    }

    private void openPicSelect() {

        // The image selector is themed with the org's top-bar colour and image, stored under keys
        // that end in the org id. Its result comes back under ImageSelectorActivity.REQUEST_IMAGE.
        final String orgId = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("mechainsmid", "");
        String topBarC = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("common_topBar_bgColor_" + orgId, "");
        String topBarI = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("Image_" + orgId, "");
        Log.d("dpwjdwjpidwdwq", topBarC + "74");
        ImageSelectorActivity.start(SendNotificationActivity.this, 99, 1, false, true, true, topBarC, topBarI);
        dialog2.dismiss();
    }



    /**
     * 权限使用工具类
     */
    private PermissionUtil mPermissionUtil = new PermissionUtil();

    /**
     * Camera请求码
     */
    public static final int PERMISSIONS_CODE_FOR_CAMERA = 100;

    /**
     * 选择图片请求码
     */
    public static final int PERMISSIONS_CODE_FOR_CHOICE_IMAGE = 101;

    /**
     * 初始化请求码
     */
    public static final int PERMISSIONS_CODE_FOR_INIT = 102;
    /**
     * Same value as PERMISSIONS_CODE_FOR_CHOICE_IMAGE, so a result carrying 101 is handled by that
     * case.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Each case ANDs all grant results: one denial makes hasGrant false, and it stays false. An
     * empty results array leaves it true, so the camera and gallery cases then go ahead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_CODE_FOR_CAMERA: {  //拍照 相机权限以及存储权限
                boolean hasGrant = true;
                for (int grant : grantResults) {
                    if (hasGrant && grant == PackageManager.PERMISSION_GRANTED) {
                        hasGrant = true;
                    } else {
                        hasGrant = false;
                    }
                }
                if (hasGrant) {
                    openCamera();
                } else {
                    String msg = "需要相机、存储权限";
                    showPermisssionDialog(msg);
                }
                break;
            }

            case PERMISSIONS_CODE_FOR_CHOICE_IMAGE: { //存储权限
                boolean hasGrant = true;
                for (int grant : grantResults) {
                    if (hasGrant && grant == PackageManager.PERMISSION_GRANTED) {
                        hasGrant = true;
                    } else {
                        hasGrant = false;
                    }
                }
                if (hasGrant) {
                    openPicSelect();
                } else {
                    String msg = "需要相机、存储权限";
                    showPermisssionDialog(msg);
                }
                break;
            }

            // The start-up storage request only reacts to a refusal; a grant needs no action.
            case PERMISSIONS_CODE_FOR_INIT: { //存储权限
                boolean hasGrant = true;
                for (int grant : grantResults) {
                    if (hasGrant && grant == PackageManager.PERMISSION_GRANTED) {
                        hasGrant = true;
                    } else {
                        hasGrant = false;
                    }
                }
                if (!hasGrant) {
                    String msg = "无访问手机存储权限";
                    showPermisssionDialog(msg);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Explains which permission is missing; confirming opens the app's settings page through
     * ImHelper, and cancelling does nothing.
     */
    private void showPermisssionDialog(String msg) {
        new AlertDialog(SendNotificationActivity.this).builder().setTitle("请开启权限").setMsg(msg + "，请在权限管理中开启权限")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImHelper.getInstance().getAppDetailSettingIntent(SendNotificationActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 初始化读写sd卡权限
     */
    private void initPermission() {
        String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override
            public void onShouldShowRequestPermissionRationale(ArrayList<String> failPermissionlist, int reqcode) {
                String msg = "需要存储权限";
                showPermisssionDialog(msg);
            }

            @Override
            public void onAllPermissonsGranted() {

            }
        };

        mPermissionUtil.requestPermissions(this, permission, PERMISSIONS_CODE_FOR_INIT, callback);
    }
}
