/*
 * Assigns installed launcher apps to columns using a bundled raw resource of 5-byte records, each
 * a 4-byte hash followed by a 1-byte column id. classifyApps loads every record into a map from
 * hash to column and posts progress messages to the given handler. It then matches each app's
 * package-name String.hashCode against that map. Matched apps are written with their column id
 * and, when any remain, the others are placed in column "12" through NavigateDbOperator, after
 * which a preference flag is cleared and a completion message is sent.
 */
package com.jalvaza.lewan.lib.mine.logical;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.util.ByteUtils;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 整理应用的栏目
 */
public class AppColumnClassifier {


    /**
     * 自动分类
     *
     * @param handler  handler 告知UI 进度
     */
    public static void classifyApps(Context context, Handler handler, ICondition condiion, SQLiteDatabase database) {
        HashMap<Integer, Byte> colums = new HashMap<>();
        InputStream res = null;
        try {
            ArrayList<AppResourceInfo> games = new ArrayList<>();
            ArrayList<AppResourceInfo> tools = new ArrayList<>();
            ArrayList<AppResourceInfo> others = new ArrayList<>();
            res = context.getResources().openRawResource(R.raw.test);
            byte[] columnByte = new byte[4];
            if (res == null) {
                return;
            }
            DataInputStream input = new DataInputStream(res);
            // One entry object is reused for every record; this works because its two values are
            // copied into the map before the next read.
            AppColumnEntry model = null;
            int totalLoop = 0;  //已读取的字节数
            // Total byte count used only as the progress denominator: after 1000 bytes (200
            // records) arg1 is 1000 / 50000 * 100 = 2, and it reaches 100 at 50000 bytes.
            int totalCollume = 50000;
            // 每条记录为 4 字节包名哈希 + 1 字节栏目 id
            while ((input.read(columnByte)) != -1) {
                if (null == model) {
                    model = new AppColumnEntry();
                }
                model.appHash = ByteUtils.bytesToInt(columnByte);
                model.columnId = input.readByte();
                colums.put(model.appHash, model.columnId);

                totalLoop += 5;
                if (totalLoop % 1000 == 0) {    //每读取 1000 字节发送一次进度
                    Message msg = handler.obtainMessage();
                    msg.what = 1010;
                    double queryLength = 1.0 * totalLoop;
                    int progress = (int) (queryLength / totalCollume * 100.0);
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                }
            }
            res.close();


            for (AppResourceInfo info : AppUtils.launcherApps) {
                // Keys are compared as Java String hash codes, so the file's 4-byte values have to
                // be produced the same way and in the byte order that ByteUtils.bytesToInt reads.
                if (colums.containsKey(info.appPackName.hashCode())) {
                    info.appColumnId = String.valueOf(colums.get(info.appPackName.hashCode()));
                    games.add(info);

                } else {
                    others.add(info);
                }
            }


            NavigateDbOperator.getInstance(context).replaceAppResources(database, games);


            if (others.size() > 0) {
                if (AppUrlConfig.networkType != -1) {
                    NavigateDbOperator.getInstance(context).replaceAppResourcesInColumn(database, others, "12");
                } else {
                    NavigateDbOperator.getInstance(context).replaceAppResourcesInColumn(database, others, "12");
                }

            }

            SharedPrefsUtil.putValue(context, "sys_parameter", "isShowAutoClassified", false);
            // Message 1011 tells the UI that classification finished; it is not sent if reading
            // the resource throws IOException.
            handler.sendEmptyMessage(1011);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            colums.clear();
        }
    }


    static class AppColumnEntry {
        public int appHash;
        public byte columnId;
    }
}
