/*
 * Holds one Toast with a custom layout, centred and set to the long duration, and shows it on
 * demand through a process-wide instance.
 */
package com.albenex.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.albenex.R;

public class CommToast {
    private static CommToast instance = null;

    private Context context = null;
    private Toast toast = null;

    private CommToast(Context ctx){
        this.context = ctx;
        initToast();
    }

    /**
     * Created on the first call, whose Context is kept for the life of the instance; later calls
     * ignore their argument.
     */
    public static CommToast getInstance(Context context){
        if(instance == null) instance = new CommToast(context);
        return instance;
    }

    private void initToast() {
        View view = LayoutInflater.from(context).inflate(R.layout.ys_comm_toast_view, null);
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
    }

    public void show(){
        if(toast != null) toast.show();
    }

}
