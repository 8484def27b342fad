/*
 * Opens a Bluetooth link to a found controller on an AsyncTask background thread and picks one of
 * two paths from the UUID given to the constructor. The SPP path opens an RFCOMM socket by service
 * record and registers the device with BluetoothInstance. It then broadcasts success, stores the
 * address and name in the application context and starts a GamesirDriver thread over the socket
 * streams; on failure it retries through recursion, broadcasting each attempt. The HID path opens
 * L2CAP control and interrupt sockets through reflectively found hidden constructors, trying a
 * secure socket first and insecure ones after. The static isConnected flag is shared by every
 * instance and is cleared by closeConnectionWithHost.
 */
package com.zenverex.vr.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.common.DefaultApplicationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class GamesirBTConnector extends AsyncTask<Void, Void, Void>{

	/**
	 * Port numbers passed to the L2CAP socket factories: 0x11 (17) for the control socket and 0x13
	 * (19) for the interrupt socket, both opened at the same security level.
	 */
	public static final int HIDP_CONTROL_CHANNEL = 0x11;
	public static final int HIDP_INTERRUPT_CHANNEL = 0x13;

	private UUID uuid;

	private final BluetoothDevice hostDevice;

	private FoundDevice host;

	private int mode;

	private boolean terminate = false;
	
	private boolean usingSPP = false;
	
	/**
	 * Attempt counter for the SPP path; doInBackground sets it to 1 and each retry increments it
	 * until the value passes 6.
	 */
	private int reconnect = 0;
	private boolean reprogram = false;
	private BluetoothSocket controlSocket, interruptSocket;
	private Service service;
	private OutputStream mOutputStream;
	public OutputStream outputStream1;
	private InputStream mInputStream;
	/**
	 * Static, so once any connector sets it, every connector's SPP failure handling skips retries
	 * until it is cleared.
	 */
	private static boolean isConnected = false;
	
	public GamesirBTConnector(FoundDevice host, String uuid, int mode, Service service) {

		this.host = host;
		this.hostDevice = host.DEVICE;

		// Only an exact, case-sensitive match of this fixed string selects the SPP path, and any
		// other UUID goes to the HID path. A malformed string makes UUID.fromString throw, so no
		// connector is built.
		usingSPP = uuid.equals("00001101-0000-1000-8000-00805f9b34fb") ?  true : false;
		this.uuid = UUID.fromString(uuid);

		this.mode = mode;
		this.service = service;
		DebugLog.info("gamepad","new GamesirBTConnector");
	}
	
	public GamesirDriver gamesirDriver;
	
	public void stopDriverThread(){
		if(gamesirDriver != null){
			gamesirDriver.terminateStopDriver();
		}
	}
	/**
	 * Stops the current driver and then asks the same driver object to start again; when no driver
	 * exists yet both calls do nothing. The Activity argument is not read.
	 */
	public void startDriverThread(Activity a){
		stopDriverThread();
		if(gamesirDriver != null){
			gamesirDriver.terminateStartDriver();
			Log.e("123456", "再次启动解析线程");
		}
	}

	public static boolean isConnected() {
		return isConnected;
	}

	public static void setConnected(Boolean bool) {
		isConnected = bool;
	}

	public GamesirDriver getDriver() {
		
		if(gamesirDriver != null){
			return gamesirDriver;
		}else{
			return null;
		}
		
	}

	/**
	 * Read only once, at the start of doInBackground, so setting it has no effect on an attempt
	 * already running or on its retries.
	 */
	public void terminateConnectionAttempts() {

		terminate = true;

	}

	/**
	 * Resolved once at class load. Each is null when the lookup fails, and the create methods then
	 * throw NoSuchMethodException instead of invoking.
	 */
	private static final Method _createInsecureRfcommSocket = getMethod(BluetoothDevice.class, "createInsecureRfcommSocket", new Class[]{int.class});
	private static final Method _createRfcommSocket = getMethod(BluetoothDevice.class, "createRfcommSocket", new Class[]{int.class});
	private static final Constructor<?> _socketConstructor = getConstructor(BluetoothSocket.class, new Class[]{int.class, int.class, boolean.class, boolean.class, BluetoothDevice.class, int.class, ParcelUuid.class});

	private static Method getMethod(Class c, String methodName, Class[] types) {

		Method m = null;
		try {

			m = c.getMethod(methodName, types);

		} catch(Exception e) {

		}
		return m;

	}

	/**
	 * getDeclaredConstructor also finds non-public constructors, and setAccessible lets
	 * newInstance call them; a failed lookup returns null.
	 */
	private static Constructor<?> getConstructor(Class<?> c, Class[] types) {

		Constructor<?> con = null;

		try {

			con = c.getDeclaredConstructor(types);

			if(!con.isAccessible()) con.setAccessible(true);

		} catch(Exception e) {

		}

		return con;

	}

	/**
	 * Returns null instead of throwing. A caller's connect() on that result then raises
	 * NullPointerException, which the HID insecure loop catches as one failed attempt.
	 */
	private BluetoothSocket initInsecureLCAPSocket(int port) {

		msg(">>>>>>>>>>>>STARTING insecure LCAP socket on port: "+port);

		BluetoothSocket lcapSocket = null;

		try {

			lcapSocket = createInsecureLCAPSocket(port);

		} catch (Exception e) {

			msg(">>>>>>>>>>>>ERROR establishing LCAP socket on port: "+port+" because: "+e);

		}

		return lcapSocket;

	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
		initInsecureLCAPSocket(19);

	}

	public BluetoothSocket createInsecureRfcommSocket(int port) throws Exception {

		if(_createInsecureRfcommSocket == null) throw new NoSuchMethodException("createInsecureRfcommSocket");

		try {

			return (BluetoothSocket)_createInsecureRfcommSocket.invoke(hostDevice, port);

		} catch (InvocationTargetException e) {

			// Unwraps the exception thrown inside the invoked method so callers see the original
			// failure; a cause that is not an Exception, such as an Error, is rethrown still
			// wrapped.
			if(e.getCause() instanceof Exception) {

				throw (Exception)e.getCause();

			} else throw e;

		}

	}

	public BluetoothSocket createRfcommSocket(int port) throws Exception {

		if(_createRfcommSocket == null) throw new NoSuchMethodException("createRfcommSocket");

		try {

			return (BluetoothSocket)_createRfcommSocket.invoke(hostDevice, port);

		} catch (InvocationTargetException e) {

			if(e.getCause() instanceof Exception) {

				throw (Exception)e.getCause();

			} else throw e;

		}

	}

	/**
	 * Secure variant: the authentication and encryption flags are true, whereas
	 * createInsecureLCAPSocket passes false for both; the last argument passes no service UUID.
	 */
	public BluetoothSocket createLCAPSocket(int port) throws Exception {

		if(_socketConstructor == null) throw new NoSuchMethodException("new BluetoothSocket");

		try {

			return (BluetoothSocket)_socketConstructor.newInstance(3 /* BluetoothSocket.TYPE_L2CAP */, -1 /* fd */, true /* auth */, true /* encrypt */, hostDevice, port, null);

		} catch (InvocationTargetException e) {

			if(e.getCause() instanceof Exception) {

				throw (Exception)e.getCause();

			} else throw e;

		}

	}

	public BluetoothSocket createInsecureLCAPSocket(int port) throws Exception {

		if(_socketConstructor == null) throw new NoSuchMethodException("new BluetoothSocket");

		try {

			return (BluetoothSocket)_socketConstructor.newInstance(3 /* BluetoothSocket.TYPE_L2CAP */, -1 /* fd */, false /* auth */, false /* encrypt */, hostDevice, port, null);

		} catch (InvocationTargetException e) {

			if(e.getCause() instanceof Exception) {

				throw (Exception)e.getCause();

			} else throw e;

		}

	}

	/**
	 * Connects the control channel first, once securely and then insecurely up to three times. It
	 * then connects the interrupt channel at the same security level as the control channel. Only
	 * when both succeed is the host registered with BluetoothInstance and discovery stopped; no
	 * driver is started and isConnected is left unchanged here.
	 */
	protected void L2cap_hid_connect_process() {

		msg("Trying to connect to HIDP_CONTROL_CHANNEL ");

		boolean securedConnection;

		try {

			msg(" =========== TRYING TO CONNECT TO LCAP Socket "+HIDP_CONTROL_CHANNEL+" SECURELY ===========");

			// Establishing a secure socket
			controlSocket = createLCAPSocket(HIDP_CONTROL_CHANNEL);
			controlSocket.connect();
			securedConnection = true;

		} catch (Exception e) {

			msg("[ERROR] Establishing SECURE LCAP socket on port "+HIDP_CONTROL_CHANNEL+" because: "+e);
			securedConnection = false;

		}

		if(!securedConnection){

			boolean insecureConnected = false;

			// Stops at the first insecure connect that succeeds; any exception leads to another
			// attempt.
			for(byte attempt=0; attempt<3; attempt++) {

				try {

					msg(" =========== TRYING TO CONNECT TO LCAP Socket "+HIDP_CONTROL_CHANNEL+" INSECURELY ===========");
					// Insecure socket fall back
					controlSocket = initInsecureLCAPSocket(HIDP_CONTROL_CHANNEL);
					controlSocket.connect();
					insecureConnected = true;
					break;

				} catch(Exception e) {

					msg("[ERROR] Establishing INSECURE LCAP socket on port "+HIDP_CONTROL_CHANNEL+" because: "+e);
					continue;

				}

			}

			// All three insecure attempts failed, so this returns without touching the interrupt
			// channel or BluetoothInstance.
			if(!insecureConnected) return;

		}

		try {

			msg("Trying to connect to HIDP_INTERRUPT_CHANNEL "+(securedConnection ? "SECURE" : "INSECURE"));

			// Establishing a interrupt socket
			interruptSocket = securedConnection ? createLCAPSocket(HIDP_INTERRUPT_CHANNEL) : createInsecureLCAPSocket(HIDP_INTERRUPT_CHANNEL);
			interruptSocket.connect();
			outputStream1 = interruptSocket.getOutputStream();
			msg("_________________________________CONNECTION SUCCESFUL_____________________________________");

		} catch (Exception e) {

			msg("[ERROR] Establishing "+(securedConnection ? "SECURE" : "INSECURE")+" LCAP socket on port "+HIDP_INTERRUPT_CHANNEL+" because: "+e);
			// Closes the already connected control socket so no half-open pair is left behind.
			try { controlSocket.close(); } catch (IOException ce) {}
			return;
		}

		msg(" ++ Starting the Driver Translator *******");

		// Adopts this host only if no device is registered yet. Reached only when both connects
		// succeeded.
		if (BluetoothInstance.get().getFoundDevice() == null) {
			BluetoothInstance.get().setFoundDevice(host);
		}
		
		BluetoothInstance.get().getFoundDevice().setControlSocket(controlSocket);
		BluetoothInstance.get().getFoundDevice().setInterruptSocket(interruptSocket);
		BluetoothInstance.get().stopDiscovery();
		BluetoothInstance.get().unregisterListeners();


	}

	protected void L2cap_spp_connect_process(){
		DebugLog.info("gamepad","L2cap_spp_connect_process");
		// Below API level 8 (FROYO) the method does nothing and sends no broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			boolean flagSet = false;
			try {
				controlSocket = hostDevice.createRfcommSocketToServiceRecord(uuid);
				controlSocket.connect();
				// Static flag shared by all connectors, set before the broadcasts. A failure after
				// this point clears it again so the attempt can retry.
				isConnected = true;
				flagSet = true;
				if (BluetoothInstance.get().getFoundDevice() == null) {
					BluetoothInstance.get().setFoundDevice(host);
				}

				BluetoothInstance.get().getFoundDevice().setControlSocket(controlSocket);
				BluetoothInstance.get().getFoundDevice().setInterruptSocket(interruptSocket);
				BluetoothInstance.get().stopDiscovery();
				BluetoothInstance.get().unregisterListeners();

				Intent intent=new Intent();

				intent.setAction("spp_success");
				intent.putExtra("connect_driver", hostDevice.getAddress());
				intent.putExtra("connect_name", hostDevice.getName());
				service.sendBroadcast(intent);

				((DefaultApplicationContext)service.getApplicationContext()).setIsSPPconnect(true);
				((DefaultApplicationContext)service.getApplicationContext()).setSppMac(hostDevice.getAddress());
				((DefaultApplicationContext)service.getApplicationContext()).setSppName(hostDevice.getName());
				// The driver reads and writes the RFCOMM socket's own streams on a new thread. It
				// is kept in gamesirDriver so stopDriverThread and getDriver can reach it.
				gamesirDriver = new GamesirDriver(hostDevice.getName(), controlSocket.getInputStream(), controlSocket.getOutputStream(), true,service,hostDevice.getAddress());
				new Thread(gamesirDriver).start();
				DebugLog.info("gamepad","spp已经连接");
			} catch (Exception e) {

				e.printStackTrace();
				if(flagSet) isConnected = false;
				if(controlSocket != null) {
					try { controlSocket.close(); } catch (IOException ce) {}
				}
				DebugLog.info("gamepad","Exception e" + reconnect + "次");
				// Example: doInBackground sets reconnect to 1. Each failure with reconnect from 1
				// to 6 waits 5 s, broadcasts the count, increments it and recurses, so the seventh
				// failed attempt has reconnect 7 and falls to the final broadcast. The recursion
				// runs on the AsyncTask thread, holding it for about 30 s of sleeps in total.
				if(reconnect<=6 && !isConnected){
					// Retries only while no connection is marked as up; otherwise the final
					// broadcast below is sent.
					if(!isConnected){
						DebugLog.info("gamepad","Threadconnect尝试连接第" + reconnect + "次");
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						Intent intent1=new Intent();
						DebugLog.info("gamepad","connect尝试连接第" + reconnect + "次");
						intent1.setAction("blue_reconnect");
						intent1.putExtra("blue_reconnect_time", reconnect);
						intent1.putExtra("blue_connect_err",e.toString() );
						intent1.putExtra("blue_mac",hostDevice.getAddress());
						intent1.putExtra("connect_name", hostDevice.getName());
						service.sendBroadcast(intent1);
						reconnect++;
						L2cap_spp_connect_process();
					}
				}else{//6次都连接不上了，或已有连接，就不再连接了
					// Unlike the retry broadcasts, this final one carries no blue_connect_err
					// extra.
					Intent intent=new Intent();
					intent.setAction("blue_reconnect");
					intent.putExtra("blue_reconnect_time", reconnect);
					intent.putExtra("blue_mac",hostDevice.getAddress());
					intent.putExtra("connect_name", hostDevice.getName());
					service.sendBroadcast(intent);

				}
			}
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		if(!terminate){
			if(usingSPP){
				// Starts the SPP retry count at 1 before the first attempt.
				reconnect = 1;
				L2cap_spp_connect_process();
			} else {
				L2cap_hid_connect_process();
			}
		}
		return null;
	}

	public void msg(String message) {

		// messages are discarded
		new Thread() {

			public void run() {

			}

		}.run();

	}

	/**
	 * Writes four bytes to the control socket before closing it, but only when the device name
	 * contains the checked substring. It then clears the static flag for all connectors; the
	 * interrupt socket and the driver are not closed here.
	 */
	public void closeConnectionWithHost() {
		try {
			if(controlSocket != null) {
				if(this.hostDevice.getName() != null && this.hostDevice.getName().contains("Mojing")){
					OutputStream stream = controlSocket.getOutputStream();
					stream.write(new byte[]{0x5A, 0x02, (byte) 0x0C, 0x02});
				}
				controlSocket.close();
				// Also cleared in the catch below when the write or close throws.
				setConnected(false);
			}
		} catch (IOException e) {
			setConnected(false);
		}
	}

	/**
	 * Spins until a connect process on another thread assigns controlSocket. The HID path assigns
	 * it before connect(), so the returned socket may not be connected.
	 */
	public BluetoothSocket getSocket() {

		while(controlSocket == null)

			;

		return controlSocket;
	}

	/**
	 * readLoop
	 */
	public void runHIDDriver() {


		boolean run = true;

		int errorCount = 0;

		byte[] reportBuffer = new byte[128];

		while(run) {

			try {

				InputStream in = controlSocket.getInputStream();

				// Reads at most 20 bytes into the start of the 128-byte buffer on each pass.
				int read = in.read(reportBuffer, 0, 20);

				if(read < 0) {

					run = false;

					continue;

				}

				// Example: a 20-byte read makes parseInputData return 20. That is below 118 (128 -
				// 10) but equals read, so no bytes are moved.
				int leftoverData = parseInputData(reportBuffer, read, in);

				if(leftoverData < 0) leftoverData = 0;

				if(leftoverData >= reportBuffer.length - 10) leftoverData = 0;

				if(leftoverData > 0 && read!= leftoverData)

					System.arraycopy(reportBuffer, read - leftoverData, reportBuffer, 0, leftoverData);

			} catch(Exception e) {

				// The first error retries at once, errors 2 to 10 sleep errorCount × 100 ms (200
				// ms up to 1 s), and the eleventh ends the loop.
				errorCount++;

				if(errorCount > 10) {

					msg("Error: "+e);

					run = false;

					continue;

				} else if(errorCount > 1) {

					try { Thread.sleep(errorCount * 100); } catch(Exception eb) {}


				}

			}

		}

	}

	/**
	 * Builds and returns a new array and leaves the input unchanged.
	 */
	public static int[] signedToUnsigned(byte[] signed) {

		int[] unsigned = new int[signed.length];

		for(int i=0; i<signed.length; i++) {

			unsigned[i] = byteToUnsignedInt(signed[i]);

		}

		return unsigned;

	}

	/**
	 * Masking with 0xff keeps the low eight bits, so (byte)0xF0, which is -16, becomes 240; the
	 * 0x00 << 24 term is zero and does not change the result.
	 */
	public static int byteToUnsignedInt(byte b) {
		return 0x00 << 24 | b & 0xff;

	}

	/**
	 * Always returns read, whether or not the extra read succeeds, so runHIDDriver treats the
	 * whole read as leftover. The array built by signedToUnsigned is discarded.
	 */
	protected int parseInputData(byte[] data, int read, InputStream in) {

		signedToUnsigned(data);

		try {

			// the command is built but never sent
			String commandLine = "0x11,";
			byte[] command = new byte[26];
			command[0] = (byte)0x11;
			for(int i=1;i<=25;i++){
				command[i] = (byte)i;
				commandLine = commandLine + (byte)i + ",";
			}

			msg("Writing command: 0x10");

			String responseLine = "";
			byte[] response = new byte[26];
			// Blocks for a second read of up to 26 bytes from the same stream. The loop formats
			// all 26 slots, so slots past len show zeros from the fresh array.
			int len = in.read(response);
			for(int i=0;i<=25;i++){
				responseLine = responseLine + byteToUnsignedInt(response[i]) + ",";
			}
			msg("Reading input. Num read: "+len+" data: " + responseLine);

			return read;
		} catch (IOException e) {
			msg("Testing write to full controller failed");
			e.printStackTrace();
		}

		return read;
	} 

}
