/*
 * Runs a started service that listens for UDP datagrams on port 50505 and sends UDP packets
 * requested by in-app broadcasts. onStartCommand opens a non-blocking channel and a selector once,
 * starts a background thread that registers the channel and loops on select, and registers a
 * receiver for outgoing sends. Each datagram read is turned into a hex string and reported as a
 * broadcast: either a reply to AP binding carrying a MAC, or a one-key configuration reply whose
 * body is decrypted with the app token. onDestroy closes the selector and channel, which also lets
 * the listener thread leave its loop.
 */
package com.minovel.library.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.minovel.library.config.Config;
import com.minovel.library.config.Constants;
import com.minovel.library.util.DataTypeConverter;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;
import com.minovel.library.util.PacketPrinterUtil;
import com.minovel.library.util.VerifyTools;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

public class BindService extends Service {

	private Thread initUdpChanelThread;

	/**
	 * Also marks that startup has happened: it is non-null after the first onStartCommand, so
	 * later starts do nothing.
	 */
	private UdpDataReceiver mReceiver;

	/**
	 * Turns a send broadcast into a UDP packet; "data" is a hex string and "ip" the target host.
	 */
	private class UdpDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String data = intent.getStringExtra("data");
			String ip = intent.getStringExtra("ip");
			// Port 10000 is used when the broadcast carries no "port" extra.
			int port = intent.getIntExtra("port", 10000);

			sendUdpPacket(data, ip, port);
		}
	}

	private Selector selector;
	private DatagramChannel udpChannel;

	/**
	 * Returning null means clients can only start this service, not bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		//解除监听广播
		Log4j.e("mReceiver onDestroy");
	    unregisterReceiver(mReceiver);
		// Closing the selector wakes a select blocked on the listener thread so that thread can
		// finish.
		if (selector != null){
			try {
				selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (udpChannel != null){
			try {
				udpChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		initUdpChanelThread = null;
		selector = null;
		udpChannel = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while running keeps the channel, thread and receiver it already has.
		if (mReceiver != null) {
			return super.onStartCommand(intent, flags, startId);
		}
		try {
			// Non-blocking mode is required before the channel can be registered with a Selector;
			// reuse-address lets another socket share port 50505, and broadcast allows sending to
			// broadcast addresses.
			udpChannel = DatagramChannel.open();
			udpChannel.configureBlocking(false);
			DatagramSocket socket = udpChannel.socket();
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(50505));
			selector = Selector.open();
		} catch (IOException e) {
			// A failure is only printed and startup carries on; the listener thread then returns
			// if the channel or selector is still null.
			e.printStackTrace();
		}

		//初始化udp连接
		InitUdpChanel();
		//注册监听广播
		mReceiver = new UdpDataReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Config.BROADCAST_DATAGRAM_SEND);
		// From Android 13 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
		// this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(mReceiver,iFilter, Context.RECEIVER_NOT_EXPORTED);
		}else {
			registerReceiver(mReceiver,iFilter);
		}
		Log4j.w("Udp Service started ..");
		return super.onStartCommand(intent, flags, startId);
	}

	private void InitUdpChanel()
	{
		initUdpChanelThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// Register UDP listening
					System.err.println("udpChannel == null ?"+(udpChannel == null));
					System.err.println("selector == null ?"+(selector == null));
					// Setup may have failed in onStartCommand, leaving one of these null.
					if (udpChannel == null || selector == null) return;
					udpChannel.register(selector, SelectionKey.OP_READ, Integer.valueOf(4));

					try {
						if (udpChannel == null || selector == null) System.out.println("=========null========");
						// Runs while the channel stays open and select reports ready keys; after
						// the loop both are closed and stopSelf ends the service.
						while (udpChannel.isOpen() && selector.select() > 0) {
							Set<SelectionKey> readyKeys = selector.selectedKeys();
							Iterator<SelectionKey> iter = readyKeys.iterator();
							while (iter.hasNext()) {
								SelectionKey key = null;
								try {
									key = iter.next();
									// The key is taken out of the selected set so the next select
									// does not hand it back a second time.
									iter.remove();
									if (key.isReadable()) {
										receive(key);
									} else if (key.isAcceptable()) {
										receive(key);
									}
								} catch (IOException e) {
									e.printStackTrace();
									// The only channel registered here is udpChannel, so closing
									// it ends the outer loop at its next check.
									if (key != null) {
										try {
											key.cancel();
											key.channel().close();
										} catch (IOException ex) {
											ex.printStackTrace();
										}
									}
								}
							}
							readyKeys.clear();
						}
						selector.close();
						udpChannel.close();
						stopSelf();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
		initUdpChanelThread.start();
	}


	private void receive(SelectionKey key) throws IOException {
		DatagramChannel channel = (DatagramChannel) key.channel();
		// A datagram longer than 300 bytes is cut to 300, since receive discards what does not
		// fit.
		ByteBuffer byteBuffer = ByteBuffer.allocate(300);
		if (channel.isConnected()) {
			channel.read(byteBuffer);
		} else {
			channel.receive(byteBuffer);
		}
		// After flip the limit equals the number of bytes read, which becomes the length passed to
		// the hex conversion.
		byteBuffer.flip();
		//解析的是 16进制数据
		String received = DataTypeConverter.bytesToHexString(byteBuffer.array(), byteBuffer.limit());

		Log4j.e("\nudp receive = " + received+"\n");

		// Nothing was read, so there is nothing to report.
		if(TextUtils.isEmpty(received)) {return;}

		// A reply that starts with this 16-hex-character prefix is an AP binding result; the MAC
		// is everything between the prefix and the last 12 hex characters, so a 40-character reply
		// gives characters 16 to 27.
		if (received.startsWith("3230323641504F4B")) {
			String mac = received.substring(16, received.length() - 12);
			Log4j.e("AP绑定返回数据包 = " + received);
			Intent in = new Intent(Config.ACTION_ADD_DEVICE_AP_RESULT);
			in.setPackage(getPackageName());
			in.putExtra(Config.DEVICE_ADDED_MAC, mac);
			sendBroadcast(in);
		} else {
			//是否一键配置指令
			isOneKeyFeedback(received);
		}

	}

	private void sendUdpPacket(final String data, final String ip, final int port) {
		// Without a channel the request is dropped without any report.
		if (udpChannel == null) return;
		// Each send runs on its own new thread, off the thread that delivers the broadcast.
		new Thread(){
			@Override
			public void run() {
				try {
					udpChannel.send(ByteBuffer.wrap(DataTypeConverter.hexStringToBytes(data)), new InetSocketAddress(ip, port));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();


	}

	/**
	 * 判断是否为有效数据,并解析
	 */
	boolean isOneKeyFeedback(String data) {
		// Accepts only 72 hex characters (36 bytes) beginning with "0024"; anything else is logged
		// and rejected.
		if (data.startsWith("0024") && data.length() == 72) {
			Log.e("isOneKeyFeedback", "data:" + data);
			PacketPrinterUtil.printer(data);
			String first = data.substring(0,16);
			String second = data.substring(16);
			// The first 16 hex characters stay as they are and the remaining 56 are decrypted with
			// the app token's bytes; the offsets below refer to this combined string.
			String source = first + HexHelper.bytesToHexString(VerifyTools.tokensDecrypt(HexHelper.hexStringToBytes(Constants.APP_TOKEN), HexHelper.hexStringToBytes(second)));
			// MAC is 12 hex characters (6 bytes) from 30, type 8 hex characters from 52, and the
			// verification code everything from 60.
			String mac = source.substring(30, 42);
			String type = source.substring(52, 60);
			String vcode = source.substring(60);
			Intent in = new Intent(Config.ACTION_ADD_DEVICE_RESULT);
			in.setPackage(getPackageName());
			in.putExtra("deviceMac", mac);
			in.putExtra("deviceType", type);
			in.putExtra("deviceVCode", vcode);
			sendBroadcast(in);
			return true;
		} else {
			Log.e("isOneKeyFeedback", "一键配置返回数据类型错误");
			return false;
		}

	}

	/**
	 * Sends through the application context with the progress value under the extra "PROGRESS".
	 */
	private void sendProgressChange(int currentProgress) {
		Intent intent = new Intent();
		// 这个可以跨进程传送任意类型数据（Bundle 也可以用于读写到序列化）这里只简单传个数字
		intent.putExtra("PROGRESS", currentProgress);
		// 设置接收广播的类型 可以有多个类型 在接收广播端用intent.getAction()判断类型即可，我这里只用一个类型
		intent.setAction(Config.BROADCAST_PROGRESS_CHANGE);
		// 发送广播出去
		getApplication().sendBroadcast(intent);
	}

}
