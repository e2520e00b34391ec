/*
 * Adapter for the news list over a JsonBean's data maps. Each row shows title, time and picture,
 * and tapping a row opens NewsDetilAty with the item's id. Pictures load through the caller's
 * BitmapUtils with a shared config that shows loading_image while loading and load_no on failure.
 */
package com.melrolin.changething.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrolin.changething.NewsDetilAty;
import com.melrolin.changething.R;
import com.melrolin.changething.bean.JsonBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.HashMap;

/**
 * 新闻列表
 */
public class NewsAdp extends BaseAdapter {
    private Context context;
    private JsonBean json;
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig config = new BitmapDisplayConfig();

    public NewsAdp(Context context, JsonBean json, BitmapUtils bitmapUtils) {
        this.context = context;
        this.json = json;
        this.bitmapUtils = bitmapUtils;
        config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.loading_image));
        config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.load_no));
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.aty_news_item, parent, false);
        }
        // Final so that the click listener captures this row's map. The listener is set again on
        // every getView, so a recycled view always opens the item it now shows.
        final HashMap<String, String> item = json.getData().get(position);
        ((TextView) convertView.findViewById(R.id.textView1)).setText(item.get("title"));
        ((TextView) convertView.findViewById(R.id.textView2)).setText(item.get("addtime"));
        bitmapUtils.display(convertView.findViewById(R.id.imageView1), item.get("pic"), config);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetilAty.class);
                // NewsDetilAty reads the id under the key news_id.
                intent.putExtra("news_id", item.get("id"));
                // No intent flags are added, so this relies on context being an Activity.
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
