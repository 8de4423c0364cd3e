/*
 * Lists the strings of an array in a RecyclerView, each in an mvm_card_permission card, numbered
 * from 1 and set in the font stored at font/font.ttf in assets. Cards do nothing when tapped.
 */
package com.lf.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavio.appupdatechecker.R;

public class MVM_Permision_Adapter extends RecyclerView.Adapter<MVM_Permision_Adapter.MyViewHolder> {

    Context context;
    String[] permision;
    int screenheight,screenwidth;
    DisplayMetrics metrics;

    public MVM_Permision_Adapter(Context context, String[] permision){

        this.context = context;
        this.permision = permision;

        // The screen size is read here but not used by this adapter's holders.
        metrics =  this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mvm_card_permission,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The list is shown 1-based, so position 0 appears as "1. " followed by the first array
        // entry.
        holder.tv_per.setText((position+1)+". "+permision[position]);

    }

    @Override
    public int getItemCount() {
        // The row count always equals the array length, so the array must not be null.
        return permision.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout relative;
        TextView tv_per;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_per = itemView.findViewById(R.id.tv_per);
            relative = itemView.findViewById(R.id.relative_permision);

            // A fresh Typeface is created from assets for each holder, and createFromAsset throws
            // if the asset is missing.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/font.ttf");

            tv_per.setTypeface(font);

        }
    }
}
