/*
 * Holds a featured header game item and a list of games; both start non-null and empty.
 */
package com.jalvaza.lewan.lib.resource.main;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.ArrayList;

public class FeaturedGameListInfo {
    public GameListItemInfo header = new GameListItemInfo();
    public ArrayList<GameListItemInfo> games = new ArrayList<>();
}
