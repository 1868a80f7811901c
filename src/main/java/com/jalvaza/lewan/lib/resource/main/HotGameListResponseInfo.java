/*
 * One page of hot game results: the total count, a continue flag and the game items. toString
 * prints them under labels that differ from the field names.
 */
package com.jalvaza.lewan.lib.resource.main;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

public class HotGameListResponseInfo {

	public int total;
	public int continueFlag;
	public List<GameListItemInfo> games;

	@Override
	public String toString() {
		return "Find_HotGameListResponseInfo [m_intTotal=" + total + ", m_intIsContinue=" + continueFlag + ", m_objList=" + games + "]";
	}

}
