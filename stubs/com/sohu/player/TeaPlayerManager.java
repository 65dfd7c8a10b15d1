package com.sohu.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sohu player SDK's player registry (com.sohu.player.TeaPlayerManager): the players alive, the
 * application context the host registered (none here), and a player view that is moved to the front and put back.
 */
public class TeaPlayerManager {

    private static final TeaPlayerManager INSTANCE = new TeaPlayerManager();

    private final List<SohuMediaPlayer> players = new ArrayList<SohuMediaPlayer>();
    private final List<SohuMediaPlayer> moved = new ArrayList<SohuMediaPlayer>();
    private Context context;

    public static TeaPlayerManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void addPlayer(SohuMediaPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public synchronized void removePlayer(SohuMediaPlayer player) {
        players.remove(player);
        moved.remove(player);
    }

    public synchronized List<SohuMediaPlayer> getPlayerList() {
        return new ArrayList<SohuMediaPlayer>(players);
    }

    /** brings the player's view to the front, once until restoreView or resetMoveState */
    public synchronized void moveView(SohuMediaPlayer player) {
        if (!moved.contains(player)) {
            moved.add(player);
        }
    }

    public synchronized void restoreView(SohuMediaPlayer player) {
        moved.remove(player);
    }

    public synchronized void resetMoveState(SohuMediaPlayer player) {
        moved.remove(player);
    }
}
