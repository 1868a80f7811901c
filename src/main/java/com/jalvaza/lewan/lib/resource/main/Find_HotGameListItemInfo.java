/*
 * Holds one hot-game entry from the find page as public fields and implements Serializable. Two
 * static helpers turn server count strings into localized labels. Counts above 10000 are divided
 * by 10000 and shown in a ten-thousand format; smaller ones pass the original string through
 * unchanged.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.Context;

import com.jalvaza.lewan.lib.R;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 发现页面热门游戏的信息类
 */
public class Find_HotGameListItemInfo implements Serializable{
	
	/**
	 * Fixed at 1, so serialized instances stay readable only while the field layout remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**游戏的ID，唯一*/
	public String m_strId;
	/**游戏的名字*/
	public String m_strName;
	/**游戏的包名*/
	public String m_strPackage_name;
	/**游戏的版本*/
	public String m_strVersion;
	/**游戏的版本号*/
	public String m_strVersion_code;
	/**游戏的图片*/
	public String m_strIconurl;
	/**游戏的类别*/
	public String m_strCategory;
	/**游戏的类别编号*/
	public String m_strCat_id;
	/**游戏的大小*/
	public String m_strFilesize;
	/**游戏的评分*/
	public String m_strStar;
	/**游戏的点赞数*/
	public int m_intNum_good;
	/**游戏的评论数*/
	public int m_intNum_cmt;
	/**图文攻略个数*/
	public int m_intNum_guide;
	public int m_intLabel;
	/**游戏参与的人数*/
	public String m_strPlayers;
	/**应用的更新时间*/
	public String m_strUpdate_time;
	/**应用的类型*/
	public String m_strType;
	/**游戏的简介*/
	public String m_strDescription;
	/**应用的操作系统*/
	public String m_strOs2_name;
	/**游戏的图片的宽*/
	public int m_intPic_w;
	/**游戏的图片的高*/
	public int m_intPic_h;
	/**应用的版本Id*/
	public String m_str_VersionId;
	/**图片链接*/
	public String m_str_PicUrl;
	/**时间戳*/
	public String m_str_UpdateTimeStamp;
	/**下载链接*/
	public String down_url;
	
	//将后台给的参加游戏的人数进行加工处理
	public static String getFormatPlayersNum(Context context, String playersNum){
		// Double.parseDouble throws NumberFormatException for non-numeric text and
		// NullPointerException for null, so callers must pass a number string.
		double players = Double.parseDouble(playersNum);
		
		// Exactly 10000 is not greater, so it takes the else branch and shows the raw string.
		if(players>10000){
			//大于一万的情况
			DecimalFormat df = new DecimalFormat("#0");
			return context.getString(R.string.str_game_find_players_ten_thousand, df.format((players/10000)));
		}else{
			// The original text is used as is, so an input like 9999.0 keeps its decimal.
			return context.getString(R.string.str_game_find_players_num, playersNum);
		}
	}
	
	//将后台给的下载次数进行加工处理
	public static String getFormatDownsNum(Context context, String downNum){
		double downs = Double.parseDouble(downNum);
		
		if(downs>10000){
			//大于一万的情况 
			//保留两位小数
			DecimalFormat df = new DecimalFormat("#0.00");
			return context.
					getString(R.string.str_game_detail_download_times_thousand, df.format((downs/10000)));
		}else{
			//小于一万的情况
			return context.
					getString(R.string.str_game_detail_download_times, downNum);
		}
	}
	@Override
	public String toString() {
		return "Find_HotGameListItemInfo [m_strId=" + m_strId + ", m_strName="
				+ m_strName + ", m_strPackage_name=" + m_strPackage_name
				+ ", m_strVersion=" + m_strVersion + ", m_strVersion_code="
				+ m_strVersion_code + ", m_strIconurl=" + m_strIconurl
				+ ", m_strCategory=" + m_strCategory + ", m_strCat_id="
				+ m_strCat_id + ", m_strFilesize=" + m_strFilesize
				+ ", m_strStar=" + m_strStar + ", m_intNum_good="
				+ m_intNum_good + ", m_intNum_cmt=" + m_intNum_cmt
				+ ", m_intNum_guide=" + m_intNum_guide + ", m_intLabel="
				+ m_intLabel + ", m_strPlayers=" + m_strPlayers
				+ ", m_strUpdate_time=" + m_strUpdate_time + ", m_strType="
				+ m_strType + ", m_strDescription=" + m_strDescription
				+ ", m_strOs2_name=" + m_strOs2_name + ", m_intPic_w="
				+ m_intPic_w + ", m_intPic_h=" + m_intPic_h
				+ ", m_str_VersionId=" + m_str_VersionId + ", m_str_PicUrl="
				+ m_str_PicUrl + ", m_str_UpdateTimeStamp="
				+ m_str_UpdateTimeStamp + "]";
	}

}
