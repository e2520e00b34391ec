/*
 * Adapter over a List of MessageBean, such as the one DBHelper.getScrollData returns. Each row
 * shows sender, text and formatted time.
 */
package com.melrolin.changething.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrolin.changething.R;
import com.melrolin.changething.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息列表
 */
public class MessageAdp extends BaseAdapter {
    private Context context;
    private List<MessageBean> list;

    public MessageAdp(Context context, List<MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are fine because all three text views are overwritten for each row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_message_item, parent, false);
        }
        MessageBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.textView1)).setText(bean.getOthers());
        ((TextView) convertView.findViewById(R.id.textView2)).setText(bean.getText());
        ((TextView) convertView.findViewById(R.id.textView3)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(Long.parseLong(bean.getDate()))));
        return convertView;
    }
}
