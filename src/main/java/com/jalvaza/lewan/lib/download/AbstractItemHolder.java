/*
 * Base holder for one list row: it keeps the row's view, context and data, and turns numbered
 * messages posted through sendMessage into calls of its own DownloadEventListener methods. The
 * calls run on the thread whose Looper the handler was bound to. Subclasses fill in bindViews,
 * which reads child views through findView, and answer the canDownload, canOpen and canSelect
 * queries.
 */
package com.jalvaza.lewan.lib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;


/**
 * 基本的item视图持有者
 */
public abstract class AbstractItemHolder implements DownloadEventListener {
		
		/** 视图 */
		public View view;
		/** 上下文 */
		public Context context;
		/** 数据 */
		public Object data;
		protected boolean ready;
		protected boolean loaded;
		protected boolean enabled;

		/***
		 * 构造方法
		 */
		public AbstractItemHolder(Context context, View view, Object data) {
			this.context = context;
			this.view = view;
			this.data = data;
			this.ready = true;
			this.enabled = true;
			this.loaded = true;
		}

		/***
		 * 绑定view
		 */
		public abstract void bindViews();

		/**
		 * 是否可下载
		 * @return
		 */
		public abstract boolean canDownload();
		/**
		 * 是否可以打开
		 * @return
		 */
		public abstract boolean canOpen();
		/**
		 * 是否可以选择
		 * @return
		 */
		public abstract boolean canSelect();

		
		/**
		 * 根据id获取控件
		 * @param id
		 * @return
		 */
		public View findView(int id) {
			return view.findViewById(id);
		}
		
		/**
		 * Codes 1 and 3 need a boxed Long in obj, and code 2 needs a boxed Integer, because
		 * handleMessage unboxes them with casts; any other code is ignored.
		 */
		public  void sendMessage(int what,Object obj){
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		/**
		 * The no-argument Handler binds to the Looper of the thread that builds the holder, so
		 * listener calls run there whatever thread sent the message.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					onSizeChanged((long) msg.obj);
					break;
				case 2:
					onStatusChanged((int) msg.obj);
					break;
				case 3:
					onProgressChanged((long) msg.obj);
					break;

				default:
					break;
				}
			}

		};

	
}
