/*
 * Background thread that fetches one file over HTTP for an AppDownloader2 task and writes it into
 * task.apkFile. A link that does not end in .apk is first passed through resolveRedirect. Once the
 * task knows the total size, the request asks for the bytes from position onward with a Range
 * header. Progress goes to task.setProgress and out as handler codes: 1 about every 100 reads, 5
 * when the first response or the space check fails, 9 at the end. Exceptions go to
 * task.onDownloadFailed. Like any Thread, it can be started only once.
 */
package com.jalvaza.lewan.lib.download;

import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.common.util.NetUtils;
import com.jalvaza.lewan.lib.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DownloadThread extends Thread {
	private Handler handler;

	/**
	 * rangeStart is the file offset where writing begins; it stays 0 when the size is still
	 * unknown.
	 */
	private int rangeStart = 0, rangeEnd;
	private String url;
	long totalSize;
	/**
	 * position is the number of bytes reached; a caller sets it before start to resume, and it
	 * becomes -1 after a failure.
	 */
	private int position;
	private boolean finished = false;
	private AppDownloader2 task;

	public static boolean redirected = false;

	public DownloadThread(AppDownloader2 task, Handler handler, String url) {
		this.task = task;
		this.handler = handler;
		this.url = ServerUrl.rewrite(url);
	}

	@Override
	public void run() {
		download();
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * After a failure this returns -1.
	 */
	public long getPosition() {
		return position;
	}

	public void startDownload() {
		start();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private void sendMessage(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	// 下载开始
	public void download() {

		HttpURLConnection connection = null;
		RandomAccessFile writer = null;
		InputStream input = null;

		String errorMsg;
		try {

			// If resolveRedirect returns null, the toString call below throws, and the catch block
			// reports the failure.
			if (this.url.endsWith(DownloadConstants.EXTENSION_APK)) {
				task.downloadUrl = new URL(this.url);
			} else {
				task.downloadUrl = resolveRedirect();
			}

			URL url = new URL(task.downloadUrl.toString());

			// Network types 3 and 4 use an HTTP proxy: on API 13 and later it comes from the
			// http.proxyHost and http.proxyPort properties, and before that from
			// android.net.Proxy. If the port property is unset, parseInt throws and the download
			// is reported as failed.
			if (AppUrlConfig.networkType == 3 || AppUrlConfig.networkType == 4) {
				String proxyHost = null;
				int port = -1;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
					proxyHost = System.getProperties().getProperty(
							"http.proxyHost");
					port = Integer.parseInt(System.getProperties()
							.getProperty("http.proxyPort"));
				} else {
					// 获取代理
					proxyHost = Proxy.getHost(task.getContext());
					port = Proxy.getPort(task.getContext());
				}

				if (proxyHost != null) {
					InetSocketAddress proxyAddr = InetSocketAddress
							.createUnresolved(proxyHost, port);
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
							proxyAddr);
					connection = (HttpURLConnection) url
							.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setConnectTimeout(AppUrlConfig.CONNECT_TIMEOUT);
			connection.setReadTimeout(AppUrlConfig.READ_TIMEOUT);

			// Redirects are not followed here, because the link was already resolved above.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Accept-Language", "zh-CN");
			connection.setRequestProperty("Referer", task.getUrl());
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Accept-Encoding", "deflate");

			// Resuming: with a max of 1000 and a position of 1000, position drops to 990 and the
			// header becomes bytes=990-1000, so the request never asks for an empty range.
			if (task.getMaxProgress() != 0) {
				if (position == task.getMaxProgress()) {
					position = position - 10;
				}
				rangeStart = position;
				rangeEnd = task.getMaxProgress();
				connection.setRequestProperty("Range", "bytes=" + rangeStart
						+ "-" + rangeEnd);
			}
			connection.setRequestProperty("Connection", "Keep-Alive");

			// 获取文件大小
			if (task.getMaxProgress() == 0) {
				// On a first fetch only a 200 answer is accepted, and its Content-Length becomes
				// the task's max. On a space shortage the method returns with finished still
				// false.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int maxProgress = connection.getContentLength();
					
					// 判断空间足不足
				   if (NetUtils.isSpaceInsufficient(maxProgress)) {
						task.handleSdCardFull();
						sendMessage(5);
						return;
					} else {
						task.setMaxProgress(maxProgress);
					}
					
				} else {
					// The throw below goes to the catch block, which reports a second failure with
					// the exception text.
					task.onDownloadFailed("网络连接失败");
					sendMessage(5);
					throw new Exception("server no response ");
				}
			}

			int length = -1;
			// Reads of up to 24 KB are gathered into a 128 KB buffer and flushed once it holds 48
			// KB or more. The fill peaks just under 72 KB, so put never overflows.
			byte[] buffer = new byte[1024 * 24];
			ByteBuffer bb = ByteBuffer.allocate(1024 * 128);
			// Mode "rwd" writes the file content through to storage on each write, and seek places
			// resumed bytes at their offset.
			writer = new RandomAccessFile(task.apkFile, "rwd");
			writer.seek(rangeStart);
			FileChannel outputChannel = writer.getChannel();
			input = connection.getInputStream();
			int num = 0; // 读取次数
			while ((length = input.read(buffer, 0, buffer.length)) != -1) {
				bb.put(buffer, 0, length);
				position = position + length;
				num++;
				if (bb.position() >= 1024 * 48) {
					bb.flip();
					outputChannel.write(bb);
					bb.clear();
					task.setProgress(position);
					// Message 1 is sent only at a flush after 100 or more reads, so about every
					// 2.4 MB.
					if (num >= 100) {
						num = 0;
						sendMessage(1);
					}
				}
			}

			// Writes whatever tail stayed under the 48 KB flush mark.
			if (bb.position() > 0) {
				bb.flip();
				outputChannel.write(bb);
				bb.clear();
				task.setProgress(position);
			}
			outputChannel.close();
			writer.close();
			input.close();
			// The loop can exit only with length -1, so this branch runs whenever the stream ends
			// without an exception.
			if (position == task.getMaxProgress() || length == -1) {
				sendMessage(9);
				finished = true;
			}
		} catch (Exception e) {
			 position = -1;
			// The device's out-of-space message is turned into a user message saying the SD card
			// is full.
			if ("No space left on device".equals(e.getMessage())) {
				errorMsg = "SD卡已满，无法完成下载";
			} else {
				errorMsg = e.getMessage();
			}
			task.onDownloadFailed(errorMsg);
		} finally {
			FileUtils.closeQuietly(writer);
			FileUtils.closeQuietly(input);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 解析下载重定向
	 * 
	 */
	public URL resolveRedirect() {
		// Returns null when networkType is -1, the Location header for a 301 or 302, the original
		// link for a 200, and null for any other code.
		if (AppUrlConfig.networkType == -1) {
			return null;
		}
		URL location = null;
		HttpURLConnection connection = null;

		try {
			URL url = new URL(this.url);
			// 获取代理
			if (AppUrlConfig.networkType == 3 || AppUrlConfig.networkType == 4) {
				String proxyHost = null;
				int port = -1;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
					proxyHost = System.getProperties().getProperty(
							"http.proxyHost");
					port = Integer.parseInt(System.getProperties()
							.getProperty("http.proxyPort"));
				} else {
					// 获取代理
					proxyHost = Proxy.getHost(task.getContext());
					port = Proxy.getPort(task.getContext());
				}

				if (proxyHost != null) {
					InetSocketAddress proxyAddr = InetSocketAddress
							.createUnresolved(proxyHost, port);
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
							proxyAddr);
					connection = (HttpURLConnection) url
							.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setConnectTimeout(AppUrlConfig.CONNECT_TIMEOUT);
			connection.setReadTimeout(AppUrlConfig.READ_TIMEOUT);
			connection.setInstanceFollowRedirects(false);

			// 301永久重定向 302临时重定向
			if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
					|| connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				String uristr = connection.getHeaderField("location");
				// A Location value that is not an absolute URL throws MalformedURLException, an
				// IOException, so the catch block falls back to the original link.
				location = new URL(uristr);
			} else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				location = new URL(this.url);
			}

			connection.disconnect();
		} catch (IOException e) {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				// Here url is the String field, because the local URL exists only inside the try;
				// any IOException falls back to the original link.
				location = new URL(url);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return location;
	}

}
