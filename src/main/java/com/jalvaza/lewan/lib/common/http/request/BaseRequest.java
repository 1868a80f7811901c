/*
 * Runs a request: execute tells the listener loading has started, calls the subclass's doExecute,
 * and passes any exception it throws to the listener; without a listener, failures are only
 * printed.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 请求基类
 */
public abstract class BaseRequest<T extends BaseResponse> {
	private LoadCallback listener;

	/**
	 * Returns hashCode, so both callbacks of one execute get the same id.
	 */
	public int getTaskId() {
		return hashCode();
	}

	/**
	 * 执行请求
	 *
	 * @param args 任务参数
	 */
	public void execute(Object... args) {
		Exception exception = null;
		if (listener != null) {
			listener.onPreLoad(getTaskId());
		}
		try {
			doExecute(args);
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
		if (exception != null) {
			if (listener != null) {
				listener.onExceptionLoad(getTaskId(), exception);
			}
		}
	}

	protected abstract void doExecute(Object... args) throws Exception;

	/**
	 * 添加监听器
	 */
	public void setListener(LoadCallback listener) {
		this.listener = listener;
	}
	/**
	 * 获取监听器
	 *
	 * @return LoadCallback
	 */
	public LoadCallback getListener(){
		return this.listener;
	}
}
