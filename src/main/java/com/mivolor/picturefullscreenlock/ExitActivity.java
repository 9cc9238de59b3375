/*
 * Shows a list of apps taken from MainActivity.list_app, with an okay button, a back button and an
 * install icon on each row. The inner adapter reads the same list the activity holds. Each install
 * icon's tag holds its row index, and onClick uses that index to open the store page for the app's
 * package. Okay returns result code 3 with an "exit" extra set to true. Back finishes without
 * setting a result.
 */
package com.mivolor.picturefullscreenlock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.util.Constant;
import com.mivolor.network.JSONObjectApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class ExitActivity extends Activity implements View.OnClickListener {

    ListView list_app;
    ArrayList<JSONObjectApp> list_app_tmp;
    AdapterAppList adapter;
    /**
     * Shared generator used to pick a star image for each row as it is drawn.
     */
    Random r = new Random();
    /**
     * Result code sent back with the exit extra when the okay button is tapped.
     */
    public final int RESULT_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.ad_okay_btn).setOnClickListener(this);
        findViewById(R.id.ad_back_btn).setOnClickListener(this);

        list_app = (ListView) findViewById(R.id.ad_list);

        // Takes the same list object MainActivity holds, so the adapter sees that list's contents.
        list_app_tmp = MainActivity.list_app;

        adapter = new AdapterAppList(this, this);
        list_app.setAdapter(adapter);

        // With no entries the list shows zero rows and the empty-list text is made visible.
        // Nothing here hides that text again.
        if (list_app_tmp.isEmpty()) {
            findViewById(R.id.ad_txt_empty_list).setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ad_okay_btn:
                Intent i = new Intent();
                i.putExtra("exit", true);

                // The caller receives result code 3 together with the boolean extra exit=true.
                setResult(RESULT_CODE, i);
                finish();
                break;

            case R.id.ad_back_btn:

                // Finishing without setResult leaves the caller with the default result.
                finish();
                break;

            // Install icons get this activity as their click listener, so their taps arrive here.
            // The tag set in getView gives the row index.
            case R.id.ad_app_install:
                int index = Integer.parseInt(v.getTag().toString());
                // For a package "a.b" this opens the store details page with id=a.b.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + list_app_tmp.get(index).getAppPackage())));

                break;
        }

    }

    public class AdapterAppList extends BaseAdapter {

        LayoutInflater inflater;
        Activity context;
        View.OnClickListener listener;

        /**
         * Setup exceptions are printed and swallowed, so the adapter is still built even if the
         * inflater lookup fails.
         */
        public AdapterAppList(Activity c, View.OnClickListener listener) {
            try {
                context = c;
                this.listener = listener;

                inflater = LayoutInflater.from(context);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return list_app_tmp.size();
        }

        @Override
        public Object getItem(int index) {
            return list_app_tmp.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            // A new row is inflated on every call and the recycled view argument is overwritten.
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.ad_list_items, null);

            holder.ll_app_item = (RelativeLayout) view.findViewById(R.id.ll_app_item);

            holder.txt_name = (TextView) view.findViewById(R.id.ad_app_name);
            holder.txt_desc = (TextView) view.findViewById(R.id.ad_app_desc);
            holder.img_icon = (ImageView) view.findViewById(R.id.ad_app_icon);
            holder.img_rate = (ImageView) view.findViewById(R.id.ad_app_rate);
            holder.img_install = (ImageView) view.findViewById(R.id.ad_app_install);

            holder.txt_name.setText(list_app_tmp.get(index).getAppName());
            holder.txt_desc.setText(list_app_tmp.get(index).getAppDescription());

            // The rating image is chosen at random on each draw, so one row can show different
            // stars after it scrolls back into view.
            int random_num = r.nextInt(Constant.ad_app_star.length);
            holder.img_rate.setImageResource(Constant.ad_app_star[random_num]);

            // Builds the icon URL from the app's icon name and replaces spaces with %20. The fixed
            // prefix keeps path non-empty, so the load below always runs.
            String path = "http://appicons.example/api/" + list_app_tmp.get(index).getAppIcon() + ".png";
            path = path.replaceAll(" ", "%20");
            if (!TextUtils.isEmpty(path)) {
                // Cancels any pending Picasso load on this image view before starting the new one.
                Picasso.with(context).cancelRequest(holder.img_icon);
                Picasso.with(context).load(path).into(holder.img_icon);
            }

            // Stores the row index for onClick to find the package.
            holder.img_install.setTag(index);

            holder.img_install.setOnClickListener(listener);

            return view;
        }

    }

    static class ViewHolder {

        RelativeLayout ll_app_item;
        TextView txt_name;
        TextView txt_desc;
        ImageView img_icon;
        ImageView img_rate;
        ImageView img_install;

    }

}
