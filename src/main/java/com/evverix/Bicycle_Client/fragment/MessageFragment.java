/*
 * Message list screen built on the paged list base. Each page request sends the Message.getMessage
 * service name, the page number, the page size and the stored user_id and token, signs those
 * fields, and hands the reply to MyCallback. Load-more is on. Rows show a formatted time, an
 * image, a title and the content. A tap opens a detail address built from the message's url, and
 * an empty result shows the message_none image with a prompt.
 */
package com.evverix.Bicycle_Client.fragment;

import android.support.annotation.DrawableRes;
import android.view.View;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.adapter.BaseAdapterHelper;
import com.evverix.Bicycle_Client.entity.Message;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.evverix.Bicycle_Client.utils.WebviewConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MessageFragment extends BaseRecyclerListFragment<Message> {


    @Override
    protected void sendRequest(int pageIndex, int pageSize, boolean loadMore) {
        // Missing preferences fall back to user id 0 and an empty token, and the request is still
        // sent.
        int user_id = (int) (SPUtil.get(mContext, "user_id", 0));
        String token = (String) (SPUtil.get(mContext, "token", ""));


        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Message.getMessage");
        body.put("currentpage", pageIndex +"");
        body.put("pagesize", pageSize + "");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);

        // The signature is computed before sign is put into the map, so it covers only the five
        // fields above.
        body.put("sign", SignGenerate.generate(body));

        RetrofitUtil.getService().getMessage(body).enqueue(new MyCallback(loadMore));
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected boolean needItemDecoration() {
        return true;
    }

    @Override
    protected int getItemLayoutid() {
        return R.layout.item_message;
    }

    @Override
    void onFaildViewClick(View v) {

    }

    @Override
    void onFaildRefreshClick(View v) {

    }

    @Override
    protected void convert(BaseAdapterHelper helper, Message item) {
        // The time goes through Integer.valueOf, so it must fit in an int; getTime treats it as
        // seconds.
        helper.setText(R.id.tv_time, getTime(Integer.valueOf(item.getMessage_time())));
        helper.setImageUrl(R.id.img_message, item.getImg_url());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());

    }

    @Override
    protected int getDividHeight() {
        return 0;
    }

    @Override
    void onItemClickObj(View view, int position, Message obj) {
        // The detail address is the MESSAGE_DETAIL prefix followed directly by the message's url,
        // with no separator added.
        startActivity(WebviewConstant.MESSAGE_DETAIL + obj.getUrl());


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Converts seconds to milliseconds and formats them in the device's default time zone; for
     * example, 60 becomes 60000 ms, one minute after the epoch. Because time is a long, the
     * multiplication is done in long.
     */
    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time * 1000L));

    }

    @Override
    protected boolean showFailedView() {
        return true;
    }

    @Override
    @DrawableRes
    protected int getFailedImgId() {
        return R.mipmap.message_none;
    }

    @Override
    protected String getFailedText() {
        return "您暂时没有消息哦~";
    }
}
