/*
 * Adapter for transaction records, with one row per map in the JsonBean's data list. Rows show the
 * other party's avatar, nickname, signed amount, time and remark. Avatars load through the
 * caller's BitmapUtils with one display config shared by all rows.
 */
package com.melrolin.changething.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolin.changething.R;
import com.melrolin.changething.bean.JsonBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.HashMap;

/**
 * 交易记录列表
 */
public class LookPayMessageAdp extends BaseAdapter {
    private Context context;
    private JsonBean json;
    private BitmapUtils bitmapUtils;
    /**
     * Built once in the constructor and reused for every row, showing user_head while loading and
     * on failure.
     */
    private BitmapDisplayConfig config = new BitmapDisplayConfig();

    public LookPayMessageAdp(Context context, JsonBean json, BitmapUtils bitmapUtils) {
        this.context = context;
        this.json = json;
        this.bitmapUtils = bitmapUtils;
        config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.user_head));
        config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.user_head));
    }

    @Override
    public int getCount() {
        // Count and items come straight from json.getData(), so that list must be non-null.
        return json.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return json.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles convertView, and every field is rewritten below, so no value from a previous
        // row remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_lookpay_list_item, parent, false);
        }
        HashMap<String, String> item = json.getData().get(position);
        // type "1" 转出，"2" 转入
        String sign = "1".equals(item.get("type")) ? "-" : "+";
        bitmapUtils.display(convertView.findViewById(R.id.imageView1), item.get("user_pic"), config);
        ((TextView) convertView.findViewById(R.id.textView1)).setText(item.get("nickname"));
        ((TextView) convertView.findViewById(R.id.textView2)).setText(sign + item.get("account"));
        ((TextView) convertView.findViewById(R.id.textView3)).setText(item.get("addtime"));
        ((TextView) convertView.findViewById(R.id.textView4)).setText(item.get("remark"));
        return convertView;
    }
}
