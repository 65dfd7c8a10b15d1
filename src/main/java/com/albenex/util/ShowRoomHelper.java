package com.albenex.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.albenex.dex_second.activity.GirlsFolleredActivity;

/**
 * 秀场: the live rooms play in the room player, an app of its own that the followed list also asks by broadcast
 * ("com.conea2345.roomplayer.foller"); a room is opened the same way. With no room player on the device nothing
 * answers.
 */
public class ShowRoomHelper {

    public static final String ACTION_OPEN_ROOM = "com.conea2345.roomplayer.room";

    /** asks the room player to open the room */
    public static void openRoom(Context context, String rid) {
        Intent intent = new Intent(ACTION_OPEN_ROOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        intent.putExtra("rid", rid);
        context.sendBroadcast(intent);
    }

    /** the followed anchors (我的秀场关注列表), all of them whatever room (rid) the list is opened from */
    public static void openFollowedList(Context context, String rid) {
        context.startActivity(new Intent(context, GirlsFolleredActivity.class));
    }
}
