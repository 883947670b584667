/*
 * Shows and edits the user's profile: avatar, nickname, real name and identity check status.
 * onCreate loads the profile with a signed Customer.getCustomerInfo call and wires three rows to
 * onClick. Tapping the avatar row opens an action sheet that, after a permission request, starts
 * the camera or the gallery through ImageCropActivity. onActivityResult then carries the image
 * through cropping, builds the stored image URL, shows it and posts it with updateHeadImg. The
 * chosen crop type is kept both in a field and in SPUtil, and the crop branch reads the stored
 * copy.
 */
package com.evverix.Bicycle_Client.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.PersonResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.imgcrop.Constants;
import com.evverix.Bicycle_Client.imgcrop.CropBorderOption;
import com.evverix.Bicycle_Client.imgcrop.CropBorderView;
import com.evverix.Bicycle_Client.imgcrop.ImageCropActivity;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    protected static final int CHOOSE_PICTURE = 0;
    /**
     * Request code for NickNameActivity, kept apart from the codes 1, 2 and 3 that
     * onActivityResult uses for the image steps, so a nickname result never reaches them.
     */
    private static final int UPDATE_NICKNAME = 10;
    /**
     * Its only constant, CARD1, has ordinal 0; that is the value saved to SPUtil and matched by
     * case 0 when the crop result arrives.
     */
    enum CROPTYPE {
        CARD1,
    }
    @Bind(R.id.im_icon)
    SimpleDraweeView imIcon;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_icon)
    RelativeLayout rlIcon;
    @Bind(R.id.rl_phone)
    RelativeLayout rl_phone;
    @Bind(R.id.rl_nick_name)
    RelativeLayout rl_nick_name;
    @Bind(R.id.tv_nike_name)
    TextView tv_nike_name;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_name_auth)
    TextView tv_name_auth;

    /**
     * URL of the last cropped avatar, which is also what updateHeadImg sends; it stays empty until
     * a crop result is handled.
     */
    String urlCard1 = "";
    CROPTYPE currentCropType;
    /**
     * Ordinal read back from SPUtil in the crop branch; it stays 0 if the key was never saved.
     */
    private int currentType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initActionBar("个人信息",true,"",this);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        // Only called from onCreate, so the profile is fetched once per creation; later nickname
        // and avatar changes are applied locally in onActivityResult.
        showDialog();
        getInfo();
    }

    private void initListener() {
        rlIcon.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_nick_name.setOnClickListener(this);

    }

    /**
     * Asks whether to take a photo or pick one, then starts that flow for the given crop type. The
     * crop type and the 1:1 border are set only when an option button is pressed; cancelling or
     * touching outside leaves both untouched.
     */
    private void showActionSheetSelectUploadIdentityCard(final CROPTYPE cropType) {
        // The action sheet takes its look from the activity theme, so the theme is switched before
        // the builder runs.
        setTheme(R.style.ActionSheetStyleiOS7);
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
                        // Saved as the ordinal int, which onActivityResult reads back through
                        // toString and parseInt; CARD1 is stored as 0 and parsed back to 0.
                        SPUtil.put(PersonInfoActivity.this, "currentCropType", cropType.ordinal());

                        // borderOption is a static field on CropBorderView, so this setting
                        // applies to the crop screen started next.
                        CropBorderView.borderOption = CropBorderOption.ONE2ONE; // 1:1裁剪

                        // Index 0, the first other button, requests CAMERA, and its first Runnable
                        // starts the camera. Index 1 requests READ_EXTERNAL_STORAGE and opens the
                        // picker. Both requests use code 1. The second Runnable shows a toast for
                        // the camera and does nothing for storage.
                        if (index == 0) {
                            requestPermission(1, Manifest.permission.CAMERA,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startTakePhoto(PersonInfoActivity.this);
                                        }
                                    },
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有权限");

                                        }
                                    });
                        } else if (index == 1) {
                            requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startPickPhoto(PersonInfoActivity.this);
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
        // Any result other than RESULT_OK is ignored, including a cancelled crop or nickname edit.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Starts cropping on the photo saved under Constants.PHOTONAME; data is not read
                // in this case.
                case 1: {
                    ImageCropActivity.startCropAct(this, Constants.PHOTONAME);;
                }
                break;
                case 2: {

                    // data.getData() is the content URI of the picked image.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column; without a path (no cursor, row, column or value) the crop screen
                    // reads the content URI itself.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String picturePath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }

                    // Passes the resolved file path when there is one, otherwise the URI string.
                    // For example, a row whose DATA value is null leaves picturePath null, so the
                    // URI string is used.
                    ImageCropActivity.startCropAct(this, picturePath != null ? picturePath : selectedImage.toString());;
                }
                break;
                case 3:
                    // currentCropType is only set in the action sheet listener; after recreation
                    // the type persisted there stands in for it.
                    if (currentCropType != null || SPUtil.contains(this, "currentCropType")) {
                        // When the key exists, its value overrides currentType; otherwise
                        // currentType keeps its last value, which is 0 for a fresh instance.
                        if(SPUtil.contains(this,"currentCropType")){
                            currentType = Integer.parseInt(SPUtil.get(this, "currentCropType", 0).toString());
                        }
                        switch (currentType) {
                            case 0:
                                // Builds the image store's URL from the returned path, with a query
                                // that auto-orients and thumbnails to 600x600.
                                urlCard1 = Constants.imageStore() + data.getStringExtra("path")
                                        + "?imageMogr2/auto-orient/thumbnail/600x600";
                                // The new avatar is shown straight away from the built URL, before
                                // the server confirms the update.
                                imIcon.setImageURI(Uri
                                        .parse(urlCard1));
                                // updateHeadImg reports its own outcome with a toast; a failed
                                // update leaves the locally shown image in place.
                                updateHeadImg(urlCard1);
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                // The returned nick_name extra replaces the text; this screen does not send the
                // nickname to the server itself.
                case UPDATE_NICKNAME://昵称
                    String nickName = data.getStringExtra("nick_name");
                    tv_nike_name.setText(nickName);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // rl_icon always asks for CARD1, the only crop type. iv_back is not wired in initListener;
        // a click from it that reaches here finishes the activity. Other ids, rl_phone among them,
        // fall to default.
        switch (v.getId()) {
            case R.id.rl_icon:
                showActionSheetSelectUploadIdentityCard(CROPTYPE.CARD1);
                break;
            case R.id.rl_nick_name:
                intent = new Intent(mContext,NickNameActivity.class);
                startActivityForResult(intent,UPDATE_NICKNAME);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Same signed Customer.getCustomerInfo request as the person center screen, with user_id 0 and
     * an empty token when nothing is stored. sign is put last so generate sees the other three
     * fields.
     */
    private void getInfo() {
        HashMap<String, String> body = new HashMap<>();
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");

        body.put("service", "Customer.getCustomerInfo");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        body.put("sign", SignGenerate.generate(body));

        RetrofitUtil.getService().getPersonInfo(body).enqueue(new Callback<Result<PersonResult>>() {
            @Override
            public void onResponse(Response<Result<PersonResult>> response, Retrofit retrofit) {
                hideDialog();
                Result<PersonResult> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                final PersonResult personResult = result.getData();
                if (result.getRet() == 200) {
                    imIcon.setImageURI(personResult.getHead_img());
                    tv_nike_name.setText(personResult.getNick_name());
                    tv_name.setText(personResult.getName());
                    // The status becomes 已通过 only when identity_approved is 1; every other value
                    // shows 未通过.
                    if (personResult.getIdentity_approved() == 1){
                        tv_name_auth.setText("已通过");
                    }else {
                        tv_name_auth.setText("未通过");
                    }
                } else {
                    showToast(result.getRet());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideDialog();
                showErrToast(t);
            }
        });
    }

    /**
     * Posts the new avatar URL as head_img_url, with the same user_id and token fields as getInfo
     * and the same trailing sign. No loading dialog is shown here, so the callbacks don't hide
     * one.
     */
    private void updateHeadImg(String url) {
        HashMap<String, String> body = new HashMap<>();
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");

        body.put("service", "Customer.updateHeadImg");
        body.put("head_img_url", url);
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        body.put("sign", SignGenerate.generate(body));

        RetrofitUtil.getService().updateHeadimg(body).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Response<Result> response, Retrofit retrofit) {
                Result result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                // A ret of 200 shows 修改成功; any other ret, a null body or a network failure is
                // shown as a toast of the code or the error.
                if (result.getRet() == 200) {
                    showToast("修改成功");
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



}
