/*
 * Backs a grid of background choices, drawing each row's thumbnail from Constant.bg_thumb while
 * the count and items come from Constant.bg, so the two arrays are matched by index. Each row's
 * select text holds its position as a tag. Tapping it decodes the full-size resource at that
 * position and passes the bitmap to comman.resizeToScreensize.
 */
package com.mivolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.Constant;
import com.app.util.comman;
import com.mivolor.picturefullscreenlock.R;
import com.joooonho.SelectableRoundedImageView;

public class BackgroundListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // The count comes from Constant.bg, but getView indexes Constant.bg_thumb with the same
        // positions, so bg_thumb must be at least as long.
        return Constant.bg.length;
    }

    Context context;

    public BackgroundListAdapter(Context c) {
        context = c;
    }

    @Override
    public Object getItem(int pos) {
        return Constant.bg[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row and ignores convertView, so each holder belongs to one
        // freshly built view.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.adapter_list_bg_img, null);
        holder.img_bg = (SelectableRoundedImageView) gridView.findViewById(R.id.img_bg_single);
        holder.ll_bg = (LinearLayout) gridView.findViewById(R.id.ll_bg);

        holder.txt_select = (TextView) gridView.findViewById(R.id.txt_select);

        // The tag carries the row index to the click listener, which parses it back from the tag's
        // string form.
        holder.txt_select.setTag(position);

        holder.txt_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = Integer.parseInt(view.getTag().toString());
                // Decodes the full-size resource from Constant.bg, not the thumbnail shown in the
                // row.
                Bitmap bitmap_bg = BitmapFactory.decodeResource(context.getResources(), Constant.bg[position]);
                comman.resizeToScreensize(bitmap_bg, context);

            }
        });

        holder.img_bg.setImageResource(Constant.bg_thumb[position]);

        return gridView;
    }

    static class ViewHolder {
        SelectableRoundedImageView img_bg;
        LinearLayout ll_bg;
        TextView txt_select;
    }
}
