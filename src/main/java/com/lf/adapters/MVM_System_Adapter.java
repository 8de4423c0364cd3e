/*
 * Shows system-app entries from a list of MVM_App_Modal in the same mvm_card_installed card used
 * by the Installed adapter, with name, version, package name, size and icon. The screen size is
 * captured in the constructor, and each view holder uses it to resize the card, icon and arrow in
 * proportion to a 1080x1920 design. A tap stores the entry in the static MVM_Utill.obj_modal_pass
 * and opens MVM_App_Details with "which" set to 1. That field, not the intent, is how the entry
 * reaches the details screen.
 */
package com.lf.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lf.modal.MVM_App_Modal;
import com.seldavio.appupdatechecker.MVM_App_Details;
import com.seldavio.appupdatechecker.MVM_Utill;
import com.seldavio.appupdatechecker.R;

import java.text.DecimalFormat;
import java.util.List;

public class MVM_System_Adapter extends  RecyclerView.Adapter<MVM_System_Adapter.MyViewHoder>{

    List<MVM_App_Modal> modal_list;
    Context context;
    int screenheight,screenwidth;
    DisplayMetrics metrics;

    public MVM_System_Adapter(Context context, List<MVM_App_Modal> modal_list){

        this.context = context;
        this.modal_list = modal_list;

        // MyViewHoder is an inner class, so it reads these two fields when it sizes its views.
        metrics =  this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mvm_card_installed,parent,false);

        return new MyViewHoder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoder hoder, final int position) {

        MVM_App_Modal modal = modal_list.get(position);

        hoder.tv_app_name.setText(modal.app_name);
        hoder.tv_version.setText(modal.app_version);
        hoder.tv_pm.setText(modal.app_packagename);
        // A size of zero or less is shown as "Size:- 0" with no unit.
        hoder.tv_size.setText("Size:- "+getFileSize(modal.app_Size));

        hoder.img_icon.setImageDrawable(modal.app_icon);

        hoder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click handler looks the entry up by the position captured at bind time.
                MVM_Utill.obj_modal_pass = modal_list.get(position);

                Intent obj = new Intent(context,MVM_App_Details.class);
                // The value 1 tells the details screen that the card came from this list, where
                // the Installed adapter sends 0.
                obj.putExtra("which",1);
                context.startActivity(obj);
            }
        });

    }

    @Override
    public int getItemCount() {
        return modal_list.size();
    }

    public class MyViewHoder extends RecyclerView.ViewHolder {

        ImageView img_next,img_icon;

        TextView tv_app_name,tv_version,tv_size,tv_pm;
        RelativeLayout relative_main;

        public MyViewHoder(View itemView) {
            super(itemView);

            relative_main = itemView.findViewById(R.id.relative_main);
            img_next = itemView.findViewById(R.id.img_next);
            img_icon = itemView.findViewById(R.id.img_icon);


            tv_pm = itemView.findViewById(R.id.tv_pm);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_version = itemView.findViewById(R.id.tv_version);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);


            // This cast only works while relative_main sits inside a RelativeLayout in the card
            // layout. For example, on a 1280 px tall screen the card is 300*1280/1920 = 200 px
            // high.
            RelativeLayout.LayoutParams linear_params = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            linear_params.width = screenwidth;
            linear_params.height = (300*screenheight)/1920;
            relative_main.setLayoutParams(linear_params);


            LinearLayout.LayoutParams linear_params2 = (LinearLayout.LayoutParams) img_icon.getLayoutParams();
            // The ratio is multiplied first because dividing first would give 0 in int arithmetic.
            // For example, on a 1440 px wide screen the icon is 199*1440/1080 = 265 px wide.
            linear_params2.width = (199*screenwidth)/1080;
            linear_params2.height = (144*screenheight)/1920;
            img_icon.setLayoutParams(linear_params2);


            LinearLayout.LayoutParams linear_params3 = (LinearLayout.LayoutParams) img_next.getLayoutParams();
            linear_params3.width = (36*screenwidth)/1080;
            linear_params3.height = (58*screenheight)/1920;
            img_next.setLayoutParams(linear_params3);




            // Each holder loads its own copy of the font asset.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/font.ttf");

            tv_app_name.setTypeface(font);
            tv_version.setTypeface(font);
            tv_size.setTypeface(font);
            tv_pm.setTypeface(font);
        }
    }

    /**
     * For example, 5,000,000 bytes gives digitGroups = 2 and 5000000/1048576 ≈ 4.77, which formats
     * as "4.8 MB".
     */
    public String getFileSize(long size) {

        if(size <= 0)
            return "0";

        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };

        // The result is the floor of the base-1024 logarithm of size, used to pick the unit.
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];

    }
}
