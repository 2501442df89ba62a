/*
 * Displays a location message in the chat list, showing its description text and a static Baidu
 * map image centered on its coordinates. The constructor binds the image and title views.
 * layoutVariableViews fills them for each message, and getVariableLayout supplies the layout those
 * views come from.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageLocationHolder extends MessageContentHolder{
    private ImageView imageView;
    private TextView imageTitle;

    public MessageLocationHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_path_pic);
        imageTitle = itemView.findViewById(R.id.tv_path_name);
    }

    @Override
    public void initVariableViews() {

    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // Empty options leave Glide's default loading behavior.
        RequestOptions requestOptions = new RequestOptions();
        // Reads only the first element and casts it. A message whose first element is not a
        // TIMLocationElem throws ClassCastException here.
        TIMLocationElem locationElem = (TIMLocationElem) msg.getTIMMessage().getElement(0);
        imageTitle.setText(locationElem.getDesc());
         // The static map URL takes longitude before latitude, for both center and markers. The
         // marker label is the location description, URL-encoded.
         Glide.with(itemView)
                .load("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK"
                        + "&mcode=666666"
                        + "&center=" + locationElem.getLongitude() + "," + locationElem.getLatitude()
                        + "&markers=" + Uri.encode(locationElem.getDesc()) + "|" + locationElem.getLongitude() + "," + locationElem.getLatitude()
                        + "&zoom=16"
                        + "&markerStyles=-1,api.map.baidu.com/lbsapi/cloud/static/img/staticimg_demo_url.png")
                .apply(requestOptions)
                .into(imageView);

    }

    @Override
    public int getVariableLayout() {
        // This layout must contain iv_path_pic and tv_path_name, or the constructor's lookups
        // return null.
        return R.layout.message_adapter_content_location;
    }
}
