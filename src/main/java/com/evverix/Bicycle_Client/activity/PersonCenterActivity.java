/*
 * Shows the signed-in user's profile summary and routes to the account screens. onCreate binds the
 * views, creates the two fragments once and wires the clickable views to onClick. The data itself
 * is loaded in onResume through initView, so it is fetched again each time the screen returns to
 * the front. getInfo posts a signed Customer.getCustomerInfo request with the user_id and token
 * kept by SPUtil. Its callback chooses between the riding statistics and one of the two fragments
 * in fl_person_center, and it closes the loading dialog that initView opened on both the response
 * and the failure path.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.PersonResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.fragment.PayDepositFragment;
import com.evverix.Bicycle_Client.fragment.PhoneVerificationFragment;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and reused by every getInfo reply, so replacing fl_person_center
     * swaps between these same two instances.
     */
    PhoneVerificationFragment phoneVerificationFragment ;
    PayDepositFragment payDepositFragment ;

    @Bind(R.id.ll_person)
    LinearLayout llBack;
    @Bind(R.id.tv_user)
    TextView tvUser;
    @Bind(R.id.tv_wallet)
    TextView tvWallet;
    @Bind(R.id.tv_track)
    TextView tvTrack;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_distance)
    TextView tvDistance;
    @Bind(R.id.favourable)
    TextView favourable;
    @Bind(R.id.tv_credit)
    TextView tvCredit;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_setting)
    TextView tvSetting;
    @Bind(R.id.activity_person_center)
    LinearLayout activityPersonCenter;
    @Bind(R.id.ll_base_info)
    LinearLayout llBaseInfo;
    @Bind(R.id.ll_person_center)
    LinearLayout ll_person_center;
    @Bind(R.id.img_icon)
    SimpleDraweeView imgIcon;
    @Bind(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        ButterKnife.bind(this);

        phoneVerificationFragment  = new PhoneVerificationFragment();
        payDepositFragment  = new PayDepositFragment();

        // Must follow ButterKnife.bind, because until then the view fields are still null.
        initListener();

    }

    /**
     * Runs on every onResume. If the version name can't be read, tvVersion is simply left
     * unchanged and the profile request still goes out.
     */
    private void initView() {
        try {
            tvVersion.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        getInfo();
    }

    private void getInfo() {
        HashMap<String, String> body = new HashMap<>();
        // Missing values fall back to user id 0 and an empty token, and they are sent as they are.
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");

        body.put("service", "Customer.getCustomerInfo");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        // SignGenerate receives the map once service, user_id and token are in, so sign is added
        // last; any field put after this line would not be part of what generate saw.
        body.put("sign", SignGenerate.generate(body));

        RetrofitUtil.getService().getPersonInfo(body).enqueue(new Callback<Result<PersonResult>>() {
            @Override
            public void onResponse(Response<Result<PersonResult>> response, Retrofit retrofit) {
                hideDialog();
                Result<PersonResult> result = response.body();
                // A null body is reported by passing the HTTP status code to showToast.
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                final PersonResult personResult = result.getData();
                // A ret of 200 takes a three-way choice: identity_approved 1 shows the statistics;
                // otherwise remaining_approved 1 puts the deposit fragment in fl_person_center;
                // any other case shows the phone verification fragment.
                if (result.getRet() == 200) {
                    if (personResult.getIdentity_approved() == 1){
                        llBaseInfo.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Riding time is divided by 3600 and distance by 1000, both printed with
                        // two decimals. A riding_time of 5400 shows 1.50, and a riding_distance of
                        // 2500 shows 2.50.
                        tvTime.setText(df.format(personResult.getRiding_time()/3600.00));
                        tvDistance.setText(df.format(personResult.getRiding_distance()/1000.0));

                    }else if (personResult.getRemaining_approved() == 1){
                        // INVISIBLE rather than GONE keeps the stats area's space in the layout
                        // while a fragment fills fl_person_center. The reply may land after the
                        // state is saved; onResume asks again, so losing that state is harmless.
                        llBaseInfo.setVisibility(View.INVISIBLE);
                        getSupportFragmentManager().beginTransaction().replace(
                                R.id.fl_person_center, payDepositFragment).commitAllowingStateLoss();
                    }else {
                        llBaseInfo.setVisibility(View.INVISIBLE);
                        getSupportFragmentManager().beginTransaction().replace(
                                R.id.fl_person_center, phoneVerificationFragment).commitAllowingStateLoss();
                    }
                    // Avatar and nickname are filled on every ret-200 reply, whichever of the
                    // three branches ran.
                    imgIcon.setImageURI(personResult.getHead_img());
                    tvUser.setText(personResult.getNick_name());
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
     * All eight listeners are this activity; onClick tells them apart by view id.
     */
    private void initListener() {
        llBack.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvTrack.setOnClickListener(this);
        tvWallet.setOnClickListener(this);
        favourable.setOnClickListener(this);
        tvCredit.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        imgIcon.setOnClickListener(this);
    }

    /**
     * ll_person finishes the screen. Every other handled id opens one activity with a plain Intent
     * and no extras, and ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_person:
                finish();
                break;
            case R.id.img_icon:
                intent = new Intent(mContext,PersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_wallet:
                Intent intent_wallet = new Intent(mContext, PurseActivity.class);
                startActivity(intent_wallet);
                break;
            case R.id.tv_track:
                Intent intent_track = new Intent(mContext, MyRouteActivity.class);
                startActivity(intent_track);
                break;
            case R.id.favourable:
                Intent intent_favourable = new Intent(mContext, MyFavourableActivity.class);
                startActivity(intent_favourable);
                break;
            case R.id.tv_credit:
                Intent intent_credit = new Intent(mContext, MyCreditActivity.class);
                startActivity(intent_credit);
                break;
            case R.id.tv_address:
                Intent intent_address = new Intent(mContext, CollectAddressActivity.class);
                startActivity(intent_address);
                break;
            case R.id.tv_setting:
                Intent intent_setting = new Intent(mContext, SettingActivity.class);
                startActivity(intent_setting);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Reads versionName from the app's own PackageInfo. A lookup failure propagates to initView,
     * which catches it.
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        return packInfo.versionName;
    }




}
