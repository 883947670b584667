/*
 * Runs a fault-report screen where a rider picks a fault type from a grid, enters a bike number by
 * typing or by scanning, attaches one cropped photo and submits the report. A photo comes from a
 * camera or gallery choice, each behind a permission request. The result then comes back through
 * onActivityResult: request code 1 or 2 starts cropping, and code 3 stores the cropped image URL
 * in urlCard1. Submitting checks that both the photo URL and the bike number are present, then
 * builds a signed request map. If no user id is stored, a popup offers login or an anonymous send
 * that reuses the same map. add posts the map and closes the screen when ret is 200.
 */
package com.evverix.Bicycle_Client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.actionsheet.ActionSheet;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.imgcrop.Constants;
import com.evverix.Bicycle_Client.imgcrop.CropBorderOption;
import com.evverix.Bicycle_Client.imgcrop.CropBorderView;
import com.evverix.Bicycle_Client.imgcrop.ImageCropActivity;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.ImageUtils;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.evverix.Bicycle_Client.widget.MyGrideView;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FailureToReportActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_photo)
    ImageView iv_photo;
    @Bind(R.id.im_photo)
    ImageView im_photo;
    @Bind(R.id.ll_img)
    LinearLayout ll_img;
    @Bind(R.id.tv_submit)
    TextView tv_submit;
    @Bind(R.id.gride_view)
    MyGrideView grideView;
    /**
     * Holds the crop type chosen in the action sheet. onActivityResult handles a crop result only
     * while this is non-null.
     */
    CROPTYPE currentCropType;
    protected static final int CHOOSE_PICTURE = 0;
    private int currentType;
    /**
     * Cropped image URL. It stays empty until a crop result arrives, and an empty value blocks
     * submission.
     */
    String urlCard1 = "";
    @Bind(R.id.et_bike_no)
    EditText etBikeNo;
    @Bind(R.id.et_content)
    EditText etContent;
    /**
     * Fault-type labels, indexed by the grid position. The adapter shows one cell per entry, and
     * submit sends the selected entry as service_type.
     */
    private static final String[] SERVICE_TYPES = new String[]{
            "车锁坏了",
            "二维码脱落",
            "链条坏了",
            "刹车坏了",
            "踏板坏了",
            "龙头歪了",
            "车铃丢了",
            "其他"
    };
    /**
     * Selected grid index. It starts at 0 to match the item checked in initView, so a rider who
     * never taps the grid submits the first label.
     */
    private int position = 0;
    @Bind(R.id.iv_scan)
    ImageView ivScan;
    private String user_id;
    /**
     * Kept in a field because the anonymous-submit button in the popup adds user_id and sign to
     * this same map later.
     */
    private HashMap<String, String> body;
    /**
     * Receives the bike number returned by the scan screen (request code 10) before it is copied
     * into etBikeNo.
     */
    private String bikeNo = "";
    @Bind(R.id.gray_layout)
    protected View grayLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure_to_report);
        initActionBar("故障上报", true, "", this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        //加载网格布局
        grideView.setAdapter(new ServiceAdapter());
        // Pre-checks the first cell so the highlighted cell agrees with the default position of 0.
        grideView.setItemChecked(0, true);
        grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records only the index; the label is looked up from SERVICE_TYPES when the
                // report is submitted.
                FailureToReportActivity.this.position = position;
            }
        });
        // Restricts the bike number field to numeric input.
        etBikeNo.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @OnClick({R.id.iv_photo, R.id.iv_back, R.id.tv_submit, R.id.iv_scan})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                showActionSheetSelectUploadIdentityCard(CROPTYPE.CARD1);
                break;
            case R.id.iv_scan:
                // Opens the scan screen with request code 10. Case 10 in onActivityResult then
                // reads the bike_no extra back into the field.
                FailureToReportActivity.this.requestPermission(1,
                        Manifest.permission.CAMERA,
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(FailureToReportActivity.this, UnlockingActivity.class);
                                intent.putExtra("from", 1);
                                startActivityForResult(intent, 10);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                showToast("没有权限");
                            }
                        });
                break;
            case R.id.tv_submit:
                // This local variable shadows the field of the same name; the report uses what is
                // currently typed in the field.
                String bikeNo = etBikeNo.getText().toString();
                if (TextUtils.isEmpty(urlCard1)) {
                    showToast("上传图片不能为空！");
                } else if (TextUtils.isEmpty(bikeNo)) {
                    showToast("车牌号不能为空！");
                } else {
                    body = new HashMap<String, String>();
                    body.put("service", "ServiceUpload.add");
                    body.put("bike_no", bikeNo);
                    body.put("service_img", urlCard1);
                    String serviceType;
                    // Falls back to index 0 for any out-of-range position, so service_type is
                    // always one of the eight labels.
                    if (position >= 0 && position < SERVICE_TYPES.length) {
                        serviceType = SERVICE_TYPES[position];
                    } else {
                        serviceType = SERVICE_TYPES[0];
                    }
                    body.put("service_type", serviceType);
                    String content = "";
                    if (!TextUtils.isEmpty(bikeNo)) {
                        content = etContent.getText().toString();
                    }
                    body.put("content", content);
                    if (SPUtil.contains(mContext, "user_id")) {
                        // The stored user id is read as an int with default 0 and turned into a
                        // string; for example, a stored 42 is sent as "42".
                        user_id = "" + ((int) SPUtil.get(mContext, "user_id", 0));
                        body.put("user_id", user_id);
                        // The sign entry is put after every other entry, so generate receives the
                        // complete map without a sign key.
                        body.put("sign", SignGenerate.generate(body));
                        add(body);
                    } else {
                        // There is no stored user id, so the popup lets the rider log in or send
                        // anonymously with the map already built above.
                        showPopupWindow();
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Sends the map asynchronously. A null body shows the HTTP status code. A ret of 200 thanks
     * the rider and finishes the activity. Any other ret is shown as its number, and transport
     * failures go to showErrToast.
     */
    private void add(HashMap<String, String> body) {
        RetrofitUtil.getService().uploadService(body)
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Response<Result> response, Retrofit retrofit) {
                        Result result = response.body();
                        if (result == null) {
                            showToast(response.code());
                            return;
                        }
                        if (result.getRet() == 200) {
                            showToast("感谢您的上报信息，我们会及时处理");
                            finish();
                        } else {
                            showToast(result.getRet());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showErrToast(t);
                    }
                });
    }

    /**
     * Has a single constant. Its ordinal 0 is what gets persisted and matched by case 0 after
     * cropping.
     */
    enum CROPTYPE {
        CARD1
    }

    /**
     * Applies the sheet theme to the activity before building the ActionSheet. Button index 0
     * takes a photo after the CAMERA permission is granted. Index 1 picks from the gallery after
     * READ_EXTERNAL_STORAGE is granted, and a denial of that permission does nothing.
     */
    private void showActionSheetSelectUploadIdentityCard(final CROPTYPE cropType) {
        this.setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
                        currentCropType = cropType;
                        // The crop type is also written to preferences as its ordinal, and
                        // onActivityResult reads the ordinal back to choose where the crop result
                        // goes.
                        SPUtil.put(FailureToReportActivity.this, "currentCropType", cropType.ordinal());
                        // Sets the static crop border option to THREE2TWO before any crop screen
                        // starts, since startCropAct runs later from onActivityResult.
                        CropBorderView.borderOption = CropBorderOption.THREE2TWO;
                        if (index == 0) {
                            FailureToReportActivity.this.requestPermission(1,
                                    Manifest.permission.CAMERA,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startTakePhoto(FailureToReportActivity.this);
                                        }
                                    },
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有权限");
                                        }
                                    });
                        } else if (index == 1) {
                            FailureToReportActivity.this.requestPermission(1,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startPickPhoto(FailureToReportActivity.this);
                                        }
                                    },
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled camera, gallery or crop screen, are
        // ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    //拍照
                    ImageCropActivity.startCropAct(FailureToReportActivity.this, Constants.PHOTONAME);
                    break;
                case 2:
                    //相册选择
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content Uri to a file path through the MediaStore DATA
                    // column. A null cursor or a null path shows a failure toast instead of
                    // starting the crop.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) {
                        showToast("图片加载失败");
                        break;
                    }
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    if (picturePath == null) {
                        showToast("图片加载失败");
                        break;
                    }
                    ImageCropActivity.startCropAct(FailureToReportActivity.this, picturePath);
                    break;
                // Code 3: crop finished; "path" from the result is appended to the image store with
                // a 600x600 auto-oriented thumbnail suffix.
                case 3:
                    //图片剪切
                    if (currentCropType != null) {
                        // Rereads the ordinal from preferences and falls back to the current value
                        // when the key is absent. For CARD1 the stored 0 becomes the string "0",
                        // which parses to 0 and selects case 0.
                        if (SPUtil.contains(this, "currentCropType")) {
                            currentType = Integer.parseInt(SPUtil.get(this, "currentCropType", 0).toString());
                        }

                        switch (currentType) {
                            case 0:
                                urlCard1 = Constants.imageStore() + data.getStringExtra("path") + "?imageMogr2/auto-orient/thumbnail/600x600";
                                // Shows the preview and hides ll_img. Because urlCard1 is now
                                // non-empty, submit gets past its photo check.
                                ImageUtils.loadImage(urlCard1, im_photo);
                                im_photo.setVisibility(View.VISIBLE);
                                ll_img.setVisibility(View.GONE);
                                break;
                        }
                    }
                    break;
                case 10:
                    // The scanned number overwrites whatever was typed in etBikeNo.
                    bikeNo = data.getStringExtra("bike_no");
                    etBikeNo.setText(bikeNo);
                    break;
            }
        }
    }

    /**
     * Serves the eight fault labels to the grid. getItem and getItemId return placeholders.
     * getView inflates a fresh item_service view on every call, ignores convertView and sets the
     * label for the given position.
     */
    public class ServiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SERVICE_TYPES.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = View.inflate(mContext, R.layout.item_service, null);
            TextView tvService = (TextView) inflate.findViewById(R.id.tv_service);
            tvService.setText(SERVICE_TYPES[position]);
            return inflate;
        }
    }

    /**
     * Shown only from submit when no user id is stored, so body has already been filled. The popup
     * is 70% of the display width, for example 756 px on a 1080 px display. grayLayout is visible
     * while the popup is open and is hidden again by the dismiss listener.
     */
    public void showPopupWindow() {


        //	取得屏幕的宽度
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();

        //	获得popupWindow的视图对象
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_service, null);

        final PopupWindow popupWindow = new PopupWindow(contentView);

        //	登录
        contentView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RegisterActivity with a from value of 2 and closes the popup. The report
                // is not sent on this path.
                Intent intent = new Intent(FailureToReportActivity.this, RegisterActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        //	匿名提交
        contentView.findViewById(R.id.anonymous_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Adds user_id "0" and then signs, so the sign is generated from the map that
                // includes the anonymous id.
                body.put("user_id", "0");
                body.put("sign", SignGenerate.generate(body));
                add(body);
            }
        });

        popupWindow.setWidth((int) (width * 0.7));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup is not focusable and accepts outside touches, so tapping outside it can
        // dismiss it; dismissal also hides grayLayout.
        popupWindow.setFocusable(false);

        popupWindow.setOutsideTouchable(true);

        grayLayout.setVisibility(View.VISIBLE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                grayLayout.setVisibility(View.GONE);
            }
        });

        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }
}
